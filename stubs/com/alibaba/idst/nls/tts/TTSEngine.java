// Stand-in for the NLS offline speech-synthesis engine. There are no voice data here: the engine
// starts and takes its settings, but play() makes no audio, so fetch() answers null (no more data).
package com.alibaba.idst.nls.tts;

import android.content.Context;

public class TTSEngine {

    public static final String VOICE_NAME_XIAOYUN = "xiaoyun";

    private String voice;
    private float speechRate = 1f;
    private float pitchRate = 1f;
    private float volume = 1f;

    public String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Answers 0 (started). */
    public int initEngine(String dataPath, String accessKeyId, String accessKeySecret) {
        return 0;
    }

    public boolean setVoice(String voiceName) {
        voice = voiceName;
        return true;
    }

    public boolean setSpeechRate(float rate) {
        speechRate = rate;
        return true;
    }

    public boolean setPitchRate(float rate) {
        pitchRate = rate;
        return true;
    }

    public boolean setVolume(float volume) {
        this.volume = volume;
        return true;
    }

    public void play(String text, int method) {
    }

    public byte[] fetch() {
        return null;
    }

    public void releaseEngine() {
    }
}
