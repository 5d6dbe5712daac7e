/*
 * Contract for sending requests, optionally tagged or with an Android Context, registering
 * subscribers, cancelling by tag or all, and delivering results by task id.
 */
package com.quavanex.framework.tcp;

import android.content.Context;

public interface ITransfer {

    void register(Object obj);

    void unregister(Object obj);

    void unregisterAll();

    <T> void sendRequest(Request<T> request);

    <T> void sendRequest(Request<T> request, Object tag);

    <T> void sendRequest(Context context, Request<T> request);

    void cancelAll();

    void cancel(Object tag);

    void onResult(int taskId, Object obj);

}
