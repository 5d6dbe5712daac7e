/*
 * Runs the arrival unseal scan screen for one load order. Each scanned seal code is sent as an
 * unseal operation. The order's seal list is fetched on load, on refresh and after each successful
 * unseal. onMtopSuccess is the single place replies arrive: it logs a tracking event for unseal
 * replies, stores the latest list reply in mResponse and redraws the list from it. The counts
 * taken from mResponse decide whether the page may close, since the toolbar button, the vehicle
 * bar and the back key all pass through the same guard. The load order must arrive in the
 * arguments under key_loadorder before any request is built.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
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

/**
 * 到达解绑扫码页面
 */
public class HandoverArriveUnBindScanFragment extends ZFBBaseScanFragment {
    /**
     * Request id given to the confirm dialog and checked in onClickYes, so only this dialog's
     * confirmation closes the page.
     */
    private static final int REQUEST_EXIT = 99;
    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;
    private RecyclerView mRecyclerView;

    /**
     * Created once and kept when the view is rebuilt; updateView replaces its whole content on
     * every reply.
     */
    private HandoverLoadOrderAdapter mRecyclerAdapter;
    /**
     * Read by both request builders and by getDialogMessage without a null check, so key_loadorder
     * must be supplied in the arguments.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;
    /**
     * Latest seal list reply. It stays null until the first list reply arrives, and while it is
     * null both counts are 0 and leaving is not blocked.
     */
    private HandoverQuerySealLoglistResponse mResponse;
    /**
     * Set only after the user confirms the exit dialog; it lets popBackStack and onBackPressed
     * leave even with seals still listed as remaining.
     */
    private boolean mIsClose = false;

    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int requestId) {
            // The flag is set before popBackStack is called again; otherwise the guard would still
            // fail and the same dialog would open again.
            if (requestId == REQUEST_EXIT) {
                mIsClose = true;
                popBackStack();
            }
        }

        @Override
        public void onClickNo(int requestId) {

        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_handover;
    }

    @Override
    protected void onRequestSubmit(String code) {
        // Each submitted code becomes one unseal operation request.
        requestDoSeal(code);
    }

    @Override
    protected void onClearSubmit() {
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null
                && arguments.containsKey("key_loadorder")) {
            // Left null when the key is missing.
            mOrderItem = arguments.getParcelable("key_loadorder");
        }
    }

    @Override
    protected void findView(View parent, Bundle savedInstanceState) {
        super.findView(parent, savedInstanceState);
        mVehicleParentView = parent.findViewById(R.id.app_zfb_handover_car_parent);
        mVehicleTitleView = (TextView) parent.findViewById(R.id.app_zfb_handover_car_name);
        mVehicleImageView = (ImageView) parent.findViewById(R.id.app_zfb_handover_car_image);
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.app_zfb_handover_recycler);
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        getBottomParentView().setVisibility(View.VISIBLE);
        mVehicleParentView.setVisibility(View.VISIBLE);
        updateTitle();

        if (getToolbarWrap() != null) {
            getToolbarWrap().setSearchState(false);
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText("完成");
            //设置焦点
            getToolbarWrap().getSearchView().requestFocus();
        }
        // Only the plate text depends on the order item here; the toolbar setup above runs either
        // way.
        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }
        // The adapter is reused if the fragment instance survives a view rebuild, so earlier rows
        // are kept until the next reply.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());
        }
        // The layout manager comes from the adapter itself.
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle() {
        setTitleMessage("请扫封签号解封");
    }

    @Override
    protected void registerView(View parent, Bundle savedInstanceState) {
        super.registerView(parent, savedInstanceState);
        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * Leaves only when no STATUS_UNSEAL item is left or exit was confirmed. Otherwise it shows the
     * dialog, whose Yes button sets mIsClose and comes back here.
     */
    @Override
    public void popBackStack() {
        if (isUnbindAll() || mIsClose) {
            super.popBackStack();
        } else {
            showConfirmDlg("到达确认", getDialogMessage(), "确认", "取消", onConfirmClickListener, REQUEST_EXIT);
        }
    }

    /**
     * Same guard for the back key. Returning true after showing the dialog marks the press as
     * handled, so the page stays.
     */
    @Override
    public boolean onBackPressed() {
        if (isUnbindAll() || mIsClose) {
            return super.onBackPressed();
        }
        showConfirmDlg("到达确认", getDialogMessage(), "确认", "取消", onConfirmClickListener, REQUEST_EXIT);
        return true;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    /**
     * Example: for a list of three items, two STATUS_SEALED and one STATUS_UNSEAL, the message
     * shows the plate, then 2 as the first count and 1 as the second.
     */
    private String getDialogMessage() {
        return "车牌号 " + mOrderItem.getDriverLicense()
                + "\r\n已解除" + getSealSize() + "个封签，剩余" + getUnSealSize() + "封签未解除，确认完成本次任务？";
    }

    /**
     * Counts items whose status equals STATUS_UNSEAL. It returns 0 when no list reply has arrived
     * or the list is empty.
     */
    private int getUnSealSize() {
        int tempCount = 0;
        if (mResponse != null && mResponse.getData().getResult().size() != 0) {
            for (int i = 0, size = mResponse.getData().getResult().size(); i < size; i++) {
                HandoverQuerySealLoglistResponse.SealItem sealItem = mResponse.getData().getResult().get(i);
                if (HandoverQuerySealLoglistResponse.STATUS_UNSEAL == sealItem.getStatus()) {
                    tempCount++;
                }
            }
        }
        return tempCount;
    }

    /**
     * Counts items whose status equals STATUS_SEALED. Items with any other status are counted by
     * neither method.
     */
    private int getSealSize() {
        int tempCount = 0;
        if (mResponse != null && mResponse.getData().getResult().size() != 0) {
            for (int i = 0, size = mResponse.getData().getResult().size(); i < size; i++) {
                HandoverQuerySealLoglistResponse.SealItem sealItem = mResponse.getData().getResult().get(i);
                if (HandoverQuerySealLoglistResponse.STATUS_SEALED == sealItem.getStatus()) {
                    tempCount++;
                }
            }
        }
        return tempCount;
    }

    /**
     * True when the last list holds no STATUS_UNSEAL item, including before any list has loaded.
     * For the three-item example it is false.
     */
    private boolean isUnbindAll() {
        return getUnSealSize() == 0;
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestSealList();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestSealList();
    }

    /**
     * Called by loadData and refreshData after their base steps, and again after each successful
     * unseal.
     */
    private void requestSealList() {
        requestMtop(getListRequest());
    }

    private void requestDoSeal(String sealCode) {
        requestMtop(getRequestDoSeal(sealCode));
    }

    /**
     * Builds an unseal operation for the current load order. The operate time is the device clock
     * in milliseconds at build time, and the stop point is the shipper code of the warehouse
     * selected in LoginManager.
     */
    private HandoverSealOperationRequest getRequestDoSeal(String sealCode) {
        HandoverSealOperationRequest request = new HandoverSealOperationRequest(getPermission().getCode());
        request.setDistCenterId(-1L);
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setOperationType(HandoverSealOperationRequest.OPERATION_TYPE_UNSEAL);
        request.setSealCode(sealCode);
        request.setSealOperate(System.currentTimeMillis());
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
        return request;
    }

    /**
     * Queries the seal log for the same load order code and the same fixed dist center id used by
     * unseal requests.
     */
    private HandoverQuerySealLoglistRequest getListRequest() {
        HandoverQuerySealLoglistRequest request = new HandoverQuerySealLoglistRequest(getPermission().getCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object source) {
        super.onMtopSuccess(response, request, source);
        // Tracking runs before the view check, so an unseal reply is logged even if the view is
        // gone. The map holds the reply's data fields plus the scanned seal code under sealNo.
        if (response != null && response.getData() != null && request instanceof HandoverSealOperationRequest) {
            Map<String,String> track = TrackerParamUtils.object2StringMap(response.getData());
            track.put("sealNo",((HandoverSealOperationRequest)request).getSealCode());

            Tracker.getInstance().commit(new NodeEvent("tms_station_unseal")
                        .setPage(HandoverArriveUnBindScanFragment.class.getSimpleName())
                        .addParams(track));
        }
        // Later steps touch views, so a reply that arrives after the view is gone is not stored.
        if (!isValidView()) {
            return;
        }
        // A list reply replaces the stored list. An unseal reply shows success and asks for a
        // fresh list, which later arrives through this same method.
        if (response instanceof HandoverQuerySealLoglistResponse) {
            this.mResponse = (HandoverQuerySealLoglistResponse) response;
        } else if (response instanceof HandoverSealOperationResponse) {
            setSuccessMode(response);
            requestSealList();
        }
        // After an unseal reply this redraws the old list; new counts appear only once the
        // follow-up list reply is handled.
        updateView();
        updateTitle();
    }

    private void updateView() {
        // Both branches clear first, so no rows from an earlier reply are left behind.
        if (mResponse == null || mResponse.getData().getResult().size() == 0) {
            mRecyclerAdapter.clear();
        } else {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for SealItem payloads and leaves every other payload to the base class.
     * isInterceptError below applies the same rule.
     */
    @Override
    protected boolean isInterceptWarn(String mtopId, String retCode, Object data) {
        if (data instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptWarn(mtopId, retCode, data);
    }

    @Override
    protected boolean isInterceptError(String mtopId, String retCode, Object data) {
        if (data instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptError(mtopId, retCode, data);
    }
}
