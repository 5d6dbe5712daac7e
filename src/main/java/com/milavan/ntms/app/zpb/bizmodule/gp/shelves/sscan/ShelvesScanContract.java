/*
 * Defines both sides of the shelves scan screen's presenter-view pair. The view receives the
 * current shelf, count with pickup code, already-shelved notices, the scanned flag and the mode.
 * The presenter handles shelf selection, completion, scanned bill numbers, info adding and waiting
 * for manual input.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sscan;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;

public interface ShelvesScanContract
{
    interface IView extends MVPView<IPresenter>
    {
        void setCurrentShelves(ShelvesBean shelvesBean);

        void setCountInfo(int countInfo, long pickUpCode);

        void setExitsOnShelves(ShelvesBean shelvesBean);

        void setScaned(boolean scaned);

        void setMode(int mode);

    }

    interface IPresenter extends MVPPresenter<IView>
    {
        void toSelectShelves();

        void handleComplete();

        void handelBillNo(String billNo);

        void toInfoAdd(String rsp);

        void setWaitInput(boolean wait);

    }
}
