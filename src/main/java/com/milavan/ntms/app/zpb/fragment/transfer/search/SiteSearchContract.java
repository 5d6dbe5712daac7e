/*
 * Pairs the site search presenter and view: the fragment hands each to the other, the presenter
 * loads data and forwards picks, the view receives lists, and both are torn down in onDestroy.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.search;

import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;

import java.util.List;

public interface SiteSearchContract {
    interface IPresenter {
        void setIView(IView iView);
        void setFragment(SiteSearchFragment fragment);
        void onSelect(BaseBean b);
        void requestData(int type);
        void onDestroy();
    }

    public interface IView<P> {
        void setPresenter(P p);
        void addList(List<?> list);
        void showList(List<?> list);
        void onDestroy();
    }
}
