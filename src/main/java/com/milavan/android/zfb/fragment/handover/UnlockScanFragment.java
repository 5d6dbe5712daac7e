/*
 * Handles the unseal scan step of a dispatch task. The task arrives in the arguments, and each
 * scanned seal number is sent together with the task's load order code. A successful response
 * switches the shared scan layout to its success view, shows the driver licence with a
 * confirmation, and hides the input. Scan handling and the view modes come from
 * TransitionScanFragment. This class supplies the request and the success display.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.UnlockSealRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.UnlockSealResponse;
import com.milavan.middleware.common.entity.user.UserManager;

import rx.Subscription;

public class UnlockScanFragment extends TransitionScanFragment {

    private static final String TAG = "UnlockScanFragment";

    /**
     * Argument key for the serialized dispatch task. The task's licence and load order code are
     * both used later.
     */
    public static final String DEPART_TASK_BUNDLE_KEY = "DepartTask";

    private Subscription mUnlockSubscription;

    private DepartTaskResponse.DepartTask mTask;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSUNLOCK;
    }


    @Override
    protected void initView(View convertView, Bundle savedInstanceState) {
        super.initView(convertView, savedInstanceState);
        // The screen starts in the normal mode with a prompt to scan the vehicle seal number.
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "车辆封铅号");

        Bundle arguments = getArguments();
        if (arguments != null) {
            mTask = (DepartTaskResponse.DepartTask) arguments.getSerializable(DEPART_TASK_BUNDLE_KEY);
        }
    }

    private void requestUnlock(String sealOrderNo) {
        // Drops any earlier unlock request still in flight, so only the newest scan's response
        // changes the view.
        unsubscribeBeforeRequest(mUnlockSubscription);
        mUnlockSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getUnlockRequest(sealOrderNo)),
                mMtopTransformer,
                new ScanSubscriber<UnlockSealResponse>(UnlockSealResponse.class) {
                    @Override
                    protected void onResult(UnlockSealResponse outDo) {
                        if (outDo != null) {
                            // A response without data leaves the screen in scanning mode.
                            final UnlockSealResponse.Data data = outDo.getData();
                            if (data == null) {
                                return;
                            }
                            handleSendSuccess(data);
                        }
                    }
                });
    }

    // 显示解封成功，隐藏输入框
    private void handleSendSuccess(UnlockSealResponse.Data data) {
        setContentMode(ScanContentMode.SUCCESS);
        updateSuccessViewTextSize(32, 24);
        updateSuccessViewIconShow(true);
        updateSuccessViewMsg(mTask.getDriverLicense(), "解封成功");
        // Hiding the input ends scanning on this screen once the seal has been released.
        showInputView(false);
    }

    @Override
    protected void requestData(String barCode) {
        requestUnlock(barCode);
    }

    @Override
    public void onClear() {
    }

    private UnlockSealRequest getUnlockRequest(String sealOrderNo) {
        UnlockSealRequest request = new UnlockSealRequest();
        request.setSession(UserManager.getSession());
        // The site id is fixed at -1 and the permission code is a literal. Neither comes from this
        // screen's getPermission.
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setSealOrder(sealOrderNo);
        // The seal number is paired with the load order of the task passed in the arguments.
        request.setLoadOrderCode(mTask.getLoadOrderCode());
        return request;
    }

    @Override
    public String getTitle() {
        return "扫描解封";
    }
}
