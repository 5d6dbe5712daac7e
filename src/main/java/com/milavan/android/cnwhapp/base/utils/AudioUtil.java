/*
 * Reads and sets the media stream volume as a percentage of its maximum through one shared
 * instance.
 */
package com.milavan.android.cnwhapp.base.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The media volume (the stream the scan prompts play on) as a percentage of its maximum.
 */
public class AudioUtil {

    private static AudioUtil sInstance;

    private final AudioManager mAudioManager;

    private AudioUtil(Context context) {
        // Uses the application context, so the kept singleton holds no activity.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioUtil(context);
        }
        return sInstance;
    }

    /** 0 to 100 */
    public int getMediaVolume() {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        // Integer division truncates: volume 7 of maximum 15 gives 700 / 15 = 46.
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    /** percent is kept within 0 to 100 */
    public void setMediaVolume(int percent) {
        percent = Math.max(0, Math.min(100, percent));
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Percent 46 of maximum 15 is 6.9, rounded to 7; flag 0 shows no volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
    }
}
