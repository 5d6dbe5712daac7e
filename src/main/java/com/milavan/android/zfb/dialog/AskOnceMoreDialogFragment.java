/*
 * Shows a yes/no confirmation anchored to the bottom of the screen, with its message read from the
 * arguments that newInstance builds. Both buttons share one click handler that dismisses the
 * dialog first and then tells the registered listener which button was pressed. Key events on the
 * dialog are forwarded to the inflated content view when it implements IShortcutKey.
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

public class AskOnceMoreDialogFragment extends BaseDialogFragment {

    public static final String TAG = "AskOnceMoreDialogFragment";
    private static final String KEY_MESSAGE = "key_message";

    private TextView mMessageTextView, mTextViewNo;
    private View mNoButton;
    private View mYesButton;
    private View mContentView;
    /**
     * Set through setOnConfirmClickListener; while it is null, a click only dismisses the dialog.
     */
    private AskOnceMoreDialogFragment.OnConfirmClickListener mOnConfirmClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        // Inflated without a parent because it becomes the dialog's root content view.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_scan_confirm, null);
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String msg = bundle.getString(KEY_MESSAGE);
            mMessageTextView.setText(msg);
        }

        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        // A transparent window background lets the layout's own shape show, and the window spans
        // the full screen width at the bottom edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning the shortcut result tells the dialog whether the key was consumed; any
                // other content view leaves the key to default handling.
                if (mContentView instanceof IShortcutKey) {
                    return ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return false;
            }
        });
        //退出点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // The no button's label is always replaced with the shared cancel string, whatever text
        // the layout holds.
        mTextViewNo.setText(R.string.common_cancel);

        return dialog;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal happens before the listener call, so the dialog is already closing when
            // onClickYes or onClickNo runs.
            dismiss();

            if (mOnConfirmClickListener == null) {
                return;
            }

            // Views are compared by identity with the stored buttons; a click from any other view
            // does nothing beyond the dismiss.
            if (v == mNoButton) {
                mOnConfirmClickListener.onClickNo();
            } else if (v == mYesButton) {
                mOnConfirmClickListener.onClickYes();
            }
        }
    };

    public static AskOnceMoreDialogFragment newInstance(String message) {
        AskOnceMoreDialogFragment fragment = new AskOnceMoreDialogFragment();
        fragment.setArguments(genArguments(message));
        return fragment;
    }

    /**
     * Public so the same bundle can be built without creating the fragment; only the message is
     * stored.
     */
    public static Bundle genArguments(String message) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        return args;
    }

    public void setOnConfirmClickListener(AskOnceMoreDialogFragment.OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }


    public interface OnConfirmClickListener {
        void onClickYes();
        void onClickNo();
    }
}
