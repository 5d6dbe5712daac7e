/*
 * Compound view for a seal entry with a name and a status line; it uses the same view ids as
 * ScanSealLayout but inflates its own layout resource. onInit caches the views, callers set text
 * through the getters, and onViewStateChanged recolors the two text views for Success, Warn or
 * Error. Only text color changes with state here; the root's background stays as the layout
 * defines it.
 */
package com.milavan.android.zfb.modules.handover.view;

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

public class ScanSealCameraLayout extends BaseFrameLayout {
    private View mRootView;
    private TextView mNameView;
    private TextView mInfoView;

    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    /**
     * Success and Error use the same color resource, so those two states look alike in text; only
     * Warn differs.
     */
    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    public ScanSealCameraLayout(@NonNull Context context) {
        super(context);
    }

    public ScanSealCameraLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSealCameraLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mRootView = findViewById(R.id.app_zfb_handover_seal_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_seal_name);
        // The info view is bound to the status id, so getInfoView returns the status text.
        mInfoView = (TextView) findViewById(R.id.app_zfb_handover_seal_status);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_handover_seal_camera;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Any state other than these three falls through with no change, keeping the previous
        // colors.
        switch (newState) {
            case Success:
                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mInfoView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mInfoView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mInfoView, mErrorTextColorResId);
                break;
        }
    }
}
