package com.milavan.middleware.common.mvpbase;

/**
 * The view of an MVP page.
 */
public interface MVPView<P> {

    void setPresenter(P presenter);

    void onViewCreated();

    void onViewDestroyed();
}
