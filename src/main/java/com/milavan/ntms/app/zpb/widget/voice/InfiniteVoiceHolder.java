/*
 * Keeps speech recognition running until the caller stops it. startRecognizing sets
 * continueRecognizing, and stopRecognizing clears it. While the flag is set, each session that
 * ends through onStopRecognizing starts the next one at once. If that start is refused (within 200
 * ms of the last accepted start, or refused by the base class), RestartTimer retries every 200 ms
 * for up to 2 s. Recognized text is read from the result's asr_out JSON and passed to
 * onVoiceSearch.
 */
package com.milavan.ntms.app.zpb.widget.voice;

import android.os.CountDownTimer;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.base.holder.XVoiceHolder;
import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * Description : 实现连续语音搜索的VoiceHolder
 */
public abstract class InfiniteVoiceHolder extends XVoiceHolder {
    /**
     * Minimum gap in ms between accepted starts; it is also the retry interval of the restart
     * timer.
     */
    private static final long MIN_START_DURATION = 200;
    private boolean continueRecognizing = false;
    private long lastStartTime = 0;

    @Override
    protected void configNlsClient(NlsClient client) {
        super.configNlsClient(client);
        // Lets the client end a session by itself, so onStopRecognizing can begin the next one
        // while continueRecognizing is set.
        client.setRecordAutoStop(true);
        client.setMinRecordTime(3 * 1000);
    }

    @Override
    public boolean startRecognizing() {
        long current = System.currentTimeMillis();
        // Example: a call 150 ms after the last accepted start returns false and leaves
        // continueRecognizing unchanged.
        if (current - lastStartTime < MIN_START_DURATION) {
            return false;
        }
        continueRecognizing = true;
        boolean start = super.startRecognizing();
        if (start) {
            // Only accepted starts move the throttle window.
            lastStartTime = current;
        }
        return start;
    }

    @Override
    public void stopRecognizing() {
        super.stopRecognizing();
        continueRecognizing = false;
        // Drops any pending retry so a tick cannot restart recognition after the stop.
        mRestartTimer.cancel();
    }

    @Override
    public void onRecognizingResult(int status, NlsListener.RecognizedResult recognizedResult) {
        if (status == 0) {
            Gson gson = new Gson();
            AsrOutJson asrOutJson = gson.fromJson(recognizedResult.asr_out, AsrOutJson.class);
            if (asrOutJson != null) {
                onVoiceSearch(asrOutJson.result);
            }
        }
        // Cleared even for a non-zero status, which delivers no text.
        mIsRecognizing = false;
    }

    @Override
    public void onStopRecognizing(NlsClient nlsClient) {
        super.onStopRecognizing(nlsClient);
        mIsRecognizing = false;
        // A refused restart hands over to the timer, which keeps retrying.
        if (continueRecognizing && !startRecognizing()) {
            restartRecognizing();
        }
    }

    /**
     * Runs for 2000 ms and ticks every 200 ms, which gives about ten retry attempts.
     */
    private RestartTimer mRestartTimer = new RestartTimer(2000, MIN_START_DURATION);

    private void restartRecognizing() {
        mRestartTimer.startIfNotStart();
    }

    private class RestartTimer extends CountDownTimer {
        boolean running = false;

        public RestartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A session is already running, so no more retries are needed.
            if (isRecognizing()) {
                cancel();
            } else {
                if (startRecognizing()) {
                    cancel();
                }
            }
        }

        @Override
        public void onFinish() {
            // cancel() does not reach onFinish, so running stays true after a cancel;
            // startIfNotStart uses isCancel for that case.
            running = false;
        }

        // CountDownTimer keeps its cancel state in a private field
        public boolean isCancel() {
            try {
                Field field = getClass().getSuperclass().getDeclaredField("mCancelled");
                if (field != null) {
                    field.setAccessible(true);
                    Object obj = field.get(this);
                    if (obj != null) {
                        return (boolean) obj;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the field cannot be read, the timer is treated as still active and is not
            // restarted.
            return false;
        }

        public CountDownTimer startIfNotStart() {
            // Restarts only a timer that was cancelled; a timer that is still counting is left as
            // it is.
            if (running) {
                if (isCancel()) {
                    return start();
                }
            } else {
                running = true;
                return start();
            }
            return this;
        }
    }
}
