package com.milavan.android.cnwhapp.base.wrap;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;

/**
 * The title bar of the mine page: the user's name as title and a scan button (the personal QR
 * code) on the right.
 */
public class MenuMineActionWarp extends BaseMenuWrap {

    private TextView mFakeTitleView;

    private View mRightScanView;

    public MenuMineActionWarp(AppCompatActivity activity) {
        super(activity);
    }

    public MenuMineActionWarp(BusinessFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void onInitVariables() {
        super.onInitVariables();
        View content = getToolbarContent();
        mFakeTitleView = (TextView) content.findViewById(R.id.menu_main_fake_title);
        mRightScanView = content.findViewById(R.id.menu_main_right_scan);
    }

    public TextView getFakeTitleView() {
        return mFakeTitleView;
    }

    public View getRightScanView() {
        return mRightScanView;
    }
}
