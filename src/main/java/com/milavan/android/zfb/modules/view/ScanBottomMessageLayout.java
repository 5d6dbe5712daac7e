/*
 * A frame layout that inflates a fixed content layout with six text views in two blocks, left and
 * right. getContentResourceId names that layout, onInit looks up the six views, and the getters
 * hand them to the page, which writes the text. When the view state changes, onViewStateChanged
 * picks a background and a text colour from the protected resource fields and applies them to the
 * whole layout and to all six texts. Any state other than Success, Warn or Error leaves the look
 * unchanged.
 */
package com.milavan.android.zfb.modules.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

/**
 * The figures at the bottom of an allot handover scan page: a left and a right block, each with a
 * title, a message and a line below it, coloured by the last result.
 */
public class ScanBottomMessageLayout extends BaseFrameLayout {

    protected TextView mLeftTitleView;
    protected TextView mLeftMessageView;
    protected TextView mLeftBottomMessageView;
    protected TextView mRightTitleView;
    protected TextView mRightMessageView;
    protected TextView mRightBottomMessageView;

    /**
     * These ids are protected and not final, so a subclass can swap them; they are read only when
     * the state changes, so a new id takes effect at the next change.
     */
    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    /**
     * Success and Error use the same text colour, so only the background tells these two states
     * apart; Warn alone uses colortext2.
     */
    protected int mSuccessTextColorResId = R.color.apk_zfb_app_colortext1;
    protected int mWarnTextColorResId = R.color.apk_zfb_app_colortext2;
    protected int mErrorTextColorResId = R.color.apk_zfb_app_colortext1;

    public ScanBottomMessageLayout(@NonNull Context context) {
        super(context);
    }

    public ScanBottomMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanBottomMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResourceId() {
        // This layout must hold the six ids that onInit looks up.
        return R.layout.apk_zfb_view_zfb_scan_bottom_message;
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // findViewById searches this view's own children, so these lookups depend on the content
        // layout having been inflated first.
        mLeftTitleView = (TextView) findViewById(R.id.app_zfb_scan_bottom_left_title);
        mLeftMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_left_message);
        mLeftBottomMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_left_bottom_message);
        mRightTitleView = (TextView) findViewById(R.id.app_zfb_scan_bottom_right_title);
        mRightMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_right_message);
        mRightBottomMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_right_bottom_message);
    }

    public TextView getLeftTitleView() {
        return mLeftTitleView;
    }

    public TextView getLeftMessageView() {
        return mLeftMessageView;
    }

    public TextView getLeftBottomMessageView() {
        return mLeftBottomMessageView;
    }

    public TextView getRightTitleView() {
        return mRightTitleView;
    }

    public TextView getRightMessageView() {
        return mRightMessageView;
    }

    public TextView getRightBottomMessageView() {
        return mRightBottomMessageView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        int bg;
        int color;
        // Only newState is used to pick the look; oldState does not change the result.
        switch (newState) {
            case Success:
                bg = mSuccessBgResId;
                color = mSuccessTextColorResId;
                break;
            case Warn:
                bg = mWarnBgResId;
                color = mWarnTextColorResId;
                break;
            case Error:
                bg = mErrorBgResId;
                color = mErrorTextColorResId;
                break;
            // Any other state returns before any change is made, so after Warn followed by such a
            // state the warn background and colour stay.
            default:
                return;
        }
        // The background goes on this whole layout, not on each block, while the colour below goes
        // on each of the six texts.
        ViewUtils.setViewBackgroundResource(this, bg);
        ViewUtils.setTextColor(mLeftTitleView, color);
        ViewUtils.setTextColor(mLeftMessageView, color);
        ViewUtils.setTextColor(mLeftBottomMessageView, color);
        ViewUtils.setTextColor(mRightTitleView, color);
        ViewUtils.setTextColor(mRightMessageView, color);
        ViewUtils.setTextColor(mRightBottomMessageView, color);
    }
}
