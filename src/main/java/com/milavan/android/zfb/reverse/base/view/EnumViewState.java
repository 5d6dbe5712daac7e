package com.milavan.android.zfb.reverse.base.view;

/**
 * The look a scan view shows for the last result: success, warning or error.
 */
public enum EnumViewState {
    Success,
    Warn,
    Error
}
