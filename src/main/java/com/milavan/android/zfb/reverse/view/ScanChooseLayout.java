/*
 * Shows a scan choice in one of two forms: a detail panel with separate title and message views,
 * or a compact row with both in one text view. The title and message are kept in fields so that
 * either setter can rebuild the compact text from both halves. setViewDetailState picks which form
 * is visible. The view-state callback tints only the compact row's background.
 */
package com.milavan.android.zfb.reverse.view;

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

public class ScanChooseLayout extends BaseFrameLayout {
    /**
     * Parent of the detail form; its visibility alone decides what isViewDetailState reports.
     */
    private View mDetailParentView;
    private TextView mDetailTitleView;
    private TextView mDetailMessageView;
    private View mSmallParentView;
    private TextView mSmallTitleAndMessageView;
    /**
     * mTitle and mMessage hold the last title and message, so the compact text can be rebuilt when
     * only one of them changes.
     */
    private String mTitle;
    private String mMessage;

    public ScanChooseLayout(@NonNull Context context) {
        super(context);
    }

    public ScanChooseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanChooseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // The ids looked up here must already be in this view's tree when onInit runs, or the
        // fields stay null and the setters below fail.
        mDetailParentView = findViewById(R.id.app_zfb_scan_choose_detail_parent);
        mDetailTitleView = (TextView) findViewById(R.id.app_zfb_scan_choose_detail_title);
        mDetailMessageView = (TextView) findViewById(R.id.app_zfb_scan_choose_detail_message);

        mSmallParentView = findViewById(R.id.app_zfb_scan_choose_parent);
        mSmallTitleAndMessageView = (TextView) findViewById(R.id.app_zfb_scan_choose_title_and_message);

        // These string resources are only the starting values. The views themselves are not
        // written until setTitle or setMessage is called.
        mTitle = getResources().getString(R.string.apk_zfb_app_zfb_scan_choose_self_title);
        mMessage = getResources().getString(R.string.apk_zfb_app_zfb_scan_choose_default_value);
    }

    protected int mSuccessBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.apk_zfb_app_zfb_bg_corner_error;

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_choose;
    }

    public void setTitle(String title) {
        mTitle = title;
        // The detail form shows the title alone, while the compact row joins the title and the
        // stored message with no separator, for example "A" and "B" give "AB".
        mDetailTitleView.setText(title);
        mSmallTitleAndMessageView.setText(mTitle + mMessage);
    }

    public void setMessage(String message) {
        mMessage = message;
        mDetailMessageView.setText(message);
        mSmallTitleAndMessageView.setText(mTitle + mMessage);
    }

    public void setViewDetailState(boolean isDetailState) {
        // The two forms are always shown one at a time: one is VISIBLE and the other is GONE.
        if (isDetailState) {
            mDetailParentView.setVisibility(VISIBLE);
            mSmallParentView.setVisibility(GONE);
        } else {
            mDetailParentView.setVisibility(GONE);
            mSmallParentView.setVisibility(VISIBLE);
        }
    }

    public boolean isViewDetailState() {
        // Returns false if the detail panel is INVISIBLE rather than VISIBLE.
        return mDetailParentView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Only the compact row's background reacts to state. The detail panel is untouched, and
        // states other than Success, Warn and Error leave the last background in place.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(mSmallParentView, mSuccessBgResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mSmallParentView, mWarnBgResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mSmallParentView, mErrorBgResId);
                break;
            default:
                break;
        }
    }
}
