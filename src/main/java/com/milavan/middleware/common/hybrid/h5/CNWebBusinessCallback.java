package com.milavan.middleware.common.hybrid.h5;

/**
 * What an H5 page's JS bridge asks of the screen showing it: close it, set the title bar's right
 * item, show or hide the title bar.
 */
public interface CNWebBusinessCallback {

    void popWindow();

    void setRightNavItem(String title, String titleColor, String icon, String iconUrl);

    void setTitleBarVisibility(boolean visible);
}
