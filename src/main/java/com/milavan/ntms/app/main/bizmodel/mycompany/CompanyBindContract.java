/*
 * Contract between the company binding screen's presenter and view. CompanyBindFragment creates
 * the presenter, builds a view around it, passes the view back through setIView and calls start
 * from onStart.
 */
package com.milavan.ntms.app.main.bizmodel.mycompany;

import com.milavan.middleware.common.base.holder.SearchViewHolder;

import java.util.List;

public interface CompanyBindContract {

    interface IPresenter {
        void start();

        void onCompanyClicked(int position);

        void doChangeBindState(CompanyData companyData);

        void setIView(IView iView);

        void doSwitchAccount();
    }

    interface IView {
        void refresh();

        void setSearchViewHolder(SearchViewHolder mTitleHolder);

        void showCompany(List<CompanyData> companyDataList);
    }
}
