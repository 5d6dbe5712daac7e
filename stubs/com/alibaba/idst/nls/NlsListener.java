// Stand-in for the NLS speech SDK: the listener of recognition and speech-synthesis results, which the
// app extends.
package com.alibaba.idst.nls;

public abstract class NlsListener {

    /** A recognition result; asr_out is the service's JSON answer (its "result" is the text). */
    public static class RecognizedResult {
        public String asr_out;

        public RecognizedResult(String asrOut) {
            this.asr_out = asrOut;
        }
    }

    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    public void onTtsResult(int status, byte[] tts) {
    }

    public void onServiceStatChanged(boolean connected, boolean serverStat) {
    }
}
