/*
 * Keeps one ProgressDialogFragment per activity and shows it under a fixed tag. mProgressShown
 * covers the gap after show() and before the fragment counts as added, so quick repeated calls do
 * not show it twice.
 */
package com.milavan.ui;

import android.support.v4.app.FragmentActivity;

import com.milavan.sdk.view.ProgressDialogFragment;

/**
 * Base of the bgx screens: a busy dialog shown over the page.
 */
public class BaseActivity extends FragmentActivity {

    private static final String PROGRESS_TAG = "ui_progress_dialog";

    private ProgressDialogFragment mProgressDialog;

    private boolean mProgressShown;

    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isAdded() && !mProgressShown) {
            mProgressDialog.show(getSupportFragmentManager(), PROGRESS_TAG);
            mProgressShown = true;
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && (mProgressDialog.isAdded() || mProgressShown)) {
            // Allowing state loss lets the dialog close even after onSaveInstanceState.
            mProgressDialog.dismissAllowingStateLoss();
        }
        mProgressShown = false;
    }
}
