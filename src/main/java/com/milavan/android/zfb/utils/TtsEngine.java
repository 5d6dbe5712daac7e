/*
 * Plays spoken text and bundled audio clips through one shared engine, one request at a time. Text
 * goes to a network speech-synthesis client, whose result callback streams audio chunks into an
 * AudioTrack. Asset paths are loaded into a reused MediaPlayer. Each task marks the engine as
 * playing and then runs its work on a new thread. Each end of playback (the synthesis stop
 * callback, MediaPlayer completion, or a failure) posts a message to the handler, which starts the
 * next queued task or clears the playing flag. init must run before instance returns anything but
 * null, and destory tears the engine down.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.WeakHandler;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

import java.util.ArrayList;
import java.util.List;

public class TtsEngine {

    // 线上环境
    private static final String ONLINE_APPKEY = "YOUR_ONLINE_TTS_APPKEY";
    private static final String ONLINE_ADDRESS = "speechapi.m.taobao.com";
    private static final int ONLINE_PORT = 80;

    // 日常环境
    // The daily speech host is this machine unless the system property names another.
    private static final String DAILY_ADDRESS = System.getProperty("zpb.tts.daily.host", "127.0.0.1");
    private static final String DAILY_APPKEY = "YOUR_DAILY_TTS_APPKEY";
    private static final int DAILY_PORT = 80;
    private static final String APPLICATION_ID = "all";

    // 语速
    public static final int SPEED = 500;
    /**
     * Singleton created by init and cleared by destory, so instance() returns null before init and
     * after destory.
     */
    private static TtsEngine mInstance;

    private NlsClient mNlsClient;

    private Context mContext;

    private MediaPlayer mMediaPlayer;

    private AudioTrack mAudioTrack;

    /**
     * Tasks waiting while mPlaying is true; onStop removes from index 0, so they play in arrival
     * order, and stopPlay discards them all.
     */
    private List<PlayAudioTask> mTasks = new ArrayList<>();

    /**
     * Becomes true as soon as a task runs and false only when the queue drains or playback is
     * stopped; enqueue reads it to choose between queueing and running at once.
     */
    private boolean mPlaying;

    /**
     * Every end-of-task signal is an empty message sent here; handleMessage first drops other
     * pending messages, so several signals already waiting collapse into one queue advance.
     */
    private WeakHandler<Context> mHandler;

    private Vibrator vibrator;

    public boolean isPlaying() {
        return mPlaying;
    }

    private TtsEngine(Context context) {

        this.mContext = context;

        NlsClient.configure(mContext.getApplicationContext());

        // 初始化 audioTrack
        int iSampleRateInHz = 8000;
        int iChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int iAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The track uses the smallest buffer the device reports for 8000 Hz stereo 16-bit PCM; if
        // construction throws, mAudioTrack stays null and TextTask then skips synthesis.
        int iMinBufSize = AudioTrack.getMinBufferSize(iSampleRateInHz, iChannelConfig, iAudioFormat);

        try {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    iSampleRateInHz, iChannelConfig, iAudioFormat, iMinBufSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            UTUtils.writeTrace("iMinBufSize == " + iMinBufSize, e.getMessage());
            e.printStackTrace();
        }

        NlsRequestProto requestProto = new NlsRequestProto();
        requestProto.setApp_id(APPLICATION_ID);

        // 打开日志
        NlsClient.openLog(Config.showLog());

        NlsRequest request = new NlsRequest(requestProto);

        request.setApp_key(ONLINE_APPKEY);

        // SDK must do initialization operation first
        request.initTts();

        // If client creation throws, only a trace is written and mNlsClient stays null.
        try {
            mNlsClient = NlsClient.newInstance(context,
                    mRecognizeListener, mStageListener, request);
            mNlsClient.setHost(ONLINE_ADDRESS);
        } catch (Exception e) {
            UTUtils.writeTrace(e.toString());
        }

        // 设置用户可定制的参数
        request.setTtsSpeechRate(SPEED);
        // 音色
        request.setTtsNus(0);
        // 音量
        request.setTtsVolume(100);

        // One MediaPlayer is reused by every PathTask; its completion listener sends the same end
        // signal as the synthesis stop callback.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);

        mHandler = new WeakHandler<Context>(mContext) {

            @Override
            protected void handleMessage(Context context, Message msg) {
                mHandler.removeCallbacksAndMessages(null);
                onStop();

            }
        };

        DebugLog.d("eee main thread" + Thread.currentThread().getId());
    }

    public void doVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        // Vibrates once for 200 ms on the lazily fetched system vibrator.
        vibrator.vibrate(200);
    }

    public void cancelVibrator() {
        // Only cancels if doVibrator has created the vibrator.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public synchronized static TtsEngine instance() {
        return mInstance;
    }

    /**
     * Only the first call creates the engine; later calls, even with another context, are ignored
     * until destory clears the singleton.
     */
    public synchronized static void init(Context context) {
        if (mInstance == null) {
            mInstance = new TtsEngine(context);
        }
    }


    /**
     * Synthesized audio arrives here: statuses 6 and 7 both write the chunk to the streaming
     * AudioTrack, 530 shows a toast, and every other status is ignored.
     */
    private NlsListener mRecognizeListener = new NlsListener() {

        // 语音合成结果输出
        @Override
        public void onTtsResult(int status, byte[] result) {
            // After destory clears mContext, late callbacks return here instead of touching the
            // released track.
            if (mContext == null) {
                return;
            }
            switch (status) {
                case 6:
                    // 音频播放
                    mAudioTrack.write(result, 0, result.length);
                    break;
                case 7:
                    mAudioTrack.write(result, 0, result.length);
                    break;
                case 530:
                    Toast.makeText(mContext, "CONNECT ERROR", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {

        }

        @Override
        public void onServiceStatChanged(boolean connected, boolean serverStat) {

        }
    };

    // 阶段性结果输出
    private StageListener mStageListener = new StageListener() {

        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            if (mContext == null) {
                return;
            }
            try {
                // 开始合成，播放音频
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // NORM_PRIORITY is 5, so this sets priority 1, the lowest Java allows.
                        Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 4);
                        mAudioTrack.play();
                    }
                }.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            if (mContext == null) {
                return;
            }
            try {
                // pause before flush matters because AudioTrack only discards queued data when
                // paused or stopped; this drops unplayed audio before stopping.
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ends the text task so the handler can start the next one.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onStartRecording(NlsClient asrclient) {

        }

        @Override
        public void onStopRecording(NlsClient asrclient) {

        }

        @Override
        public void onVoiceVolume(int volume) {

        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Normal end of a PathTask clip.
            mHandler.sendEmptyMessage(0);
        }
    };

    public void playText(String message) {
        // Blank or null text is dropped without touching the queue.
        if (StringUtils.isBlank(message)) {
            return;
        }
        PlayAudioTask task = new TextTask(message);
        enqueue(task);
    }

    public void playTextPerChar(String text) {
        playTextPerChar(text, false);
    }

    public void playTextPerChar(String text, boolean isParsePhone) {
        // Per-character playback goes through MediaPlayerUtils and bypasses this engine's queue
        // and playing flag.
        MediaPlayerUtils.instance(XCommonManager.getContext()).playText(text, isParsePhone);
    }

    public void playTextImmediately(String message) {
        // stopPlay clears the queue and the flag, so the following playText runs at once instead
        // of queueing.
        stopPlay();
        playText(message);
    }

    public void playAudioFile(String path) {
        if (StringUtils.isBlank(path) || mContext == null) {
            return;
        }
        PlayAudioTask task = new PathTask(path);
        enqueue(task);


    }

    public void playAudioFileImmediately(String path) {
        stopPlay();
        playAudioFile(path);
    }

    private void enqueue(PlayAudioTask task) {
        if (task == null) {
            return;
        }
        // Example: while task A plays, playText("B") then playText("C") appends both; A's end
        // signal runs B, B's runs C, and C's finds the list empty and clears mPlaying.
        if (mPlaying) {
            mTasks.add(task);
        } else {
            runTask(task);
        }
    }

    /**
     * 如果正在播放就停止，否则不做任何操作
     */
    public void stop() {
        if (isPlaying()) {
            stopPlay();
        }
    }

    /**
     * Halts both output paths, then empties the queue and clears the flag; reset returns the
     * MediaPlayer to idle so a later PathTask can set a new source.
     */
    public void stopPlay() {
        try {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTasks.clear();
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        setPlayState(false);
    }

    public void destory() {
        // Pending end signals are removed first so none runs a queued task against players
        // released below; nulling mContext makes listener callbacks return early.
        mHandler.removeCallbacksAndMessages(null);
        mInstance = null;
        mContext = null;
        stopPlay();
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mAudioTrack = null;
    }

    private void onStart() {
        setPlayState(true);
    }

    private void onStop() {
        // Runs on each end signal: starts the next queued task, or marks the engine idle when none
        // remain.
        if (mTasks.size() <= 0) {
            setPlayState(false);
        } else {
            runTask(mTasks.remove(0));
        }
    }

    private synchronized void setPlayState(boolean playing) {
        mPlaying = playing;
    }

    private void runTask(PlayAudioTask task) {
        // The flag is set before the worker thread starts, so enqueue calls arriving meanwhile are
        // queued rather than run concurrently.
        setPlayState(true);
        task.play();
    }

    /**
     * Base for queued work: play marks the engine started and runs execute on a new thread; an
     * execute that never leads to an end signal leaves mPlaying true and stalls the queue.
     */
    private abstract class PlayAudioTask {

        abstract String getValue();

        public void play() {
            onStart();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    execute();
                }
            }.start();
        }

        abstract void execute();
    }

    private class TextTask extends PlayAudioTask {

        private String mText;

        TextTask(String text) {
            mText = text;
        }

        @Override
        String getValue() {
            return mText;
        }

        @Override
        public void execute() {
            // Without an AudioTrack there is nothing to play into, so the task ends at once and
            // the queue moves on.
            if (mAudioTrack == null) {
                mHandler.sendEmptyMessage(0);
            } else {
                // Records a click event carrying the text before requesting synthesis; audio then
                // flows through the stage and result listeners.
                Tracker.getInstance().click(new NodeClick("tts_msg").setPage("UTAnalytics").addParam("msg", mText));
                // 进行语音合成
                mNlsClient.PostTtsRequest(mText, "16000");
            }
        }
    }

    private class PathTask extends PlayAudioTask {

        private String mPath;

        PathTask(String path) {
            mPath = path;
        }

        @Override
        String getValue() {
            return mPath;
        }

        @Override
        public void execute() {
            try {
                // reset puts the shared player back to idle, which setDataSource requires; the
                // path is opened as an app asset, not a file path.
                mMediaPlayer.reset();
                AssetFileDescriptor afd = mContext.getAssets().openFd(mPath);
                try {
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                } finally {
                    // The descriptor is closed as soon as the source is set, even if setDataSource
                    // throws.
                    afd.close();
                }
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                // Any failure while opening, preparing or starting sends the end signal, so the
                // next queued task still runs.
                mHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }
    }

}
