/*
 * Shows a bottom-anchored yes/no confirmation whose message, optional button labels and request
 * code all travel in the fragment arguments. onCreateDialog inflates the layout and copies those
 * arguments onto the views and fields. Both buttons go to one handler that dismisses and then
 * reports the stored request code, so one listener can tell several confirmations apart. Key
 * events go to the content view when it implements IShortcutKey.
 */
package com.milavan.android.zfb.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.common.utils.StringUtils;

public class ConfirmDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ConfirmDialogFragment";
    private static final String KEY_YES_NAME = "key_yes_name";
    private static final String KEY_NO_NAME = "key_no_name";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_REQUEST_CODE = "key_request_code";

    private TextView mTextViewYes, mTextViewNo;
    private TextView mMessageTextView;
    private View mNoButton;
    private View mYesButton;
    private View mContentView;
    private OnConfirmClickListener mOnConfirmClickListener;
    /**
     * Passed back to the listener on every click; stays 0 if the arguments hold no request code.
     */
    private int requestCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_scan_confirm, null);
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        // setYesTitle and setNoTitle can only change text once these views have been found here.
        mTextViewYes = (TextView) mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);
        Bundle bundle = getArguments();
        if (bundle != null) {

            String msg = bundle.getString(KEY_MESSAGE);
            mMessageTextView.setText(msg);
        }

        // The containsKey guards keep the layout's own labels when no label was given. For
        // example, newInstance("Delete?", 3) stores only the message and code 3, so both buttons
        // keep their layout text.
        if (bundle != null && bundle.containsKey(KEY_REQUEST_CODE)) {
            setRequestCode(bundle.getInt(KEY_REQUEST_CODE));
        }

        if (bundle != null && bundle.containsKey(KEY_YES_NAME)) {
            setYesTitle(bundle.getString(KEY_YES_NAME));
        }
        if (bundle != null && bundle.containsKey(KEY_NO_NAME)) {
            setNoTitle(bundle.getString(KEY_NO_NAME));
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mContentView instanceof IShortcutKey) {
                    return ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return false;
            }
        });
        //退出点击外部不消失
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * 设置提示框的 是 按钮文案
     *
     * @param yesName
     */
    public void setYesTitle(String yesName) {
        // Does nothing until onCreateDialog has found the text view, and ignores null or empty
        // text so the current label stays.
        if (mTextViewYes == null || StringUtils.isEmpty(yesName)) {
            return;
        }
        mTextViewYes.setText(yesName);
    }

    /**
     * 设置提示框的 否 按钮文案
     *
     * @param noName
     */
    public void setNoTitle(String noName) {
        // Same rules as setYesTitle, applied to the no button's text view.
        if (mTextViewNo == null || StringUtils.isEmpty(noName)) {
            return;
        }
        mTextViewNo.setText(noName);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal comes first, so the listener runs after the dialog has begun closing.
            dismiss();

            if (mOnConfirmClickListener == null) {
                return;
            }

            // With request code 3, pressing yes calls onClickYes(3) and pressing no calls
            // onClickNo(3).
            if (v == mNoButton) {
                mOnConfirmClickListener.onClickNo(getRequestCode());
            } else if (v == mYesButton) {
                mOnConfirmClickListener.onClickYes(getRequestCode());
            }
        }
    };

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static ConfirmDialogFragment newInstance(String message, int requestCode) {
        // Passes null labels, which genArguments leaves out, so the layout's button text is used.
        return newInstance(message, null, null, requestCode);
    }

    public static ConfirmDialogFragment newInstance(String message, String yesName, String noName, int requestCode) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(genArguments(message, yesName, noName, requestCode));
        return fragment;
    }

    public static Bundle genArguments(String message, String yesName, String noName, int requestCode) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        // The request code is always stored, even when it is 0; the labels are stored only when
        // non-empty.
        args.putInt(KEY_REQUEST_CODE, requestCode);
        if (!StringUtils.isEmpty(yesName)) {
            args.putString(KEY_YES_NAME, yesName);
        }
        if (!StringUtils.isEmpty(noName)) {
            args.putString(KEY_NO_NAME, noName);
        }

        return args;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }


    public interface OnConfirmClickListener {
        /**
         * The argument is the request code stored in the fragment.
         */
        void onClickYes(int resultCode);

        void onClickNo(int resultCode);
    }
}
