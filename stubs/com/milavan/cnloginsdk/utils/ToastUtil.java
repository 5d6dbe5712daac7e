// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    /** Shows a short toast on the page's main thread; nothing for an empty message. */
    public static void Show2UI(final Activity activity, final String msg) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
