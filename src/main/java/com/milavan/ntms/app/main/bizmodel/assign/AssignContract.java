/*
 * Pairs the scan-to-assign presenter with its view; the view interface declares no methods.
 */
package com.milavan.ntms.app.main.bizmodel.assign;

public interface AssignContract {

    interface IPresenter {
        void requestAssign(String personalUserId);
        void setIView(IView view);
        void start();
    }

    interface IView {}
}
