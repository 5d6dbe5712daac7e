// Stand-in for the real-time NLS speech SDK's voice-activity detector: the loudness of the last audio.
// No audio is recorded here, so it stays 0.
package com.alibaba.idst.nls.realtime.internal;

public class VoiceActDetector {
    private int voiceValue;

    public int getVoiceValue() {
        return voiceValue;
    }
}
