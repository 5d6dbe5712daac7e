/*
 * Keeps only the base toolbar handling. Every child-view getter returns null, search state and
 * isVisible are always false, and the search and right-view setters do nothing. Background and
 * state calls still colour the toolbar and content that the base constructor located in the root
 * view.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.reverse.base.fragment.BusinessFragment;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

public class MenuMainSearchWarp extends BaseMenuWrap {

    public MenuMainSearchWarp(BusinessFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    public ImageView getBackView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public TextView getRightView() {
        return null;
    }

    @Override
    public ScanEditText getSearchView() {
        return null;
    }

    @Override
    public boolean isSearchState() {
        return false;
    }

    @Override
    public void setSearchState(boolean state) {

    }

    @Override
    public void showRightView() {

    }

    @Override
    public void setRightViewText(int resId) {

    }

    @Override
    public void setRightViewText(String str) {

    }

    @Override
    public boolean isVisible(View view) {
        return false;
    }
}
