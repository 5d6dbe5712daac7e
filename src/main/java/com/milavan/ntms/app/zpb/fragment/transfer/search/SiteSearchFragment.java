/*
 * Hosts a site search screen in one of two modes, next site or destination site, chosen by the
 * factory method and kept in saved state. onCreate builds the presenter with the selection
 * listener. onCreateView builds the view, links it to the presenter and asks for data for the
 * current mode. onViewCreated then gives the view its presenter, and onDestroy tears both down.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;

public class SiteSearchFragment extends MFragment {
    private SiteSearchContract.IView iView;
    private SiteSearchContract.IPresenter mPresenter;

    public final static int TYPE_NEXT_SITE = 1;
    public final static int TYPE_DEST_SITE = 2;

    private SimpleListFragment.SimpleListFragmentOnSelectListener mListener;
    private int type = TYPE_NEXT_SITE;

    /**
     * The listener lives in a field, not in arguments. setRetainInstance keeps this instance, and
     * with it the listener, across configuration changes. The type is also kept in the saved state
     * for a restore after the process ended; the listener is not.
     */
    public static SiteSearchFragment newNestSiteInstance(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        SiteSearchFragment fragment = new SiteSearchFragment();
        fragment.mListener = listener;
        fragment.type = TYPE_NEXT_SITE;
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Same setup as newNestSiteInstance, in destination-site mode.
     */
    public static SiteSearchFragment newDestSiteInstance(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        SiteSearchFragment fragment = new SiteSearchFragment();
        fragment.mListener = listener;
        fragment.type = TYPE_DEST_SITE;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the type set by the factory when the bundle has no "key_type"
            // entry; the key must match the one written in onSaveInstanceState.
            type = savedInstanceState.getInt("key_type", type);
        }
        // Because the instance is retained, onCreate runs once per instance and this presenter
        // survives configuration changes. onCreateView runs again each time and builds a new view.
        mPresenter = new SiteSearchPresenter(mListener);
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
        View rootView = inflater.inflate(R.layout.fragment_site_search, container, false);
        iView = new SiteSearchView(this, rootView, type);
        // setIView must come before requestData, because the presenter can push a cached list to
        // the view during that call.
        mPresenter.setIView(iView);
        mPresenter.requestData(type);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iView.setPresenter(mPresenter);
    }

    @Override
    public String getTrackerPageName() {
        // Each mode reports its own tracking page name; any other type falls back to the base
        // class.
        if (type == TYPE_NEXT_SITE) return "Page_CN_station_transfer_next_site";
        if (type == TYPE_DEST_SITE) return "Page_CN_station_transfer_dest_site";
        return super.getTrackerPageName();
    }
}
