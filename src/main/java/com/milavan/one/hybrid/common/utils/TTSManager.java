package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads text aloud with the system TTS engine. Volume is 0..100; speed and pitch are -500..500
 * with 0 the engine's normal rate and pitch (500 is twice as fast / high, -500 stops at a tenth).
 */
public class TTSManager {

    private TextToSpeech mTts;
    private boolean mReady;
    private Runnable mPending;

    public TTSManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mTts = new TextToSpeech(app, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                synchronized (TTSManager.this) {
                    if (status == TextToSpeech.SUCCESS && mTts != null) {
                        mTts.setLanguage(Locale.CHINA);
                        mReady = true;
                        if (mPending != null) {
                            mPending.run();
                        }
                    }
                }
            }
        });
    }

    /**
     * Speaks the text, replacing what is being spoken. The format names the audio the page asked
     * for ("pcm"); the system engine plays it directly.
     */
    public synchronized void readText(final String text, final String format, final int volume, final int speed, final int pitch) {
        if (mTts == null || TextUtils.isEmpty(text)) {
            return;
        }
        mTts.setSpeechRate(scale(speed));
        mTts.setPitch(scale(pitch));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.max(0, Math.min(100, volume)) / 100f);
        // Until the engine is bound speak is refused; the text is then read once it is ready.
        int result = mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "cnc_tts_" + System.currentTimeMillis());
        mPending = result == TextToSpeech.ERROR && !mReady ? new Runnable() {
            @Override
            public void run() {
                readText(text, format, volume, speed, pitch);
            }
        } : null;
    }

    private static float scale(int value) {
        int v = Math.max(-500, Math.min(500, value));
        return Math.max(0.1f, 1f + v / 500f);
    }

    public synchronized void release() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
    }
}
