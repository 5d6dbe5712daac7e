/*
 * Base activity for page tracking and a shared busy indicator. Each page is skipped by the tracker
 * on create, then reported as appearing on resume and disappearing on pause, named by its simple
 * class name with no parameters. Subclasses supply findView and initView, which run each time
 * setContentView(int) is called, so views are looked up right after the layout is inflated.
 */
package com.milavan.android.zfb.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milavan.android.zfb.dialog.ProgressDialogFragment;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodePage;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements NodePage.IPageName, NodePage.IPageParams {
    private boolean mShowBusy;
    protected ProgressDialogFragment mProgressDialogFragment;

    /**
     * Set in onCreate: true when the activity is recreated from a saved state bundle, so
     * subclasses can skip first-time work such as adding the initial fragment.
     */
    private boolean mExistSaveIntance = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Tracker.getInstance().skipPage(this);

        mExistSaveIntance = icicle != null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    private void init() {
        findView();
        initView();
    }

    protected abstract void findView();
    protected abstract void initView();

    public void showBusy(boolean show) {
        // Repeated calls with the same value do nothing, so the dialog is shown at most once per
        // busy period and dismiss is not called twice.
        if(show == mShowBusy){
            return;
        }
        mShowBusy = show;

        if (show) {
            if (mProgressDialogFragment == null) {
                mProgressDialogFragment = new ProgressDialogFragment();
            }
            mProgressDialogFragment.show(getSupportFragmentManager(), "");
        }else{
            if(mProgressDialogFragment != null){
                mProgressDialogFragment.dismiss();
            }
        }
    }

    protected boolean isExistSaveIntance(){
        return mExistSaveIntance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.getInstance().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.getInstance().pageDisAppear(this);
    }

    @Override
    public String getTrackerPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        return null;
    }

}
