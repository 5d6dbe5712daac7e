/*
 * Collects startup tasks into numbered sequence groups and turns them into one Observable. Groups
 * run one after another in ascending sequence order, while the tasks inside a group are merged and
 * may run at the same time. Each task is scheduled either on the io scheduler or on the Android
 * main thread. The Observable emits each task's class as that task completes. Nothing runs until
 * the returned Observable is subscribed.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;
import android.util.SparseArray;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InitTaskBuilder {

    /**
     * Runs the task on Schedulers.io(). Any thread value other than this one means the main
     * thread.
     */
    public static final int THREAD_NEW_THREAD = 1;
    public static final int THREAD_MAIN_THREAD = 2;

    /**
     * SparseArray keeps its keys sorted, so valueAt walks the groups from the lowest seq to the
     * highest.
     */
    private SparseArray<ArrayList<InitTaskWrapper>> taskSparseArray = new SparseArray<>();

    private Application app;

    public InitTaskBuilder(Application application) {
        app = application;
    }

    /**
     * A null task is ignored. Tasks sharing a seq are appended to the same group in the order they
     * were added.
     */
    public InitTaskBuilder addInitTask(int seq, InitTask initTask, int thread) {

        if (initTask == null) {
            return this;
        }

        ArrayList<InitTaskWrapper> tasks = taskSparseArray.get(seq);
        if (tasks == null) {
            tasks = new ArrayList<>();
            taskSparseArray.put(seq, tasks);
        }

        tasks.add(new InitTaskWrapper(initTask, thread));
        return this;
    }

    public Observable<Class<? extends InitTask>> build() {

        ArrayList<ArrayList<InitTaskWrapper>> tasks = new ArrayList<>();

        int size = taskSparseArray.size();
        for (int i = 0; i < size; i++) {
            ArrayList<InitTaskWrapper> taskList = taskSparseArray.valueAt(i);
            if (taskList != null && taskList.size() >= 1) {
                tasks.add(taskList);
            }
        }

        // concatMap starts the next group only after the previous group completes. For example,
        // with B at seq 1 and A, C at seq 2, B finishes before A and C start.
        Observable<Class<? extends InitTask>> initChain =
                Observable.from(tasks).concatMap(new Func1<ArrayList<InitTaskWrapper>, Observable<Class<? extends InitTask>>>() {
                    @Override
                    public Observable<Class<? extends InitTask>> call(ArrayList<InitTaskWrapper> initTasks) {
                        return newSeqObservable(initTasks);
                    }
                });

        return initChain;
    }

    /**
     * 创建一个同序列初始化任务Observable
     */
    private Observable<Class<? extends InitTask>> newSeqObservable(ArrayList<InitTaskWrapper> tasks) {


        if (tasks == null || tasks.size() == 0) {
            return createTaskObservable(null);
        } else if (1 == tasks.size()) {
            return createTaskObservable(tasks.get(0));

        } else {
            // flatMap subscribes to every task in the group at once. Tasks on io can overlap, and
            // their classes arrive in finish order rather than add order.
            Observable<Class<? extends InitTask>> initChain =
                    Observable.from(tasks).flatMap(new Func1<InitTaskWrapper, Observable<Class<? extends InitTask>>>() {
                        @Override
                        public Observable<Class<? extends InitTask>> call
                                (InitTaskWrapper initTaskWrapper) {
                            return createTaskObservable(initTaskWrapper);
                        }
                    });

            return initChain;
        }

    }

    /**
     * 创建一个初始化任务的Observable
     */
    private Observable<Class<? extends InitTask>> createTaskObservable(final InitTaskWrapper wrapper) {
        Observable observable = Observable.create(new Observable.OnSubscribe<Class<? extends InitTask>>() {
            @Override
            public void call(Subscriber<? super Class<? extends InitTask>> subscriber) {
                // A null wrapper or task emits nothing and only completes, so the chain keeps
                // going.
                if (wrapper != null && wrapper.initTask != null) {
                    wrapper.initTask.init(app);
                    // The class is emitted only after init returns, so each emitted class marks a
                    // finished task.
                    subscriber.onNext(wrapper.initTask.getClass());
                }
                subscriber.onCompleted();
            }
        });

        // The scheduler is chosen per task, so main-thread tasks in a group run one by one on the
        // main looper.
        if (wrapper != null && THREAD_NEW_THREAD == wrapper.thread) {
            return observable.subscribeOn(Schedulers.io());
        } else {
            return observable.subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Pairs a task with its thread choice. The builder only reads the fields directly.
     */
    private class InitTaskWrapper {

        private InitTask initTask;
        private int thread;

        public InitTaskWrapper(InitTask initTask, int thread) {
            this.initTask = initTask;
            this.thread = thread;
        }

        public InitTask getInitTask() {
            return initTask;
        }

        public InitTaskWrapper setInitTask(InitTask initTask) {
            this.initTask = initTask;
            return this;
        }

        public int getThread() {
            return thread;
        }

        public InitTaskWrapper setThread(int thread) {
            this.thread = thread;
            return this;
        }
    }
}
