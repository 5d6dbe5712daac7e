/*
 * Runs a camera scanning screen that binds scanned seal codes to one load order and lists the
 * seals already logged for it. The load order arrives as a Parcelable under "key_loadorder" in the
 * arguments. loadData and refreshData fetch the seal log list, and each submitted scan sends a
 * seal operation request through requestMtop. onMtopSuccess caches list responses, starts a fresh
 * list fetch after a successful seal, and redraws the adapter from the cached response. The right
 * toolbar button swaps this screen for HandoverDepartBindScanFragment, while the vehicle bar and
 * the finished view pop back.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderCameraAdapter;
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

public class HandoverDepartBindCameraScanFragment extends ZFBBaseScanFragment {

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;

    private RecyclerView mRecyclerView;
    private HandoverLoadOrderCameraAdapter mRecyclerAdapter;

    private View mFlashView;
    private View mFinishedView;

    /**
     * Load order taken from the arguments. Its load order code keys both the list query and every
     * seal request, and its driver license fills the vehicle title.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;
    /**
     * Latest seal log list response. It stays null until the first list request succeeds, and
     * updateView treats null as an empty list.
     */
    private HandoverQuerySealLoglistResponse mResponse;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_handover_camera;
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

        // Without the key, mOrderItem keeps whatever value it already had.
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

        mFlashView = rootView.findViewById(R.id.app_zfb_handover_flash);
        mFinishedView = rootView.findViewById(R.id.app_zfb_handover_finished);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The bottom area is shown here but set to GONE again at the end of this method, after the
        // camera view is opened, so it ends hidden.
        getBottomParentView().setVisibility(View.VISIBLE);
        mVehicleParentView.setVisibility(View.VISIBLE);

        updateTitle();

        if (getToolbarWrap() != null) {
            getToolbarWrap().setSearchState(false);
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText("手输");
        }

        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }

        // The adapter is created only once and reused when the view is rebuilt, so a rebuilt view
        // only reattaches it to the new RecyclerView.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderCameraAdapter(getContext());
        }

        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The top area gets the camera background colour, and the scanner view is switched on.
        getTopParentView().setBackgroundResource(R.color.apk_zfb_app_zfb_scan_camera);
        setOpenCameraView(true);
        getBottomParentView().setVisibility(View.GONE);
    }

    private void updateTitle() {
        setTitleMessage("请扫封签号绑定");
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);

        if (getToolbarWrap() != null) {
            // Switches to the non-camera scan screen. This fragment is popped first, then the
            // other one is shown with the same permission code and load order, so it queries and
            // seals the same order.
            getToolbarWrap().getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_permission", getPermission().getCode());
                    bundle.putParcelable("key_loadorder", mOrderItem);
                    showFragment(HandoverDepartBindScanFragment.class, true, true, bundle);
                }
            });
        }

        mVehicleParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popBackStack();
            }
        });

        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flash toggle is skipped while zbarScannerView is null.
                if (zbarScannerView != null) {
                    zbarScannerView.toggleFlash();
                }
            }
        });

        mFinishedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    protected void loadData() {
        super.loadData();

        // Both the first load and a refresh fetch the seal list for the load order, and the result
        // returns through onMtopSuccess.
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
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setOperationType(HandoverSealOperationRequest.OPERATION_TYPE_SEAL);
        request.setSealCode(code);
        // sealOperate carries the client clock in milliseconds at the moment the request is built.
        request.setSealOperate(System.currentTimeMillis());
        // The stop point is the shipper code of the warehouse currently selected in LoginManager.
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());

        return request;
    }

    private HandoverQuerySealLoglistRequest getListRequest() {

        HandoverQuerySealLoglistRequest request = new HandoverQuerySealLoglistRequest(getPermission().getCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object otherInfo) {
        super.onMtopSuccess(response, request, otherInfo);

        // Tracking for seal responses runs before the isValidView check. The tms_station_seal
        // event, carrying the response data plus sealNo, is committed even when the view is
        // already gone.
        if (response != null && response.getData() != null && request instanceof HandoverSealOperationRequest) {
            Map params = TrackerParamUtils.object2StringMap(response.getData());
            params.put("sealNo", ((HandoverSealOperationRequest) request).getSealCode());
            Tracker.getInstance().commit(new NodeEvent("tms_station_seal").setPage(HandoverDepartBindCameraScanFragment.class.getSimpleName()).addParams(params));
        }

        if (!isValidView()) {
            return;
        }

        // A list response only replaces the cache. A seal response shows success mode and starts a
        // new list request, so the updateView call below redraws the old list until that request
        // returns.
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

        // Both branches clear the adapter first, so no rows survive from an earlier response. For
        // example, a cached list of 3 seals followed by a response with 0 results leaves 0 rows.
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

        // Returns true for any message whose otherInfo is a SealItem; all other messages go to the
        // base class decision.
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
        // Tells the base class that the content on this screen does not scroll.
        return false;
    }
}
