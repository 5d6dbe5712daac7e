package com.milavan.wireless.sdk.uikit.dialog;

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

    /** Closes the dialog, also after the host's state was saved. */
    public void hideDialog() {
        dismissAllowingStateLoss();
    }
}
