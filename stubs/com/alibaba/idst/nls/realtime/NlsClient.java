// Stand-in for the real-time NLS speech SDK (streaming cloud speech recognition). There is no speech
// service or microphone here. A session runs its stages as the SDK would, on the main thread: start()
// gives onStartRecognizing and onStartRecording; stop() gives onStopRecording, then one status-0 result
// per text a test fed in (feedText), one sentence each, then onStopRecognizing. With nothing fed,
// nothing is recognised and no result comes.
package com.alibaba.idst.nls.realtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.realtime.internal.VoiceActDetector;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;

import java.util.ArrayList;
import java.util.List;

public class NlsClient {

    private static final List<String> FED = new ArrayList<>();

    private final NlsListener listener;
    private final StageListener stageListener;
    private final NlsRequest request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VoiceActDetector mVoiceActDetector = new VoiceActDetector();
    private boolean recording;
    private int minVoiceValueInterval;
    private boolean recordAutoStop;
    private int minRecordTime;
    private int maxRecordTime;
    private int maxStallTime;

    private NlsClient(NlsListener listener, StageListener stageListener, NlsRequest request) {
        this.listener = listener;
        this.stageListener = stageListener;
        this.request = request;
    }

    public static void openLog(boolean open) {
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        return new NlsClient(listener, stageListener, request);
    }

    /** Test hook: the next session that stops recognises this text as one more sentence. */
    public static void feedText(String text) {
        synchronized (FED) {
            FED.add(text);
        }
    }

    public void setMinVoiceValueInterval(int ms) {
        minVoiceValueInterval = ms;
    }

    public void setRecordAutoStop(boolean autoStop) {
        recordAutoStop = autoStop;
    }

    public void setMinRecordTime(int ms) {
        minRecordTime = ms;
    }

    public void setMaxRecordTime(int ms) {
        maxRecordTime = ms;
    }

    public void setMaxStallTime(int ms) {
        maxStallTime = ms;
    }

    public synchronized boolean start() {
        if (recording) {
            return false;
        }
        recording = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stageListener != null) {
                    stageListener.onStartRecognizing(NlsClient.this);
                    stageListener.onStartRecording(NlsClient.this);
                }
            }
        });
        return true;
    }

    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        final List<String> texts;
        synchronized (FED) {
            texts = new ArrayList<>(FED);
            FED.clear();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stageListener != null) {
                    stageListener.onStopRecording(NlsClient.this);
                }
                if (listener != null) {
                    for (int i = 0; i < texts.size(); i++) {
                        listener.onRecognizingResult(0, new NlsResponse(new NlsResponse.Result(i + 1, 0, 0, 0, texts.get(i))));
                    }
                }
                if (stageListener != null) {
                    stageListener.onStopRecognizing(NlsClient.this);
                }
            }
        });
    }
}
