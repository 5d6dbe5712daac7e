/*
 * Wraps a text-to-speech engine behind one process-wide instance. getSpeaker creates that instance
 * and initializes it once. initialize starts the engine, applies a default voice, rate, pitch,
 * volume and method, and records success in a static flag that isWorkOK reads. runTTS hands text
 * to the engine, fetch pulls byte chunks from it, and fetchAllData joins those chunks until fetch
 * yields null. The format getters report fixed 16 kHz, 16-bit, mono PCM values, and destroy
 * releases the engine and clears the shared instance.
 */
package com.milavan.wireless.sdk.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;

import com.alibaba.idst.nls.tts.TTSEngine;

import java.io.ByteArrayOutputStream;

public class TTSSpeaker {
    private static final String TTS_KEY_ID     = "tss_access_key_id";
    private static final String TTS_KEY_SECRET = "tss_access_key_secret";
    private static final String TAG            = "TTSSpeaker";
    /**
     * Static, and shared by every instance. It is set to false when initEngine returns non-zero,
     * and back to true when initEngine returns 0.
     */
    private static boolean bWorkOK = true;
    private TTSEngine mTTSEngine = null;
    private Context mContext     = null;
    private int mTTSMethod       = 0;
    private float mVolume        = 0;

    /**
     * 音源采样率，16000表示为16k
     */
    public int getSampleRate() {
        return 16000;
    }

    /**
     * 音源的音频格式(PCM)
     */
    public int getAudioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * 音源的声道数，此处为单声道
     */
    public int getChannelConfig() {
        return AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * Playback stream type, reported alongside the fixed 16 kHz, 16-bit, mono format above.
     */
    public int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    public TTSSpeaker(Context context) {
        mContext = context;
        mTTSEngine = null;
    }

    /**
     * Shared instance. getSpeaker fills it and destroy clears it.
     */
    private static TTSSpeaker mSpeaker = null;
    /**
     * Creates and initializes the shared instance only on the first call. Later calls return the
     * same object and ignore their context. The initialize result is not checked here, so callers
     * learn of an engine start failure through isWorkOK.
     */
    public static TTSSpeaker getSpeaker(Context context){
        if(mSpeaker == null){
            mSpeaker = new TTSSpeaker(context);
            mSpeaker.initialize();
        }
        return mSpeaker;
    }
    public static boolean isWorkOK(){
        return bWorkOK;
    }

    /**
     * Releases the shared instance's engine and drops the instance, so the next getSpeaker call
     * builds and initializes a fresh one. Does nothing when no instance exists.
     */
    public static void destroy(){
        if(mSpeaker != null){
            mSpeaker.release();
            mSpeaker = null;
        }
    }

    /**
     * Creates a new engine and starts it with the engine's data path for this context and the key
     * pair. On a zero result it applies the default voice, speech rate 1, pitch 1, volume 2 and
     * method 1. Returns false on a non-zero result or any exception; in both cases mTTSEngine
     * keeps the new engine object.
     */
    public boolean initialize() {
        boolean bRet = false;
        mTTSEngine = new TTSEngine();
        String DataPath = mTTSEngine.getDataPath(mContext);

        try {
            int result = 0;
            String tss_access_key_id = "YOUR_TTS_ACCESS_KEY_ID";
            String tss_access_key_secret = "YOUR_TTS_ACCESS_KEY_SECRET";

            result = mTTSEngine.initEngine(DataPath, tss_access_key_id, tss_access_key_secret);
            if (result != 0) {
                bWorkOK = false;
                bRet    = false;
            } else {
                bWorkOK = true;
                setVoice(TTSEngine.VOICE_NAME_XIAOYUN);
                setSpeechRate(1f);
                setPitchRate(1.0f);
                setVolume(2.0f);
                setMethod(1);
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    /**
     * Returns true only when an engine was held. Afterwards the engine-backed setters, runTTS and
     * fetch see null and return false or null until initialize runs again.
     */
    public boolean release() {
        if (mTTSEngine != null) {
            mTTSEngine.releaseEngine();
            mTTSEngine = null;
            return true;
        }
        return false;
    }

    /**
     * This and the engine setters below return false without effect when no engine exists;
     * otherwise they return the engine's own result.
     */
    public boolean setVoice(String voiceName) {
        boolean bRet = false;
        if (mTTSEngine != null) {
            bRet = mTTSEngine.setVoice(voiceName);
        }
        return bRet;
    }

    public boolean setSpeechRate(float rate) {
        boolean bRet = false;
        if (mTTSEngine != null) {
            bRet = mTTSEngine.setSpeechRate(rate);
        }
        return bRet;
    }

    public boolean setPitchRate(float rate) {
        boolean bRet = false;
        if (mTTSEngine != null) {
            bRet = mTTSEngine.setPitchRate(rate);
        }
        return bRet;
    }

    /**
     * Only stores the method used by later runTTS calls. Values outside 0 to 3 are rejected and
     * the previous method stays. Unlike the other setters, it works without an engine.
     */
    public boolean setMethod(int method) {
        boolean bRet = false;
        if (method >= 0 && method <= 3) {
            mTTSMethod = method;
            return true;
        }

        return bRet;
    }

    public boolean setVolume(float volume) {
        boolean bRet = false;
        if (mTTSEngine != null) {
            // mVolume is recorded before the engine call, so it holds the requested value even if
            // the engine returns false.
            mVolume = volume;
            bRet = mTTSEngine.setVolume(volume);
        }

        return bRet;
    }

    /**
     * Returns true when an engine exists and play() does not throw.
     */
    public boolean runTTS(String text) {
        boolean bRet = false;
        if (mTTSEngine != null) {
            try {
                // The text goes out with the current mTTSMethod, which is 0 until initialize or
                // setMethod changes it.
                mTTSEngine.play(text, mTTSMethod);
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  bRet;
    }

    /**
     * Returns the next chunk from the engine, or null when no engine exists.
     */
    public byte[] fetch() {
        if (mTTSEngine != null) {
            return mTTSEngine.fetch();
        }

        return null;
    }

    /**
     * Calls fetch until it returns null and joins the chunks in order. With no engine the loop
     * ends at once and an empty array is returned, while an exception inside the loop yields null.
     */
    public byte[] fetchAllData() {
        ByteArrayOutputStream   output = null;
        byte[]                  data = null;
        try {
            output = new ByteArrayOutputStream();
            while(true) {
                byte[] buffer = fetch();
                if (buffer == null) {
                    break;
                }
                int len = buffer.length;
                output.write(buffer);
            }
            data = output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }

    /**
     * 合成库版本号
     */
    public static String getVersion() {
        return "20160229";
    }
}
