package com.milavan.android.zfb.base;

import android.support.v4.content.ContextCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.os.Bundle;

/**
 * Base of the distribution centre's old pages: a busy state shown as a loading dialog that the
 * subclass supplies.
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG_LOADING = "zfb_loading_dialog";

    protected DialogFragment mProgressDialogFragment;

    private boolean mShowBusy;

    /**
     * The dialog shown while busy.
     */
    protected abstract DialogFragment getLoadingDialogFragment();

    /**
     * Looks the page's views up and sets them up. Pages that override this without calling it
     * (the permission pages) run the two steps themselves.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    /** Looks up the page's views once its view exists. */
    protected void findView(View view, Bundle savedInstanceState) {
    }

    /** Sets the page's views up after findView. */
    protected void initView(View view, Bundle savedInstanceState) {
    }

    /** A colour resource's value in this page's context. */
    protected int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    public boolean isShowBusy() {
        return mShowBusy;
    }

    /**
     * Records the busy state without showing or hiding anything, as when the dialog went away
     * by itself.
     */
    protected void setShowBusy(boolean showBusy) {
        mShowBusy = showBusy;
    }

    public void showBusy(boolean busy) {
        showBusy(busy, false);
    }

    /**
     * Shows or hides the loading dialog; repeated calls with the same value do nothing.
     */
    public void showBusy(boolean busy, boolean cancelable) {
        if (busy == mShowBusy) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (busy) {
            if (fm == null || !isAdded()) {
                return;
            }
            mShowBusy = true;
            DialogFragment dialog = getLoadingDialogFragment();
            dialog.setCancelable(cancelable);
            if (!dialog.isAdded()) {
                fm.beginTransaction().add(dialog, TAG_LOADING).commitAllowingStateLoss();
            }
        } else {
            mShowBusy = false;
            DialogFragment dialog = mProgressDialogFragment;
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
