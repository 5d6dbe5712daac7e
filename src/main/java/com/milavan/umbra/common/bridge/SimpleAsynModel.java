/*
 * Each doTask call wraps the listener in a stub and reports onLoading on the main thread. It then
 * runs the task on the shared background pool and posts the outcome back to the main thread. The
 * listener is looked up through the stub at each report, so a registered listener that unregisters
 * from UmbraManager in the meantime gets nothing more. beforeHandlerMessage always comes just
 * before the result or the error.
 */
package com.milavan.umbra.common.bridge;

import android.os.Handler;
import android.os.Looper;

import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;

/**
 * Runs one task off the main thread and reports to the listener on the main thread: onLoading
 * first, then onHandlerResult with the task's output, or onError with the throwable it threw.
 */
public class SimpleAsynModel {

    public interface ISimpleTask<I, O> {
        O onExecute(int what, I input) throws Throwable;
    }

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public static <I, O> void doTask(final int what, IUmbraListener listener, final I input, final ISimpleTask<I, O> task) {
        // The stub is made on the calling thread, so whether the listener is held by its key
        // depends on its registration at this moment.
        final UmbraAsynStub stub = new UmbraAsynStub(listener);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                IUmbraListener l = stub.getUmbraListener();
                if (l != null) {
                    l.onLoading(input, what);
                }
            }
        });
        UmbraTPoolManager.submitHideTask(new Runnable() {
            @Override
            public void run() {
                Object out = null;
                AsynEventException error = null;
                try {
                    out = task.onExecute(what, input);
                } catch (Throwable e) {
                    // A throwable without a message gets an empty one, and the original is kept
                    // both as the exception's cause and as its catch exception.
                    error = new AsynEventException(e.getMessage() == null ? "" : e.getMessage()).setCatchException(e);
                }
                final Object result = out;
                final AsynEventException err = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        IUmbraListener l = stub.getUmbraListener();
                        if (l == null) {
                            return;
                        }
                        l.beforeHandlerMessage(input, what);
                        if (err != null) {
                            l.onError(input, what, err.getMessage(), err);
                        } else {
                            l.onHandlerResult(input, what, result);
                        }
                    }
                });
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Running inline on the main thread means that, when doTask is called from there,
        // onLoading is delivered before doTask returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMain.post(r);
        }
    }
}
