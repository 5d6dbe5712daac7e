/*
 * Connects a press-and-hold voice button to an XVoiceHolder and puts the recognized text into an
 * EditText. initVoice finds the views and attaches one touch listener to two of them. Pressing
 * lazily creates the holder, shows the SiriView and starts recognition 50 ms later; releasing
 * stops it, and sliding up by 30 dp cancels it so its result is dropped. Callbacks reach the
 * holder only when they are passed into onRecognizingResult and onStageDispatch, which do nothing
 * before the first press.
 */
package com.milavan.middleware.common.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.R;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.SiriView;

public class XVoiceInputHelper {
    private XVoiceHolder mVoiceHolder;
    private UmbraAsynStub mStub;
    private Context context;
    private int mWhat, mWhatStage;
    private TextView mVoiceTips;
    private EditText mEditText;

    public void setEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    protected SiriView mSiriView;
    private View mVoiceView;

    public XVoiceInputHelper(Context context, int what, IUmbraListener listener, int what_stage) {
        this.context = context;
        this.mStub = new UmbraAsynStub(listener);
        this.mWhat = what;
        this.mWhatStage = what_stage;
    }

    /**
     * Must be called before any touch, since the touch handling uses mVoiceView and mSiriView
     * without null checks.
     */
    public void initVoice(View container) {
        mVoiceView = container.findViewById(R.id.appzpb_iv_voice_btn);
        mVoiceTips = (TextView) container.findViewById(R.id.appzpb_iv_voice_btn_tips);
        container.findViewById(R.id.appzpb_iv_voice).setOnTouchListener(onVoiceTouchImpl);
        mVoiceView.setOnTouchListener(onVoiceTouchImpl);
        mSiriView = (SiriView) container.findViewById(R.id.appzpb_siriView);
    }

    public void openVoiceView() {
        if (mVoiceView == null) return;
        mVoiceView.setVisibility(View.VISIBLE);
        mVoiceTips.setVisibility(View.VISIBLE);
    }

    public void closeVoiceView() {
        if (mSiriView == null) return;
        mSiriView.stop();
        mSiriView.setVisibility(View.GONE);
        mVoiceView.setVisibility(View.GONE);
        mVoiceTips.setVisibility(View.GONE);
    }

    View.OnTouchListener onVoiceTouchImpl = new View.OnTouchListener() {

        float sy;

        // Always returns true so the view keeps receiving MOVE and UP events after DOWN.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sy = event.getY();
                    showVoice();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Removing the pending start means a release within 50 ms of pressing never
                    // starts recognition, though stopRecognizing is still called.
                    mVoiceView.removeCallbacks(mStartRecognizing);
                    mSiriView.stop();
                    mSiriView.setVisibility(View.GONE);
                    mVoiceHolder.stopRecognizing();
                    break;
                // If dip2px returns 60 for 30 dp, pressing at y = 800 and moving to y = 740 or
                // above cancels; the later release still calls stopRecognizing.
                case MotionEvent.ACTION_MOVE:
                    // 上滑超过30dp时取消识别
                    if (sy - event.getY() >= DensityUtil.dip2px(context, 30)) {
                        mSiriView.stop();
                        mSiriView.setVisibility(View.GONE);
                        mVoiceHolder.cancelRecognizing();
                        break;
                    }
            }
            return true;
        }
    };

    private final Runnable mStartRecognizing = new Runnable() {
        @Override
        public void run() {
            mVoiceHolder.startRecognizing();
        }
    };

    private void showVoice() {
        // Created on the first press only, with the listener the stub yields at that moment.
        if (mVoiceHolder == null) {
            mVoiceHolder = new XVoiceHolder() {
                @Override
                public void onVoiceSearch(String voiceCode) {
                    // With no EditText set, or with empty text, nothing happens, not even the
                    // listener call; otherwise the cursor is moved to the end before the listener
                    // is told.
                    if (mEditText != null && !TextUtils.isEmpty(voiceCode)) {
                        mEditText.setText(voiceCode);
                        mEditText.setSelection(voiceCode.length());
                        if (onVoiceSearchListener != null) {
                            onVoiceSearchListener.onVoiceSearch(voiceCode);
                        }
                    }
                }
            };
            mVoiceHolder.initNLS(context, mWhat, mStub.getUmbraListener(), mWhatStage);
        }
        // A press during an active session returns here without restarting it.
        if (mVoiceHolder.isRecognizing()) return;
        mSiriView.start();
        mSiriView.setVisibility(View.VISIBLE);
        // Posted on mVoiceView so that ACTION_UP can remove it before it runs.
        mVoiceView.postDelayed(mStartRecognizing,50);

    }

    /**
     * Does nothing until the first press has created the holder.
     */
    public void onRecognizingResult(int status, NlsListener.RecognizedResult result) {
        if (mVoiceHolder != null) {
            mVoiceHolder.onRecognizingResult(status, result);
        }
    }

    public void onStageDispatch(Duo<Integer, Object> duo) {
        if (mVoiceHolder != null) {
            mVoiceHolder.onStageDispatch(duo);
        }
    }

    public interface OnVoiceSearchListener {
        void onVoiceSearch(String voiceCode);
    }

    public void setOnVoiceSearchListener(OnVoiceSearchListener onVoiceSearchListener) {
        this.onVoiceSearchListener = onVoiceSearchListener;
    }

    private OnVoiceSearchListener onVoiceSearchListener;
}
