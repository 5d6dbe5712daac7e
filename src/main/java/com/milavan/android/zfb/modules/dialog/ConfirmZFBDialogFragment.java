/*
 * Shows a centered confirmation dialog with a message, an optional title and two buttons whose
 * labels can be replaced. Each newInstance overload ends in the one that stores the bundle built
 * by genArguments. onCreateDialog reads that bundle, picks a layout according to whether a title
 * is present, wires the buttons and applies the texts through the guarded setters. The request
 * code is kept in this class's own field, loaded from the bundle during onCreateDialog, and passed
 * to OnConfirmClickListener when either button is tapped.
 */
package com.milavan.android.zfb.modules.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;
import com.milavan.middleware.common.utils.StringUtils;

public class ConfirmZFBDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ConfirmDialogFragment";

    /**
     * Private keys that genArguments writes and onCreateDialog reads.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_YES_NAME = "key_yes_name";
    private static final String KEY_NO_NAME = "key_no_name";
    private static final String KEY_REQUEST_CODE = "key_request_code";
    private View mContentView;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private View mNoButton;
    private View mYesButton;
    private TextView mTextViewYes;
    private TextView mTextViewNo;
    private OnConfirmClickListener mOnConfirmClickListener;

    /**
     * Replaces the base class request code through the overrides below; it stays 0 until
     * onCreateDialog copies it from the arguments.
     */
    private int requestCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        Bundle bundle = getArguments();
        // Each value stays null unless its key is present, and genArguments leaves the key out for
        // a blank title or an empty button label.
        String title = null;
        if (bundle != null && bundle.containsKey(KEY_TITLE)) {
            title = bundle.getString(KEY_TITLE);
        }
        String content = null;
        if (bundle != null && bundle.containsKey(KEY_MESSAGE)) {
            content = bundle.getString(KEY_MESSAGE);
        }
        String yesName = null;
        if (bundle != null && bundle.containsKey(KEY_YES_NAME)) {
            yesName = bundle.getString(KEY_YES_NAME);
        }
        String noName = null;
        if (bundle != null && bundle.containsKey(KEY_NO_NAME)) {
            noName = bundle.getString(KEY_NO_NAME);
        }
        if (bundle != null && bundle.containsKey(KEY_REQUEST_CODE)) {
            setRequestCode(bundle.getInt(KEY_REQUEST_CODE));
        }

        // Without a title, the scan-confirm layout is inflated and mTitleTextView is not looked
        // up, so setTitle does nothing.
        if (StringUtils.isBlank(title)) {
            mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.apk_zfb_layout_scan_confirm, null);
        } else {
            mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.apk_zfb_dialog_zfb_title_message_confirm, null);
            mTitleTextView = (TextView)mContentView.findViewById(R.id.tv_title);
        }
        // Both layouts must provide these ids, because the casts and setOnClickListener calls
        // below assume the views exist.
        mMessageTextView = (TextView)mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewYes = (TextView)mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView)mContentView.findViewById(R.id.tv_no);
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);
        // The setters skip null or blank values, so whatever text the layout defines stays in
        // place for anything not supplied.
        setTitle(title);
        setMessage(content);
        setYesTitle(yesName);
        setNoTitle(noName);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.CustomDialogAnim);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog closes on every click before the listener is checked, so it closes even
            // when no listener is set.
            dismiss();

            if (mOnConfirmClickListener == null) {
                return;
            }
            if (v == mNoButton) {
                mOnConfirmClickListener.onClickNo(getRequestCode());
            } else if (v == mYesButton) {
                mOnConfirmClickListener.onClickYes(getRequestCode());
            }
        }
    };

    /**
     * Labels are checked with isEmpty rather than isBlank, so a whitespace-only label is still
     * applied; before onCreateDialog the view is null and the call is ignored, not saved.
     */
    public void setYesTitle(String yesName) {
        if (mTextViewYes == null || StringUtils.isEmpty(yesName)) {
            return;
        }
        mTextViewYes.setText(yesName);
    }

    public void setNoTitle(String noName) {
        if (mTextViewNo == null || StringUtils.isEmpty(noName)) {
            return;
        }
        mTextViewNo.setText(noName);
    }

    /**
     * Title and message use isBlank, so whitespace-only text is skipped as well.
     */
    public void setTitle(String title) {
        if (mTitleTextView == null || StringUtils.isBlank(title)) {
            return;
        }
        mTitleTextView.setText(title);
    }

    public void setMessage(String message) {
        if (mMessageTextView == null || StringUtils.isBlank(message)) {
            return;
        }
        mMessageTextView.setText(message);
    }

    /**
     * 创建Dialog的实例
     *
     * @param message     提示信息内容
     * @param requestCode 请求码
     * @return 新的Dialog
     */
    public static ConfirmZFBDialogFragment newInstance(String message, int requestCode) {
        // Passes null labels, which genArguments leaves out of the bundle.
        return newInstance(message, null, null, requestCode);
    }

    /**
     * 创建Dialog的实例
     *
     * @param message     提示信息内容
     * @param yesName     确定按钮的文字
     * @param noName      取消按钮的文字
     * @param requestCode 请求码
     * @return 新的Dialog
     */
    public static ConfirmZFBDialogFragment newInstance(String message, String yesName, String noName,
        int requestCode) {
        // A null title makes onCreateDialog choose the layout without a title view.
        return newInstance(null, message, yesName, noName, requestCode);
    }

    /**
     * 创建Dialog的实例
     *
     * @param title       提示信息标题
     * @param message     提示信息内容
     * @param yesName     确定按钮的文字
     * @param noName      取消按钮的文字
     * @param requestCode 请求码
     * @return 新的Dialog
     */
    public static ConfirmZFBDialogFragment newInstance(String title, String message, String yesName,
        String noName, int requestCode) {
        ConfirmZFBDialogFragment instance = new ConfirmZFBDialogFragment();
        instance.setArguments(genArguments(title, message, yesName, noName, requestCode));
        return instance;
    }

    /**
     * These overrides keep the code in this class's field instead of relying on whatever the base
     * class stores.
     */
    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public int getRequestCode() {
        return this.requestCode;
    }

    public static Bundle genArguments(String message, String yesName, String noName,
        int requestCode) {
        return genArguments(null, message, yesName, noName, requestCode);
    }

    public static Bundle genArguments(String title, String message, String yesName, String noName,
        int requestCode) {
        Bundle bundle = new Bundle();
        // A blank title is left out entirely, which is what makes onCreateDialog choose the
        // untitled layout.
        if (!StringUtils.isBlank(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        // The message is always stored, even when null; setMessage later skips a blank one.
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        if (!StringUtils.isEmpty(yesName)) {
            bundle.putString(KEY_YES_NAME, yesName);
        }
        if (!StringUtils.isEmpty(noName)) {
            bundle.putString(KEY_NO_NAME, noName);
        }
        return bundle;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Unlike the choose dialog's listener, onClickYes here carries only the request code.
     */
    public interface OnConfirmClickListener {
        void onClickYes(int requestCode);

        void onClickNo(int requestCode);
    }
}
