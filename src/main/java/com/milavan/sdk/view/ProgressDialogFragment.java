/*
 * Keeps the message in the fragment's arguments so onCreateDialog can apply it whenever the dialog
 * is built or rebuilt. It also pushes the message to a dialog that is already showing.
 */
package com.milavan.sdk.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * A spinning "busy" dialog, with an optional message, that the back key does not close.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    public ProgressDialogFragment() {
        // Being non-cancelable makes the back key do nothing, and onCreateDialog also turns off
        // closing on a touch outside.
        setCancelable(false);
    }

    public void setMessage(String message) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString(KEY_MESSAGE, message);
        // After state is saved the arguments can no longer be replaced. An existing bundle has
        // still been updated in place, but a new one is dropped, and only the live dialog gets the
        // text.
        if (!isStateSaved()) {
            setArguments(args);
        }
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        String message = getArguments() == null ? null : getArguments().getString(KEY_MESSAGE);
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }
}
