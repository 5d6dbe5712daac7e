/*
 * Drives a form for adding information to a bill: the bill number, a company picker, a phone
 * number typed or spoken, and a confirm button, with each user action forwarded to the presenter.
 * `initView` binds the widgets, and `onViewCreated` wires listeners that rely on those bound
 * fields. Tapping the speak panel swaps it for an animated audio wave and starts a fresh
 * `SMSSendVoiceHolder`. That holder scans recognized speech for the first phone number, writes it
 * into the phone field and calls `normalMode`, which restores the speak panel and stops
 * recognition. `onViewDestroyed` runs `normalMode` before clearing `presenter`, because
 * `normalMode` may still call it.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sinfoadd;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.milavan.android.log.CNLog;
import com.milavan.android.sms.utils.RegexUtils;
import com.milavan.android.sms.widget.voice.RealTimeVoiceHolder;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.AudioWaveView;

import java.util.List;
import java.util.Map;

public class ShelvesInfoAddView extends ViewBase implements ShelvesInfoAddContract.IView {

    /**
     * Set through `setPresenter`; every listener below dereferences it, so it must be set before
     * the user interacts, and it is null after `onViewDestroyed`.
     */
    ShelvesInfoAddContract.IPresenter presenter;

    TextView tv_big_tittle, tv_company, tv_confirm;
    EditText et_phone;
    RelativeLayout choose_panel;
    AudioWaveView mAudioWaveView;
    LinearLayout mSpeakPhoneNumView;
    /**
     * Replaced by a new holder on each recognition start; `stopRecognizing` acts only on the
     * current one.
     */
    private RealTimeVoiceHolder mXVoiceHolder;
    View iv_arrow_right;

    /**
     * Last phone number matched in speech; it is what `addNewPhoneNum` writes into `et_phone`.
     */
    String phoneListened;

    public ShelvesInfoAddView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void setPresenter(ShelvesInfoAddContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the text is exactly 11 characters. This includes text set
                // programmatically by the voice path, so a recognized 11-digit number also reaches
                // the presenter.
                if (11 == s.length()) {
                    presenter.handlePhoneNoInputed(s.toString());
                }
            }
        };
        et_phone.addTextChangedListener(textWatcher);

        choose_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's visibility, driven by `setCanSelectCp`, doubles as the flag for
                // whether company selection is allowed.
                if (iv_arrow_right.getVisibility() == View.VISIBLE) {
                    presenter.toSelectCp();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleConfirm();
            }
        });

        mSpeakPhoneNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told before the UI swaps, and `startRecognizing` may
                // immediately revert the swap through `normalMode` if the engine fails to start.
                presenter.onSpeakStart();
                mSpeakPhoneNumView.setVisibility(View.GONE);
                mAudioWaveView.setVisibility(View.VISIBLE);
                startRecognizing();
            }
        });

        mAudioWaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the wave cancels listening and returns to the speak panel.
                normalMode();
            }
        });
        /// 镜像开关
        mAudioWaveView.setMirrorEnable(true);
        /// 柱子数目
        mAudioWaveView.setSpectrumNum(13);
        /// 渐变色起始色
        mAudioWaveView.setStartColor(Color.parseColor("#00D5FF"));
        // End color of the wave gradient.
        mAudioWaveView.setStopColor(Color.parseColor("#2F32FF"));
        /// 柱子线条宽度
        mAudioWaveView.setStrokeWidth(ScreenUtils.dpToPxInt(mAudioWaveView.getContext(), 5));
    }

    /**
     * Can be called repeatedly (from a wave tap, a recognized number, stop callbacks or
     * destruction). `onSpeakStop` is reported only while the wave is still visible, so one
     * listening session yields at most one stop notification per visible period.
     */
    private void normalMode() {
        if (mAudioWaveView.getVisibility() == View.VISIBLE) {
            presenter.onSpeakStop();
        }
        mSpeakPhoneNumView.setVisibility(View.VISIBLE);
        mAudioWaveView.setVisibility(View.GONE);
        stopRecognizing();
    }


    private void startRecognizing() {

        // A recognition already in progress is left running rather than replaced.
        if (mXVoiceHolder != null && mXVoiceHolder.isRecognizing()) {
            return;
        }

        mXVoiceHolder = getNewVoiceHolder();

        boolean startOk = mXVoiceHolder.startRecognizing();
        // On a failed start, the UI is put back into non-listening mode instead of showing a wave
        // with no audio.
        if (!startOk) {
            normalMode();
        }
    }

    private void stopRecognizing() {
        if (mXVoiceHolder != null) {
            mXVoiceHolder.stopRecognizing();
        }
    }

    /**
     * Each call builds and initializes a separate holder, bound to the wave view's context and the
     * named recognition service.
     */
    private SMSSendVoiceHolder getNewVoiceHolder() {
        SMSSendVoiceHolder holder = new SMSSendVoiceHolder();
        holder.init(mAudioWaveView.getContext(), "nls-service-shurufa16khz");
        return holder;
    }


    @Override
    public void onViewDestroyed() {
        normalMode();
        this.presenter = null;
        mXVoiceHolder = null;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder holder) {
        holder.mTitleView.setVisibility(View.VISIBLE);
        holder.mTitleView.setText("补全信息");
        holder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void setBillNO(String billNO) {
        if (TextUtils.isEmpty(billNO)) {
            return;
        }
        tv_big_tittle.setText(String.format("单号%s", billNO));
    }

    @Override
    public void setCompanyName(String companyName) {
        tv_company.setText(TextUtils.isEmpty(companyName) ? "请选择" : companyName);
    }

    @Override
    public String getPhoneNO() {
        if (et_phone == null || et_phone.getText() == null) {
            return "";
        }
        return et_phone.getText().toString();
    }

    @Override
    public void setCanSelectCp(boolean canSelectCp) {
        if (iv_arrow_right == null) {
            return;
        }
        iv_arrow_right.setVisibility(canSelectCp ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        this.tv_big_tittle = (TextView) findViewById(R.id.tv_big_tittle);
        this.tv_company = (TextView) findViewById(R.id.tv_company);
        this.tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        this.et_phone = (EditText) findViewById(R.id.et_phone);
        this.et_phone.setIncludeFontPadding(true);
        this.choose_panel = (RelativeLayout) findViewById(R.id.choose_panel);
        this.mAudioWaveView = (AudioWaveView) findViewById(R.id.awv_audio);
        mSpeakPhoneNumView = (LinearLayout) findViewById(R.id.ll_speak_phone_num);
        iv_arrow_right = findViewById(R.id.iv_arrow_right);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.shelves_info_add;
    }

    /**
     * Feeds recognized text into phone-number extraction and microphone audio into the wave view.
     * It keeps a running character index so that text already consumed by an earlier match is not
     * searched again.
     */
    private class SMSSendVoiceHolder extends RealTimeVoiceHolder {

        /**
         * cache the size of the voice recognize result
         */
        private int mLastRecognizingIndex;
        /**
         * Time of the last wave redraw in milliseconds, used to throttle `onVoiceData`.
         */
        private long mVoiceLastUpdate = 0;

        public boolean startRecognizing() {
            return super.startRecognizing();
        }

        public void stopRecognizing() {
            super.stopRecognizing();
        }

        @Override
        public void onRecognizingSuccess(Map<Integer, Result> resultMap, int beginTime, String result) {
            try {
                // Exceptions from parsing are printed and swallowed, so a bad result never escapes
                // the recognition callback.
                handleResult(resultMap, beginTime, result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns the end offset of the first phone number found in `result`, or -1 if the text is
         * empty or has no match. On a match it fills the field, moves the cursor to the end and
         * stops listening.
         */
        private int addNewPhoneNum(String result) {
            CNLog.d(result);
            if (TextUtils.isEmpty(result)) {
                return -1;
            }

            List<RegexUtils.RegexResult> regexResults = RegexUtils.queryPhoneNumber(result);
            if (regexResults != null && regexResults.size() >= 1) {
                int offset = -1;
                if (regexResults.size() > 0) {
                    RegexUtils.RegexResult m = regexResults.get(0);

                    // A negative end is kept as -1, so the caller treats the match as having no
                    // usable offset even though the field was still filled.
                    if (m.getEnd() > -1) {
                        offset = m.getEnd();
                    }
                    CNLog.d(m.getVaule());
                    phoneListened = m.getVaule();
                }

                et_phone.setText(phoneListened);
                et_phone.setSelection(phoneListened.length());
                normalMode();

                return offset;
            }

            return -1;

        }




        /**
         * First tries the current sentence alone. On a hit, the consumed index becomes the summed
         * lengths of the other entries' texts plus the match end in the entry whose sentence id
         * equals `beginTime`. Otherwise it concatenates every entry's text from the consumed index
         * onward and searches that. Example: with the index at 6 and texts of lengths 4 and 6, the
         * first entry is skipped (offset2 becomes 4) and the second contributes `substring(2)`.
         */
        public boolean handleResult(Map<Integer, Result> result, int beginTime, String curResult) throws Exception {
            int offset = addNewPhoneNum(curResult);

            if (offset >= 0) {
                int totalOffset = 0;
                for (Map.Entry<Integer, Result> entry : result.entrySet()) {
                    Result curR = entry.getValue();
                    if (curR.getSentenceId() == beginTime) {
                        totalOffset += offset;
                    } else {
                        totalOffset += curR.getText().length();
                    }

                }
                mLastRecognizingIndex = totalOffset;
            } else {
                StringBuilder sb = new StringBuilder();
                int offset2 = 0;
                for (Map.Entry<Integer, Result> entry : result.entrySet()) {
                    Result curR = entry.getValue();
                    // Entries that lie wholly before the consumed index are skipped, while their
                    // lengths still advance offset2.
                    if (curR.getText().length() + offset2 < mLastRecognizingIndex) {
                        offset2 += curR.getText().length();
                        continue;
                    }
                    if (offset2 < mLastRecognizingIndex) {
                        // The entry straddling the index contributes only its unconsumed tail.
                        offset = mLastRecognizingIndex - offset2;

                        if (offset < 0) {
                            offset = 0;
                        }
                        offset2 += curR.getText().length();
                        sb.append(curR.getText().substring(offset));

                    } else {
                        sb.append(curR.getText());
                    }
                }
                offset = addNewPhoneNum(sb.toString());
                if (offset >= 0) {
                    // The match offset is relative to the rebuilt string, so it is added on top of
                    // the existing index.
                    mLastRecognizingIndex += offset;
                }

            }
            return offset >= 0;
        }

        /**
         * Redraws at most once per 100 ms and only while the wave is shown. Each sample is
         * narrowed to a byte by a cast, which keeps its low 8 bits.
         */
        public void onVoiceData(short[] pcmData, int tlen) {
            if (mAudioWaveView.getVisibility() == View.VISIBLE) {
                long cur = System.currentTimeMillis();
                if (cur - mVoiceLastUpdate <= 100) {
                    return;
                }
                byte[] d_pcmData = new byte[tlen];
                for (int i = 0; i < tlen; i++) {
                    d_pcmData[i] = (byte) pcmData[i];
                }

                mAudioWaveView.updateFFT(d_pcmData);
                mVoiceLastUpdate = cur;
            }
        }

        @Override
        public void onVoiceVolume(int volume) {
            try {
                mAudioWaveView.setVoiceVolume(volume);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onStopRecognizing(NlsClient nlsClient) {
            super.onStopRecognizing(nlsClient);
            // Any stop of recognition also resets the UI to the speak panel.
            normalMode();
        }

        @Override
        protected void onStartRecognizing(NlsClient nlsClient) {
            // Resets the consumed index so that each new session searches its results from the
            // start.
            mLastRecognizingIndex = 0;
            super.onStartRecognizing(nlsClient);
        }


    }
}
