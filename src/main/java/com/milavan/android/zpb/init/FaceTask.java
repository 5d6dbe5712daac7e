/*
 * Stub task whose doTask body is empty, so running it has no effect.
 */
package com.milavan.android.zpb.init;

import com.milavan.wireless.task.CNTask;

/**
 * face 存根任务，不执行代码
 *
 */
public class FaceTask extends CNTask {
    public FaceTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
    }
}
