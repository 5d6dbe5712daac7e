/*
 * Reads the signer list from the fragment's arguments on every start and posts it to the view. It
 * turns a site tap into an OK result carrying that site and pops the fragment. Holds the fragment
 * from construction until destroyPresenter, and the view from onViewAttach until onViewDetach.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.milavan.ntms.app.zpb.model.CustomSiteModelV2;

import java.util.ArrayList;

public class OtherPeopleSignListPresenter implements OtherPeopleSignListContract.IPresenter {

    OtherPeopleSignListContract.IView mvpView;
    OtherPeopleSignListFragment fragment;
    ArrayList<CustomSiteModelV2> dataList ;

    public OtherPeopleSignListPresenter(OtherPeopleSignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewAttach(OtherPeopleSignListContract.IView view) {
        this.mvpView = view;
        mvpView.setPresenter(this);
        mvpView.onViewCreated();
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onViewDetach() {
        mvpView.onViewDestroyed();
        this.mvpView = null;
    }

    @Override
    public void destroyPresenter() {
        fragment = null;
    }

    @Override
    public void onStartPresenter() {
        requestList();
    }

    private void requestList() {
        if (fragment.getArguments() == null) {
            return;
        }
        dataList = fragment.getArguments().getParcelableArrayList(OtherPeopleSignListFragment.DATA_KEY);
        if (dataList != null) {
            // The list is shown on a later main-thread turn; the null check covers a view detached
            // before the runnable runs.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mvpView!=null)
                     mvpView.showList(dataList);
                }
            });
        } else {
            // With no list, the busy state is cleared and nothing is shown.
            fragment.showBusy(false);
        }
    }



    @Override
    public void onSiteSelected(CustomSiteModelV2 site) {
        // The result data is the chosen site object itself.
        fragment.setResult(Activity.RESULT_OK, site);
        fragment.popBackStack();
    }

    @Override
    public void toClosePage() {
        fragment.onBackPressed();
    }

    @Override
    public void onRestore() {

    }
}
