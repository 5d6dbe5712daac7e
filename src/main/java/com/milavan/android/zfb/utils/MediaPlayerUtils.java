package com.milavan.android.zfb.utils;

import android.content.Context;

/**
 * Reads a code out character by character from the recorded letter and digit clips (a site short
 * code, a phone number).
 */
public class MediaPlayerUtils {

    private static MediaPlayerUtils sInstance;

    private final Context mContext;

    private MediaPlayerUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MediaPlayerUtils instance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaPlayerUtils(context);
        }
        return sInstance;
    }

    /**
     * @param isParsePhone the text is a phone number: only its digits are read
     */
    public void playText(String text, boolean isParsePhone) {
        if (text == null) {
            return;
        }
        if (isParsePhone) {
            text = text.replaceAll("[^0-9]", "");
        }
        AudioTrackUtil.instance(mContext).playText(text);
    }
}
