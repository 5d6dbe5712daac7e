/*
 * A view that receives the presenter it works with through setPresenter.
 */
package com.milavan.auth.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}
