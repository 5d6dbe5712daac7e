/*
 * Compound view for a load-order row: a name, an info line and a trailing arrow icon on a
 * background whose look follows the view state. It supplies its content layout through
 * getContentResourceId, caches its child views in onInit, exposes the text and image views so
 * callers can fill in data, and restyles them in onViewStateChanged. The drawable and color ids
 * are protected fields, so a subclass can swap the palette without overriding the switch.
 */
package com.milavan.android.zfb.modules.handover.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

public class ScanLoadOrderLayout extends BaseFrameLayout {

    private View mRootView;
    private TextView mNameView;
    private TextView mInfoView;
    private ImageView mRightImageView;

    /**
     * Background per state; onViewStateChanged picks one of these from the new state.
     */
    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    /**
     * Success and Error share the same text color resource; only Warn uses the second one.
     */
    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    public ScanLoadOrderLayout(@NonNull Context context) {
        super(context);
    }

    public ScanLoadOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanLoadOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // Each lookup returns null if the id is absent from the inflated content, and
        // onViewStateChanged would then fail on that field.
        mRootView = findViewById(R.id.app_zfb_handover_loadorder_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_name);
        mInfoView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_info);
        mRightImageView = (ImageView) findViewById(R.id.app_zfb_handover_loadorder_right_image);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_handover_loadorder;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    public ImageView getRightImageView(){
        return mRightImageView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Only the new state matters; any value other than these three leaves the current styling
        // untouched.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(mRootView, mSuccessBgResId);

                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mInfoView, mSuccessTextColorResId);

                // The white arrow goes with Success and Error and the black one only with Warn,
                // the same pairing as the text colors.
                mRightImageView.setImageResource(R.drawable.apk_zfb_app_zfb_icon_arrow_white);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mRootView, mWarnBgResId);
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mInfoView, mWarnTextColorResId);
                mRightImageView.setImageResource(R.drawable.apk_zfb_app_zfb_icon_arrow_black);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mRootView, mErrorBgResId);
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mInfoView, mErrorTextColorResId);
                mRightImageView.setImageResource(R.drawable.apk_zfb_app_zfb_icon_arrow_white);
                break;
        }
    }
}
