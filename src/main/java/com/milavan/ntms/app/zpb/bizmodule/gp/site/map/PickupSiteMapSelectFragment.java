/*
 * Hosts the map location picker and keeps its presenter and view in step with the fragment
 * lifecycle. newInstance stores the bean under DATA_BEAN, and the presenter reads it in its
 * constructor during onCreate. onCreateView builds the view, links both sides and lets the
 * presenter push the bean into it. Lifecycle events are then forwarded to the view, and the
 * retained instance keeps the same presenter across configuration changes.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.wireless.sdk.uikit.shortcut.FragmentRootLayout;

public class PickupSiteMapSelectFragment extends PermissionFragment{
    PickupSiteMapSelectContract.IPresenter presenter;
    PickupSiteMapSelectContract.IView iView;


    public static final String DATA_BEAN = "data_bean";
    public static PickupSiteMapSelectFragment newInstance(PickupSiteDataBean dataBean){
        PickupSiteMapSelectFragment frag = new PickupSiteMapSelectFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(DATA_BEAN, dataBean);
        frag.setArguments(arg);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance, onCreate is not repeated on recreation, so the presenter built
        // on the next line outlives each view and is released only in onDestroy.
        setRetainInstance(true);
        presenter = new PickupSiteMapSelectPresenter(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        iView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroyPresenter();
        presenter = null;
        iView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave();
        // The view is nulled in onDestroyView and state can still be saved after that, so the call
        // is guarded here.
        if (iView != null) {
            iView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        presenter.onRestore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentRoot = inflater.inflate(com.milavan.middleware.common.R.layout.app_container, container, false);
        mRootLayout = (FragmentRootLayout) findElementById(mFragmentRoot, com.milavan.middleware.common.R.id.appcommon_container);
        iView = new PickupSiteMapSelectView(inflater, mRootLayout);
        iView.setPresenter(presenter);
        // onViewAttach calls setData on the view, so the view must be constructed and given its
        // presenter first.
        presenter.onViewAttach(iView);
        return mFragmentRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iView.onCreate(savedInstanceState);
        iView.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view is dropped here while the presenter lives on; a new view is built on the
        // next onCreateView.
        iView.onDestroy();
        iView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        iView.onResume();
    }
}
