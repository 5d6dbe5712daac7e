/*
 * Builds and drives the abnormal-report input screen for a presenter: it inflates the layout,
 * wires a voice-input helper to the text box, and forwards the submit button to the presenter. The
 * constructor must create the voice helper before looking up views, because view setup binds that
 * helper to the input box and to soft-keyboard changes. Voice results arrive through an
 * IUmbraListener and are routed by message code to the helper. Opening the keyboard swaps the
 * bottom panel for the voice view. The presenter reads the typed text through getInputTxt and
 * pushes counts, reason and order details back through the setters.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.base.holder.XVoiceInputHelper;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;

public class AbnormalSubmitView implements AbnormalSubmitContract.IView {

    /**
     * 输入面板
     */
    private EditText mInputView;

    /**
     * Holds what inflate returns; with attachToRoot true and a non-null container this is the
     * container itself, so every lookup below searches the whole container.
     */
    private View mRootView;

    public AbnormalSubmitView(LayoutInflater inflater, @Nullable ViewGroup container, AbnormalSubmitContract.IPresenter presenter) {
        mPresenter = presenter;
        mRootView = inflater.inflate(R.layout.abnormal_describ, container, true);
        // initVoiceHelper has to run first, because initView calls initVoice, which dereferences
        // mVoiceHelper.
        initVoiceHelper();
        initView();
    }

    private XVoiceInputHelper mVoiceHelper;
    private IUmbraListener mIumbraLis;

    /**
     * The listener is created before mVoiceHelper is assigned, which is why its callbacks check
     * the helper for null; only the two message codes declared below are handled, and any other
     * code is ignored.
     */
    private void initVoiceHelper() {
        mIumbraLis = new IUmbraListener() {
            @Override
            public void beforeHandlerMessage(Object obj, int what) {

            }

            @Override
            public void onHandlerResult(Object obj, int what, Object result) {
                switch (what) {
                    case WHAT_SIRI_RECORD:
                        if (mVoiceHelper != null) {
                            // A record result carries the status as an Integer in m1 and the
                            // recognized result in m2; a stage result is passed on as the whole
                            // pair.
                            Duo res = (Duo) result;
                            mVoiceHelper.onRecognizingResult((Integer) res.m1, (NlsListener.RecognizedResult) res.m2);
                        }

                        break;
                    case WHAT_SIRI_STAGE:
                        if (mVoiceHelper != null) {
                            mVoiceHelper.onStageDispatch((Duo) result);
                        }
                        break;
                }
            }

            @Override
            public void onError(Object obj, int what, String msg, AsynEventException e) {

            }

            @Override
            public void onLoading(Object obj, int what) {

            }

            @Override
            public String getUmbraKey() {
                return null;
            }
        };
        // The helper is given both codes so its results come back tagged with them and reach the
        // switch above.
        mVoiceHelper = new XVoiceInputHelper(mRootView.getContext(), WHAT_SIRI_RECORD, mIumbraLis, WHAT_SIRI_STAGE);
    }

    public static int getWhatSiriRecord() {
        return WHAT_SIRI_RECORD;
    }

    /**
     * Message codes that tell record results from stage updates; they must differ, since both are
     * case labels in the same switch.
     */
    public static final int WHAT_SIRI_RECORD = 0x8888;
    public static final int WHAT_SIRI_STAGE = 0x8889;

    private void initView() {
        mInputView = (EditText) mRootView.findViewById(R.id.appcommon_xscan_input);
        tipsTv = (TextView)mRootView.findViewById(R.id.abnormal_describe_tips_icon);
        imgTv = (TextView) mRootView.findViewById(R.id.abnormal_describe_img_icon);
        mOrderType = (TextView)mRootView.findViewById(R.id.tv_order_type);
        mOrderNum = (TextView)mRootView.findViewById(R.id.tv_order_num);
        // Focus is taken at once so the keyboard request further down targets this field.
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The tip shows only while the box is empty, e.g. again right after the last
                // character is deleted.
                if (editable.length() == 0) {
                    AbnormalSubmitView.this.tipsTv.setVisibility(View.VISIBLE);
                } else {
                    AbnormalSubmitView.this.tipsTv.setVisibility(View.GONE);
                }
            }
        });

        mInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 请求父控件不拦截触摸事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // 手指抬起时
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    // 请求父控件拦截触摸事件
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch, so cursor placement
                // and text scrolling keep working.
                return false;
            }
        });

        InputMethodManager imm = (InputMethodManager)mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, 0);

        initVoice(mRootView);
        // The keyboard listener registered in initVoice toggles this panel, so it has to be set
        // before any keyboard change is reported.
        mBottomPanel = mRootView.findViewById(R.id.bottom_pannel);
        mRootView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission logic lives in the presenter; this view only triggers it, and
                // mPresenter is null after onDestroy.
                AbnormalSubmitView.this.mPresenter.submit();
            }
        });
        mTvSum = (TextView) mRootView.findViewById(R.id.tv_sum);
        mTvReason = (TextView) mRootView.findViewById(R.id.tv_reason);
    }


    private SearchViewHolder mTitleHolder;
    AbnormalSubmitContract.IPresenter mPresenter;

    @Override
    public void onDestroy() {
        // Drops the presenter so the view no longer references it after teardown.
        mPresenter = null;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder titleHolder) {
        this.mTitleHolder = titleHolder;
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setVisibility(View.GONE);
        mTitleHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public String getInputTxt() {
        // Returns null only when the box or its text is missing; an empty box gives an empty
        // string.
        if (mInputView != null && mInputView.getText() != null) {
            return mInputView.getText().toString();
        }
        return null;
    }

    @Override
    public void setBillCount(int count) {
        // Shows a count suffix only, e.g. count 5 gives "-共5单".
        mTvSum.setText(String.format("-共%d单", count));
    }

    @Override
    public void setReason(String txt, int count) {
        // The reason text is followed by the same count suffix, e.g. "X" and 2 give "X-共2单"; the
        // one-argument overload below shows the text alone.
        mTvReason.setText(txt + String.format("-共%d单", count));
    }

    @Override
    public void setReason(String txt) {
        mTvReason.setText(txt);
    }

    @Override
    public void setOrderType(String orderType, String orderNum) {
        mOrderType.setText(orderType);
        mOrderNum.setText(orderNum);
    }

    public View getRootView() {
        return mRootView;
    }

    private void initVoice(View rootView) {
        // 初始化语音输入
        mVoiceHelper.initVoice(rootView);
        mVoiceHelper.setEditText(mInputView);
        // While the soft keyboard is open the voice view replaces the bottom panel, and closing
        // the keyboard restores the panel.
        new SoftKeyboardStateHelper(rootView).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mVoiceHelper.openVoiceView();
                mBottomPanel.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mVoiceHelper.closeVoiceView();
                mBottomPanel.setVisibility(View.VISIBLE);
            }
        });
    }


    private TextView tipsTv;
    public TextView imgTv;

    private TextView mTvSum;

    private TextView mTvReason;

    private TextView mOrderType;
    private TextView mOrderNum;
    private View mBottomPanel;
}
