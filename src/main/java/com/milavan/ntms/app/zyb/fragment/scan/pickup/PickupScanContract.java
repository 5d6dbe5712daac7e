/*
 * Declares the view and presenter pair for the pickup scan page: the presenter takes scanned bill
 * numbers and completion, and the view shows the header status text.
 */
package com.milavan.ntms.app.zyb.fragment.scan.pickup;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;

public interface PickupScanContract {

    interface IView extends MVPView<IPresenter> {
        void setCurrentText(CharSequence cs);
    }

    interface IPresenter extends MVPPresenter<IView> {
        void handleComplete();
        void handelBillNo(String billNo);
        void setWaitInput(boolean isWait);
    }

}
