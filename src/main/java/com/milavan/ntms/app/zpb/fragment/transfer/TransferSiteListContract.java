/*
 * Declares the view and presenter sides of the transfer pick list. The presenter loads data by
 * type and handles picks and search, and the view shows the title, the list and the search
 * controls.
 */
package com.milavan.ntms.app.zpb.fragment.transfer;

import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;

import java.util.List;

public interface TransferSiteListContract {

    interface IView<P> {
        //设置Presenter
        void setPresenter(P presenter);
        //设置标题
        void setTitle(String title);
        //展示列表
        void showList(List<?> mListBean);
        //显示搜索
        void showSearch();
        //隐藏搜索
        void hideSearch();
        //销毁
        void onDestroy();
    }

    /**
     * In TransferSitePresenter, setIView and setFragment must both be called before requestData.
     */
    interface IPresenter {
        //请求数据
        void requestData(int type);
        //绑定IView
        void setIView(IView iView);
        //绑定Fragment
        void setFragment(TransferSiteListFragment fragment);
        //销毁资源
        void onDestroy();
        //选择条目
        void onSelect(BaseBean baseBean);
        //跳转到搜索页
        void toSearch();
    }

}
