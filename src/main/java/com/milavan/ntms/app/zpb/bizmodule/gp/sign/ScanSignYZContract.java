/*
 * Pairs the presenter and view interfaces of the scan-sign screen. The presenter takes scanned
 * waybill numbers, keeps a result list whose entries can be selected, and runs sign, detain or
 * reject. The view switches between list and empty modes, scrolls to the last entry and updates
 * the button text.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.ArrayList;

public interface ScanSignYZContract {
    interface IPresenter {


        void setView(IView view);
        void onStore();
        void onRestore();
        void start();
        void stop();
        void queryWaybill(String s);
        ArrayList<WayBillItem> getScanYZResultList();
        void changeSelectState(int index);
        void refreshMode();
        void doSign();
        void doDetain();
        void doReject();
        void setWaitInput(boolean b);
    }

    interface IView {

        void showListMode();
        void showEmptyMode();
        void scrollToLast();
        void refreshButtonText(int state);
        void showSelectHint();
    }
}
