/*
 * Hosts the MVP list of other signers inside a bottom panel. newInstance stores the list in the
 * arguments, onCreate makes the presenter, and findContainerView builds OtherPeopleSignListView
 * from the saved inflater and attaches it. The presenter reads the arguments on each onStart and
 * shows them. onDestroyView detaches the view; onDestroy releases the presenter and drops it, so
 * it is null afterwards. The way item group set from outside is only read by the view for click
 * tracking.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.ntms.app.zpb.fragment.dispatch.BottomPanelPermissionFragment;
import com.milavan.ntms.app.zpb.model.CustomSiteModelV2;
import com.milavan.ntms.app.zpb.model.WayItemGroup;

import java.util.ArrayList;

public class OtherPeopleSignListFragment extends BottomPanelPermissionFragment {


    /**
     * Bundle key shared with the presenter, which reads the list back under it.
     */
    public static final String DATA_KEY = "peopleList";
    private WayItemGroup mWayItemGroup;
    private OtherPeopleSignListPresenter  presenter;
    private OtherPeopleSignListView iView;
    LayoutInflater  inflater;
    public static OtherPeopleSignListFragment newInstance(ArrayList<CustomSiteModelV2> peopleList){
        OtherPeopleSignListFragment fragment=new  OtherPeopleSignListFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList(DATA_KEY, peopleList);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter=new OtherPeopleSignListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because findContainerView reads this field instead of receiving an inflater, so it
        // must be set before that method runs.
        this.inflater=inflater;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View findContainerView() {
        // No parent is passed, so the view is inflated without a container.
        iView=new OtherPeopleSignListView(inflater,null,presenter);
       presenter.onViewAttach(iView);
        return iView.getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is shown again each time the fragment starts.
        presenter.onStartPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroyPresenter();
        presenter=null;
    }

    public WayItemGroup getWayItemGroup() {
        return mWayItemGroup;
    }

    public void setWayItemGroup(WayItemGroup wayItemGroup) {
        mWayItemGroup = wayItemGroup;
    }

    @Override
    protected int getContainerLayoutId() {
        return 0;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_others_sign_choose";
    }
}
