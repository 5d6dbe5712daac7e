/*
 * Shows a dialog with a text field and OK and Cancel buttons, and reports a request code from the
 * arguments to the listener on each click. Cancel reports onClickNo and then dismisses. OK reports
 * onClickYes and leaves the dialog open, so closing it is left to the OK handler, which can read
 * getBoxNum first. Request-code storage and closing the soft keyboard come from the modules.common
 * base class.
 */
package com.milavan.android.zfb.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;

public class InputDialogFragment extends com.milavan.android.zfb.modules.common.BaseDialogFragment {
    public static final String TAG = "InputDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_ID = "key_id";
    private static final String KEY_REQUEST_CODE = "key_request_code";

    private View mContentView;
    private TextView mTitleView;
    private TextView mMessageView;
    private LinearLayout mButtonOK;
    private LinearLayout mButtonCancel;
    private ConfirmZFBDialogFragment.OnConfirmClickListener mOnConfirmClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.apk_zfb_layout_input_dlg, null);
        mTitleView = (TextView) mContentView.findViewById(R.id.input_tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_input_edit);
        mButtonOK = (LinearLayout) mContentView.findViewById(R.id.ll_yes);
        mButtonCancel = (LinearLayout) mContentView.findViewById(R.id.ll_cancel);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is missing, but newInstance always stores it.
            int requestCode = bundle.getInt(KEY_REQUEST_CODE);
            setRequestCode(requestCode);
        }
        mButtonCancel.setOnClickListener(mOnClickListener);


        mButtonOK.setOnClickListener(mOnClickListener);
        return mContentView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener, a click does nothing at all: no dismiss and no keyboard change.
            if (mOnConfirmClickListener == null) {
                return;
            }
            //关闭软键盘
            closeSoftInput();
            if (v == mButtonCancel) {
                // The listener is called before dismiss, while the dialog is still showing.
                mOnConfirmClickListener.onClickNo(getRequestCode());
                dismiss();
            } else if (v == mButtonOK) {
                mOnConfirmClickListener.onClickYes(getRequestCode());
            }
        }
    };

    public void setOnConfirmClickListener(ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }

    public Integer getBoxNum() {
        // Reads the text view found in onCreateView, so it must only be called after the view
        // exists.
        CharSequence num = mMessageView.getText();
        try {
            // Input "12" gives 12. An empty string, "1a", or a value beyond the int range makes
            // parseInt throw, and the method returns null.
            return Integer.parseInt(num.toString());
        } catch (Exception e) {
            return null;
        }

    }

    public static InputDialogFragment newInstance( int requestCode) {
        InputDialogFragment fragment = new InputDialogFragment();
        // STYLE_NO_TITLE with theme 0 keeps the default theme and drops the title area.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }
}
