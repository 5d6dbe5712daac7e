/*
 * Callback receiving the notice whose forward URL should be opened.
 */
package com.milavan.octopussdk.uikit.notice;

public interface OnUrlOpenListener {
    void open(NoticeModel data);
}
