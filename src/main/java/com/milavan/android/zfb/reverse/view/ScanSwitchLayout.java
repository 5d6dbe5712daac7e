/*
 * Shows a titled on/off control built from a plain Button, with the on state stored as the
 * button's selected flag. A click flips the selected flag through setSwitchState. That method is
 * also public, and it forwards the new value to a CompoundButton.OnCheckedChangeListener. A
 * view-state change sets the background and the title colour.
 */
package com.milavan.android.zfb.reverse.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

public class ScanSwitchLayout extends BaseFrameLayout {

    protected TextView mTitleView;
    /**
     * A plain Button, not a CompoundButton, so on/off is kept in its selected state instead of a
     * checked state.
     */
    protected Button mSwitchView;

    public ScanSwitchLayout(@NonNull Context context) {
        super(context);
    }

    public ScanSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mTitleView = (TextView) findViewById(R.id.app_zfb_scan_switch_name);
        mSwitchView = (Button) findViewById(R.id.app_zfb_scan_switch);
        mSwitchView.setOnClickListener(mOnSwitchClickListener);
    }

    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    /**
     * Receives each value written by setSwitchState. The button argument it is given is always
     * null, so implementations must not use it.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedListener;

    public void setOnSwitchCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        mOnCheckedListener = onCheckedListener;
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_switch;
    }

    public void setTitle(String value) {
        ViewUtils.setViewText(mTitleView, value);
    }

    public void setTitle(int resId) {
        ViewUtils.setViewText(mTitleView, resId);
    }

    /**
     * Toggles relative to the current selected flag, so two quick clicks return to the starting
     * state and notify the listener twice.
     */
    private View.OnClickListener mOnSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isSwitchOpen = isSwitchOpen();
            setSwitchState(!isSwitchOpen);
        }
    };

    /**
     * Notifies the listener on every call, including programmatic ones and calls that do not
     * change the state, so a listener that itself calls setSwitchState will loop.
     */
    public void setSwitchState(boolean isSwitchOpen) {
        if (isSwitchOpen) {
            mSwitchView.setSelected(true);
        } else {
            mSwitchView.setSelected(false);
        }
        if (mOnCheckedListener != null) {
            mOnCheckedListener.onCheckedChanged(null, isSwitchOpen);
        }
    }

    public boolean isSwitchOpen() {
        return mSwitchView.isSelected();
    }


    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Sets this layout's background and the title colour for Success, Warn and Error. Any
        // other state leaves the previous look in place.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(this, mSuccessBgResId);
                ViewUtils.setTextColor(mTitleView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(this, mWarnBgResId);
                ViewUtils.setTextColor(mTitleView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(this, mErrorBgResId);
                ViewUtils.setTextColor(mTitleView, mErrorTextColorResId);
                break;
            default:
                break;
        }
    }

}
