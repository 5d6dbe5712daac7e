/*
 * Runs a dependency graph of tasks built through Builder. Builder calls register tasks by name and
 * link predecessors, and create copies them into a project. start gives every task a shared finish
 * counter and sets its waiting count before it starts the roots. Finish notifications can arrive
 * on any task's thread, so the count is guarded by the project's monitor, while listener calls
 * happen outside that lock.
 */
package com.milavan.alphaplussdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A graph of named tasks. {@link #start()} starts every task without predecessors; each other task
 * starts when the last of its predecessors has finished. Listeners hear of the start, of each
 * finished task and of the end, when every task has finished.
 */
public class Project {

    private final String mName;
    private final List<Task> mTasks;
    /**
     * Copy-on-write, so a listener added while tasks finish on other threads does not disturb an
     * iteration already in progress.
     */
    private final List<OnProjectExecuteListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Number of tasks finished so far; compared with mTasks.size() to detect the last one.
     */
    private int mFinished;

    private Project(String name, List<Task> tasks) {
        mName = name;
        mTasks = tasks;
    }

    public String getName() {
        return mName;
    }

    public void addOnProjectExecuteListener(OnProjectExecuteListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void start() {
        Task.Listener counter = new Task.Listener() {
            @Override
            public void onFinish(Task task) {
                boolean all;
                synchronized (Project.this) {
                    // The increment and the comparison happen together under the lock, so only one
                    // finishing task sees the total. For example, with 3 tasks only the call that
                    // raises the count from 2 to 3 fires onProjectFinish.
                    all = ++mFinished == mTasks.size();
                }
                for (OnProjectExecuteListener listener : mListeners) {
                    listener.onTaskFinish(task.getName());
                }
                if (all) {
                    for (OnProjectExecuteListener listener : mListeners) {
                        listener.onProjectFinish();
                    }
                }
            }
        };
        List<Task> heads = new ArrayList<>();
        for (Task task : mTasks) {
            // Every task is prepared before any starts, so no waiting count is set after one of
            // that task's predecessors has already finished.
            task.prepare(counter);
            if (task.getPredecessors().isEmpty()) {
                heads.add(task);
            }
        }
        for (OnProjectExecuteListener listener : mListeners) {
            listener.onProjectStart();
        }
        // With no tasks, no finish callback would ever come, so the end is reported here at once.
        if (mTasks.isEmpty()) {
            for (OnProjectExecuteListener listener : mListeners) {
                listener.onProjectFinish();
            }
        }
        // Roots start after onProjectStart, so listeners hear of the start before any
        // onTaskFinish.
        for (Task task : heads) {
            task.start();
        }
    }

    /**
     * Builds a project from task names: {@code add(name)} adds a task (made by the task creator)
     * and each following {@code after(name)} adds a predecessor to it.
     */
    public static class Builder {

        /**
         * Keyed by name, so a repeated name reuses one task; insertion order is the order in which
         * tasks are prepared and roots are started.
         */
        private final Map<String, Task> mTasks = new LinkedHashMap<>();
        private ITaskCreator mCreator;
        private Task mCurrent;
        private String mName;
        private OnProjectExecuteListener mListener;

        public Builder withTaskCreator(ITaskCreator creator) {
            mCreator = creator;
            return this;
        }

        public Builder add(String taskName) {
            mCurrent = task(taskName);
            return this;
        }

        public Builder after(String taskName) {
            // Needs an earlier add: mCurrent is null until then.
            mCurrent.addPredecessor(task(taskName));
            return this;
        }

        public Builder setProjectName(String name) {
            mName = name;
            return this;
        }

        public Builder setOnProjectExecuteListener(OnProjectExecuteListener listener) {
            mListener = listener;
            return this;
        }

        public Project create() {
            // Copies the task list, so later builder calls do not change this project, although
            // the Task objects themselves are shared.
            Project project = new Project(mName, new ArrayList<>(mTasks.values()));
            // addOnProjectExecuteListener skips null, so a builder without a listener still works.
            project.addOnProjectExecuteListener(mListener);
            return project;
        }

        private Task task(String taskName) {
            Task task = mTasks.get(taskName);
            if (task == null) {
                // The creator must be set before the first add; a null result from it is rejected.
                task = mCreator.createTask(taskName);
                if (task == null) {
                    throw new IllegalArgumentException("No task named " + taskName);
                }
                mTasks.put(taskName, task);
            }
            return task;
        }
    }
}
