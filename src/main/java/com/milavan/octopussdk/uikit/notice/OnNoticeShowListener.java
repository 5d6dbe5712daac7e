/*
 * Callback that is passed whether a notice is shown.
 */
package com.milavan.octopussdk.uikit.notice;

public interface OnNoticeShowListener {
    void onShow(boolean show);
}
