/*
 * Shows a centered, title-less dialog that only confirms. Its text comes from an arguments Bundle
 * built by genArguments, and its single wired button reports back with a request code. The
 * newInstance overloads fill in a null title or null button names and store the Bundle.
 * onCreateDialog later reads each key only if it is present, sets the request code, inflates
 * box_arrive_dialog, and applies the title and message. Clicking the yes button dismisses the
 * dialog and then calls the listener set through setOnConfirmClickListener, passing the request
 * code read from the arguments.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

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
import android.view.WindowManager;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;
import com.milavan.wireless.sdk.uikit.util.StringUtils;

/**
 * @Description: 箱签收弹框
 */
public class BoxArriveDialogFragment extends BaseDialogFragment {

    public static final String TAG = "BoxArriveDialogFragment";

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";

    /**
     * Optional; while it is null, a yes click only dismisses the dialog.
     */
    private ConfirmDialogFragmentV2.OnConfirmClickListener mOnConfirmClickListener;

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mTextViewYes;
    private TextView mTextViewNo;
    private View mYesButton;
    private View mNoButton;
    private View mContentView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        Bundle data = getArguments();
        String title = null;
        String message = null;
        String yesName = null;
        String noName = null;

        // A key missing from the arguments leaves its local null, and setTitle and setMessage
        // ignore null or blank text, so the layout's own text stays in place.
        if (data != null && data.containsKey(KEY_TITLE)) {
            title = data.getString(KEY_TITLE);
        }

        if (data != null && data.containsKey(KEY_MESSAGE)) {
            message = data.getString(KEY_MESSAGE);
        }

        if (data != null && data.containsKey("key_yes_name")) {
            yesName = data.getString("key_yes_name");
        }

        if (data != null && data.containsKey("key_no_name")) {
            noName = data.getString("key_no_name");
        }

        if (data != null && data.containsKey("key_request_code")) {
            // The request code has to come from the arguments, because it is the value a yes click
            // reports.
            setRequestCode(data.getInt("key_request_code"));
        }

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.box_arrive_dialog, (ViewGroup) null);
        mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        // Only the yes button is wired: clicking it dismisses and tells the listener, if one is set.
        mYesButton.setOnClickListener(mOnClickListener);

        // setTitle and setMessage act only once the text views exist, so they are called here,
        // after inflation and the findViewById lookups.
        setTitle(title);
        setMessage(message);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        // A transparent window background, so the layout draws its own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // Touches outside the window do not dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Changes the yes label only when mTextViewYes has been assigned and yesTitle is non-empty;
     * otherwise the call does nothing.
     */
    public void setYesTitle(String yesTitle) {
        if (mTextViewYes != null && !StringUtils.isEmpty(yesTitle)) {
            mTextViewYes.setText(yesTitle);
        }
    }

    /**
     * Blank text is ignored, and so is any call made before onCreateDialog has found the view.
     */
    public void setTitle(String title) {
        if (mTitleTextView != null && !StringUtils.isBlank(title)) {
            mTitleTextView.setText(title);
        }
    }

    public void setMessage(String message) {
        if (mMessageTextView != null && !StringUtils.isBlank(message)) {
            mMessageTextView.setText(message);
        }
    }

    /**
     * Builds a dialog with no title and no button names; genArguments decides which keys are
     * stored.
     */
    public static BoxArriveDialogFragment newInstance(String message, int requestCode) {
        return newInstance(message, null, null, requestCode);
    }

    public static BoxArriveDialogFragment newInstance(String message, String yesName, String noName, int requestCode) {
        return newInstance(null, message, yesName, noName, requestCode);
    }

    public static BoxArriveDialogFragment newInstance(String title, String message, String yesName, String noName, int requestCode) {
        BoxArriveDialogFragment fragment = new BoxArriveDialogFragment();
        fragment.setArguments(genArguments(title, message, yesName, noName, requestCode));
        return fragment;
    }

    public static Bundle genArguments(String message, String yesName, String noName, int requestCode) {
        return genArguments(null, message, yesName, noName, requestCode);
    }

    /**
     * Stores the title only when it is non-blank and the button names only when they are
     * non-empty, but always stores the message, even a null one, and the request code. For
     * example, genArguments(null, "m", "", null, 3) holds only key_message "m" and
     * key_request_code 3.
     */
    public static Bundle genArguments(String title, String message, String yesName, String noName, int requestCode) {
        Bundle bundle = new Bundle();
        if (!StringUtils.isBlank(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt("key_request_code", requestCode);
        if (!StringUtils.isEmpty(yesName)) {
            bundle.putString("key_yes_name", yesName);
        }
        if (!StringUtils.isEmpty(noName)) {
            bundle.putString("key_no_name", noName);
        }
        return bundle;
    }

    public void setOnConfirmClickListener(ConfirmDialogFragmentV2.OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Dismisses before calling back, so the listener runs while the dialog is already closing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onClickYes(getRequestCode());
            }
        }
    };

    /**
     * Callback pair keyed by the request code: onClickYes for the confirming button and onClickNo
     * for the other one.
     */
    public interface OnConfirmClickListener {

        void onClickYes(int requestCode);

        void onClickNo(int requestCode);
    }
}
