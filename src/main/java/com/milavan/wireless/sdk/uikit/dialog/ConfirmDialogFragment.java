/*
 * Builds the dialog in onCreateDialog from a layout whose title is hidden, with the message read
 * from the arguments set in newInstance. Each button calls dismissAllowingStateLoss before its
 * listener method, so the dialog is already closing when onClickYes or onClickNo runs.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

/** A yes / no question; either button dismisses it and tells the listener. */
public class ConfirmDialogFragment extends BaseDialogFragment {

    public interface OnConfirmClickListener {
        void onClickYes();

        void onClickNo();
    }

    /**
     * The message travels in the arguments Bundle, while the listener is kept only in this
     * instance's field.
     */
    private static final String KEY_MESSAGE = "key_message";

    private OnConfirmClickListener mOnConfirmClickListener;

    public static ConfirmDialogFragment newInstance(String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog takes the CustomDialog style and the inflated content view; no other window
        // settings are made here.
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_message_confirm_v2, null);
        dialog.setContentView(content);
        // The title view is hidden in every case; without arguments the message text is null.
        content.findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) content.findViewById(R.id.tv_message)).setText(
                getArguments() == null ? null : getArguments().getString(KEY_MESSAGE));
        content.findViewById(R.id.ll_scan_confirm_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button still closes the dialog; only the callback is
                // skipped.
                dismissAllowingStateLoss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onClickYes();
                }
            }
        });
        content.findViewById(R.id.ll_scan_confirm_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onClickNo();
                }
            }
        });
        return dialog;
    }
}
