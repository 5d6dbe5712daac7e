package com.milavan.ntms.app.zpb.bizmodule.gp.todo;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListContract;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListPresenter;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListView;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.GpTodoDataModel;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSearch;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSum;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.scan.GpTodoScanFragmentV2;

import rx.Subscriber;

public class GpTodoPresenter implements GpTodoContract.IGpTodoPresenter {

    GpTodoFragment fragment;
    GpTodoContract.IGpTodoView view;
    GpTodoListContract.IView searchList;

    public GpTodoPresenter(GpTodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void toScanPage() {
        if (fragment == null) {
            return;
        }
        // This local variable shadows the fragment field, which is why the next line names
        // this.fragment.
        GpTodoScanFragmentV2 fragment = GpTodoScanFragmentV2.newInstance();
        this.fragment.showFragment(fragment, true, true);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return fragment.getChildFragmentManager();
    }

    @Override
    public void handleSearchTextChanged(String text) {
        // Null or empty text sends no request and leaves the busy indicator off.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        fragment.showBusy(true);
        // The busy indicator is cleared in onCompleted or in onError, one of which ends an Rx
        // subscription.
        GpTodoDataModel.getSf().search(text, new Subscriber<MtopGetGpTodoSearch.Response>() {
            @Override
            public void onCompleted() {
                if (fragment == null) {
                    return;
                }
                fragment.showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                if (fragment == null) {
                    return;
                }
                fragment.showBusy(false);
                fragment.showErrorInfoFromMtop(e);
            }

            @Override
            public void onNext(MtopGetGpTodoSearch.Response data) {
                if (fragment == null) {
                    return;
                }
                // A null reply, null data and a null or empty result all show the same toast and
                // leave the list as it was. Only a non-empty result replaces the list's contents.
                if (data == null) {
                    fragment.showInfoToast("没有相关数据");
                    return;
                }
                if (data.data == null) {
                    fragment.showInfoToast("没有相关数据");
                    return;
                }
                if (data.data.result == null || data.data.result.isEmpty()) {
                    fragment.showInfoToast("没有相关数据");
                    return;
                }
                getListView().setData(data.data.result, false);
            }
        });
    }

    @Override
    public GpTodoListContract.IView getListView() {
        return searchList;
    }

    @Override
    public void onViewAttach(GpTodoContract.IGpTodoView iGpTodoView) {
        this.view = iGpTodoView;
        this.view.setPresenter(this);

        // The list is built only on the first attach, inside the search container of the view
        // attached at that time. The list presenter is attached before the list's onViewCreated
        // and setPresenter calls.
        if (searchList == null) {
            GpTodoListPresenter listPresenter = new GpTodoListPresenter(fragment, GpTodoView.class);
            searchList = new GpTodoListView(LayoutInflater.from(fragment.getContext()),
                    this.view.getSearchContainer(), true, GpTodoView.class);
            listPresenter.onViewAttach(searchList);
            searchList.onViewCreated();
            searchList.setPresenter(listPresenter);
        }
    }

    @Override
    public void onViewDetach() {
        // Clearing the view makes the summary callback in onStartPresenter skip replies that
        // arrive after detach.
        view.onViewDestroyed();
        view = null;
    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onSave() {

    }

    @Override
    public void destroyPresenter() {
        fragment = null;
    }

    @Override
    public void onStartPresenter() {
        GpTodoDataModel.getSf().getSumData(new Subscriber<MtopGetGpTodoSum.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (fragment == null) {
                    return;
                }
                fragment.showErrorInfoFromMtop(e);
            }

            @Override
            public void onNext(MtopGetGpTodoSum.Response data) {
                // Replies without data are ignored, and so is any reply that arrives while no view
                // is attached.
                if (data == null || data.data == null) {
                    return;
                }
                if (view == null) {
                    return;
                }
                view.setTitleData(data.data.result);
            }
        }, false);

        // Called straight after the request is issued, so the view resumes without waiting for the
        // summary reply.
        view.onViewResume();
    }
}
