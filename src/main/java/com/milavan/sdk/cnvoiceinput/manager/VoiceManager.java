package com.milavan.sdk.cnvoiceinput.manager;

import android.content.Context;

/**
 * Voice input of the courier SDK: keeps the application context its recognisers use.
 */
public class VoiceManager {

    private static final VoiceManager INSTANCE = new VoiceManager();

    private Context context;

    private VoiceManager() {
    }

    public static VoiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
