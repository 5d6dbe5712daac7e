/*
 * A shared base screen built on UmbraActivity that wires common behaviour into the lifecycle.
 * onCreate restores user, permission and reason-cache data from the saved Bundle, and
 * onSaveInstanceState writes the same three back. Every setContentView overload then runs the
 * subclass's findView and initView hooks. Key and touch events go to an optional listener before
 * normal dispatch. Back presses go to the selected MFragment first, and a busy flag shows or hides
 * one reusable progress dialog. onResume and onPause report page appear and disappear to Tracker,
 * which names the page by its simple class name.
 */
package com.milavan.middleware.common.base.old;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.sdk.view.ProgressDialogFragment;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.shortcut.IDispatchEventListener;

import java.util.Map;

public abstract class BaseActivity extends UmbraActivity<Object, Object> implements MFragment.IBackHandledInterface, NodePage.IPageName, NodePage.IPageParams {

    /**
     * Set through setSelectedFragment; it gets the first chance at back presses and receives
     * window focus changes.
     */
    private MFragment mCurrentFrament;
    protected ProgressDialogFragment mProgressDialogFragment;
    /**
     * Last requested busy state, so repeated calls with the same value do nothing.
     */
    private boolean mShowBusy;
    private IDispatchEventListener mDispatchEventListener;
    /**
     * True when onCreate received a non-null Bundle, meaning the screen is being recreated.
     */
    private boolean mExistSaveIntance = false;
    /**
     * ut 页面标签注解
     */
    protected UTPages mUTAnnotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.getInstance().skipPage(this);
        // Null when the subclass carries no UTPages annotation, so readers must check it.
        mUTAnnotation = getClass().getAnnotation(UTPages.class);
        mExistSaveIntance = savedInstanceState != null;

        // Called on every creation; on a first launch these three receive a null Bundle.
        UserManager.restoreInfo(savedInstanceState);
        PermissionManager.restoreInfo(savedInstanceState);
        ReasonCache.onRestoreInstanceState(savedInstanceState);

    }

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
        Tracker.getInstance().pageAppear(this);
        // Runs on every resume, not only the first one.
        MBManager.stopDurableEvent("cold_boot");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.getInstance().pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the same three items, in the same order, that onCreate restores.
        UserManager.saveInfo(outState);
        PermissionManager.saveInfo(outState);
        ReasonCache.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is attached so findView can look up its views; calling
        // setContentView again runs both hooks again.
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Called for each inflated view; the returned flag is discarded and the default is false.
        openAutoLayout();
        return super.onCreateView(name, context, attrs);
    }


    private void init() {
        findView();
        initView();
    }

    protected boolean openAutoLayout() {
        return false;
    }

    protected abstract void findView();

    protected abstract void initView();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes: its result is ignored and the event always reaches super.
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
        // Example: showBusy(true) twice in a row shows the dialog once, because the second call
        // returns here.
        if (busy == mShowBusy) return;
        mShowBusy = busy;
        if (busy) {
            if (mProgressDialogFragment == null) {
                mProgressDialogFragment = new ProgressDialogFragment();
            }
            mProgressDialogFragment.show(getSupportFragmentManager(), "");
        } else {
            if (mProgressDialogFragment != null) {
                // Allows hiding even after the state has been saved, where a plain dismiss would
                // fail.
                mProgressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }


    @Override
    public void beforeHandlerMessage(Object msg, int id) {
        super.beforeHandlerMessage(msg, id);
        // After the superclass hook, each handled message hides any loading dialog.
        showBusy(false);
    }

    /**
     * 是否存在保存的实例状态
     */
    protected boolean isExistSaveIntance() {
        return mExistSaveIntance;
    }

    @Override
    public void setSelectedFragment(MFragment selectedFragment) {
        this.mCurrentFrament = selectedFragment;
    }

    @Override
    public MFragment getSelectedFragment() {
        return mCurrentFrament;
    }

    @Override
    public final void onBackPressed() {
        try {
            // The fragment consumes the press by returning true; otherwise, or with no fragment,
            // default back handling runs. Any exception is printed and the press is dropped.
            if (null == mCurrentFrament || !mCurrentFrament.onBackPressed()) {
                doBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Dlog.e(getClass().getName(), "onWindowFocusChanged:" + hasFocus);
        if (null != mCurrentFrament) mCurrentFrament.onWindowFocusChanged(hasFocus);
    }

    /**
     * Override point for back handling, since onBackPressed is final.
     */
    protected void doBackPressed() {
        super.onBackPressed();
    }

    /**
     * 调用 FragmentManager.popBackStackImmediate()，并捕获其抛出的异常
     *
     * @param fm
     */
    protected void popBackStackImmediate(FragmentManager fm) {
        // A null manager is ignored, and exceptions such as IllegalStateException after the state
        // is saved are printed instead of thrown.
        if (fm != null)
            try {
                fm.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    protected boolean popBackStackImmediate(FragmentManager fm, int id, int flags) {
        if (fm != null) {
            try {
                return fm.popBackStackImmediate(id, flags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // False covers both a null manager and a failed pop, the same as nothing popped.
        return false;
    }

    protected boolean popBackStackImmediate(FragmentManager fm, String name, int flags) {
        if (fm != null) {
            try {
                return fm.popBackStackImmediate(name, flags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String getTrackerPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        // Null means no extra page parameters are reported.
        return null;
    }
}
