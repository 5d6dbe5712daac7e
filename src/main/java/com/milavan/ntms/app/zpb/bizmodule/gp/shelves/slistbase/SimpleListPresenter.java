/*
 * Base presenter for the simple list. Subclasses supply the title, hints, search and bottom-button
 * choices, fetch data in requestDataList, and hand the results to setDataList. On attach it
 * configures the view once, and on start it requests data. Selecting an item forwards it to the
 * fragment's listener and pops the fragment off the back stack. The view reference is cleared on
 * detach, so results that arrive later are logged and dropped.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase;

import android.view.View;

import com.milavan.android.log.CNLog;

import java.util.List;

public abstract class SimpleListPresenter<D> implements SimpleListContract.IPresenter {

    SimpleListFragment fragment;
    SimpleListContract.IView mvpView;
    /**
     * The last list shown. handleDataSelect indexes into it, so it has to match what the adapter
     * displays.
     */
    List<D> datas;



    public SimpleListPresenter(SimpleListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onViewAttach(SimpleListContract.IView mvpView) {
        this.mvpView=mvpView;
        mvpView.setHaveSearchFunction(isHaveSearchFunction());
        if(isHaveBottomPanel())
        {
            mvpView.setBottomVisiblity(true);
            mvpView.setBottomBtnInfo(getBtnBottomText(),getBottomClickListener());
        }else
            mvpView.setBottomVisiblity(false);
        mvpView.setSearchHint(getSearchHint());
    }

    @Override
    public void onViewDetach() {
        mvpView=null;
    }

    @Override
    public void destroyPresenter() {
        fragment=null;

    }

    @Override
    public void onSave() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onStartPresenter() {
       // 请求数据
        requestDataList();
    }


    // 通知View 刷新data
    public void setDataList(List<D> datas) {
        // For an empty list, the empty hint is set before showList, which then swaps the list for
        // the empty panel. The title is refreshed on every call.
        if (datas==null)
        {
            CNLog.e("list Data is null");
            return;
        }
        if(mvpView==null)
        {
            CNLog.e("mvpView is null");
            return;
        }
        this.datas=datas;
        if (this.datas.isEmpty())
        {
            mvpView.setEmptyHint(getEmptyHint());
            mvpView.showList(this.datas);
        }else
        {
            mvpView.showList(this.datas);
        }
        mvpView.setTitle(getTitle());
    }





    public abstract void requestDataList();



    @Override
    public void handleDataSelect(int position) {
        // The position must be below datas.size(). The view subtracts one for the list header, so
        // a header tap arrives as -1 and is ignored here.
        if (datas==null||datas.size()==0||position<0)
            return;
        if (fragment.listener==null)
            return;
        D d= datas.get(position);
        fragment.listener.onSelect(d);
        //关闭自己
        fragment.popBackStack();

    }





    public boolean isHaveBottomPanel()
    {
        return false;
    }

    public abstract boolean isHaveSearchFunction();




    public View.OnClickListener getBottomClickListener() {
        return null;
    }

    public abstract String getEmptyHint();
    public abstract String getTitle();
    public abstract String getSearchHint();
    public String getBtnBottomText() {
        return null;
    }


    @Override
    public void handleCloseClicked(Object o) {

    }
}
