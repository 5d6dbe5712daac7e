/*
 * Drives a toolbar with a back icon, a centre title, right-hand text and a search field, all found
 * in the toolbar content of a fragment's root view. The base constructor calls onInitVariables,
 * which looks up these children and routes back-icon clicks to the fragment's onBackPressed.
 * setViewState adds icon and text colours on top of the base background colours.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

public class MenuDefaultWrap extends BaseMenuWrap {

    /**
     * main sub page view
     * [默认状态使用]
     */
    private TextView mTitleView;

    private ImageView mBackView;

    private TextView mRightView;

    private ScanEditText mSearchView;

    public MenuDefaultWrap(MFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void onInitVariables() {
        super.onInitVariables();

        // The root view must hold toolbar_fragment containing toolbar_content when this wrap is
        // built, since getToolbarContent is dereferenced here.
        mTitleView = (TextView) getToolbarContent().findViewById(R.id.menu_main_center_title);
        mBackView = (ImageView) getToolbarContent().findViewById(R.id.menu_main_left_image);
        mRightView = (TextView) getToolbarContent().findViewById(R.id.menu_main_right_title);
        mSearchView = (ScanEditText) getToolbarContent().findViewById(R.id.menu_main_search);

        // 返回
        mBackView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //非业务化一律按返回键处理
                    if (mFragment != null) {
                        // Without a fragment the click does nothing.
                        mFragment.onBackPressed();
                    }
                }
            });
    }

    @Override
    public ImageView getBackView() {
        return mBackView;
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public TextView getRightView() {
        return mRightView;
    }

    @Override
    public ScanEditText getSearchView() {
        return mSearchView;
    }

    @Override
    public boolean isSearchState() {
        // This reads visibility directly, so a search field made INVISIBLE elsewhere counts as not
        // being in search state.
        return mSearchView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setSearchState(boolean state) {
        // Title and search field stay mutually exclusive. GONE removes the hidden one from layout
        // rather than leaving a blank gap.
        if (state) {
            mSearchView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);

        } else {
            mSearchView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setViewState(EnumViewState state) {
        // The base call colours the backgrounds first, and the icon and text are then chosen to
        // contrast with them. For example, Warn pairs the black back icon with colortext2 text,
        // while Success and Error use the white icon and white text.
        super.setViewState(state);
        this.mViewState = state;
        switch (state) {
            case Success:
                getBackView().setImageResource(R.drawable.apk_zfb_app_icon_menu_back_white);
                getTitleView().setTextColor(getTitleView().getResources().getColor(R.color.apk_zfb_white));
                // The right view's colour comes from the title view's resources, so both views
                // must be present.
                getRightView().setTextColor(getTitleView().getResources().getColor(R.color.apk_zfb_white));
                break;
            case Warn:
                getBackView().setImageResource(R.drawable.apk_zfb_app_icon_menu_back_black);
                getTitleView().setTextColor(getTitleView().getResources().getColor(R.color.apk_zfb_app_colortext2));
                getRightView().setTextColor(getTitleView().getResources().getColor(R.color.apk_zfb_app_colortext2));
                break;
            case Error:
                getBackView().setImageResource(R.drawable.apk_zfb_app_icon_menu_back_white);
                getTitleView().setTextColor(getTitleView().getResources().getColor(R.color.apk_zfb_white));
                getRightView().setTextColor(getTitleView().getResources().getColor(R.color.apk_zfb_white));
                break;
            default:
        }
    }

    @Override
    public void showRightView() {
        if (mRightView != null) {
            mRightView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightViewText(@StringRes int resId) {
        // The text is set only while the view is visible, for example after showRightView.
        // Otherwise the call is ignored.
        if (isVisible(mRightView)) {
            mRightView.setText(resId);
        }
    }

    @Override
    public void setRightViewText(String str) {
        if (isVisible(mRightView)) {
            mRightView.setText(str);
        }
    }

    @Override
    public boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
