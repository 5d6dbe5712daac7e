/* Stand-in for the Agoo push SDK (com.taobao.agoo): device registration and message feedback. It
 * connects to no server. The registration is recorded and answered with a device token made for
 * this process; clicks and dismissals are recorded; a message arrives only when a test or the app
 * pushes one with pushMessage, which hands it (extras "id" and "body") to the receive service. */
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

import com.taobao.accs.AccsException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaobaoRegister {

    private static String receiveService;
    private static String registeredAppKey;
    private static String deviceToken;
    private static final List<String> clicked = new ArrayList<String>();
    private static final List<String> dismissed = new ArrayList<String>();

    public static synchronized void setAgooMsgReceiveService(String className) {
        receiveService = className;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                IRegister callback) throws AccsException {
        if (context == null || appKey == null || appKey.length() == 0) {
            throw new AccsException("context or appkey null");
        }
        String token;
        synchronized (TaobaoRegister.class) {
            registeredAppKey = appKey;
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString();
            }
            token = deviceToken;
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void register(Context context, String appKey, String appSecret, String ttid,
                                IRegister callback) throws AccsException {
        register(context, appKey, appKey, appSecret, ttid, callback);
    }

    public static synchronized void clickMessage(Context context, String messageId, String extData) {
        clicked.add(messageId);
    }

    public static synchronized void dismissMessage(Context context, String messageId, String extData) {
        dismissed.add(messageId);
    }

    public static synchronized String getRegisteredAppKey() {
        return registeredAppKey;
    }

    public static synchronized List<String> getClickedMessages() {
        return new ArrayList<String>(clicked);
    }

    /**
     * Hands a message to the receive service; false when none is set.
     */
    public static boolean pushMessage(Context context, String messageId, String body) throws Exception {
        String className;
        synchronized (TaobaoRegister.class) {
            className = receiveService;
        }
        if (className == null) {
            return false;
        }
        TaobaoBaseIntentService service = (TaobaoBaseIntentService) Class.forName(className).newInstance();
        Intent intent = new Intent();
        intent.putExtra("id", messageId);
        intent.putExtra("body", body);
        service.deliver(context, intent);
        return true;
    }
}
