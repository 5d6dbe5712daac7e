/*
 * GPS prompt built on a shared message-dialog layout, with the title and the single OK button
 * hidden, leaving the message area plus a cancel and an OK button. setButtomText must be called
 * before the dialog is built, because onCreateDialog reads the button texts only once. Cancel, OK
 * and the back key each notify the OnCancelAndOkClickeListener, if one is set, and then dismiss.
 * Other keys go to the content view when it implements IShortcutKey. dismiss is overridden to
 * print and swallow any exception from the base dismissal.
 */
package com.milavan.ntms.app.zyb.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

/**
 * 打开GPS
 */

public class OpenGpsDialogFragemnt extends BaseDialogFragment {
    public static final String TAG = "OpenGpsFragemnt";

    private View mContentView;

    public void setOnCancelAndOkClickeListener(OnCancelAndOkClickeListener onCancelAndOkClickeListener) {
        this.onCancelAndOkClickeListener = onCancelAndOkClickeListener;
    }

    private TextView mMessageView;
    private View mButtonOKView;
    private View.OnClickListener mOKClickListener;
    private View mButtonCancelView;
    private View.OnClickListener mCancelClickListener;
    private String mLeftText;
    private String mRithtText;
    private OnCancelAndOkClickeListener onCancelAndOkClickeListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        this.mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_dlg, null);
        dialog.setContentView(mContentView);
        // Outside touches do not close the prompt, so it closes through its buttons or the back
        // key handled below.
        dialog.setCanceledOnTouchOutside(false);

        View mTitleView = mContentView.findViewById(R.id.tv_title);
        mTitleView.setVisibility(View.GONE);

        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);

        mContentView.findViewById(R.id.ll_button_ok_single).setVisibility(View.GONE);
        mButtonCancelView = mContentView.findViewById(R.id.ll_button_cancel);
        // An empty or null text keeps the layout's default label for that button.
        if (!TextUtils.isEmpty(mLeftText)) {
            TextView btnCancel = (TextView) mButtonCancelView.findViewById(R.id.confirm_left);
            btnCancel.setText(mLeftText);
        }
        mButtonOKView = mContentView.findViewById(R.id.ll_button_ok);
        if (!TextUtils.isEmpty(mRithtText)) {
            TextView btnOk = (TextView) mButtonOKView.findViewById(R.id.confirm_right);
            btnOk.setText(mRithtText);
        }

        mButtonCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelAndOkClickeListener != null) {
                    onCancelAndOkClickeListener.onCancel();
                }
                dismiss();
            }
        });
        mButtonOKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelAndOkClickeListener != null) {
                    onCancelAndOkClickeListener.onOk();
                }
                dismiss();
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        getArguments();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog's default cancel is skipped
                // and onCancel followed by dismiss runs instead.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (onCancelAndOkClickeListener != null) {
                        onCancelAndOkClickeListener.onCancel();
                    }
                    dismiss();
                    return true;
                }
                View contentView = mContentView;
                // Other keys go to the content view only if it implements IShortcutKey; otherwise
                // returning false lets normal key handling continue.
                if (contentView instanceof IShortcutKey) {
                    return ((IShortcutKey) contentView).dispatchCustomKeyShortcutEvent(event);
                }
                return false;
            }

        });

        return dialog;
    }

    /**
     * The left text labels the cancel button and the right text the OK button. Values set after
     * onCreateDialog do not appear until the dialog is built again.
     */
    public void setButtomText(String left, String right) {
        mLeftText = left;
        mRithtText = right;
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismissal is printed and not rethrown, so callers can
        // dismiss without guarding the call.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCancelClickListener(View.OnClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
    }

    public void setOnOKClickListener(View.OnClickListener okClickListener) {
        this.mOKClickListener = okClickListener;
    }

    /**
     * onCancel serves both the cancel button and the back key, and onOk serves the OK button; each
     * is called before the dialog is dismissed.
     */
    public interface OnCancelAndOkClickeListener {
        public void onCancel();

        public void onOk();
    }


}
