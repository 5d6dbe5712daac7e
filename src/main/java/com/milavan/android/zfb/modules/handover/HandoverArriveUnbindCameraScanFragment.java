/*
 * Camera version of the arrival unseal scan screen. It opens the camera scanner, hides the bottom
 * area and adds a flash toggle and a finish button. A toolbar button switches to
 * HandoverArriveUnBindScanFragment for typed entry and passes on the permission code and the load
 * order. Data flows as on that page: each scanned code becomes an unseal operation, onMtopSuccess
 * logs unseal replies, stores list replies in mResponse and redraws the list, and a successful
 * unseal triggers a new list query. Leaving is allowed only once no STATUS_UNSEAL item remains or
 * the exit dialog was confirmed.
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

/**
 * 到达解绑扫码页面
 */
public class HandoverArriveUnbindCameraScanFragment extends ZFBBaseScanFragment {

    /**
     * Ties the confirm dialog's Yes click to the exit path; other request ids are ignored.
     */
    private static final int REQUEST_EXIT = 99;

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;
    private RecyclerView mRecyclerView;
    /**
     * Toggles the scanner flash when clicked.
     */
    private View mFlashView;
    /**
     * Takes the same guarded exit as the back key.
     */
    private View mFinishedView;

    private HandoverLoadOrderCameraAdapter mRecyclerAdapter;
    /**
     * Taken from key_loadorder. It is used without a null check when building requests, when
     * building the dialog text and when handed to the typed-entry page.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;

    /**
     * Last seal list reply. While it is null both counts are 0, so the page can be left freely.
     */
    private HandoverQuerySealLoglistResponse mResponse;

    /**
     * Becomes true only from the dialog's Yes button and is never reset on this page.
     */
    private boolean mIsClose = false;

    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int requestId) {
            if (requestId == REQUEST_EXIT) {
                // The flag must be set before popBackStack is called again, or the guard would
                // reopen the dialog.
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
        return R.layout.apk_zfb_layout_zfb_scan_handover_camera;
    }

    @Override
    protected void onRequestSubmit(String code) {
        // Every code read by the scanner is sent as one unseal operation.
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
        mFlashView = parent.findViewById(R.id.app_zfb_handover_flash);
        mFinishedView = parent.findViewById(R.id.app_zfb_handover_finished);
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        // Made visible here but hidden again at the end of this method, so the final state is
        // GONE.
        getBottomParentView().setVisibility(View.VISIBLE);
        mVehicleParentView.setVisibility(View.VISIBLE);
        updateTitle();

        if (getToolbarWrap() != null) {
            getToolbarWrap().setSearchState(false);
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            // This button opens typed entry; see registerView.
            getToolbarWrap().getRightView().setText("手输");
        }
        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }
        // Kept across view rebuilds of the same fragment instance; updateView clears it before
        // refilling.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderCameraAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //设置拍照布局的颜色
        getTopParentView().setBackgroundResource(R.color.apk_zfb_app_zfb_scan_camera);
        // Turns on the camera scanner from the base class; the flash button below acts on its
        // zbarScannerView.
        setOpenCameraView(true);
        getBottomParentView().setVisibility(View.GONE);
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
                    // popBackStack runs first. When seals remain, it shows the exit dialog instead
                    // of leaving, and the typed-entry page is opened in both cases.
                    popBackStack();
                    // The typed-entry page reads the order from key_loadorder; key_permission
                    // carries this page's permission code.
                    final Bundle data = new Bundle();
                    data.putString("key_permission", getPermission().getCode());
                    data.putParcelable("key_loadorder", mOrderItem);
                    showFragment(HandoverArriveUnBindScanFragment.class, true, true, data);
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
                // Does nothing while the base class's scanner view is null.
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

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The base load runs first, then the seal list for this order is requested.
        requestSealList();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestSealList();
    }

    private void requestSealList() {
        requestMtop(getListRequest());
    }

    private void requestDoSeal(String sealCode) {
        requestMtop(getRequestDoSeal(sealCode));
    }

    /**
     * Same unseal operation as on the typed-entry page: a fixed dist center id, the device time in
     * milliseconds when built, and the shipper code of the warehouse selected in LoginManager as
     * the stop point.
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
     * Lists the seals of the load order that unseal requests target.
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
        // Logged before the view check, so an unseal reply is tracked even when the view is gone.
        // The seal code is read back from the request, not from the reply.
        if (response != null && response.getData() != null && request instanceof HandoverSealOperationRequest) {
            Map<String,String> track = TrackerParamUtils.object2StringMap(response.getData());
            track.put("sealNo",((HandoverSealOperationRequest)request).getSealCode());

            Tracker.getInstance().commit(new NodeEvent("tms_station_unseal")
                    .setPage(HandoverArriveUnbindCameraScanFragment.class.getSimpleName())
                    .addParams(track));
        }
        // Replies that arrive after the view is gone are dropped, including list replies, so
        // mResponse keeps its older value.
        if (!isValidView()) {
            return;
        }
        // Only list replies change mResponse. An unseal reply marks success and triggers a new
        // list query, whose reply redraws the counts later.
        if (response instanceof HandoverQuerySealLoglistResponse) {
            this.mResponse = (HandoverQuerySealLoglistResponse) response;
        } else if (response instanceof HandoverSealOperationResponse) {
            setSuccessMode(response);
            requestSealList();
        }
        // For an unseal reply this redraws from the previous list, because the fresh list has not
        // arrived yet.
        updateView();
        updateTitle();
    }

    private void updateView() {
        // A null or empty list leaves the adapter empty; otherwise every item of the reply is
        // shown in reply order.
        if (mResponse == null || mResponse.getData().getResult().size() == 0) {
            mRecyclerAdapter.clear();
        } else {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isInterceptWarn(String mtopId, String retCode, Object data) {
        // SealItem payloads are claimed here by returning true; anything else goes to the base
        // class.
        if (data instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptWarn(mtopId, retCode, data);
    }

    @Override
    protected boolean isInterceptError(String mtopId, String retCode, Object data) {
        // Same rule as isInterceptWarn, applied to errors.
        if (data instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptError(mtopId, retCode, data);
    }

    @Override
    public void popBackStack() {
        // Entered from the finish button, the vehicle bar, the toolbar button and the dialog's Yes
        // button.
        if (isUnbindAll() || mIsClose) {
            super.popBackStack();
        } else {
            showConfirmDlg("到达确认", getDialogMessage(), "确认", "取消", onConfirmClickListener, REQUEST_EXIT);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true after showing the dialog keeps the page open until the user answers.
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
     * Example: with one STATUS_SEALED item and two STATUS_UNSEAL items, the text carries the
     * plate, 1 as the first count and 2 as the second.
     */
    private String getDialogMessage() {
        return "车牌号 " + mOrderItem.getDriverLicense()
                + "\r\n已解除" + getSealSize() + "个封签，剩余" + getUnSealSize() + "封签未解除，确认完成本次任务？";
    }

    /**
     * Only items equal to STATUS_UNSEAL count; a missing or empty list gives 0.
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
     * Only items equal to STATUS_SEALED count, so this count and getUnSealSize may add up to less
     * than the list size.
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
     * Decides whether the exit dialog is skipped. For the two-remaining example above it returns
     * false.
     */
    private boolean isUnbindAll() {
        return getUnSealSize() == 0;
    }

}
