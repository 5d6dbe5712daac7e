/*
 * Reads each pushed message's JSON body and, for alert or notify messages, speaks its voiceText
 * with Android's TextToSpeech. The engine is created on the first text. Until its init callback
 * reports success, the latest text waits in pending and is spoken once the engine is ready. speak
 * and onEngineReady are synchronized on this listener, so the push thread and the init callback
 * see the same ready, pending and engine fields.
 */
package com.milavan.sdk.user.push;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Speaks the "voiceText" of alert and notify messages (the text that goes with a message's
 * sound) through the system's text-to-speech engine.
 */
public class AccsVoiceListener implements IACCSListener {

    private static final String TAG = "AccsVoiceListener";

    private final Context context;
    private TextToSpeech textToSpeech;
    private boolean ready;
    private String pending;

    public AccsVoiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onData(BgxPushData dataModel) throws Exception {
        if (dataModel == null || TextUtils.isEmpty(dataModel.getData())) {
            return;
        }
        // A body that is not valid JSON throws JSONException out of onData to the caller.
        JSONObject json = new JSONObject(dataModel.getData());
        String modalType = json.optString("modalType", "");
        if (!"alert".equalsIgnoreCase(modalType) && !"notify".equalsIgnoreCase(modalType)) {
            return;
        }
        String voiceText = json.optString("voiceText", "");
        if (!TextUtils.isEmpty(voiceText)) {
            speak(voiceText);
        }
    }

    private synchronized void speak(String text) {
        if (ready && textToSpeech != null) {
            // QUEUE_ADD plays after anything still speaking, and the nanoTime string gives each
            // utterance its own id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.nanoTime()));
            return;
        }
        // Only one text waits here: a second message that arrives before init replaces the first.
        pending = text;
        if (textToSpeech == null && context != null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    onEngineReady(status == TextToSpeech.SUCCESS);
                }
            });
        }
    }

    private synchronized void onEngineReady(boolean success) {
        // On failure ready stays false, so every later message only overwrites pending and nothing
        // is spoken. The engine is not rebuilt either, because textToSpeech is no longer null.
        ready = success;
        if (!success) {
            Log.w(TAG, "no text-to-speech engine");
            return;
        }
        textToSpeech.setLanguage(Locale.CHINESE);
        if (pending != null) {
            String text = pending;
            pending = null;
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.nanoTime()));
        }
    }
}
