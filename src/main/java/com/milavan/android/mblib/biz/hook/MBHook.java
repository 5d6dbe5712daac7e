/*
 * Static task list that MBClient runs through onInit after init and through onReport after each
 * report.
 */
package com.milavan.android.mblib.biz.hook;

import java.util.ArrayList;
import java.util.List;

/**
 * The hook tasks: run after the client's init (those that ask for it) and at every report sent.
 */
public class MBHook {

    private static final List<IMBHookTask> sTasks = new ArrayList<IMBHookTask>();

    public static synchronized void addTask(IMBHookTask task) {
        // Equal tasks are kept once, so adding one twice runs it once.
        if (task != null && !sTasks.contains(task)) {
            sTasks.add(task);
        }
    }

    public static synchronized void removeTask(IMBHookTask task) {
        sTasks.remove(task);
    }

    /**
     * Tasks run on a copy outside the lock, so a running task may add or remove tasks.
     */
    private static synchronized List<IMBHookTask> tasks() {
        return new ArrayList<IMBHookTask>(sTasks);
    }

    public static void onInit() {
        for (IMBHookTask task : tasks()) {
            if (task.needAfterInit()) {
                run(task);
            }
        }
    }

    public static void onReport() {
        for (IMBHookTask task : tasks()) {
            run(task);
        }
    }

    private static void run(IMBHookTask task) {
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
