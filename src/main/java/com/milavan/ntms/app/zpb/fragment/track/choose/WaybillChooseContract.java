/*
 * Pairs the related-waybills presenter with its view; each side has onDestroy for teardown.
 */
package com.milavan.ntms.app.zpb.fragment.track.choose;

import java.util.List;

public interface WaybillChooseContract {

    interface IPresenter {
        void requestData();
        void setIView(IView iView);
        void setFragment(WayBillChoiceFragment fragment);
        void onDestroy();
    }

    interface IView<Presenter> {
        void setCount(int count);
        void showList(List<String> list);
        void setPresenter(Presenter iBrothersPresenter);
        void onDestroy();
    }

}
