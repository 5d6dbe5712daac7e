package com.milavan.android.cnwhapp.base.view;

/**
 * A view (or view wrapper) that shows an EnumViewState.
 */
public interface IViewState {

    void setViewState(EnumViewState viewState);

    EnumViewState getViewState();
}
