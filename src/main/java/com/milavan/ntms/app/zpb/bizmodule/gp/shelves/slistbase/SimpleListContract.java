/*
 * Defines the two halves of a simple selectable list screen. The view shows items of type D, a
 * title or search box, an empty hint and an optional bottom button. The presenter reacts to item
 * selection, search text and per-item close taps, with positions counted from zero.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase;

import android.view.View;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;

import java.util.List;

public interface SimpleListContract {

    interface IView<D> extends MVPView<IPresenter> {

        boolean haveEmptyView();

        void setSearchViewHolder(SearchViewHolder searchViewHolder);

        void setTitle(String title);

        void setEmptyHint(String hintStr);

        void showList(List<D> dataList);

        void setHaveSearchFunction(boolean haveSearch);

        void setBottomBtnInfo(String bottomBtnText,View.OnClickListener onClickListener);

        void setBottomVisiblity(boolean visible);

        void setSearchHint(String searchHintStr);

    }

    interface IPresenter extends MVPPresenter<IView> {

        /**
         * 处理列表项选中
         * @param position 下标从0开始
         */
        void handleDataSelect(int position);

        /**
         *  处理用户输入
         * @param inputStr   输入框当前的输入
         */
        void handleSearchTextChanged(String inputStr);


        /**
         * Receives the data object of the row whose close icon was tapped.
         */
        void handleCloseClicked(Object data);

    }

}
