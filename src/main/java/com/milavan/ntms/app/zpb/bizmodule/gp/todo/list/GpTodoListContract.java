package com.milavan.ntms.app.zpb.bizmodule.gp.todo.list;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;

import java.util.List;

public interface GpTodoListContract {
    public interface IPresenter extends MVPPresenter<IView> {

        /**
         * 页面可见
         */
        public void onPageVisible();

        /**
         * 开始刷新
         */
        public void startRefresh(boolean forceBusy);

        /**
         * 开始加载更多
         */
        public void startLoadMore();

        /**
         * 全选 取消全选
         */
        public void onAllSelectStateChange(boolean selectAll);

        /**
         * 操作按钮
         */
        public void onAciton();
    }

    public interface IView extends MVPView<GpTodoListContract.IPresenter> {
        /**
         * 获取data
         */
        public List<GpTodoItemData> getData();

        /**
         * get selected data
         */
        public List<GpTodoItemData> getSelectedData();

        /**
         * 刷新 全选 数量等状态
         */
        public void refreshListState();

        /**
         * 停止刷新
         */
        public void stopRefresh();

        /**
         * 停止加载更多
         */
        public void stopLoadMore();

        /**
         * The presenter turns load-more off when no later page exists and on when a response
         * reports more pages.
         */
        void setLoadMoreEnable(boolean loadMoreEnable);

        void setRefreshEnable(boolean refreshEnable);

        /**
         * 获取数量
         */
        public int getDataCount();

        /**
         * 获取被选中的数量
         */
        public int getSelectDataCount();

        /**
         * 获取日期
         */
        public long getDateBegin();

        /**
         * loadMore tells whether the rows are a further page for the list rather than its first
         * page.
         */
        void setData(List<GpTodoItemData> resList, boolean loadMore);
    }
}
