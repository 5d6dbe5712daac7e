/*
 * Callback receiving the notice being closed; FloatBallManager removes its banner here.
 */
package com.milavan.octopussdk.uikit.notice;

public interface OnNoticeCloseListener {
    void onClose(NoticeModel data);
}
