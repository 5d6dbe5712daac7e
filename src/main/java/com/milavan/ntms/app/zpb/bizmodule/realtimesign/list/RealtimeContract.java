/*
 * Declares the view and presenter contract for the sign list screen. The presenter loads the list,
 * filters it against the search text and opens the scan, map and closed-list pages. The view only
 * switches modes and renders what it is given. The fragment creates the presenter, and the
 * presenter binds itself to the view in setIView.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.list;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;

import java.util.List;

public interface RealtimeContract {

    /**
     * The presenter pushes every mode switch and list to the view. showList takes a raw List, and
     * the presenter passes lists of RealtimeItemData.
     */
    interface IView<Presenter> extends MVPView<IPresenter>{
        /**
         * 显示处理中异常
         */
        void toListMode();

        /**
         * 显示已完结异常
         */
        void colseMode();

        /**
         * 显示空
         */
        void toEmptyMode();

        /**
         * 显示列表
         * @param list
         */
        void showList(List list);

        /**
         * 更新刷新时间
         */
        void updateRefreshTime();

        /**
         * 设置标题
         */
        void setTitle(String title);

        /**
         * search 框
         */
        void setSearchViewHolder(SearchViewHolder holder);

        /**
         * 停止刷新
         */
        void stopRefresh();

        /**
         * 停止加载更多
         */
        void stopLoadMore();

        /**
         * 设置搜索框中的文字
         * @param scandContent
         */
        void setSearchText(String scandContent);
    }

    interface IPresenter extends MVPPresenter<IView> {

        /**
         * 去已完结异常列表
         */
        void toEnded();

        /**
         * 去扫描实时签收单号
         */
        void toScan();

        /**
         * 刷新页面
         */
        void onRefresh();

        /**
         * 去位置信息修改地图界面
         * @param holder
         */
        void toMapPage(RealtimeItemData holder);


        /**
         * Must be called before onStartPresenter, because starting switches the view's mode and
         * sets its title through this view.
         */
        void setIView(IView view);

        /**
         * The fragment handles navigation, the busy spinner and error display. onRefresh and the
         * navigation methods use it without a null check, so it must be set first.
         */
        void setFragment(RealtimeFragment fragment);

        /**
         * 搜索框文字监听
         * @param text
         */
        void handleSearchTextChanged(String text);

        /**
         * 扫码后的回调
         * @param scandContent
         */
        void haldleScaned(String scandContent);

        /**
         * 点击了取消
         */
        void handleCancel(RealtimeItemData holder);


    }

}
