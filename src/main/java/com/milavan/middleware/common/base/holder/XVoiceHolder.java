/*
 * Wraps an NLS speech-recognition client in a base class that a subclass completes by implementing
 * onVoiceSearch. initNLS builds the request and the client and attaches two listener adapters.
 * These adapters forward every SDK callback to an IUmbraListener through an UmbraAsynStub, tagged
 * with the caller's what codes and packed in a Duo. The listener's owner can pass those callbacks
 * back into onRecognizingResult and onStageDispatch, which turn results into onVoiceSearch calls
 * or toasts and turn stage events into the overridable on* hooks. startRecognizing,
 * stopRecognizing and cancelRecognizing drive the client and keep the mIsRecognizing and
 * mIsCancelled flags that result handling reads.
 */
package com.milavan.middleware.common.base.holder;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.Duo;
import com.google.gson.Gson;

public abstract class XVoiceHolder {

    /**
     * Stage codes that StageListenerImpl pairs with each stage callback and that onStageDispatch
     * switches on; they only need to differ from one another.
     */
    public static final int STAGE_START_RECOGNIZING = 0x901001;
    public static final int STAGE_STOP_RECOGNIZING = 0x901002;
    public static final int STAGE_START_RECORDING = 0x901003;
    public static final int STAGE_STOP_RECORDING = 0x901004;
    public static final int STAGE_VOICE_VOIUME = 0x901005;
    public static final int STAGE_VOICE_DATA = 0x901006;

    /**
     * Stays null until initNLS creates it without throwing; startRecognizing and stopRecognizing
     * check for that.
     */
    protected NlsClient mNlsClient;
    protected NlsRequest mNlsRequest;
    /**
     * Set by startRecognizing, and cleared by stopRecognizing and by every onRecognizingResult,
     * whatever its status.
     */
    protected boolean mIsRecognizing = false;
    /**
     * Set by cancelRecognizing and cleared by the next startRecognizing; while it is set, a status
     * 0 result is dropped.
     */
    protected boolean mIsCancelled = false;

    /**
     * Must run before startRecognizing, or that method returns false. what tags result callbacks
     * and what_stage tags stage callbacks, so the listener can tell the two kinds apart.
     */
    public void initNLS(Context context, int what, IUmbraListener listener, int what_stage) {
        //1.构造request
        mNlsRequest = new NlsRequest(new NlsRequestProto());
        mNlsRequest.setApp_key("YOUR_APP_KEY");
        mNlsRequest.setAsr_sc("opu");

        //2.设置是否开启log
        NlsClient.openLog(false);
        //3.初始化NlsClient配置
        NlsClient.configure(context.getApplicationContext());
        // Any failure here is only printed. If newInstance throws, mNlsClient keeps its earlier
        // value, which is null on first use; if configNlsClient throws, the client is kept with
        // only part of its settings.
        try {
            //4.创建Client实例。
            mNlsClient = NlsClient.newInstance(context,
                    new NlsListenerImpl(listener, what),
                    new StageListenerImpl(listener, what_stage), mNlsRequest);
            //5.进行Client的高级设置。设置项参考NlsClient.java
            configNlsClient(mNlsClient);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //设置NLS的高级功能
    protected void configNlsClient(NlsClient client) {
        // Protected so a subclass can change these settings; initNLS calls it once, right after
        // creating the client. The times are in milliseconds, so a recording lasts from 0.5 s up
        // to 60 s and a volume callback comes every 200 ms.
        client.setHost("speechapi.m.taobao.com");
        client.setMaxRecordTime(60000);//设置最大录音持续时间
        client.setMaxStallTime(1000);//检测录音过程中最大停顿时间
        client.setMinRecordTime(500);//设置最小录音持续时间
        client.setRecordAutoStop(false);//设置 SDK内部录音遇到静音是否自动停止录音
        client.setMinVoiceValueInterval(200);//设置多长时间返回一次录音音量大小的回调
    }

    public boolean isRecognizing() {
        return mIsRecognizing;
    }

    /**
     * Returns false and changes no flag when initNLS has not produced a client; otherwise it
     * resets mIsCancelled so that a cancel from an earlier session cannot drop this session's
     * result.
     */
    public boolean startRecognizing() {
        if (mNlsClient != null) {
            mIsRecognizing = true;
            mIsCancelled = false;
            mNlsClient.start();
            return true;
        }
        return false;
    }

    public void stopRecognizing() {
        // Cleared even when no client exists, so isRecognizing reports false after any stop.
        mIsRecognizing = false;
        if (mNlsClient != null) {
            mNlsClient.stop();
        }
    }

    /**
     * Stops like stopRecognizing, and the text recognized in this session is not searched.
     */
    public void cancelRecognizing() {
        // Set before stopping, so the result that stopping brings is already marked to be dropped
        // when it arrives.
        mIsCancelled = true;
        stopRecognizing();
    }

    /**
     * Status 0 carries asr_out JSON. Of that JSON, only its result field is used; Gson yields null
     * for null or empty input, and then nothing is searched; nor is it after cancelRecognizing.
     * Every other status only shows a toast.
     */
    public void onRecognizingResult(int status, NlsListener.RecognizedResult result) {
        Application context = XCommonManager.getContext();
        switch (status) {
            case 0:
                //识别服务返回的数据
                AsrOutJson asrOutJson = new Gson().fromJson(result.asr_out, AsrOutJson.class);
                // For example, asr_out carrying a result field of "hello" leads to
                // onVoiceSearch("hello"); fields other than result are parsed but never read.
                if (asrOutJson != null && !mIsCancelled) {
                    onVoiceSearch(asrOutJson.result);
                }
                break;
            case 1:
                Toast.makeText(context, "recognizer error", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(context, "recording error", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(context, "nothing", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, "nothing: " + status, Toast.LENGTH_LONG).show();
                break;
        }
        // Runs for every status, so a new session can start after any result, whether or not it
        // was an error.
        mIsRecognizing = false;
    }

    public void onStageDispatch(Duo<Integer, Object> duo) {
        // Volume and voice data are checked before the cast, since unboxing a null Integer would
        // throw. The four client stages pass the client through as given, and an unknown code does
        // nothing.
        if (duo == null) return;
        switch (duo.m1) {
            case STAGE_START_RECOGNIZING:
                onStartRecognizing((NlsClient) duo.m2);
                break;
            case STAGE_STOP_RECOGNIZING:
                onStopRecognizing((NlsClient) duo.m2);
                break;
            case STAGE_START_RECORDING:
                onStartRecording((NlsClient) duo.m2);
                break;
            case STAGE_STOP_RECORDING:
                onStopRecording((NlsClient) duo.m2);
                break;
            case STAGE_VOICE_VOIUME:
                if (duo.m2 != null) {
                    onVoiceVolume((Integer) duo.m2);
                }
                break;
            case STAGE_VOICE_DATA:
                if (duo.m2 != null && (duo.m2 instanceof VoiceData)) {
                    onVoiceData((VoiceData) duo.m2);
                }
                break;
        }
    }

    /**
     * Empty hooks that a subclass can override; onStageDispatch calls them directly, on whatever
     * thread it runs on.
     */
    public void onStartRecognizing(NlsClient client) {
    }

    public void onStartRecording(NlsClient client) {
    }

    public void onStopRecognizing(NlsClient client) {
    }

    public void onStopRecording(NlsClient client) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onVoiceData(VoiceData data) {
    }

    /**
     * Receives the text of a status 0 result; it is null if asr_out has no result field.
     */
    public abstract void onVoiceSearch(String voiceCode);

    /**
     * Turns each result callback into onHandlerResult with mWhat and a Duo of status and result;
     * when the stub yields no listener, the callback is dropped.
     */
    private static final class NlsListenerImpl extends NlsListener {

        int mWhat;
        UmbraAsynStub stub;

        private NlsListenerImpl(IUmbraListener listener, int what) {
            this.stub = new UmbraAsynStub(listener);
            this.mWhat = what;
        }

        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(status, result));
        }
    }

    /**
     * Works like NlsListenerImpl, but for stage callbacks: its mWhat holds what_stage, and each
     * callback is paired with its STAGE_ constant. Volume is boxed, and raw samples are wrapped in
     * a VoiceData.
     */
    private static final class StageListenerImpl extends StageListener {

        int mWhat;
        UmbraAsynStub stub;

        private StageListenerImpl(IUmbraListener listener, int what) {
            this.stub = new UmbraAsynStub(listener);
            this.mWhat = what;
        }

        /**
         * 可以开始录音时回调
         */
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(STAGE_START_RECOGNIZING, recognizer));
        }

        /**
         * 识别停止时回调
         */
        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(STAGE_STOP_RECOGNIZING, recognizer));
        }

        /**
         * 录音启动成功时回调
         */
        @Override
        public void onStartRecording(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(STAGE_START_RECORDING, recognizer));
        }

        /**
         * 录音停止时回调
         */
        @Override
        public void onStopRecording(NlsClient recognizer) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(STAGE_STOP_RECORDING, recognizer));
        }

        @Override
        public void onVoiceVolume(int volume) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(STAGE_VOICE_VOIUME, volume));
        }

        @Override
        public void onVoiceData(short[] data, int length) {
            IUmbraListener listener = stub.getUmbraListener();
            if (listener != null)
                listener.onHandlerResult(null, mWhat, new Duo<>(STAGE_VOICE_DATA, new VoiceData(data,length)));
        }
    }

    /**
     * Gson target for asr_out; fields are matched to JSON keys by name.
     */
    public static class AsrOutJson {

        public String version;
        public String result;
        public int status;
        public String uid;
        public int finish;
    }

    /**
     * Holds the sample array reference as it was passed, not a copy, together with the length that
     * came with it.
     */
    public static class VoiceData {

        public short[] data;

        public int length;

        public VoiceData(short[] data, int length) {
            this.data = data;
            this.length = length;
        }
    }
}
