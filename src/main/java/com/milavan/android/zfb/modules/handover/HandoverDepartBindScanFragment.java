/*
 * Runs the same seal-binding flow as the camera screen, but through the base scan input instead of
 * an opened camera view. Seal codes submitted through onRequestSubmit become seal operation
 * requests, and the seal log list for the load order is fetched on load, on refresh and after each
 * successful seal. onMtopSuccess caches list responses in mResponse, and updateView rebuilds the
 * adapter from that cache. Both request builders tolerate a missing load order by leaving its code
 * unset. The right toolbar button and the vehicle bar only pop back.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQuerySealLoglistRequest;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverSealOperationRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverSealOperationResponse;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import java.util.Map;

public class HandoverDepartBindScanFragment extends ZFBBaseScanFragment {

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;

    private RecyclerView mRecyclerView;
    private HandoverLoadOrderAdapter mRecyclerAdapter;

    /**
     * Load order passed under "key_loadorder". Its driver license is shown in the vehicle bar, and
     * its code is added to requests only when the item is present.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;

    /**
     * Cached seal log list. It is null until the first list response, and updateView treats that
     * as an empty list.
     */
    private HandoverQuerySealLoglistResponse mResponse;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_handover;
    }

    @Override
    protected void onRequestSubmit(String content) {
        // Content handed over by the base scan flow is sent as a seal code for the current load
        // order.
        requestDoSeal(content);
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);

        if (arguments != null && arguments.containsKey("key_loadorder")) {
            mOrderItem = (HandoverQueryLoadtaskResponseV2.LoadOrderItem) arguments.getParcelable("key_loadorder");
        }
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        mVehicleParentView = rootView.findViewById(R.id.app_zfb_handover_car_parent);
        mVehicleTitleView = (TextView) rootView.findViewById(R.id.app_zfb_handover_car_name);
        mVehicleImageView = (ImageView) rootView.findViewById(R.id.app_zfb_handover_car_image);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_zfb_handover_recycler);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // Unlike the camera screen, the bottom area stays visible here.
        getBottomParentView().setVisibility(View.VISIBLE);
        mVehicleParentView.setVisibility(View.VISIBLE);

        updateTitle();

        if (getToolbarWrap() != null) {
            getToolbarWrap().setSearchState(false);
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText("完成");
        }

        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }

        // The adapter is created only once and reattached whenever the view is rebuilt.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());
        }

        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle() {
        setTitleMessage("请扫封签号绑定");
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);

        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This button only leaves the screen; it does not switch to another scan mode.
                    popBackStack();
                }
            });
        }

        mVehicleParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popBackStack();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The initial load and every refresh both request the seal list, and the result returns
        // through onMtopSuccess.
        requestSealList();
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        requestSealList();
    }

    private void requestSealList() {

        HandoverQuerySealLoglistRequest request = getListRequest();
        requestMtop(request);
    }

    private void requestDoSeal(String code) {

        HandoverSealOperationRequest request = getRequestDoSeal(code);
        requestMtop(request);
    }

    private HandoverSealOperationRequest getRequestDoSeal(String code) {

        HandoverSealOperationRequest request = new HandoverSealOperationRequest(getPermission().getCode());
        // distCenterId is sent as -1 by both request builders.
        request.setDistCenterId(-1L);
        // With no load order passed in, the seal request is sent without a load order code.
        if (mOrderItem != null) {
            request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        }
        request.setOperationType(HandoverSealOperationRequest.OPERATION_TYPE_SEAL);
        request.setSealCode(code);
        // sealOperate is the client time in milliseconds when the request is built, and the stop
        // point is the selected warehouse's shipper code.
        request.setSealOperate(System.currentTimeMillis());
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());

        return request;
    }

    private HandoverQuerySealLoglistRequest getListRequest() {

        HandoverQuerySealLoglistRequest request = new HandoverQuerySealLoglistRequest(getPermission().getCode());
        // With no load order, the list query is sent without a load order code.
        if (mOrderItem != null) {
            request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        }
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object otherInfo) {
        super.onMtopSuccess(response, request, otherInfo);

        // The tracking event is committed before the isValidView check, so it fires for every seal
        // response with data, even after the view is gone. The tracked params are the response
        // data converted to strings, plus the submitted seal code as sealNo.
        if (response != null && response.getData() != null && request instanceof HandoverSealOperationRequest) {
            Map params = TrackerParamUtils.object2StringMap(response.getData());
            params.put("sealNo", ((HandoverSealOperationRequest) request).getSealCode());
            Tracker.getInstance().commit(new NodeEvent("tms_station_seal").setPage(HandoverDepartBindScanFragment.class.getSimpleName()).addParams(params));
        }

        if (!isValidView()) {
            return;
        }

        // A list response only updates the cache. A seal response switches to success mode and
        // requests the list again, so the redraw below still shows the previous list until that
        // new response arrives.
        if (response instanceof HandoverQuerySealLoglistResponse) {
            mResponse = (HandoverQuerySealLoglistResponse) response;
        } else if (response instanceof HandoverSealOperationResponse) {

            setSuccessMode(response);
            requestSealList();
        }

        updateView();
        updateTitle();
    }

    private void updateView() {

        // Clearing in both branches keeps stale rows out. A null cache or an empty result leaves
        // the list empty, and otherwise the new result replaces the old rows entirely.
        if (mResponse == null || mResponse.getData().getResult().size() == 0) {
            mRecyclerAdapter.clear();
        } else {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        }

        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isInterceptWarn(String content, String textParams, Object otherInfo) {

        // Returns true for any message whose otherInfo is a SealItem; all other messages defer to
        // the base class.
        if (otherInfo instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }

        return super.isInterceptWarn(content, textParams, otherInfo);
    }

    @Override
    protected boolean isInterceptError(String content, String textParams, Object otherInfo) {

        // Applies the same SealItem rule as isInterceptWarn, here for errors.
        if (otherInfo instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }

        return super.isInterceptError(content, textParams, otherInfo);
    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }
}
