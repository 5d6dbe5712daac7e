/*
 * Hosts the shelf-choosing screen and wires its MVP parts together. onCreate puts the shared model
 * into mode 1, builds the presenter and clears the model's memory cache. onCreateView then builds
 * the view inside the default header, hands it the title holder and the presenter, and attaches
 * it. Lifecycle callbacks are forwarded to the presenter, and onStart triggers the presenter's
 * data load after a short delay.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;

public class ShelvesChooseFragment extends PermissionFragment {

    ShelvesChooseContract.IPresenter mPresenter;

    public static ShelvesChooseFragment newInstance() {
        ShelvesChooseFragment fragment = new ShelvesChooseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode must be set before onCreateView builds the view, because the view's initView
        // and setSearchViewHolder read it to pick the titles and to show or hide the pickup-code
        // panel.
        ShelvesModelManager.getInstance().setMode(1);
        mPresenter = new ShelvesChoosePresenter(this);
        ShelvesModelManager.getInstance().cleanMemCache(); //缓存够表，再次初始化应该清空
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initDefaultHeader(inflater, container);
        ShelvesChooseContract.IView mvpView = new ShelvesChooseView(inflater, mRootLayout);
        // The order matters: the view gets the holder and the presenter before onViewCreated
        // installs click listeners that call the presenter, and the presenter is attached last so
        // it pushes state into a ready view.
        mvpView.setSearchViewHolder(mTitleHolder);
        mvpView.setPresenter(mPresenter);
        mvpView.onViewCreated();
        mPresenter.onViewAttach(mvpView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSave();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mPresenter.onRestore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching clears the presenter's view reference, so MTOP callbacks that arrive later
        // skip view updates. The presenter still keeps its fragment reference.
        mPresenter.onViewDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        //加一个缓冲
        mRootLayout.postDelayed(new Runnable() {
            // Runs on the UI thread 200 ms after onStart. The presenter then re-reads the last
            // shelf and, in mode 1, requests the pickup code, so each return to this screen
            // refreshes both values after this delay.
            @Override public void run() {
                mPresenter.onStartPresenter();
            }
        }, 200);

    }

    @Override public String getTrackerPageName() {
        // Page name reported to page tracking for this screen.
        return "Page_CN_common_shelves_package";
    }

    @Override protected boolean useNewUI() {
        return true;
    }
}
