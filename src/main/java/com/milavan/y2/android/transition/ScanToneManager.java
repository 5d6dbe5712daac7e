/*
 * Plays a short acknowledgement tone or a longer error tone through one ToneGenerator shared by
 * the whole process.
 */
package com.milavan.y2.android.transition;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short tones that tell a right scan from a wrong one.
 */
public class ScanToneManager {

    private static final int TONE_MS = 150;
    private static ScanToneManager sInstance;

    private final ToneGenerator mToneGenerator;

    private ScanToneManager(Context context) {
        // Tones play on the notification stream at full volume.
        mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
    }

    /**
     * Synchronized, so concurrent first calls still build only one generator.
     */
    public static synchronized ScanToneManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScanToneManager(context);
        }
        return sInstance;
    }

    public void playRight() {
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, TONE_MS);
    }

    public void playWrong() {
        // The error tone lasts three times the base length, 450 ms.
        mToneGenerator.startTone(ToneGenerator.TONE_SUP_ERROR, TONE_MS * 3);
    }
}
