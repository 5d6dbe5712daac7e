/*
 * Shows scan result text in a card with a title row and either a split body (left and right
 * title/message pairs) or a single centred pair. setSingleState chooses the body layout, and
 * onInit starts it in split mode. Each text slot has a String overload and a resource-id overload,
 * both handled by ViewUtils.setViewText. A view-state change sets the card's background and the
 * text colour of the title and the left and right views. A progress bar can be shown or hidden
 * separately.
 */
package com.milavan.android.zfb.reverse.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

public class ScanMessageLayout extends BaseFrameLayout {

    /**
     * Each slot is a parent container that is shown or hidden, plus title and message text views
     * inside it. Subclasses can reach all of them.
     */
    protected View mTitleParentView;
    protected TextView mTitleView;
    protected View mLeftParentView;
    protected TextView mLeftTitleView;
    protected TextView mLeftMessageView;
    protected View mRightParentView;
    protected TextView mRightTitleView;
    protected TextView mRightMessageView;
    protected View mCenterParentView;
    protected TextView mCenterTitleView;
    protected TextView mCenterMessageView;
    protected ProgressBar mLoadingView;

    public ScanMessageLayout(@NonNull Context context) {
        super(context);
    }

    public ScanMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mTitleParentView = findViewById(R.id.zpp_zfb_scan_title_parent);
        mTitleView = (TextView) findViewById(R.id.zpp_zfb_scan_title);

        mLeftParentView = findViewById(R.id.app_zfb_scan_left_parent);
        mRightParentView = findViewById(R.id.app_zfb_scan_right_parent);
        mCenterParentView = findViewById(R.id.app_zfb_scan_center_parent);

        mLeftTitleView = (TextView) findViewById(R.id.app_zfb_scan_left_title);
        mLeftMessageView = (TextView) findViewById(R.id.app_zfb_scan_left_message);
        mRightTitleView = (TextView) findViewById(R.id.app_zfb_scan_right_title);
        mRightMessageView = (TextView) findViewById(R.id.app_zfb_scan_right_message);
        mCenterTitleView = (TextView) findViewById(R.id.app_zfb_scan_center_title);
        mCenterMessageView = (TextView) findViewById(R.id.app_zfb_scan_center_message);

        mLoadingView = (ProgressBar) findViewById(R.id.app_zfb_scan_loading);

        // Starts in split mode: left and right are visible and centre is hidden.
        setSingleState(false);
    }

    /**
     * The background drawables chosen by onViewStateChanged. They are protected, so subclasses can
     * replace them before a state change.
     */
    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    /**
     * Success and Error use the same text colour resource, and only Warn differs.
     */
    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_message;
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
     * title row.
     */
    public void setTitleVisibility(int visibility) {
        mTitleParentView.setVisibility(visibility);
    }

    public void setTitle(String value) {
        ViewUtils.setViewText(mTitleView, value);
    }

    public void setTitle(int resId) {
        ViewUtils.setViewText(mTitleView, resId);
    }

    public void setLeftTitle(String value) {
        ViewUtils.setViewText(mLeftTitleView, value);
    }

    public void setLeftTitle(int resId) {
        ViewUtils.setViewText(mLeftTitleView, resId);
    }

    public void setLeftMessage(String value) {
        ViewUtils.setViewText(mLeftMessageView, value);
    }

    public void setLeftMessage(int resId) {
        ViewUtils.setViewText(mLeftMessageView, resId);
    }

    public void setCenterTitle(String value) {
        ViewUtils.setViewText(mCenterTitleView, value);
    }

    public void setCenterTitle(int resId) {
        ViewUtils.setViewText(mCenterTitleView, resId);
    }

    public void setCenterMessage(String value) {
        ViewUtils.setViewText(mCenterMessageView, value);
    }

    public void setCenterMessage(int resId) {
        ViewUtils.setViewText(mCenterMessageView, resId);
    }

    public void setRightTitle(String value) {
        ViewUtils.setViewText(mRightTitleView, value);
    }

    public void setRightTitle(int resId) {
        ViewUtils.setViewText(mRightTitleView, resId);
    }

    public void setRightMessage(String value) {
        ViewUtils.setViewText(mRightMessageView, value);
    }

    public void setRightMessage(int resId) {
        ViewUtils.setViewText(mRightMessageView, resId);
    }

    /**
     * Only VISIBLE and GONE are used, so a hidden spinner takes no layout space.
     */
    public void showProgressView(boolean isShow) {
        if (isShow) {
            mLoadingView.setVisibility(VISIBLE);
        } else {
            mLoadingView.setVisibility(GONE);
        }
    }

    public boolean isShowProgressView() {
        return mLoadingView.getVisibility() == VISIBLE;
    }

    public void setSingleState(boolean isSingleState) {
        // Single mode shows only the centre pair. Split mode shows left and right and hides the
        // centre, so the centre texts and the side texts are never on screen together.
        if (isSingleState) {
            mLeftParentView.setVisibility(GONE);
            mCenterParentView.setVisibility(VISIBLE);
            mRightParentView.setVisibility(GONE);
        } else {
            mLeftParentView.setVisibility(VISIBLE);
            mCenterParentView.setVisibility(GONE);
            mRightParentView.setVisibility(VISIBLE);
        }
    }

    public boolean isSingleState() {
        // Reads the centre container's visibility, so it stays in step with setSingleState unless
        // the container's visibility is changed elsewhere.
        return mCenterParentView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // The background is set on this layout itself, not on one child. Only the title and the
        // left and right texts are recoloured, so the centre title and message keep their colour,
        // and other states change nothing.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(this, mSuccessBgResId);

                ViewUtils.setTextColor(mTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mLeftTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(this, mWarnBgResId);

                ViewUtils.setTextColor(mTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mLeftTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(this, mErrorBgResId);

                ViewUtils.setTextColor(mTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mLeftTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mErrorTextColorResId);
                break;
            default:
                break;
        }
    }

}
