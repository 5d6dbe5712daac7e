package com.milavan.ntms.app.zpb.bizmodule.gp.todo;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListContract;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoSumData;

import java.util.List;

public interface GpTodoContract {
    interface IGpTodoView extends MVPView<IGpTodoPresenter> {

        void setSearchViewHolder(SearchViewHolder searchViewHolder);

        ViewGroup getSearchContainer();

        void setTitleData(List<GpTodoSumData> data);

        /**
         * GpTodoFragment calls this one second after the scan page returns a result.
         */
        void refreshCurrentPage();

        void onViewResume();

        void changeMode(boolean focus);
    }

    interface IGpTodoPresenter extends MVPPresenter<IGpTodoView> {

        /**
         * Returns the search result list, which is null until onViewAttach has run once.
         */
        GpTodoListContract.IView getListView();

        void handleSearchTextChanged(String text);

        FragmentManager getFragmentManager();

        void toScanPage();
    }
}
