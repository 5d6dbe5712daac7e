package com.milavan.middleware.common.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavan.sdk.common.util.ContextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the queued tasks, one per task id, in memory and in the application's SharedPreferences
 * (ContextUtil's context), so that they survive the process and are run again by startWaitTask. Each task is stored as its class name
 * and its fields in JSON; listeners are not stored, nor a model's mParent, its link back to the parent that lists
 * it (which would loop), so a model read back has no parent.
 */
public class TaskStorage {

    private static final String KEY_TASKS = "tasks";
    private static final String KEY_CLASS = "cls";
    private static final String KEY_DATA = "data";

    private final String mStoreName;

    private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return OnTaskProgressListener.class.isAssignableFrom(f.getDeclaredClass()) || "mParent".equals(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private List<ITask> mTasks;

    public TaskStorage() {
        this("middleware_task_storage");
    }

    protected TaskStorage(String storeName) {
        mStoreName = storeName;
    }

    private SharedPreferences getPreferences() {
        Context context = ContextUtil.getContext();
        return context == null ? null : context.getSharedPreferences(mStoreName, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored tasks on first use. A task read back from storage runs in no worker of this
     * process, so it is set to STOP, ready to be run again.
     */
    private synchronized List<ITask> tasks() {
        if (mTasks != null) {
            return mTasks;
        }
        mTasks = new ArrayList<ITask>();
        SharedPreferences sp = getPreferences();
        String json = sp == null ? null : sp.getString(KEY_TASKS, null);
        if (json == null) {
            return mTasks;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                try {
                    Class<?> cls = Class.forName(item.get(KEY_CLASS).getAsString());
                    ITask task = (ITask) mGson.fromJson(item.get(KEY_DATA), cls);
                    if (task != null) {
                        task.setTaskStatus(TaskStatus.STOP);
                        mTasks.add(task);
                    }
                } catch (Exception e) {
                    // A task whose class is gone or whose fields no longer read is dropped.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTasks;
    }

    public synchronized List<ITask> readAllTasks() {
        return new ArrayList<ITask>(tasks());
    }

    public synchronized void addTask(ITask task) {
        if (task == null) {
            return;
        }
        List<ITask> tasks = tasks();
        removeSameId(tasks, task);
        tasks.add(task);
        saveTasks();
    }

    /**
     * Replaces the stored task with the same id by this one, or adds it.
     */
    public synchronized void updateTask(ITask task) {
        addTask(task);
    }

    public synchronized void removeTask(ITask task) {
        if (task == null) {
            return;
        }
        removeSameId(tasks(), task);
        saveTasks();
    }

    private static void removeSameId(List<ITask> tasks, ITask task) {
        Iterator<ITask> itr = tasks.iterator();
        while (itr.hasNext()) {
            ITask stored = itr.next();
            if (stored == task || (stored.getTaskId() != null && stored.getTaskId().equals(task.getTaskId()))) {
                itr.remove();
            }
        }
    }

    public synchronized void saveTasks() {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        JsonArray array = new JsonArray();
        for (ITask task : tasks()) {
            try {
                JsonObject item = new JsonObject();
                item.addProperty(KEY_CLASS, task.getClass().getName());
                item.add(KEY_DATA, mGson.toJsonTree(task));
                array.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sp.edit().putString(KEY_TASKS, array.toString()).commit();
    }
}
