// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class CNLoginBroadcastHelper {
    /** Registers the receiver for every SDK action, as local broadcasts. */
    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (CNLoginAction action : CNLoginAction.values()) {
            filter.addAction(action.name());
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void send(Context context, CNLoginAction action) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action.name()));
        }
    }
}
