/*
 * Each setting is one boolean under its own key in the private zfb_setting preferences file. Every
 * getter and setter goes through get or set, and both of those go through prefs. prefs stores the
 * application context of any non-null context it sees, and the context-free getters use that
 * stored context. Defaults differ per key: voice and shortcut keys start on, the rest start off.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The distribution-centre settings the user switches in the mine screen (voice prompts, no-enter
 * scan, PDA mode, new handover, hardware shortcut keys), kept in shared preferences. The getters
 * without a context read through the context of the last call that had one; before any, they give
 * the default.
 */
public final class SettingUtil {

    private static final String PREFS = "zfb_setting";
    private static final String KEY_OPEN_VOICE = "open_voice";
    private static final String KEY_OPEN_NO_ENTER = "open_no_enter";
    private static final String KEY_PDA_MODEL = "pda_model";
    private static final String KEY_NEW_HANDOVER = "new_handover";
    private static final String KEY_SHORTCUT_ENABLE = "shortcut_enable";

    /**
     * Shared by all calls and replaced by each non-null context passed in; it stays null until the
     * first one arrives.
     */
    private static Context sContext;

    private SettingUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        if (context != null) {
            // Falls back to the context itself when it has no application context.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return sContext == null ? null : sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key, boolean def) {
        SharedPreferences p = prefs(context);
        return p == null ? def : p.getBoolean(key, def);
    }

    private static void set(Context context, String key, boolean value) {
        SharedPreferences p = prefs(context);
        // With no context seen yet, the write is dropped silently; apply then saves in the
        // background without waiting.
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean isOpenVoice() {
        // Reads with a null context, so a call made before any context was passed gives true.
        return get(null, KEY_OPEN_VOICE, true);
    }

    public static void setOpenVoice(Context context, boolean open) {
        set(context, KEY_OPEN_VOICE, open);
    }

    public static boolean isOpenNoEnter(Context context) {
        return get(context, KEY_OPEN_NO_ENTER, false);
    }

    public static void setOpenNoEnter(Context context, boolean open) {
        set(context, KEY_OPEN_NO_ENTER, open);
    }

    public static boolean isPdaModel() {
        return get(null, KEY_PDA_MODEL, false);
    }

    public static void setPDAModel(Context context, boolean pda) {
        set(context, KEY_PDA_MODEL, pda);
    }

    public static boolean isNewHandover() {
        return get(null, KEY_NEW_HANDOVER, false);
    }

    public static void setNewHandover(Context context, boolean newHandover) {
        set(context, KEY_NEW_HANDOVER, newHandover);
    }

    public static boolean isShortcutEnable(Context context) {
        return get(context, KEY_SHORTCUT_ENABLE, true);
    }

    public static void setShortcutEnable(Context context, boolean enable) {
        set(context, KEY_SHORTCUT_ENABLE, enable);
    }
}
