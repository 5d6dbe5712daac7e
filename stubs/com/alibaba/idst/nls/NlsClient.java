// Stand-in for the NLS speech SDK (cloud speech recognition and synthesis). There is no speech service
// or microphone here. A session runs its stages as the SDK would, on the main thread: start() gives
// onStartRecognizing and onStartRecording; stop() gives onStopRecording, then the result, then
// onStopRecognizing. The result is status 0 with the text a test fed in (feedText), as asr_out JSON
// {"result": text}, or status 4 (nothing recognised) when none was fed. Speech synthesis
// (PostTtsRequest) has no service to ask, so it yields no audio and no callback.
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

public class NlsClient {

    private static final Deque<String> FED = new ArrayDeque<>();

    private final NlsListener listener;
    private final StageListener stageListener;
    private final NlsRequest request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean recording;
    private String host;
    private int maxRecordTime;
    private int maxStallTime;
    private int minRecordTime;
    private boolean recordAutoStop;
    private int minVoiceValueInterval;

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

    /** Test hook: the next session that stops recognises this text. */
    public static void feedText(String text) {
        synchronized (FED) {
            FED.add(text);
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMaxRecordTime(int ms) {
        maxRecordTime = ms;
    }

    public void setMaxStallTime(int ms) {
        maxStallTime = ms;
    }

    public void setMinRecordTime(int ms) {
        minRecordTime = ms;
    }

    public void setRecordAutoStop(boolean autoStop) {
        recordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int ms) {
        minVoiceValueInterval = ms;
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
        final String text;
        synchronized (FED) {
            text = FED.poll();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stageListener != null) {
                    stageListener.onStopRecording(NlsClient.this);
                }
                if (listener != null) {
                    if (text != null) {
                        listener.onRecognizingResult(0, new NlsListener.RecognizedResult("{\"result\":" + JSONObject.quote(text) + "}"));
                    } else {
                        listener.onRecognizingResult(4, new NlsListener.RecognizedResult(null));
                    }
                }
                if (stageListener != null) {
                    stageListener.onStopRecognizing(NlsClient.this);
                }
            }
        });
    }

    public boolean PostTtsRequest(String text, String sampleRate) {
        return false;
    }
}
