package com.milavan.wireless.sdk.uikit.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The base of the app's dialogs: the dismiss callback of the zfb dialog base (the same class,
 * joined here), plus the request code a dialog hands back to its listener.
 */
public class BaseDialogFragment extends com.milavan.android.zfb.dialog.BaseDialogFragment {

    private int mRequestCode;

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /** Hides the soft keyboard of the dialog's window; subclasses may pick the view it is hidden from. */
    protected void closeSoftInput() {
        View view = getView();
        if (getContext() == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Closes the dialog, also after the host's state was saved. */
    public void hideDialog() {
        dismissAllowingStateLoss();
    }
}
