package com.milavan.umbra.common.bridge.listener;

import com.milavan.umbra.common.bridge.pool.AsynEventException;

/**
 * Receives the stages of an asynchronous task: loading, then either a result or an error.
 * T is what the task was started with, R its result. The key is the one UmbraManager gave out
 * on register, so a task can find out whether its listener is still alive.
 */
public interface IUmbraListener<T, R> {

    String getUmbraKey();

    void onLoading(T target, int what);

    void onError(T target, int what, String msg, AsynEventException e);

    void onHandlerResult(T target, int what, R result);

    /** Called just before onError or onHandlerResult. */
    default void beforeHandlerMessage(T target, int what) {
    }
}
