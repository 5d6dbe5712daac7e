/*
 * Defines the view and presenter roles of the abnormal-submit screen. The presenter receives its
 * view through setIView and handles start, submit, restore, back and destroy. The view takes the
 * search holder, order type, reason and bill count, and returns the typed input.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import com.milavan.middleware.common.base.holder.SearchViewHolder;

public interface AbnormalSubmitContract {
    interface IView{
        void setSearchViewHolder(SearchViewHolder holder);

        void setOrderType(String id, String typeName);

        void setReason(String orderReason);
        void setReason(String orderReason, int position);

        void setBillCount(int count);

        void onDestroy();

        String getInputTxt();
    }

    interface IPresenter{
        void start();

        void submit();

        void onRestore();

        void onStroe();

        void doBack();

        void onDestroy();

        void setIView(IView iView);

    }
}
