/*
 * Wraps a streaming speech recognizer so a subclass can start and stop recording and receive
 * recognized text through overridable hooks. init builds the request and the client with two
 * listeners. startRecognizing authorizes the request and starts the client. stopRecognizing, or
 * the client's own stop callback, ends the session. Each recognized sentence is stored by sentence
 * id in an insertion-ordered map that is cleared when a new recognition starts. The mIsRecognizing
 * flag is shared between the public start/stop calls and the stage listener, and init must run
 * before startRecognizing can do anything.
 */
package com.milavan.android.sms.widget.voice;

import android.content.Context;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.alibaba.idst.nls.realtime.NlsListener;
import com.alibaba.idst.nls.realtime.StageListener;
import com.alibaba.idst.nls.realtime.internal.VoiceActDetector;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;
import com.milavan.middleware.common.config.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealTimeVoiceHolder {
    /**
     * 功能描述:
     * <p> 语音识别，基于阿里语音识别sdk，
     * 识别流程为：调用{@link #startRecognizing}开始录音和语音识别，
     * 调用{@link #stopRecognizing}停止录音和识别。
     * <p>
     */

    private static final String ACCESS_KEY = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_SECRET = "YOUR_ACCESS_KEY_SECRET";

    /*
        语音识别appkey,{@link #APP_KEY_FANGYAN}用于识别方言
     */
    public static final String APP_KEY_FANGYAN = "nls-realtime-fangyan"; //方言
    public static final String APP_KEY_EN = "nls-service-en";  //英语
    public static final String APP_KEY_SHURUFA16KZH = "nls-service-shurufa16khz";  //输入法 针对中文语音输入的识别

    /**
     * Set before the client starts and then overwritten with start()'s return value; cleared both
     * by stopRecognizing and by the stage listener's stop callback, and a second start is refused
     * while it is true.
     */
    private boolean mIsRecognizing;
    protected NlsClient mNlsClient;
    protected NlsRequest mNlsRequest;
    /**
     * Keyed by sentence id; a later result with the same id replaces the earlier value but keeps
     * the key's original position in iteration order, so the map iterates sentences in the order
     * they first arrived.
     */
    protected Map<Integer, Result> mResultMap;

    /**
     * @param context 上下文
     * @param appKey  语音appKey
     */
    public void init(Context context, String appKey) {
        mNlsRequest = new NlsRequest();
        mNlsRequest.setAppkey(appKey);

        //语音识别流式返回
        mNlsRequest.setResponseMode("streaming");
        //NLS服务，log打印到logcat。
        NlsClient.openLog(Config.showLog());
        //使用Application上下文配置NLS
        NlsClient.configure(context.getApplicationContext());

        // Both listener fields are initialized when the object is constructed, before init runs,
        // so the client receives non-null listeners here.
        mNlsClient = NlsClient.newInstance(context, mRecognizeListener, mStageListener, mNlsRequest);
        //下面的为可选设置
        configNlsClient(mNlsClient);

        // onStartRecognizing clears this map, so it must exist before startRecognizing runs;
        // creating it at the end of init still meets that, since callbacks only follow a start.
        mResultMap = new LinkedHashMap<>();
    }

    /*--------可选属性---------*/

    /**
     * 允许子类设置语音识别类配置
     *
     * @param client client
     */
    protected void configNlsClient(NlsClient client) {

        //onVoiceData回调的时间间隔，200ms。
        mNlsClient.setMinVoiceValueInterval(200);

        //关闭语音自动停止功能，需要手动调用stop接口才会停止。
        mNlsClient.setRecordAutoStop(false);

        //设置语音最短录制时长，500ms。
        mNlsClient.setMinRecordTime(500);

        //设置最大录音时长，10000ms。
        mNlsClient.setMaxRecordTime(10000);

        //设置录音时说话停顿的最大时长，1000ms。
        mNlsClient.setMaxStallTime(1000);
    }

    /*--------open interface---------*/

    /**
     * 是否正在阿里语音服务识别中
     *
     * @return 正在识别中 true /false
     */
    public boolean isRecognizing() {
        return mIsRecognizing;
    }

    /**
     * 开始录制
     */
    public boolean startRecognizing() {
        // Returns false without side effects when init has not run or a recognition is already
        // active.
        if (mNlsClient != null && !isRecognizing()) {
            // The flag is set first and then replaced by start()'s result, so a failed start
            // leaves it false and a later call can try again.
            mIsRecognizing = true;
            //设置授权信息
            mNlsRequest.authorize(ACCESS_KEY, ACCESS_SECRET);

            mIsRecognizing = mNlsClient.start();
            return mIsRecognizing;
        }
        return false;
    }

    /**
     * 停止录制
     */
    public void stopRecognizing() {
        // Calling stop while idle is a no-op, so repeated calls are harmless.
        if (!isRecognizing()) {
            return;
        }
        mIsRecognizing = false;
        if (mNlsClient != null) {
            mNlsClient.stop();
        }
    }

    public Map<Integer, Result> getResultMap() {
        return mResultMap;
    }

    /**
     * 识别状态码，暂未处理
     */
    private void testStatus(int statusCode) {
        switch (statusCode) {
            case 0:
                break;
            case 400:
                break;
            case 401:
                break;
            case 403:
                break;
            case 408:
                break;
            case 429:
                break;
            case 500:
                break;
            case 530:
                break;
            case 570:
                break;
            case 1:
            case 2:
            case 3:
            case 4:


            default:
                break;
        }
    }


    /*--------override------------*/

    public void onVoiceVolume(int volume) {
    }

    /**
     * Called from the stage listener when recognition starts, discarding results from the previous
     * session; an override should call super to keep that clearing.
     */
    protected void onStartRecognizing(NlsClient client) {
        mResultMap.clear();
    }

    protected void onStopRecognizing(NlsClient client) {
    }

    /**
     * Receives the whole map rather than only the new sentence, so an override can rebuild the
     * full transcript in arrival order; newText is the response's top-level text for sentenceId.
     */
    public void onRecognizingSuccess(Map<Integer, Result> resultMap, int sentenceId, String newText) {
    }

    /**
     * 回调一次录音中的原始音频数据
     *
     * @param data   data
     * @param length length
     */
    public void onVoiceData(short[] data, int length) {

    }




    /*----------------私有属性------------*/

    /**
     * 封装语音识别业务结果数据
     *
     * @param result 原结果
     * @return 封装后的结果
     */
    private Result buildResult(NlsResponse.Result result) {
        // Copies each field of the response result into this class's own Result, so callers of
        // getResultMap never hold the response type itself.
        final Result myResult = new Result();
        myResult.setBeginTime(result.getBegin_time());
        myResult.setEndTime(result.getEnd_time());
        myResult.setSentenceId(result.getSentence_id());
        myResult.setStatusCode(result.getStatus_code());
        myResult.setText(result.getText());

        return myResult;
    }

    /**
     * 语音识别业务层监听
     */
    private NlsListener mRecognizeListener = new NlsListener() {

        //收到识别结果
        @Override
        public void onRecognizingResult(int status, NlsResponse response) {

            switch (status) {
                case 0:
                    // Only status 0 with a non-null result is stored; any other status, or an
                    // empty response, is dropped without notifying the subclass.
                    if (response != null && response.getResult() != null) {
                        int sentenceId = response.getSentenceId();
                        String text = response.getText();

                        // For example, a partial result for sentence 2 followed by its final
                        // result leaves a single entry under key 2 that holds the final text.
                        mResultMap.put(sentenceId, buildResult(response.getResult()));

                        //识别成功
                        onRecognizingSuccess(mResultMap, sentenceId, text);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 语音识别录音监听
     */
    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient slasrClient) {
            super.onStartRecognizing(slasrClient);
            RealTimeVoiceHolder.this.onStartRecognizing(slasrClient);
        }

        @Override
        public void onStopRecognizing(NlsClient slasrClient) {
            super.onStopRecognizing(slasrClient);
            // Recognition can end without stopRecognizing being called, so the flag is cleared
            // here as well, and stop() ends the request before the subclass hook runs.
            mIsRecognizing = false;
            //结束此次请求
            mNlsClient.stop();
            RealTimeVoiceHolder.this.onStopRecognizing(slasrClient);
        }

        @Override
        public void onStartRecording(NlsClient slasrClient) {
            super.onStartRecording(slasrClient);
        }

        @Override
        public void onStopRecording(NlsClient slasrClient) {
            super.onStopRecording(slasrClient);
        }

        @Override
        public void onStopRecording(byte[] audioData) {

        }

        @Override
        public void onVoiceVolume(final int volume) {
            super.onVoiceVolume(volume);
        }

        @Override
        public void onVoiceData(short[] samples, int size) {
            super.onVoiceData(samples, size);
            // Any reflection failure while computing the volume is printed and swallowed, so the
            // raw samples still reach onVoiceData below.
            try {
                int voiceVolume = getVoiceVolume(samples);
                RealTimeVoiceHolder.this.onVoiceVolume(voiceVolume);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RealTimeVoiceHolder.this.onVoiceData(samples, size);
        }

        @Override
        public void onNoneEffectiveRecord() {
        }

        @Override
        public void onVadStop(NlsClient lclient) {
        }

        @Override
        public void onVoiceDetected(byte[] nlsResponse, int size) {

        }
    };


    /**
     * @param samples 此句声音波形
     * @return 此句音频的音量大小
     * @throws Exception 反射调用失败
     */
    private int getVoiceVolume(short samples[]) throws Exception {
        // Reads the client's private detector through its field name; if that field does not
        // exist, getDeclaredField throws NoSuchFieldException, which the caller catches.
        Field mVad = NlsClient.class.getDeclaredField("mVoiceActDetector");
        mVad.setAccessible(true);
        VoiceActDetector voiceActDetector = (VoiceActDetector) mVad.get(mNlsClient);

        //voiceActDetector.isMute(samples) 无法直接访问，通过反射调用
        Method execute = null;
        // Takes the first declared method whose name ends with isMute; its return value is
        // ignored, and the result comes only from getVoiceValue afterwards.
        for (Method method : VoiceActDetector.class.getDeclaredMethods()) {
            if (method.getName().endsWith("isMute")) {
                execute = method;
                break;
            }
        }
        // If no matching method is found, getVoiceValue is still read, returning whatever value
        // the detector currently holds.
        if (execute != null) {
            execute.setAccessible(true);
            execute.invoke(voiceActDetector, samples);
        }

        return voiceActDetector.getVoiceValue();
    }

    /**
     * Holds one recognized sentence copied from a response result; every setter returns this, so
     * calls can be chained as buildResult does.
     */
    public static class Result {
        /**
         * "task_id": "47acfc8484154819958b4d854e6d280b",
         * "result": {
         * "begin_time": 18800,
         * "sentence_id": 2,
         * "stash_result": {},
         * "end_time": 31100,
         * "status_code": 0,
         * "text": "是的，我今天早上在国图已经买好了车票。"
         * }
         * }
         */
        private int beginTime; /*begin_time*/
        private int endTime;  /*end_time*/
        private int sentenceId; /*sentence_id*/
        private int statusCode; /*status_code*/
        private String text; /*text*/

        public int getStatusCode() {
            return statusCode;
        }

        public Result setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public Result setBeginTime(int beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public int getEndTime() {
            return endTime;
        }

        public Result setEndTime(int endTime) {
            this.endTime = endTime;
            return this;
        }


        public int getSentenceId() {
            return sentenceId;
        }

        public Result setSentenceId(int sentenceId) {
            this.sentenceId = sentenceId;
            return this;
        }

        public String getText() {
            return text;
        }

        public Result setText(String text) {
            this.text = text;
            return this;
        }
    }
}
