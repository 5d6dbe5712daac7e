package com.milavan.wireless.sdk.router.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts an intent from the current activity, or from the application in a new task. */
public final class JumperManager {

    private JumperManager() {
    }

    public static void startActivity(Intent intent) {
        Activity current = AppLifecycleManager.getInstance().getCurrentActivityIfExist();
        if (current != null) {
            current.startActivity(intent);
            return;
        }
        Context app = AppLifecycleManager.getInstance().getApplication();
        if (app != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
    }
}
