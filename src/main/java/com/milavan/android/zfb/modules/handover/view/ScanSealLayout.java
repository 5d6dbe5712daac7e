/*
 * Compound view for a seal entry with a name and a status line on a background that changes with
 * view state. It inflates its layout through getContentResourceId, caches three views in onInit,
 * and on each state change sets both the root background and the text colors from the protected
 * resource fields. It uses the same view ids as ScanSealCameraLayout with a different layout
 * resource, and unlike that view it also recolors the background.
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

public class ScanSealLayout extends BaseFrameLayout {
    private View mRootView;
    private TextView mNameView;
    private TextView mInfoView;

    /**
     * Per-state backgrounds; they are protected so a subclass can replace them before a state
     * change applies them.
     */
    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    /**
     * Success and Error share one text color, so in this view they differ only by background.
     */
    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    public ScanSealLayout(@NonNull Context context) {
        super(context);
    }

    public ScanSealLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSealLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // These ids must be present in the inflated layout; otherwise the fields stay null and the
        // next state change fails.
        mRootView = findViewById(R.id.app_zfb_handover_seal_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_seal_name);
        mInfoView = (TextView) findViewById(R.id.app_zfb_handover_seal_status);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_handover_seal;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // The background is set before the text colors; states outside the three cases change
        // nothing.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(mRootView, mSuccessBgResId);

                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mInfoView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mRootView, mWarnBgResId);
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mInfoView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mRootView, mErrorBgResId);
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mInfoView, mErrorTextColorResId);
                break;
        }
    }
}
