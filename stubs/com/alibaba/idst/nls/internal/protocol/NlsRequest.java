// Stand-in for the NLS speech SDK: a recognition or speech-synthesis request's settings. They are only kept.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    private final NlsRequestProto proto;
    private String appKey;
    private String asrSc;
    private boolean tts;
    private int ttsSpeechRate;
    private int ttsNus;
    private int ttsVolume;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        this.asrSc = asrSc;
    }

    public void initTts() {
        tts = true;
    }

    public void setTtsSpeechRate(int rate) {
        ttsSpeechRate = rate;
    }

    public void setTtsNus(int nus) {
        ttsNus = nus;
    }

    public void setTtsVolume(int volume) {
        ttsVolume = volume;
    }
}
