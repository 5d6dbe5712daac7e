/*
 * Singleton that speaks text through a networked speech client and plays asset audio files through
 * MediaPlayer, one request at a time. Each play call wraps its input in a task, and enqueue runs
 * that task at once when idle or appends it to mTasks. Text audio arrives in chunks through the
 * listener into the blocking buffer, and a track thread started for each request writes the chunks
 * to an AudioTrack. Media completion, track thread end and task failures send message 0 to
 * mHandler, whose onStop runs the next queued task or clears the playing flag. init must run
 * before any play call.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TtsEngine {

  public static final String ONLINE_APPKEY = "YOUR_ONLINE_APPKEY";//线上
  public static final String ONLINE_ADDRESS = "speechapi.m.taobao.com";//线上

  private static final String DAILY_APPKEY = "YOUR_DAILY_APPKEY";//日常
  // 日常: the daily speech host is this machine unless the system property names another.
  private static final String DAILY_ADDRESS = System.getProperty("zpb.tts.daily.host", "127.0.0.1");//日常

  private static final String APPLICATION_ID = "all";
  private static final int ONLINE_PORT = 80;
  private static final int DAILY_PORT = 80;

  /**
   * Created eagerly when the class loads; the private constructor leaves all setup to init.
   */
  private static final TtsEngine mInstance = new TtsEngine();

  public static TtsEngine instance() {
    return mInstance;
  }

  /**
   * Set at the start of init and cleared by destory; initReqeat checks it so that init runs only
   * once.
   */
  private AtomicBoolean inited = new AtomicBoolean(false);
  private Context mContext;

  public void init(Context context) {
    inited.set(true);
    mContext = context;
    NlsClient.configure(context.getApplicationContext());
    // 音频缓冲区大小
    int iMinBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT);
    try {
      mAudioTrack =
          new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO,
              AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
    } catch (Exception e) {
      // On failure mAudioTrack stays null, and text tasks then only post a finish message.
      UTUtils.writeTrace("iMinBufSize == " + iMinBufSize, e.getMessage());
      e.printStackTrace();
    }

    NlsRequestProto nlsRequestProto = new NlsRequestProto();
    nlsRequestProto.setApp_id(APPLICATION_ID);

    NlsClient.openLog(Config.showLog());// 设置是否打印日志
    mNlsRequest = new NlsRequest(nlsRequestProto);
    //设置app_key
    mNlsRequest.setApp_key(ONLINE_APPKEY);
    mNlsRequest.initTts();
    // Every play method overwrites this rate with 0 or the caller's value before enqueueing, and a
    // text task sets its own rate again when it runs.
    mNlsRequest.setTtsSpeechRate(500);

    try {
      // If creation throws, m_NlsClient stays null and text tasks post no request.
      m_NlsClient = NlsClient.newInstance(context, mRecognizeListener, mStageListener, mNlsRequest);
      m_NlsClient.setHost(ONLINE_ADDRESS);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    mMediaPlayer = new MediaPlayer();
    mMediaPlayer.setOnCompletionListener(mOnCompletionListener);

    // Any message means the current task has finished. It clears pending finish messages and starts
    // the next queued task.
    mHandler = new WeakHandler<Context>(context.getApplicationContext()) {

      @Override
      protected void handleMessage(Context context, Message msg) {
        // A startTrackThread retry posted with postDelayed is kept.
        mHandler.removeMessages(0);
        onStop();
      }
    };

    // Marks that no track thread is alive, so the first startTrackThread starts at once without
    // waiting.
    trackThreadStoped.set(true);
  }

  private NlsClient m_NlsClient;
  private NlsRequest mNlsRequest;
  private AudioTrack mAudioTrack;
  private MediaPlayer mMediaPlayer;

  private WeakHandler<Context> mHandler;
  /**
   * Written only through setPlayState; enqueue reads it to choose between queueing a task and
   * running it now.
   */
  private boolean mPlaying;

  private TtsEngine() {
  }

  private NlsListener mRecognizeListener = new NlsListener() {
    @Override
    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    @Override
    public void onTtsResult(int status, byte[] tts) {
      // After destory clears mContext, late callbacks are ignored.
      if (mContext == null) {
        return;
      }
      switch (status) {
        // Statuses 7 and 6 both queue the received bytes for the track thread, and 6 also logs the
        // time since TextTask posted the request. The queue is unbounded, so put does not block,
        // and a failure such as a null chunk is only logged.
        case 7:
          try {
            buffer.put(tts);
          } catch (Exception e) {
            CNLog.e("", e);
          }
          break;
        case 6:
          end = System.currentTimeMillis();
          CNLog.d("netTTS trasferCost:" + (end - start));
          try {
            buffer.put(tts);
          } catch (Exception e) {
            CNLog.e("", e);
          }
          break;
        // Only shows a toast; no finish message is sent from here.
        case 530:
          Toast.makeText(mContext, "CONNECT ERROR", Toast.LENGTH_LONG).show();
          break;
        default:
          break;
      }
    }

    @Override
    public void onServiceStatChanged(boolean connected, boolean serverStat) {
    }
  };

  private StageListener mStageListener = new StageListener() {

    @Override
    public void onVoiceVolume(int volume) {
    }

    @Override
    public void onStopRecording(NlsClient client) {
    }

    @Override
    public void onStopRecognizing(NlsClient client) {
      if (mContext == null) {
        return;
      }
      // The track thread exits once it has written a chunk and found the buffer empty. An empty chunk
      // wakes a thread that is waiting on an empty buffer.
      trackThreadRun.set(false);
      buffer.offer(new byte[0]);
    }

    @Override
    public void onStartRecording(NlsClient client) {
    }

    @Override
    public void onStartRecognizing(NlsClient client) {
      if (mContext == null) {
        return;
      }
      // Each request's start begins playback of its chunks; startTrackThread waits if the previous
      // thread is still draining.
      startTrackThread();
    }
  };

  public void playText(String text) {
    if (StringUtils.isBlank(text)) {
      return;
    }
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    // The rate is also stored in the task, which sets it again on the shared request when it runs,
    // so a queued task keeps its own rate.
    enqueue(new TextTask(text, 0));
  }

  public void playText(String text, int speechRate) {
    if (StringUtils.isBlank(text)) {
      return;
    }
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    enqueue(new TextTask(text, speechRate));
  }

  public void playTextPerChar(String text) {
    if (StringUtils.isBlank(text)) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    int len = text.length();
    // Puts a space after each character, so "abc" becomes "a b c ".
    for (int i = 0; i < len; i++) {
      builder.append(text.charAt(i));
      builder.append(" ");
    }

    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    enqueue(new TextTask(builder.toString(), 0));
  }

  public void playTextPerChar(String text, int speechRate) {
    if (StringUtils.isBlank(text)) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    int len = text.length();
    for (int i = 0; i < len; i++) {
      builder.append(text.charAt(i));
      builder.append(" ");
    }

    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    enqueue(new TextTask(builder.toString(), speechRate));
  }

  public void playTextImmediately(String text) {
    // stopPlay empties the queue and clears the playing flag, so the following playText runs its
    // task at once instead of queueing it.
    stopPlay();
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    playText(text);
  }

  public void playTextImmediately(String text, int speechRate) {
    stopPlay();
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    playText(text);
  }

  public void playAudioFile(String filepath) {
    // The path names an asset opened through the context's AssetManager, so a null context is
    // rejected here.
    if (StringUtils.isBlank(filepath) || mContext == null) {
      return;
    }
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    enqueue(new PathTask(filepath));
  }

  public void playAudioFile(String filepath, int speechRate) {
    if (StringUtils.isBlank(filepath) || mContext == null) {
      return;
    }
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    enqueue(new PathTask(filepath));
  }

  public void playAudioFile(String filepath, boolean ignoreConfig) {
    if (StringUtils.isBlank(filepath) || mContext == null) {
      return;
    }
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    // With ignoreConfig true, the file plays even when AppConfig.openVoice() is false.
    enqueue(new PathTask(filepath, ignoreConfig));
  }

  public void playAudioFile(String filepath, boolean ignoreConfig, int speechRate) {
    if (StringUtils.isBlank(filepath) || mContext == null) {
      return;
    }
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    enqueue(new PathTask(filepath, ignoreConfig));
  }

  public void playAudioFileImmediately(String filepath) {
    stopPlay();
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    playAudioFile(filepath);
  }

  public void playAudioFileImmediately(String filepath, int speechRate) {
    stopPlay();
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    playAudioFile(filepath);
  }

  public void playAudioFileImmediately(String filepath, boolean ignoreConfig) {
    stopPlay();
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(0);
    }
    playAudioFile(filepath, ignoreConfig);
  }

  public void playAudioFileImmediately(String filepath, boolean ignoreConfig, int speechRate) {
    stopPlay();
    if (mNlsRequest != null) {
      mNlsRequest.setTtsSpeechRate(speechRate);
    }
    playAudioFile(filepath, ignoreConfig);
  }

  private List<PlayAudioTask> mTasks = new ArrayList<PlayAudioTask>();

  private void enqueue(PlayAudioTask task) {
    if (task == null) {
      return;
    }
    // Tasks queue in arrival order, and onStop takes them from the front.
    if (mPlaying) {
      mTasks.add(task);
    } else {
      runTask(task);
    }
  }

  /**
   * Only the MediaPlayer stops at once. Chunks already in buffer still play, and the track thread
   * exits after the next chunk it writes leaves the buffer empty.
   */
  public void stopPlay() {
    trackThreadRun.set(false);
    mTasks.clear();
    if (mMediaPlayer != null) {
      mMediaPlayer.stop();
      mMediaPlayer.reset();
    }
    setPlayState(false);
  }

  /**
   * Pending messages are dropped and mContext is cleared first. Listener callbacks then return
   * early while the players are stopped and released.
   */
  public void destory() {
    if (mContext == null) {
      return;
    }
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    mContext = null;

    stopPlay();

    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }

    if (mAudioTrack != null) {
      mAudioTrack.release();
    }
    mAudioTrack = null;

    inited.set(false);

    forceStopAudio();
  }

  public void forceStopAudio() {
    trackThreadRun.set(false);
    buffer.clear();
    mTasks.clear();
  }

  private void onStart() {
    setPlayState(true);
  }

  /**
   * Runs on the handler thread for each finish message: it starts the next queued task or, when
   * none is left, marks the engine idle.
   */
  private void onStop() {
    if (mTasks.size() <= 0) {
      setPlayState(false);
    } else {
      runTask(mTasks.remove(0));
    }
  }

  private synchronized void setPlayState(boolean playing) {
    mPlaying = playing;
  }

  /**
   * Marks the engine as playing before the task runs, so a play call made meanwhile is queued.
   */
  private void runTask(PlayAudioTask task) {
    setPlayState(true);
    task.play();
  }

  public boolean isInited() {
    return inited.get();
  }

  private class TextTask extends PlayAudioTask {

    private String mText;
    private int mSpeechRate;

    TextTask(String text, int speechRate) {
      this.mText = text;
      this.mSpeechRate = speechRate;
    }

    @Override
    public void execute() {
      // Without a track there is nothing to play into, so the task finishes at once and the queue
      // moves on.
      if (mAudioTrack == null) {
        if (mHandler != null) {
          mHandler.sendEmptyMessage(0);
        }
        return;
      }
      if (m_NlsClient != null) {
        mNlsRequest.setTtsSpeechRate(mSpeechRate);
        // Drops chunks left from an earlier request before the new one starts streaming.
        buffer.clear();
        start = System.currentTimeMillis();
        m_NlsClient.PostTtsRequest(mText, "16000");
      }
    }

    @Override
    String getValue() {
      return mText;
    }
  }

  private class PathTask extends PlayAudioTask implements MediaPlayer.OnPreparedListener {

    private boolean mIgnoreConfig = false;
    private String mPath;

    PathTask(String path) {
      mPath = path;
    }

    PathTask(String path, boolean ignoreConfig) {
      mPath = path;
      mIgnoreConfig = ignoreConfig;
    }

    @Override
    public void execute() {
      try {
        if (AppConfig.openVoice() || mIgnoreConfig) {
          if (mMediaPlayer != null) {
            // Returns the player to its idle state, so a new data source can be set after an
            // earlier file or a stop.
            mMediaPlayer.reset();
            AssetFileDescriptor descriptor = mContext.getAssets().openFd(mPath);
            try {
              mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                  descriptor.getLength());
            } finally {
              descriptor.close();
            }
            mMediaPlayer.setOnPreparedListener(this);
            // Playback starts in onPrepared, and the completion listener set in init then sends
            // the finish message.
            mMediaPlayer.prepareAsync();
          }
        } else {
          mHandler.sendEmptyMessage(0);
        }
      } catch (Exception e) {
        // A missing asset or a player error still sends a finish message, so the queue moves on.
        mHandler.sendEmptyMessage(0);
        e.printStackTrace();
      }
    }

    @Override
    String getValue() {
      return mPath;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
      mp.start();
    }
  }

  private abstract class PlayAudioTask {

    public void play() {
      onStart();
      execute();
    }

    abstract void execute();

    abstract String getValue();
  }

  private MediaPlayer.OnCompletionListener mOnCompletionListener =
      new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
          mHandler.sendEmptyMessage(0);
        }
      };

  /**
   * trackThreadRun asks the track thread to finish once the buffer drains; trackThreadStoped is
   * true only while no track thread is alive.
   */
  AtomicBoolean trackThreadRun = new AtomicBoolean(false);
  AtomicBoolean trackThreadStoped = new AtomicBoolean(false);

  LinkedBlockingQueue<byte[]> buffer = new LinkedBlockingQueue<>();

  /**
   * Runs init only when not yet inited, so repeated calls keep the existing track, client and
   * player.
   */
  public void initReqeat(Context context) {
    if (isInited()) {
      return;
    }
    init(context);
  }

  /**
   * Shared timestamps: start is set when a text request is posted, and end when status 6 arrives.
   */
  static long start, end;

  public void startTrackThread() {
    // A thread that is already running keeps consuming the buffer, so a second one is not started.
    if (trackThreadRun.get()) {
      return;
    }
    // The previous thread is still draining, so this retries every 100 ms until that thread sets
    // trackThreadStoped. For example, if it ends 250 ms later, the third retry starts the new
    // thread.
    if (!trackThreadStoped.get()) {
      CNLog.d("wait last play end");
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          startTrackThread();
        }
      }, 100);
      return;
    }
    // Flags are set by the caller, before the new thread starts.
    trackThreadRun.set(true);
    trackThreadStoped.set(false);
    new Thread() {
      @Override
      public void run() {
        super.run();
        long t1 = System.currentTimeMillis();
        mAudioTrack.play();
        long t2 = System.currentTimeMillis();
        CNLog.d("initPlayUse:" + (t2 - t1));
        while (true) {
          try {
            // Blocks until a chunk arrives. The exit condition is checked only after a write; the
            // empty chunk that onStopRecognizing adds wakes a thread idle on an empty buffer.
            byte[] data = buffer.take();
            CNLog.d("play thread run :" + buffer.size());
            mAudioTrack.write(data, 0, data.length);//播放。
            if (trackThreadRun.get() == false && (buffer.isEmpty())) {
              CNLog.d("play finish break play loop");
              break;
            }
          } catch (Exception e) {
            CNLog.e("", e);
          }
        }
        if (mAudioTrack != null) {
          mAudioTrack.pause();
          mAudioTrack.flush();
          mAudioTrack.stop();
        }
        // Marking the thread stopped before sending the finish message lets a waiting
        // startTrackThread retry proceed and lets onStop start the next task.
        trackThreadStoped.set(true);
        mHandler.sendEmptyMessage(0);
        CNLog.d("play thread stop");
      }
    }.start();
  }
}
