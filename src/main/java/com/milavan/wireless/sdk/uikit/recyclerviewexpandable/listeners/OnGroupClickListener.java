package com.milavan.wireless.sdk.uikit.recyclerviewexpandable.listeners;

public interface OnGroupClickListener {
    /** Returns whether the group is expanded after the click. */
    boolean onGroupClick(int flatPos);
}
