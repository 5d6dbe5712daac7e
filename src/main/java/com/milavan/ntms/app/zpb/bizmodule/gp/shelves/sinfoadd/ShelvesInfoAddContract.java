/*
 * Links the shelving info page's view and presenter. The view shows the bill number, the company
 * and whether a company can be chosen, and it supplies the typed phone number. The presenter
 * handles choosing a company, checking phone input, confirming and voice start and stop.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sinfoadd;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;

public interface ShelvesInfoAddContract {

    interface IView extends MVPView<IPresenter>{

        void setSearchViewHolder(SearchViewHolder holder);
        void setBillNO(String billNO);
        void setCompanyName(String name);
        void setCanSelectCp(boolean canSelectCp);

        String getPhoneNO();
    }


    interface IPresenter extends MVPPresenter<IView>{

        void toSelectCp();
        void handlePhoneNoInputed(String phoneNO);
        void handleConfirm();

        void onSpeakStart();
        void onSpeakStop();
    }



}
