package com.milavan.middleware.common.mvpbase;

/**
 * The presenter of an MVP page, attached to its view for the view's life.
 */
public interface MVPPresenter<V> {

    void onViewAttach(V view);

    void onViewDetach();

    void onStartPresenter();

    void onSave();

    void onRestore();

    void destroyPresenter();
}
