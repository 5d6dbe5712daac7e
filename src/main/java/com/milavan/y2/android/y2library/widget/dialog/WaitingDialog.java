/*
 * A waiting dialog that shows a title set before first show, preferring a resource id over a
 * string, and that ignores Back and outside taps.
 */
package com.milavan.y2.android.y2library.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.milavan.y2.android.y2library.R;

/**
 * 等待的提示框
 */
public class WaitingDialog extends AlertDialog {

    private TextView mTvTitle;
    /**
     * -1 marks no resource title, so the string title is used, and a null string shows as empty
     * text.
     */
    private int mTitleResId = -1;
    private String mTitle;

    public WaitingDialog(Context context) {
        super(context, R.style.WaitingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting);
        // Neither Back nor an outside tap dismisses it; code must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mTvTitle = (TextView) findViewById(R.id.dialog_waiting_tv_title);
        if (-1 != mTitleResId) {
            mTvTitle.setText(mTitleResId);
        } else {
            mTvTitle.setText(mTitle);
        }
    }

    @Override
    public void setTitle(int titleId) {
        mTitleResId = titleId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
