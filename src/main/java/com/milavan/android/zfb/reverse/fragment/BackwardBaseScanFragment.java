/*
 * Base scan screen that shows exactly one of three panels: a normal panel with two counts and
 * their labels, a message panel with a main line and two optional sub-lines, and a goods panel
 * with a goods code. initView binds every view field, so the update and mode methods, which
 * dereference those fields, only work after it has run. Each update method fills its own panel and
 * hides the other two. Subclasses choose the panel by which update method they call last.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.NewScanFragment;

abstract public class BackwardBaseScanFragment extends NewScanFragment {

    protected View mNormalPanel;
    protected TextView mLeftCountTextView;
    protected TextView mLeftDescTextView;
    protected TextView mRightCountTextView;
    protected TextView mRightDescTextView;

    protected View mMessagePanel;
    protected TextView mMessageTextView;
    protected TextView mMessageSubTextView1;
    protected TextView mMessageSubTextView2;

    protected View mGoodsInfoPanel;
    protected TextView mGoodsCodeTextView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_scan;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);

        mNormalPanel = parent.findViewById(R.id.normal_panel);
        mLeftCountTextView = parent.findViewById(R.id.leftTextCount);
        mLeftDescTextView = parent.findViewById(R.id.leftTextDesc);
        mRightCountTextView = parent.findViewById(R.id.rightTextCount);
        mRightDescTextView = parent.findViewById(R.id.rightTextDesc);

        mMessagePanel = parent.findViewById(R.id.message_panel);
        mMessageTextView = parent.findViewById(R.id.message_textView);
        mMessageSubTextView1 = parent.findViewById(R.id.align_textView1);
        mMessageSubTextView2 = parent.findViewById(R.id.align_textView2);

        mGoodsInfoPanel = parent.findViewById(R.id.goods_info_panel);
        mGoodsCodeTextView = parent.findViewById(R.id.goods_code_textView);

        // The scan input is shown and dark mode set only after all panel views are bound, so any
        // callback these trigger already finds the fields set.
        showScanInputView();
        setNormalDarkMode();
    }

    /**
     * Shows the normal panel with the given texts and hides the message and goods panels.
     */
    protected void updateNormalView(String leftCount, String leftDesc, String rightCount, String rightDesc) {
        mLeftCountTextView.setText(leftCount);
        mLeftDescTextView.setText(leftDesc);
        mRightCountTextView.setText(rightCount);
        mRightDescTextView.setText(rightDesc);

        mNormalPanel.setVisibility(View.VISIBLE);
        mMessagePanel.setVisibility(View.GONE);
        mGoodsInfoPanel.setVisibility(View.GONE);
    }

    protected void updateMessageView(String message, String subMessage1, String subMessage2) {
        mMessageTextView.setText(message);
        mMessageSubTextView1.setText(subMessage1);
        mMessageSubTextView2.setText(subMessage2);

        // A null or empty sub-message collapses its line with GONE so it takes no space. For
        // example, ("Failed", "", "") shows only the main line, while a non-empty second argument
        // brings the first sub-line back.
        if (TextUtils.isEmpty(subMessage1)) {
            mMessageSubTextView1.setVisibility(View.GONE);
        } else {
            mMessageSubTextView1.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(subMessage2)) {
            mMessageSubTextView2.setVisibility(View.GONE);
        } else {
            mMessageSubTextView2.setVisibility(View.VISIBLE);
        }

        // The message panel becomes the only visible panel, even when both sub-lines are hidden.
        mNormalPanel.setVisibility(View.GONE);
        mMessagePanel.setVisibility(View.VISIBLE);
        mGoodsInfoPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the goods panel with the given code and hides the other two panels.
     */
    protected void updateGoodsInfoView(String goodsCode) {
        // A null or empty code returns before any change, so the goods text and whichever panel
        // was visible stay as they were.
        if (TextUtils.isEmpty(goodsCode)) {
            return;
        }

        mGoodsCodeTextView.setText(goodsCode);

        mNormalPanel.setVisibility(View.GONE);
        mMessagePanel.setVisibility(View.GONE);
        mGoodsInfoPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNormalMode() {
        super.onNormalMode();

        // Entering normal mode restores the normal panel, so a message or goods panel from an
        // earlier scan does not stay on screen.
        mNormalPanel.setVisibility(View.VISIBLE);
        mMessagePanel.setVisibility(View.GONE);
        mGoodsInfoPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onWarningMode() {
        super.onWarningMode();
    }

    @Override
    protected void onErrorMode() {
        super.onErrorMode();
    }
}
