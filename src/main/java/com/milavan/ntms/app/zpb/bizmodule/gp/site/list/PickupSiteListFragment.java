/*
 * Hosts the pickup-site list as a permission-gated bottom-panel fragment and hands its lifecycle
 * to PickupSiteListPresenter. newInstance packs optional create data and default sites into the
 * arguments, which the presenter reads in its constructor. onCreate builds the presenter,
 * findContainerView builds the list view and attaches it, onStart reloads the list, onDestroyView
 * detaches the view, and onDestroy releases the presenter. The presenter must exist before the
 * container view is built, because findContainerView passes it to the view.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zpb.fragment.dispatch.BottomPanelPermissionFragment;
import com.milavan.ntms.app.zpb.model.WayItemGroup;

import java.util.ArrayList;

public class PickupSiteListFragment extends BottomPanelPermissionFragment {
    /**
     * Argument key for sites that the presenter places ahead of the fetched list. The create-data
     * key is a literal that the presenter repeats.
     */
    public static final String KEY_DEFAULT_PICKUP_SITE = "key_default_pickup_site";
    public PickupSiteListContract.IPresenter presenter;
    LayoutInflater inflater;
    private WayItemGroup mWayItemGroup;

    public static PickupSiteListFragment newInstance(PickupSiteCreateMtop.Request data) {
        return newInstance(data, null);

    }

    public static PickupSiteListFragment newInstance() {
        return newInstance(null);
    }

    /**
     * An arguments bundle is always set, even when it is empty, so the presenter's argument checks
     * see a non-null bundle.
     */
    public static PickupSiteListFragment newInstance(PickupSiteCreateMtop.Request data, ArrayList<PickupSiteDataBean> pickupSiteDataBeans) {
        Bundle args = new Bundle();
        if (data != null) {
            args.putParcelable("key_create_data", data);
        }
        if (pickupSiteDataBeans != null) {
            args.putParcelableArrayList(KEY_DEFAULT_PICKUP_SITE, pickupSiteDataBeans);
        }


        PickupSiteListFragment pickupSiteListFragment = new PickupSiteListFragment();
        pickupSiteListFragment.setArguments(args);

        return pickupSiteListFragment;
    }

    @Override
    protected int getContainerLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so its presenter and any request it has under way,
        // across configuration changes.
        setRetainInstance(true);
        presenter = new PickupSiteListPresenter(this);
        presenter.onRestore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyPresenter clears the presenter's reference to this fragment, so network callbacks
        // that arrive later skip their UI updates.
        presenter.destroyPresenter();
        presenter = null;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_substitute_site_choose";
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored for findContainerView, which needs this inflater to build the list view.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);


    }

    @Override
    protected View findContainerView() {
        // Attaching the view right away sets the view's presenter and calls its onViewCreated
        // before the root view is returned.
        PickupSiteListView v = new PickupSiteListView(inflater, null, presenter);
        presenter.onViewAttach(v);
        return v.getRootView();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detach the presenter's view reference is null, so a list response that arrives
        // later is not shown.
        presenter.onViewDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the list again each time the fragment starts, for example after returning from
        // the add-site page.
        presenter.onStartPresenter();
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_YZ_PICKUP;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave();

    }

    public WayItemGroup getWayItemGroup() {
        return mWayItemGroup;
    }

    public void setWayItemGroup(WayItemGroup mWayItemGroup) {
        this.mWayItemGroup = mWayItemGroup;
    }
}
