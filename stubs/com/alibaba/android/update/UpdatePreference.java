// Stand-in for the update SDK: the preferences where UpdateService keeps its download id
// ("update_preference_download_id").
package com.alibaba.android.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePreference {

    private static UpdatePreference instance;

    private final SharedPreferences preferences;

    private UpdatePreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("update_preference", Context.MODE_PRIVATE);
    }

    public static synchronized UpdatePreference getInstance(Context context) {
        if (instance == null) {
            instance = new UpdatePreference(context);
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }
}
