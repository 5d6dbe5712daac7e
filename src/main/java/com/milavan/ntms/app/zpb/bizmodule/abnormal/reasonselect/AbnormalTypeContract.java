/*
 * Declares the two sides of the abnormal-type picker. The fragment builds one of each, hands each
 * the other and then calls start. Back presses travel from presenter to view, and a picked child
 * type travels from view to presenter through callScan.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

import java.util.List;

public interface AbnormalTypeContract {

    interface IView<P> {
        void setPresenter(P presenter);
        void onDestroy();
        boolean onBackPressed();
        void showList(List<?> data);
        void setSearchViewHolder(SearchViewHolder searchViewHolder);
        void setTitle(String titleString);
    }

    interface IPresenter {
        void start();
        void setIView(IView view);
        void setFragment(AbnormalTypeFragment fragment);
        void callScan(AbnormalTypeData data);
        void onDestroy();
        boolean onBackPressed();

    }
}
