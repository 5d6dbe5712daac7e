/*
 * Hosts the list screen. onCreate builds the presenter and hands it this fragment, onCreateView
 * builds and binds the view once, and every onResume restarts the presenter, which sets the mode
 * and title and reloads the list. A scan page result comes back through onFragmentResult and
 * reaches the presenter half a second later on the main thread.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.list;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.annotation.UTPages;

/**
 * 非实时签收列表
 */
@UTPages(name = "Page_TMS_ABNORMAL_LIST")
public class RealtimeFragment extends PermissionFragment {

    protected RealtimeContract.IPresenter mPresenter;

    public static RealtimeFragment newInstance(){
        RealtimeFragment instance = new RealtimeFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the presenter exists before the view is
        // bound and before onResume starts it.
        mPresenter = new RealtimePresenter();
        mPresenter.setFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds and binds a view only while no root exists yet. On a later call the existing root
        // is returned, and the presenter keeps the view it already has.
        if(mFragmentRoot == null){
            super.initDefaultHeader(inflater, container);
            RealtimeView view = RealtimeView.newInstance(inflater,mRootLayout);
            view.setSearchViewHolder(mTitleHolder);
            mPresenter.setIView(view);

        }

        return mFragmentRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toastCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the scan or map page, so the list is
        // reloaded each time.
        mPresenter.onStartPresenter();
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_address_correct";
    }

    @Override
    protected void onFragmentResult(int reqCode, int resultCode, final Object result) {
        switch (reqCode){
            case RealtimePresenter.REQCODE_MAP:
                if(resultCode == Activity.RESULT_OK && result != null){
                    // the refresh runnable is created but never posted; onResume refreshes the list
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(mPresenter == null)
                                return;
                            mPresenter.onRefresh();
                        }
                    };
                }
                break;

            case RealtimePresenter.REQCODE_SCAN:
                // A non-OK result code or a null result drops the scan without any message.
                if(resultCode == Activity.RESULT_OK && result != null){

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(mPresenter == null)
                                return;

                            mPresenter.haldleScaned(result.toString());
                        }
                    };
                    // Posts with a 500 ms delay on the main looper. When the runnable runs, it
                    // checks mPresenter again and passes result.toString() as the scanned text.
                    new Handler(Looper.getMainLooper()).postDelayed(runnable,500);
                }
                break;
        }

    }
}
