package com.milavan.android.zfb.base;

/**
 * Base of the runnables that pages post to their handler; subclasses call super.run() first.
 */
public class BaseRunnable implements Runnable {

    @Override
    public void run() {
    }
}
