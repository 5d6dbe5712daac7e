/*
 * Adds one optional dismiss callback on top of the support DialogFragment. onDismiss runs the
 * framework handling first and then passes the same dialog to the callback, if one is set.
 */
package com.milavan.android.zfb.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    private OnDismissListener mOnDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialogInterface);
    }
}
