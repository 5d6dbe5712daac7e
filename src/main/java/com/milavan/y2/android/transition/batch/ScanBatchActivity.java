/*
 * Hosts a scanning fragment and, on demand, a number-entry form in one container, keeping the
 * toolbar's look in step with whichever is shown. The edit icon pushes the form onto the back
 * stack. Back, the back arrow and a submitted number all pop it again, and a submitted number is
 * then passed to the scanning fragment.
 */
package com.milavan.y2.android.transition.batch;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.waybill.IWaybillNumberListener;
import com.milavan.y2.android.transition.waybill.InputWaybillFragment;
import com.milavan.y2.android.y2library.base.BaseActivity;

/**
 * Loads batches or packages onto the load order of the waybill scanned before. Scans go to
 * ScanFragment; the edit icon opens the input form, whose number is handed to ScanFragment too.
 */
public class ScanBatchActivity extends BaseActivity implements IWaybillNumberListener {

    /**
     * The tags let both fragments be found again after the activity is recreated.
     */
    private static final String TAG_SCAN = "scan";
    private static final String TAG_INPUT = "input";

    private ScanFragment mScanFragment;
    private InputWaybillFragment mInputFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_waybill_activity);
        setBlackToolbar();

        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up rather than created.
        if (savedInstanceState != null) {
            mScanFragment = (ScanFragment) getSupportFragmentManager().findFragmentByTag(TAG_SCAN);
            mInputFragment = (InputWaybillFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT);
            if (mInputFragment != null) {
                // The restored form is a new instance, so the listener has to be set on it again.
                mInputFragment.setWaybillNumberListener(this);
                // The restored input form is on top: its light toolbar, without the edit icon.
                setToolbarBackground(R.color.colorBackgroundWhite);
                setToolBarLeftIcon(R.drawable.ic_back_black);
                setToolBarRightVisibility(View.INVISIBLE);
            }
        }
        // Created only when none was restored; otherwise a second scanning fragment would be
        // added.
        if (mScanFragment == null) {
            mScanFragment = new ScanFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, mScanFragment, TAG_SCAN)
                    .commit();
        }
    }

    @Override
    protected boolean onToolBarLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onToolBarRightClick() {
        // The form is built once and reused when it is opened again.
        if (null == mInputFragment) {
            mInputFragment = new InputWaybillFragment();
            mInputFragment.setWaybillNumberListener(this);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mInputFragment, TAG_INPUT);
        // Putting the form on the back stack lets back return to the scanning fragment.
        transaction.addToBackStack(null);
        transaction.commit();

        // Switches to the light toolbar without the edit icon while the form is shown.
        setToolbarBackground(R.color.colorBackgroundWhite);
        setToolBarLeftIcon(R.drawable.ic_back_black);
        setToolBarRightVisibility(View.INVISIBLE);
    }

    private void setBlackToolbar() {
        setToolbarBackground(R.color.colorBackgroundBlack);
        setToolBarLeftIcon(R.drawable.ic_back_white);
        setToolBarRightIcon(R.drawable.ic_edit_white);
        setToolBarRightVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first, so it does not stay up over the scanning fragment or the
        // closing screen.
        hideIme();
        // A back-stack entry means the form is open: pop it and restore the dark toolbar.
        // Otherwise the screen finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            setBlackToolbar();
        } else {
            finish();
        }
    }

    @Override
    public void onGotWaybillNumber(String number) {
        // The form's pop is requested and the dark toolbar restored before the number reaches the
        // scanning fragment.
        onBackPressed();
        mScanFragment.onGotNumber(number);
    }
}
