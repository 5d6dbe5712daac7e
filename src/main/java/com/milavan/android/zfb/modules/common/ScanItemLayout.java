/*
 * Scan result row that shows a name plus a right-hand title and value, and restyles itself when
 * its view state changes. onInit caches the root and the three text views. onViewStateChanged then
 * applies the background and text color chosen for Success, Warn or Error to those cached views.
 * The drawable and color ids sit in protected fields, so a subclass can swap the look before a
 * state change.
 */
package com.milavan.android.zfb.modules.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

public class ScanItemLayout extends BaseFrameLayout{

    /**
     * One background per state. Success and warn reuse the same drawables that the single-choice
     * adapter uses for unselected and selected rows.
     */
    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    /**
     * Success and error share one text color, so those two states differ only in background.
     */
    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    private View mRootView;
    private TextView mNameView;
    private TextView mRightTitleView;
    private TextView mRightInfoView;

    public ScanItemLayout(@NonNull Context context) {
        super(context);
    }

    public ScanItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attributeSet) {
        // The state handler styles only these four cached views, so text views added to the layout
        // later keep their own colors.
        mRootView = findViewById(R.id.app_zfb_waybill_item_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_waybill_item_name);
        mRightTitleView = (TextView) findViewById(R.id.app_zfb_waybill_item_right_title);
        mRightInfoView = (TextView) findViewById(R.id.app_zfb_waybill_item_right_name);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_item;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getRightTitleView() {
        return mRightTitleView;
    }

    public TextView getRightInfoView() {
        return mRightInfoView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState currentViewState, EnumViewState newViewState) {
        // Switches on the new state only; the current state is ignored. A state that matches none
        // of these cases leaves the look unchanged. Each case sets the background first and then
        // applies the same color to all three text views.
        switch (newViewState){
            case Success:{
                ViewUtils.setViewBackgroundResource(mRootView,mSuccessBgResId);
                ViewUtils.setTextColor(mNameView,mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightInfoView, mSuccessTextColorResId);
                break;
            }
            case Warn:{
                ViewUtils.setViewBackgroundResource(mRootView,mWarnBgResId);
                ViewUtils.setTextColor(mNameView,mWarnTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightInfoView, mWarnTextColorResId);
                break;
            }
            case Error:{
                ViewUtils.setViewBackgroundResource(mRootView,mErrorBgResId);
                ViewUtils.setTextColor(mNameView,mErrorTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightInfoView, mErrorTextColorResId);
                break;
            }
        }
    }
}
