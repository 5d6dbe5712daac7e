/*
 * Defines the view and presenter roles for the pos option page: the presenter receives a fragment
 * and a view, fills the view with title, cp name, device name and action list, and handles action
 * taps and device selection.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.holder.SearchViewHolder;

import java.util.List;

public interface PosOptionContract {

    interface IView{
        void setTitle(String title);

        void setCpTitle(String condition);

        void setSearchViewHolder(SearchViewHolder holder);

        void setPosOptionList(List<String> list);

        void setPosDeviceName(String name);
    }

    interface IPresenter{
        void setFragment(MFragment frag);
        void setIView(IView view);
        void start();

        void callFunctionWith(String posAction);

        void onSelectDeviceClicked();

        /**
         * 获取待选列表
         */
        List<String> getData();
    }
}
