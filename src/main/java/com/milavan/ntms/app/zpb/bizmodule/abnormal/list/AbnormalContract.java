/*
 * Splits the exception list screen into two interfaces: a view interface for display states and
 * list contents, and a presenter interface for loading, paging and navigation. The presenter
 * receives its view through setIView.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.view.View;
import android.widget.AdapterView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.holder.SearchViewHolder;

import java.util.List;

/**
 * The exception list screen: AbnormalView shows, AbnormalPresenter loads pages and opens the reply
 * thread, the closed list and a new report.
 */
public interface AbnormalContract {

    interface IView {
        void setPresenter(Object presenter);
        void setTitle(String title);
        void setSearchViewHolder(SearchViewHolder holder);
        void toEmptyMode();
        void toListMode();
        void colseMode();
        void stopRefresh();
        void stopLoadMore();
        void updateRefreshTime();
        /**
         * Takes a raw List; the contract does not fix the element type.
         */
        void showList(List list);
    }

    interface IPresenter {
        void setIView(IView view);
        void setmPermissionDef(PermissionManager.PermissionDef permissionDef);
        /**
         * Has the same parameters as AdapterView.OnItemClickListener.onItemClick, so a list's item
         * clicks can be forwarded as they arrive.
         */
        void toConversation(AdapterView<?> parent, View view, int position, long id);
        void start();
        void setFragment(AbnormalFragment fragment);
        void toHome();
        void toEnded();
        void toAddNew();
        void onGetResponse(Object response, int actionType);
        void onRefresh();
        void onLoadMore();
        void onMtpError();
        void setClosedMode(boolean b);
    }
}
