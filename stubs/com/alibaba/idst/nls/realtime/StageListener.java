// Stand-in for the real-time NLS speech SDK: the listener of a session's stages, which the app extends.
package com.alibaba.idst.nls.realtime;

public abstract class StageListener {
    public void onStartRecognizing(NlsClient client) {
    }

    public void onStopRecognizing(NlsClient client) {
    }

    public void onStartRecording(NlsClient client) {
    }

    public void onStopRecording(NlsClient client) {
    }

    public void onStopRecording(byte[] audioData) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onVoiceData(short[] samples, int size) {
    }

    public void onNoneEffectiveRecord() {
    }

    public void onVadStop(NlsClient client) {
    }

    public void onVoiceDetected(byte[] response, int size) {
    }
}
