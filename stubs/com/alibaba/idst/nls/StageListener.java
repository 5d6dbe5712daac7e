// Stand-in for the NLS speech SDK: the listener of a session's stages, which the app extends.
package com.alibaba.idst.nls;

public abstract class StageListener {
    public void onStartRecognizing(NlsClient client) {
    }

    public void onStopRecognizing(NlsClient client) {
    }

    public void onStartRecording(NlsClient client) {
    }

    public void onStopRecording(NlsClient client) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onVoiceData(short[] data, int length) {
    }
}
