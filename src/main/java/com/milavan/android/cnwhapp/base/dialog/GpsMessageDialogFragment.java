/*
 * Builds a plain Dialog from a layout and wires its submit view. When the host has set a listener,
 * the tap is handed to it together with this fragment; otherwise the dialog simply closes. The
 * listener is held in a plain field and not in the arguments, so a recreated instance has none and
 * falls back to closing.
 */
package com.milavan.android.cnwhapp.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

/**
 * Tells the user that GPS is off and offers to open the location settings; the caller's listener
 * decides how the settings are opened (and dismisses the dialog).
 */
public class GpsMessageDialogFragment extends BaseDialogFragment {

    public static final String TAG = "GpsMessageDialogFragment";

    public interface OnClickLstener {
        void onClickSubmitView(GpsMessageDialogFragment dialogFragment);
    }

    private OnClickLstener mOnClickListener;

    public static GpsMessageDialogFragment newInstance() {
        return new GpsMessageDialogFragment();
    }

    public void setOnClickListener(OnClickLstener listener) {
        mOnClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        // Inflated without a parent because the Dialog becomes the content's host through
        // setContentView.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_gps_message, null);
        dialog.setContentView(content);
        TextView submit = (TextView) content.findViewById(R.id.base_gps_dialog_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open here; dismissing it is left to the
                // listener.
                if (mOnClickListener != null) {
                    mOnClickListener.onClickSubmitView(GpsMessageDialogFragment.this);
                } else {
                    // The allowing-state-loss variant avoids an exception when the tap arrives
                    // after the host has saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
        return dialog;
    }
}
