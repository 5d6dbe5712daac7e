/*
 * Finds a toolbar and its content child, in an activity, in a fragment's root view or passed in
 * directly, and applies state colours and backgrounds to both views together. Each constructor
 * stores its inputs and then calls init. init resolves the views and ends with the onInitVariables
 * hook, so subclasses can look up their own children once the toolbar content is known.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;

/**
 * Description : {@link MFragment} 公共包装类
 */
public abstract class BaseMenuWrap implements IMenuWrap {

    /**
     * These are read by setViewState. Because they are static and not final, changing one affects
     * every wrapper of this class from then on.
     */
    public static int COLOR_SUCCESS = R.color.apk_zfb_app_zfb_scan_default;//可配置
    public static int COLOR_WARN = R.color.apk_zfb_app_zfb_scan_warn;//可配置
    public static int COLOR_ERROR = R.color.apk_zfb_app_zfb_scan_error;//可配置

    protected MFragment mFragment;

    //[FOR ACTIVITY]
    protected AppCompatActivity mActivity;

    //[FOR FRAGMENT]
    protected View mRootView;

    protected View mToolbarContent;

    protected Toolbar mToolbar;

    public BaseMenuWrap(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    public BaseMenuWrap(MFragment fragment, View rootView) {
        this.mFragment = fragment;
        this.mRootView = rootView;
        init();
    }

    /**
     * Here init finds neither an activity nor a root view, so it keeps this toolbar and only looks
     * up the content child.
     */
    public BaseMenuWrap(MFragment fragment, Toolbar toolbar) {
        this.mFragment = fragment;
        this.mToolbar = toolbar;
        init();
    }

    // 视图状态
    protected EnumViewState mViewState;

    /**
     * The activity lookup takes precedence over the root view. If no toolbar is found,
     * mToolbarContent also stays null.
     */
    private void init() {
        //ACTIVITY
        if (mActivity != null) {
            mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar_fragment);
        } else if (mRootView != null) {
            mToolbar = (Toolbar) mRootView.findViewById(R.id.toolbar_fragment);
        }

        if (mToolbar != null) {
            mToolbarContent = mToolbar.findViewById(R.id.toolbar_content);
        }

        onInitVariables();
    }

    /**
     * This runs inside the constructor, before subclass field initializers. Fields assigned here
     * must have no initializers of their own, or those would overwrite the values.
     */
    protected void onInitVariables() {

    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public View getToolbarContent() {
        return mToolbarContent;
    }

    @Override
    public void setViewState(EnumViewState state) {
        this.mViewState = state;
        // The state must be non-null, because a switch on an enum reads it. A value without a
        // branch is only recorded.
        switch (state) {
            case Success:
                getToolbar().setBackgroundResource(COLOR_SUCCESS);
                getToolbarContent().setBackgroundResource(COLOR_SUCCESS);
                break;
            case Warn:
                getToolbar().setBackgroundResource(COLOR_WARN);
                getToolbarContent().setBackgroundResource(COLOR_WARN);
                break;
            case Error:
                getToolbar().setBackgroundResource(COLOR_ERROR);
                getToolbarContent().setBackgroundResource(COLOR_ERROR);
                break;
            default:
        }
    }

    @Override
    public EnumViewState getViewState() {
        return mViewState;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        getToolbar().setBackgroundResource(resId);
        getToolbarContent().setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        getToolbar().setBackgroundColor(color);
        getToolbarContent().setBackgroundColor(color);
    }
}
