package com.milavan.ntms.app.zpb.fragment.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;

/**
 * Shows one list of next sites, destination sites or transfer reasons, depending on the factory
 * used. The presenter loads the data and hands the picked bean to mListener.
 */
public class TransferSiteListFragment extends HeaderFragment {
    //站点Type-下一站
    public static final int TYPE_NEXT_SITE = 1;
    //站点Type-目的站点
    public static final int TYPE_DEST_SITE = 2;
    //原因Type
    public static final int TYPE_REASON = 3;

    //下一站点缓存名称
    public static final String NEXT_SITE_HISTORY_NAME = "NEXT_SITE_HISTORY_NAME";
    public static final String NEXT_SITE_ALL_NAME = "NEXT_SITE_ALL_NAME";
    //目的站点缓存名称
    public static final String DEST_SITE_HISTORY_NAME = "DEST_SITE_HISTORY_NAME";
    public static final String DEST_SITE_ALL_NAME = "DEST_SITE_ALL_NAME";

    private SimpleListFragment.SimpleListFragmentOnSelectListener mListener;
    private int type = TYPE_NEXT_SITE;
    protected TransferSiteListContract.IPresenter mPresenter;


    /**
     * @return 下一站
     */
    public static TransferSiteListFragment newNextSiteInstance(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        // The listener and type are plain fields rather than arguments. setRetainInstance keeps
        // this same instance across configuration changes, so they are not lost. The type is also
        // kept in the saved state for a restore after the process ended; the listener is not.
        TransferSiteListFragment fragment = new TransferSiteListFragment();
        fragment.mListener = listener;
        fragment.type = TYPE_NEXT_SITE;
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * @return 目的站点
     */
    public static TransferSiteListFragment newDestSiteInstance(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        TransferSiteListFragment fragment = new TransferSiteListFragment();
        fragment.mListener = listener;
        fragment.type = TYPE_DEST_SITE;
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * @return 中转原因
     */
    public static TransferSiteListFragment newReasonInstance(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        TransferSiteListFragment fragment = new TransferSiteListFragment();
        fragment.mListener = listener;
        fragment.type = TYPE_REASON;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("key_type", type);
        }
        // The presenter is created here, so mListener must already be set by a factory method. It
        // is null when the page is restored after the process ended.
        mPresenter = new TransferSitePresenter(mListener);
        mPresenter.setFragment(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_type", type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        iView.onDestroy();

        mPresenter = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        // The presenter receives the view before requestData runs, because requestData calls
        // setTitle on it.
        iView = new TransferSiteView(inflater, mRootLayout);

        mPresenter.setIView(iView);

        //隐藏掉头部的元素 将要展示的SearchView
        mTitleHolder.mTitleView.setVisibility(View.GONE);
        mTitleHolder.mRightView.setVisibility(View.GONE);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        // Loads on every view creation. Each view gets its own presenter, so a response
        // meant for an earlier view is not added here.
        mPresenter.requestData(type);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
        mPresenter = new TransferSitePresenter(mListener);
        mPresenter.setFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view gets its presenter only after requestData has already been called.
        iView.setPresenter(mPresenter);
    }


    @Override
    public String getTrackerPageName() {
        if (type == TYPE_NEXT_SITE) {
            return "Page_CN_station_transfer_next_site";
        } else if (type == TYPE_DEST_SITE) {
            return "Page_CN_station_transfer_dest_site";
        } else {
            // Reason lists use the base page name.
            return super.getTrackerPageName();
        }
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    TransferSiteListContract.IView iView;
}
