/*
 * A confirmation dialog with a cancel and confirm pair or a single confirm button. The setters
 * only store values; onCreate, which runs once when the dialog is first shown, copies them into
 * the dialog_confirm layout, so setters called after that do not change the views. Each button
 * goes through onClick, which calls the optional listener and then dismisses.
 */
package com.milavan.y2.android.y2library.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.utils.StringUtil;

/**
 * 确认取消对话框
 */
public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "ConfirmDialog";

    /**
     * Held until onCreate; a null title or message shows as empty text.
     */
    private String mTitle;
    private String mMessage;
    private String mBtnCancel;
    private String mBtnConfirm;
    private boolean mSingleButton;
    private OnButtonClickListener mListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialog);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCancelButtonText(String text) {
        mBtnCancel = text;
    }

    public void setConfirmButtonText(String text) {
        mBtnConfirm = text;
    }

    public void setSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
    }

    public void setListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_tv_title)).setText(mTitle);
        ((TextView) findViewById(R.id.dialog_confirm_tv_message)).setText(mMessage);
        Button cancelBtn = (Button) findViewById(R.id.dialog_confirm_btn_cancel);
        Button confirmBtn = (Button) findViewById(R.id.dialog_confirm_btn_confirm);
        Button singleConfirmBtn = (Button) findViewById(R.id.dialog_confirm_btn_confirm_single);
        // When StringUtil.isEmpty reports a text empty, the layout's default label stays; the
        // confirm text goes to both confirm buttons so single-button mode shows it too.
        if (!StringUtil.isEmpty(mBtnCancel)) {
            cancelBtn.setText(mBtnCancel);
        }
        if (!StringUtil.isEmpty(mBtnConfirm)) {
            confirmBtn.setText(mBtnConfirm);
            singleConfirmBtn.setText(mBtnConfirm);
        }
        // Single-button mode hides the dialog_confirm_layout_btn view and shows the separate
        // confirm button; otherwise the reverse.
        if (mSingleButton) {
            findViewById(R.id.dialog_confirm_layout_btn).setVisibility(View.GONE);
            singleConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_confirm_layout_btn).setVisibility(View.VISIBLE);
            singleConfirmBtn.setVisibility(View.GONE);
        }
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        singleConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing; clicks from any
        // other view id are ignored.
        int id = v.getId();
        if (R.id.dialog_confirm_btn_cancel == id) {
            if (mListener != null) {
                mListener.onCancel(this);
            }
            dismiss();
        } else if (R.id.dialog_confirm_btn_confirm == id || R.id.dialog_confirm_btn_confirm_single == id) {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
            dismiss();
        }
    }

    public interface OnButtonClickListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }
}
