/*
 * Title bar wrapper that, once onInitVariables has run, holds the centred title and the back image
 * found in the toolbar content, and turns a tap on the back image into a back press.
 */
package com.milavan.android.cnwhapp.base.wrap;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;

/**
 * The default title bar of a sub page: a back image on the left (the back key for a page) and a
 * centred title.
 */
public class MenuDefaultWrap extends BaseMenuWrap {

    private TextView mTitleView;

    private ImageView mBackView;

    public MenuDefaultWrap(AppCompatActivity activity) {
        super(activity);
    }

    public MenuDefaultWrap(BusinessFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void onInitVariables() {
        super.onInitVariables();
        mTitleView = (TextView) getToolbarContent().findViewById(R.id.menu_main_center_title);
        mBackView = (ImageView) getToolbarContent().findViewById(R.id.menu_main_left_image);
        // A fragment, when set, takes the back press before the activity; with neither set, the
        // tap does nothing.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.onBackPressed();
                } else if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * Null until onInitVariables has run; the same holds for getBackView.
     */
    public TextView getTitleView() {
        return mTitleView;
    }

    public ImageView getBackView() {
        return mBackView;
    }
}
