/*
 * Shows the vehicles available to the current warehouse and lets the user pick one. A vehicle
 * passed in the arguments is pre-selected. When the list loads, the entry with the same licence is
 * marked, or the first entry if none matches. Tapping a row moves the selected flag and closes the
 * page. onDetach then passes the current selection to the registered listener, so the caller
 * receives a vehicle whenever one is selected, including after a plain back press.
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.VehicleListRequest;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class VehicleChooseFragment extends PermissionFragment {

    private Subscription mVehicleSubscription;
    private RecyclerView mRecyclerView;
    private VehicleAdapter mAdapter;
    private List<VehicleListResponse.Vehicle> mListData;
    /**
     * Starts as the vehicle from the arguments and is replaced by an entry of the loaded list once
     * data arrives.
     */
    private VehicleListResponse.Vehicle mSeletedVehicle;


    //回传数据
    protected OnVehicleSelectedListener mVehicleSelectedListener;

    /**
     * Has to be set before the fragment detaches, because the selection is delivered only in
     * onDetach.
     */
    public void setVehicleSelectedListener(OnVehicleSelectedListener listener) {
        this.mVehicleSelectedListener = listener;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read in onCreate so the pre-selection is known before the list request runs in
            // initView.
            mSeletedVehicle = (VehicleListResponse.Vehicle) args.getSerializable("vehicle");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_vehicle_list, container, false);
    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState) {
        super.initView(convertView, savedInstanceState);
        initActionBar();
        initListView();
        // Order matters: initListView creates mListData and mAdapter, which the response callback
        // writes into.
        requestVehicleData();
    }


    private void initActionBar() {
        getActivity().setTitle("选择车辆");
        showCustomTitle(true, "选择车辆");
        showBackButton(true);
        if (isToolbarShowing()) {
            getToolbarWrap().setViewState(EnumViewState.Success);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops a late response from touching the adapter after the views are
        // gone.
        unsubscribe(mVehicleSubscription);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //传输数据
        if (mVehicleSelectedListener != null && mSeletedVehicle != null) {
            mVehicleSelectedListener.onVehicleSeleted(mSeletedVehicle);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void findView(View convertView, Bundle savedInstanceState) {
        super.findView(convertView, savedInstanceState);
        // Looks the list up through the activity's view hierarchy rather than convertView, so the
        // layout has to be attached to the activity by this point.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.vehicle_list_view);
    }

    private void initListView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 2, null));
        mListData = new ArrayList<>();
        mAdapter = new VehicleAdapter(getActivity(), R.layout.apk_zfb_layout_vehicle_list_item, mListData);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the loaded list, for example a click delivered after
                // the data changed.
                if (position < 0 || mListData == null || (position >= mListData.size())) return;
                // Clears the flag on the old choice first, so only one row keeps the selected
                // colour after the redraw.
                mSeletedVehicle.setSelected(false);
                mSeletedVehicle = mListData.get(position);
                mSeletedVehicle.setSelected(true);
                mAdapter.notifyDataSetChanged();
                // Leaving the page leads to onDetach, which sends the new choice to the listener.
                doBack();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private class VehicleAdapter extends CommonAdapter<VehicleListResponse.Vehicle> {

        public VehicleAdapter(Context context, int layoutId, List<VehicleListResponse.Vehicle> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, VehicleListResponse.Vehicle vehicle, int position) {
            // Skips binding once the activity is finishing or the fragment is detached, since
            // getResources needs an attached fragment.
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }

            holder.setText(R.id.vehicle_list_item_textview, vehicle.getLicense());
            // The selected vehicle is drawn in orange and all others in white.
            if (vehicle.isSelected()) {
                holder.setTextColor(R.id.vehicle_list_item_textview, getResources().getColor(R.color.apk_zfb_btnOrange));
            } else {
                holder.setTextColor(R.id.vehicle_list_item_textview, getResources().getColor(R.color.apk_zfb_white));
            }
        }
    }

    protected void requestVehicleData() {
        // Only one vehicle request is live at a time, and a still-running one is cancelled before
        // a new one starts.
        if (mVehicleSubscription != null && !mVehicleSubscription.isUnsubscribed()) {
            mVehicleSubscription.unsubscribe();
        }
        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryVehicleRequest()), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<VehicleListResponse>(VehicleListResponse.class) {
            @Override
            protected void onResult(VehicleListResponse vehicleListResponse) {
                List<VehicleListResponse.Vehicle> vehicles = vehicleListResponse.getData().getResult();
                // An empty result leaves the list empty and mSeletedVehicle as it came from the
                // arguments.
                if (vehicles.size() > 0) {
                    VehicleListResponse.Vehicle selectedItem = vehicles.get(0);
                    if (mSeletedVehicle !=null){
                        // Matching is by licence string. For example, with a passed-in licence
                        // equal to the third entry's, the third entry is marked. With no match the
                        // first entry stays selected.
                        for (VehicleListResponse.Vehicle vehicle : vehicles) {
                            if (vehicle.getLicense().equals(mSeletedVehicle.getLicense())) {
                                selectedItem = vehicle;
                                break;
                            }
                        }
                    }
                    selectedItem.setSelected(true);
                    mSeletedVehicle = selectedItem;
                    // Results are appended to the existing list rather than replacing it.
                    mListData.addAll(vehicles);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private VehicleListRequest getQueryVehicleRequest() {
        VehicleListRequest request = new VehicleListRequest();
        request.setSession(UserManager.getSession());
        request.setPermissionCode("transRfScheduleList");
        request.setWhOutCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        // The distribution-centre id is added only when the user has one for the ZFB product,
        // otherwise the request is sent without it.
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) != null)
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        return request;
    }


    /**
     * @描述: 车辆选择监听器
     */
    public interface OnVehicleSelectedListener {

        /**
         * @描述: 已经选择车辆监听
         * @param vehicle 已经选择的车辆信息
         */
        void onVehicleSeleted(VehicleListResponse.Vehicle vehicle);
    }
}
