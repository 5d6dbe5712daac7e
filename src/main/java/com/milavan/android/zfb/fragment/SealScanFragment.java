/*
 * Scan screen for entering a vehicle seal number for a depart task passed in the fragment
 * arguments. Each code accepted by the base onSubmit reaches requestData, which sends a seal
 * request built from the session, the selected warehouse's shipper code, the seal number and the
 * task's load order code. A response with data switches the content to success mode, showing the
 * driver license and hiding the input view. The task read in initView is used both to build the
 * request and to show the success result.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.fragment.handover.TransitionScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.SealRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.SealResponse;
import com.milavan.middleware.common.entity.user.UserManager;

import rx.Subscription;

public class SealScanFragment extends TransitionScanFragment {
    private static final String TAG = "SealScanFragment";
    /**
     * The arguments must hold a Serializable DepartTask under this key.
     */
    public static final String DEPART_TASK_BUNDLE_KEY = "DepartTask";
    /**
     * Passed to unsubscribeBeforeRequest before each new seal request is stored here.
     */
    private Subscription mSealSubscription;
    private DepartTaskResponse.DepartTask mTask;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    public String getTitle() {
        return "录入封铅号";
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "车辆封铅号");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This task is read by getSealRequest and handleSendSuccess, so it must be set before
            // any scan is submitted.
            mTask = (DepartTaskResponse.DepartTask) bundle.getSerializable(DEPART_TASK_BUNDLE_KEY);
        }
    }

    @Override
    public void onClear() {

    }

    private void requestSeal(String sealNo) {
        unsubscribeBeforeRequest(mSealSubscription);
        mSealSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<>(
                        getSealRequest(sealNo)),
                mMtopTransformer,
                new ScanSubscriber<SealResponse>(SealResponse.class) {
                    @Override
                    protected void onResult(SealResponse response) {
                        // A response without data leaves the screen unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        SealResponse.Data resultData = response.getData();
                        handleSendSuccess(resultData);
                    }
                });
    }

    private void handleSendSuccess(SealResponse.Data result) {
        setContentMode(ScanContentMode.SUCCESS);
        // The success view uses text sizes 32 and 24.
        updateSuccessViewTextSize(32, 24);
        updateSuccessViewIconShow(true);
        updateSuccessViewMsg(mTask.getDriverLicense(), "发车成功");
        // The input view is hidden once the seal is accepted.
        showInputView(false);
    }

    @Override
    protected void requestData(String barCode) {
        requestSeal(barCode);
    }

    private SealRequest getSealRequest(String sealNo) {
        SealRequest request = new SealRequest();
        request.setSession(UserManager.getSession());
        long distCenterId = -1;
        request.setDisSiteId(distCenterId);
        String operateCode = "transRfScheduleList";
        request.setPermissionCode(operateCode);
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setSealOrder(sealNo);
        // The load order code links the seal to the depart task from the arguments.
        request.setLoadOrderCode(mTask.getLoadOrderCode());
        return request;
    }
}
