/*
 * This is the contract a page uses to drive its toolbar: child view access, switching between
 * title and search, state colouring, background and the right-hand text view.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.IViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

public interface IMenuWrap extends IViewState {

    /** Toolbar */
    Toolbar getToolbar();

    /**
     * In the base classes this is the toolbar child with id toolbar_content. It receives every
     * background the toolbar does.
     */
    View getToolbarContent();

    ImageView getBackView();

    TextView getTitleView();

    TextView getRightView();

    ScanEditText getSearchView();

    boolean isSearchState();

    /**
     * @param state true 显示 search, false 显示 title
     */
    void setSearchState(boolean state);

    /** state */
    EnumViewState getViewState();

    void setViewState(EnumViewState state);

    /** background */
    void setBackgroundResource(@DrawableRes int resId);

    void setBackgroundColor(int color);

    /** right view*/
    void showRightView();

    void setRightViewText(@StringRes int resId);

    void setRightViewText(String str);

    /**
     * The default wraps return true only for a non-null view that is VISIBLE, and they gate the
     * right-text setters on it.
     */
    boolean isVisible(View view);
}
