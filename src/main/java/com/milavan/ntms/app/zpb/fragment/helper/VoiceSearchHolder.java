/*
 * Drives a press-to-talk voice search panel: pressing the voice button starts recording through
 * the speech client, and releasing it stops recording, after which the recognized text is handed
 * to onVoiceSearch. Touches go from the button's OnTouchListener into a GestureDetector whose
 * OnVoiceGestureListener calls startRecognizing and stopRecognizing, while the NlsListener and
 * StageListener callbacks update the title and report outcomes. initNLS must run before the first
 * press, because start and stop both return early while the client is null. mIsRecognizing is
 * shared state, set on start and cleared both on stop and when a result arrives.
 */
package com.milavan.ntms.app.zpb.fragment.helper;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.holder.XVoiceHolder;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.VoiceWaveLayout;
import com.google.gson.Gson;

public class VoiceSearchHolder {

    public View  root;
    private View mVoiceView;
    private View mAnswerView;
    private View mBackView;
    private VoiceWaveLayout mVoiceWave;

    private GestureDetector      mOnVoiceGesture;
    private OnVoiceGestureListener mOnVoiceGestureListener;
    /**
     * Every event goes to the detector first, so onSingleTapUp has already set its flag when
     * ACTION_UP reaches onUp; if the two calls were swapped, a quick tap would stop recognition
     * twice.
     */
    private View.OnTouchListener mOnVoiceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final boolean result = mOnVoiceGesture.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mOnVoiceGestureListener.onUp(event);
            }
            return result;
        }

    };


    /**
     * Visibility only changes once root has been added to a parent, so calling this before the
     * view is attached does nothing.
     */
    public void show(boolean visible) {
        if (root != null && root.getParent() != null) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The layout is inflated without attaching it to container, so the caller must add root to a
     * parent, and show relies on that.
     */
    public VoiceSearchHolder(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_voice_search, container, false);
        findView(root, savedInstanceState);
    }

    private void findView(View view, Bundle savedInstanceState) {
        mVoiceView = view.findViewById(R.id.voice_search_button);
        mVoiceTopNameView = (TextView) view.findViewById(R.id.voice_search_button_title);
        mBackView = view.findViewById(R.id.voice_search_back);
        mAnswerView = view.findViewById(R.id.voice_search_answer);
        mVoiceWave = (VoiceWaveLayout) view.findViewById(R.id.appzpb_voice_wave);
        mTitleView = (TextView) view.findViewById(R.id.voice_search_result_name);
        mInfoView1 = (TextView) view.findViewById(R.id.voice_search_explain_name_1);
        mInfoView2 = (TextView) view.findViewById(R.id.voice_search_explain_name_2);
        mInfoView3 = (TextView) view.findViewById(R.id.voice_search_explain_name_3);
        mInfoView4 = (TextView) view.findViewById(R.id.voice_search_explain_name_4);
        mInfoView5 = (TextView) view.findViewById(R.id.voice_search_explain_name_5);
        mInfoView6 = (TextView) view.findViewById(R.id.voice_search_explain_name_6);

        mVoiceView.setOnTouchListener(mOnVoiceTouchListener);
        mOnVoiceGestureListener = new OnVoiceGestureListener();
        mOnVoiceGesture = new GestureDetector(view.getContext(), mOnVoiceGestureListener);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.setVisibility(View.GONE);
                onVoiceDissmiss();
            }
        });
        // The first info line's visibility stands in for all six, because showAnswer and
        // hideAnswer always change them together.
        mAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInfoView1.getVisibility() == View.VISIBLE) {
                    hideAnswer();
                } else {
                    showAnswer();
                }
            }
        });
    }

    public void hideTips() {
        mTitleView.setVisibility(View.GONE);
        mAnswerView.setVisibility(View.GONE);
        hideAnswer();
    }

    /**
     * Empty hook, called after the back button hides the panel; subclasses override it to react to
     * dismissal.
     */
    protected void onVoiceDissmiss() {

    }

    /**
     * Empty hook that receives the result field parsed from a successful recognition; subclasses
     * override it to run the actual search.
     */
    protected void onVoiceSearch(String where) {

    }

    private void showAnswer() {
        mInfoView1.setVisibility(View.VISIBLE);
        mInfoView2.setVisibility(View.VISIBLE);
        mInfoView3.setVisibility(View.VISIBLE);
        mInfoView4.setVisibility(View.VISIBLE);
        mInfoView5.setVisibility(View.VISIBLE);
        mInfoView6.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the six lines keep their space and the layout does not
     * shift when they toggle.
     */
    private void hideAnswer() {
        mInfoView1.setVisibility(View.INVISIBLE);
        mInfoView2.setVisibility(View.INVISIBLE);
        mInfoView3.setVisibility(View.INVISIBLE);
        mInfoView4.setVisibility(View.INVISIBLE);
        mInfoView5.setVisibility(View.INVISIBLE);
        mInfoView6.setVisibility(View.INVISIBLE);
    }

    private boolean isShowVoiceView() {
        return root.getVisibility() == View.VISIBLE;
    }


    private NlsClient mNlsClient;
    private NlsRequest mNlsRequest;

    /**
     * Builds the request and the client; if client creation throws, the error is only printed and
     * mNlsClient stays null, which makes startRecognizing and stopRecognizing do nothing.
     */
    public void initNLS(Context context) {
        mNlsRequest = new NlsRequest(new NlsRequestProto());
        mNlsRequest.setApp_key("YOUR_APP_KEY");
        mNlsRequest.setAsr_sc("opu");
        NlsClient.openLog(false);
        NlsClient.configure(context.getApplicationContext());
        try {
            mNlsClient = NlsClient.newInstance(context, mRecognizeListener, mStageListener, mNlsRequest);
            mNlsClient.setHost("speechapi.m.taobao.com");
            mNlsClient.setMaxRecordTime(60000);
            mNlsClient.setMaxStallTime(1000);
            mNlsClient.setMinRecordTime(500);
            // Automatic stop is off, so ending the recording is left to stopRecognizing when the
            // finger is released.
            mNlsClient.setRecordAutoStop(false);
            mNlsClient.setMinVoiceValueInterval(200);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private TextView mTitleView;
    private TextView mInfoView1;
    private TextView mInfoView2;
    private TextView mInfoView3;
    private TextView mInfoView4;
    private TextView mInfoView5;
    private TextView mInfoView6;
    private TextView mVoiceTopNameView;

    protected boolean isRecognizing() {
        return mIsRecognizing;
    }

    /**
     * Called from onDown: it marks recognition active, switches the title and button hint to the
     * recording texts, starts the ripple only if it is not already running, and hides the
     * explanation lines until the press ends.
     */
    public void startRecognizing() {
        if (mNlsClient == null) return;
        mIsRecognizing = true;
        mTitleView.setText(R.string.voice_result_input);
        mNlsClient.start();
        mVoiceTopNameView.setText(R.string.appzpb_voice_tips_release);
        if (!mVoiceWave.isRippleAnimationRunning()) {
            mVoiceWave.startRippleAnimation();
        }
        hideAnswer();

    }

    /**
     * Mirror of startRecognizing, reached from onSingleTapUp or onUp; it restores the press hint,
     * stops the ripple and shows the explanation lines again.
     */
    private void stopRecognizing() {
        if (mNlsClient == null) return;
        mIsRecognizing = false;
        mTitleView.setText(R.string.voice_result_submit);
        mNlsClient.stop();
        mVoiceTopNameView.setText(R.string.appzpb_voice_tips_press);
        if (mVoiceWave.isRippleAnimationRunning()) {
            mVoiceWave.stopRippleAnimation();
        }
        showAnswer();
    }

    private boolean mIsRecognizing = false;

    /**
     * Receives the final outcome. Status 0 parses asr_out as JSON into AsrOutJson and passes its
     * result to onVoiceSearch, statuses 1 and 2 show error toasts, and any other status falls
     * through to the same message as 4.
     */
    private NlsListener mRecognizeListener = new NlsListener() {
        @Override
        public void onRecognizingResult(int status, RecognizedResult recognizedResult) {
            mTitleView.setText(R.string.voice_result_request);
            Application context = XCommonManager.getContext();
            switch (status) {
                case 0:
                    Gson gson = new Gson();
                    XVoiceHolder.AsrOutJson out = gson.fromJson(recognizedResult.asr_out, XVoiceHolder.AsrOutJson.class);
                    // A null parse result, such as from an empty asr_out, skips the search hook.
                    if (out != null) {
                        onVoiceSearch(out.result);
                    }
                    break;
                case 1:
                    Toast.makeText(context, "recognizer error", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(context, "recording error", Toast.LENGTH_LONG).show();
                    break;
                default:
                case 4:
                    Toast.makeText(context, "nothing", Toast.LENGTH_LONG).show();
                    break;
            }
            // Cleared whatever the status, so isRecognizing reports false once any result has
            // arrived.
            mIsRecognizing = false;
        }
    };

    /**
     * Only onStopRecognizing adds behaviour, switching the title to the request text; the other
     * overrides just call the base implementation.
     */
    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient recognizerClient) {
            super.onStartRecognizing(recognizerClient);
        }

        @Override
        public void onStopRecognizing(NlsClient recognizerClient) {
            super.onStopRecognizing(recognizerClient);
            mTitleView.setText(R.string.voice_result_request);
        }

        @Override
        public void onStartRecording(NlsClient recognizerClient) {
            super.onStartRecording(recognizerClient);
        }

        @Override
        public void onStopRecording(NlsClient recognizerClient) {
            super.onStopRecording(recognizerClient);
        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }


    };

    /**
     * Tells a quick tap from a press-and-hold. A tap ends in onSingleTapUp, which stops
     * recognition and sets mIsSingleTapUp so onUp skips a second stop. A hold never reaches
     * onSingleTapUp, so onUp performs the stop.
     */
    private class OnVoiceGestureListener implements GestureDetector.OnGestureListener {
        private boolean mIsSingleTapUp = false;

        @Override
        public boolean onDown(MotionEvent e) {
            mIsSingleTapUp = false;
            startRecognizing();
            // 返回 true 才能继续收到后续的手势事件
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mIsSingleTapUp = true;
            stopRecognizing();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press rules out a tap, so the flag is cleared and the release is left to
            // onUp.
            mIsSingleTapUp = false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Not a GestureDetector callback; the touch listener calls it on every ACTION_UP, after
         * the detector has processed the event.
         */
        public void onUp(MotionEvent e) {
            if (mIsSingleTapUp) return;

            stopRecognizing();
        }
    }
}
