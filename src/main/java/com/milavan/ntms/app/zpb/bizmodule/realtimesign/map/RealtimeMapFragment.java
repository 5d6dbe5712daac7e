/*
 * Hosts the map correction screen. The presenter is created in onCreate from the item stored in
 * the arguments, the map view is built in onCreateView and attached, and each lifecycle callback
 * is then forwarded to the view. Because the instance is retained, the presenter and its item
 * survive configuration changes while the view is rebuilt each time.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;
import com.milavan.wireless.sdk.uikit.shortcut.FragmentRootLayout;

public class RealtimeMapFragment extends PermissionFragment {

    /**
     * Key under which newInstance stores the item; the presenter constructor reads it back from
     * the same arguments.
     */
    public static final String DATA_BEAN = "data_bean";

    RealtimeMapContract.IPresenter presenter;

    RealtimeMapContract.IView iView;

    public static RealtimeMapFragment newInstance(RealtimeItemData dataBean) {
        RealtimeMapFragment fragment = new RealtimeMapFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_BEAN, dataBean);
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retained instance, onCreate and onDestroy are skipped across configuration changes,
        // so only onCreateView and onDestroyView run again and the same presenter is reattached to
        // a new view.
        setRetainInstance(true);
        presenter = new RealtimeMapPresenter(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        iView.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter drops its fragment reference before both fields are cleared.
        super.onDestroy();
        presenter.destroyPresenter();
        presenter = null;
        iView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter saves first, then the view. iView is null between onDestroyView and the
        // next onCreateView, which is why the view is checked.
        super.onSaveInstanceState(outState);
        presenter.onSave();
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
        // The view is built inside the common container and wired in both directions before
        // returning, so the presenter's setData call reaches the view before onViewCreated runs.
        mFragmentRoot = inflater.inflate(com.milavan.middleware.common.R.layout.app_container, container, false);
        mRootLayout = (FragmentRootLayout) findElementById(mFragmentRoot, com.milavan.middleware.common.R.id.appcommon_container);
        iView = new RealtimeMapView(inflater, mRootLayout);
        iView.setPresenter(presenter);
        presenter.onViewAttach(iView);
        return mFragmentRoot;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view receives onCreate with the saved state first, then onViewCreated.
        iView.onCreate(savedInstanceState);
        iView.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, iView stays null until onCreateView builds a new one.
        iView.onDestroy();
        iView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        iView.onResume();
    }

}
