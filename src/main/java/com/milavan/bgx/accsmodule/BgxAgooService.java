/*
 * Receives Agoo push callbacks. onMessage takes the "id" and "body" extras of the intent and hands
 * them to the ACCSPushManager singleton, which wraps them as a non-brand Agoo message for its
 * listeners. Error and registration callbacks are only logged.
 */
package com.milavan.bgx.accsmodule;

import android.content.Context;
import android.content.Intent;

import com.milavan.android.log.CNLog;
import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.taobao.agoo.TaobaoBaseIntentService;

public class BgxAgooService extends TaobaoBaseIntentService {
    private final String TAG = BgxAgooService.class.getSimpleName();


    @Override
    protected void onMessage(Context context, Intent intent) {
        String messageID = intent.getStringExtra("id");
        String message = intent.getStringExtra("body");
        CNLog.i(TAG, "messageID: " + messageID + " message: " + message);
        // Throws if ACCSPushManager.initialize has not run in this process, because
        // dispatchAgooMessage checks for a stored context first.
        ACCSPushManager.getInstance().dispatchAgooMessage(messageID, message);
    }

    @Override
    protected void onError(Context context, String errorMsg) {
        CNLog.i(TAG, "onError: " + errorMsg);
    }

    @Override
    protected void onRegistered(Context context, String deviceToken) {
        CNLog.i(TAG, "onRegistered: " + deviceToken);
    }

    @Override
    protected void onUnregistered(Context context, String deviceToken) {
        CNLog.i(TAG, "onUnregistered: " + deviceToken);
    }
}
