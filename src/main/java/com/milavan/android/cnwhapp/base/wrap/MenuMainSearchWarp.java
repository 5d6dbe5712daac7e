package com.milavan.android.cnwhapp.base.wrap;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;

/**
 * The title bar of the work home: an image on the left, a title, a search field that opens the
 * search page when tapped, and a scan button on the right.
 */
public class MenuMainSearchWarp extends BaseMenuWrap {

    private ImageView mLeftImageView;

    private TextView mFakeTitleView;

    private View mSearchView;

    private View mRightScanView;

    public MenuMainSearchWarp(AppCompatActivity activity) {
        super(activity);
    }

    public MenuMainSearchWarp(BusinessFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void onInitVariables() {
        super.onInitVariables();
        View content = getToolbarContent();
        mLeftImageView = (ImageView) content.findViewById(R.id.menu_main_left_image);
        mFakeTitleView = (TextView) content.findViewById(R.id.menu_main_fake_title);
        mSearchView = content.findViewById(R.id.menu_main_search);
        mRightScanView = content.findViewById(R.id.menu_main_right_scan);
    }

    public ImageView getLeftImageView() {
        return mLeftImageView;
    }

    public TextView getFakeTitleView() {
        return mFakeTitleView;
    }

    public View getSearchView() {
        return mSearchView;
    }

    public View getRightScanView() {
        return mRightScanView;
    }
}
