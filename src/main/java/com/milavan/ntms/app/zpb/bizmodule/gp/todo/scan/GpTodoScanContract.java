package com.milavan.ntms.app.zpb.bizmodule.gp.todo.scan;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;

import java.util.ArrayList;

/**
 * Contract between the to-do scan screen and its presenter. The presenter holds the parcels found
 * by the scanned numbers and hands the chosen ones to the SMS page.
 */
public interface GpTodoScanContract {

    interface IPresenter extends MVPPresenter<IView> {
        void start();

        void stop();

        void refreshMode();

        void queryWaybill(String waybillNo);

        void changeSelectState(int index);

        void toSmsPage();

        void setWaitInput(boolean needWaitInputBack);

        ArrayList<GpTodoItemData> getDataList();
    }

    interface IView {
        void showListMode();

        void showEmptyMode();

        void scrollToLast();

        void refreshButtonText(int selectCount);

        void showSelectHint();
    }
}
