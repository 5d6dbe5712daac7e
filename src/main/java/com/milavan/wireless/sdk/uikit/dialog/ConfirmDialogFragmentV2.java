/*
 * Builds a confirmation dialog with an optional title, a message and Yes/No buttons, and reports
 * the choice together with a caller-chosen request code. newInstance packs the texts and the code
 * into the fragment arguments through genArguments. onCreateDialog reads them back, inflates one
 * layout, hides the parts that have no text and fills in the rest through the public setters. Each
 * button click dismisses the dialog and then calls onClickYes or onClickNo on the
 * OnConfirmClickListener, passing the request code restored from the arguments.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;
import com.milavan.wireless.sdk.uikit.util.StringUtils;

/**
 * 显示需要用户确认的弹窗
 *
 * @see ConfirmDialogFragmentV2.OnConfirmClickListener
 */
public class ConfirmDialogFragmentV2 extends BaseDialogFragment {

    public static final String TAG = "ConfirmDialogFragment";

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_YES_NAME = "key_yes_name";
    private static final String KEY_NO_NAME = "key_no_name";
    private static final String KEY_REQUEST_CODE = "key_request_code";

    /**
     * 获取确认弹窗参数
     *
     * @param message
     * @param yesName
     * @param noName
     * @param requestCode
     * @return Bundle
     */
    public static Bundle genArguments(String message, String yesName, String noName, int requestCode) {
        // Delegates with a null title, which genArguments leaves out of the bundle.
        return genArguments(null, message, yesName, noName, requestCode);
    }

    public static Bundle genArguments(String title, String message, String yesName, String noName, int requestCode) {
        // Only the message and the request code are always written. The title is stored only when
        // StringUtils.isBlank is false for it, and each button name only when StringUtils.isEmpty
        // is false, so onCreateDialog's containsKey checks find those keys missing otherwise.
        Bundle bundle = new Bundle();
        if (!StringUtils.isBlank(title)) {
            bundle.putString(KEY_TITLE, title);
        }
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

    /**
     * 构造只带消息的弹窗
     *
     * @param message
     * @param requestCode
     * @return ConfirmDialogFragmentV2
     */
    public static ConfirmDialogFragmentV2 newInstance(String message, int requestCode) {
        // With null yes and no names, setNoTitle hides the No button and the Yes button keeps the
        // layout's label.
        return newInstance(message, null, null, requestCode);
    }

    /**
     * 构造弹窗
     *
     * @param message
     * @param yesName
     * @param noName
     * @param requestCode
     * @return ConfirmDialogFragmentV2
     */
    public static ConfirmDialogFragmentV2 newInstance(String message, String yesName, String noName, int requestCode) {
        return newInstance(null, message, yesName, noName, requestCode);
    }

    public static ConfirmDialogFragmentV2 newInstance(String title, String message, String yesName, String noName, int requestCode) {

        // The texts travel in the arguments bundle, where onCreateDialog reads them. The click
        // listener is a plain field that must be set separately on this instance.
        ConfirmDialogFragmentV2 confirmDialogFragment = new ConfirmDialogFragmentV2();

        Bundle arg = genArguments(title, message, yesName, noName, requestCode);

        confirmDialogFragment.setArguments(arg);

        return confirmDialogFragment;

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses before the listener null check, so a click closes the dialog even when no
            // listener is set. The identity of the clicked view decides which callback runs.
            dismiss();
            if (mOnConfirmClickListener == null) {
                return;
            }
            if (view == mNoButton) {
                mOnConfirmClickListener.onClickNo(getRequestCode());
            } else if (view == mYesButton) {
                mOnConfirmClickListener.onClickYes(getRequestCode());
            }
        }
    };

    private OnConfirmClickListener mOnConfirmClickListener;
    private View mContentView;
    private View mYesButton;
    private View mNoButton;

    private TextView mTextViewYes;
    private TextView mTextViewNo;

    private TextView mTitleTextView;
    private TextView mMessageTextView;

    /**
     * Set from KEY_REQUEST_CODE in onCreateDialog. It stays 0 when the arguments lack that key.
     */
    private int requestCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(this.getContext(), R.style.CustomDialog);

        Bundle args = getArguments();

        // Each value stays null when its key is absent. For example, genArguments(null, "Delete?",
        // "OK", null, 7) leaves title and noName null, and the request code 7 is restored.
        String title = null;
        if (args != null && args.containsKey(KEY_TITLE)) {
            title = args.getString(KEY_TITLE);
        }

        String message = null;
        if (args != null && args.containsKey(KEY_MESSAGE)) {
            message = args.getString(KEY_MESSAGE);
        }

        String yesName = null;
        if (args != null && args.containsKey(KEY_YES_NAME)) {
            yesName = args.getString(KEY_YES_NAME);
        }

        String noName = null;
        if (args != null && args.containsKey(KEY_NO_NAME)) {
            noName = args.getString(KEY_NO_NAME);
        }

        if (args != null && args.containsKey(KEY_REQUEST_CODE))
            setRequestCode(args.getInt(KEY_REQUEST_CODE));


        //view inited
        if (!StringUtils.isBlank(title)) {
            //create dialog view
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_message_confirm_v2, null);
            // Both branches inflate the same layout and differ only in whether the title view is
            // visible.
            mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_message_confirm_v2, null);
            mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
            mTitleTextView.setVisibility(View.GONE);
        }

        // The message view is hidden for a null or empty message. Otherwise setMessage fills it
        // below.
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);

        if(TextUtils.isEmpty(message))
            mMessageTextView.setVisibility(View.GONE);

        // These are the clickable views that carry the listener. The TextViews found next only
        // hold the labels.
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);

        mTextViewYes = (TextView) mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);

        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);

        // The setters run after every view field is assigned, because each setter silently returns
        // while its field is still null.
        setTitle(title);
        setMessage(message);
        setYesTitle(yesName);
        setNoTitle(noName);


        //set dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);

        // A transparent window background leaves the look to the layout. The window spans the full
        // width, wraps its height and is centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        // Touches outside the window do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    /**
     * An empty name keeps the layout's default Yes label. Called before onCreateDialog, this does
     * nothing because mTextViewYes is still null.
     */
    public void setYesTitle(String title) {

        if (mTextViewYes == null || StringUtils.isEmpty(title))
            return;

        mTextViewYes.setText(title);

    }

    /**
     * Unlike the Yes side, an empty name hides the whole No button, which leaves a dialog with a
     * single button.
     */
    public void setNoTitle(String title) {

        if (mTextViewNo == null)
            return;

        if (StringUtils.isEmpty(title)) {
            mNoButton.setVisibility(View.GONE);
        } else {
            mTextViewNo.setText(title);
        }

    }

    /**
     * A title for which StringUtils.isBlank is true is ignored, so onCreateDialog's visibility
     * choice stays in effect.
     */
    public void setTitle(String title) {

        if (mTitleTextView == null || StringUtils.isBlank(title)) {
            return;
        }

        mTitleTextView.setText(title);
    }

    /**
     * A message for which StringUtils.isBlank is true is ignored and the view keeps the layout's
     * text. Visibility is set only in onCreateDialog.
     */
    public void setMessage(String message) {

        if (mMessageTextView == null || StringUtils.isBlank(message)) {
            return;
        }

        mMessageTextView.setText(message);
    }


    /**
     * 设置监听器
     *
     * @param onConfirmClickListener
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Stores the code in this class's own field, which the click handler reads back through
     * getRequestCode.
     */
    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 弹出框点击处理器
     */
    public interface OnConfirmClickListener {
        /**
         * Yes
         *
         * @param requestCode
         */
        void onClickYes(int requestCode);

        /**
         * No
         *
         * @param requestCode
         */
        void onClickNo(int requestCode);
    }


}
