package com.milavan.android.zfb.reverse.base.view;

/**
 * A view that shows a success, warning or error state.
 */
public interface IViewState {

    void setViewState(EnumViewState state);

    EnumViewState getViewState();
}
