/*
 * A model that receives the presenter it works with through setPresenter.
 */
package com.milavan.auth.base;

public interface BaseModel<P> {
    void setPresenter(P presenter);
}
