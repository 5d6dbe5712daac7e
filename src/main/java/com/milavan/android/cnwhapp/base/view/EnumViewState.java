package com.milavan.android.cnwhapp.base.view;

/**
 * The state a scan page's title bar and views show: the last operation succeeded, warned or
 * failed.
 */
public enum EnumViewState {
    Success,
    Warn,
    Error
}
