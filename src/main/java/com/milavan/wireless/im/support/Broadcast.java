/*
 * Wraps LocalBroadcastManager so callers can send an in-process broadcast by action name with a
 * map of Serializable extras. It holds the application context, so a long-lived instance does not
 * keep an activity alive.
 */
package com.milavan.wireless.im.support;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Map;

/** Sends in-app broadcasts (LocalBroadcastManager) whose extras are the given values. */
public class Broadcast {

    private final Context context;

    public Broadcast(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sendBroadcast(String action, Map<String, Serializable> extras) {
        Intent intent = new Intent(action);
        // With null extras, only the action is sent. A null value inside the map is put as a null
        // extra under its key.
        if (extras != null) {
            for (Map.Entry<String, Serializable> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
