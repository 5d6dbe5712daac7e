/*
 * A second shared base screen with the same saved-state restore and save, event forwarding, busy
 * dialog and back-handler fragment tracking as BaseActivity, but without Tracker page reporting.
 * Every setContentView overload runs findView, initView, then initRegisters. showFragment swaps a
 * fragment into a container, with optional slide animations, arguments and a back-stack entry.
 */
package com.milavan.middleware.common.base.old;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.MiscUtil;
import com.milavan.sdk.view.ProgressDialogFragment;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.wireless.sdk.uikit.shortcut.IDispatchEventListener;

public abstract class BaseNewActivity extends UmbraActivity<Object, Object> implements MFragment.IBackHandledInterface {

    /**
     * Holds BaseActivity's simple name until onCreate overwrites it with
     * MiscUtil.getClassName(this).
     */
    protected String TAG = BaseActivity.class.getSimpleName();
    private MFragment mCurrentFrament;

    protected ProgressDialogFragment mProgressDialogFragment;
    private boolean mShowBusy;
    private IDispatchEventListener mDispatchEventListener;
    /**
     * True when onCreate received a non-null Bundle.
     */
    private boolean mExistSaveIntance = false;

    /**
     * ut 页面标签注解
     */
    protected UTPages mUTAnnotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = MiscUtil.getClassName(this);

        mUTAnnotation = getClass().getAnnotation(UTPages.class);
        mExistSaveIntance = savedInstanceState != null;

        // Runs on every creation; on a first launch the Bundle passed here is null.
        UserManager.restoreInfo(savedInstanceState);
        PermissionManager.restoreInfo(savedInstanceState);
        ReasonCache.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initialize();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initialize();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initialize();
    }

    private void initialize() {
        findView();
        initView();
        // Runs last, after views are found and set up, so registrations can use them.
        initRegisters();
    }

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void initRegisters();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the "cold_boot" event on every resume.
        MBManager.stopDurableEvent("cold_boot");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Mirrors the restore order in onCreate.
        UserManager.saveInfo(outState);
        PermissionManager.saveInfo(outState);
        ReasonCache.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected boolean openAutoLayout() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener's result is ignored and the event always continues to super.
        if (getOnDispatchEventListener() != null)
            getOnDispatchEventListener().dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getOnDispatchEventListener() != null)
            getOnDispatchEventListener().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchEventListener(
            IDispatchEventListener mDispatchEventListener) {
        this.mDispatchEventListener = mDispatchEventListener;
    }

    public IDispatchEventListener getOnDispatchEventListener() {
        return mDispatchEventListener;
    }

    /**
     * 显示或隐藏加载框
     *
     * @param busy true(显示)/false(隐藏)
     */
    public void showBusy(boolean busy) {
        // Repeated calls with the current state return early, so the dialog is never shown twice.
        if (busy == mShowBusy) return;
        mShowBusy = busy;
        if (busy) {
            if (mProgressDialogFragment == null) {
                mProgressDialogFragment = new ProgressDialogFragment();
            }
            mProgressDialogFragment.show(getSupportFragmentManager(), "");
        } else {
            if (mProgressDialogFragment != null) {
                // Works even after the state has been saved.
                mProgressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void setSelectedFragment(MFragment selectedFragment) {
        this.mCurrentFrament = selectedFragment;
    }

    @Override
    public MFragment getSelectedFragment() {
        return mCurrentFrament;
    }

    /**
     * 是否存在保存的实例状态
     */
    protected boolean isExistSaveIntance() {
        return mExistSaveIntance;
    }

    protected void showFragment(Fragment fragment, int contentId, boolean isCache, boolean allowAnim, Bundle bundle) {
        // A null fragment leaves the screen unchanged.
        if (null == fragment) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (allowAnim) {
            // The four resources are the enter, exit, pop-enter and pop-exit animations, in that
            // order.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }

        if (null != bundle) {
            // A null bundle keeps any arguments the fragment already has.
            fragment.setArguments(bundle);
        }
        // Replace removes whatever fragments were in contentId before adding this one.
        ft.replace(contentId, fragment);

        // With isCache true, back restores the previous fragment; with false, the replaced
        // fragment is discarded.
        if (isCache) ft.addToBackStack("");

        // Commits asynchronously and tolerates a saved state, at the risk of the change being lost
        // if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Dlog.e(getClass().getName(), "onWindowFocusChanged:" + hasFocus);
        // Passes focus changes on to the selected fragment when one is set.
        if (null != mCurrentFrament) mCurrentFrament.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void beforeHandlerMessage(Object msg, int id) {
        super.beforeHandlerMessage(msg, id);
        // After the superclass hook, each handled message hides any loading dialog.
        showBusy(false);
    }
}
