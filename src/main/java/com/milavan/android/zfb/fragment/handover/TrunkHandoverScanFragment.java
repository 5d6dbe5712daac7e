/*
 * Handles the first step of trunk handover. It scans a load order code, requests the detail of
 * that vehicle task, and on success replaces itself with TrunkHandoverLoadFragment, built from the
 * returned detail and the same code. requestData is the entry point: it calls the base handling
 * first, ignores empty codes, and otherwise starts the detail request.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.VehicleTaskDetailRequest;
import com.milavan.android.zfb.mtop.response.VehicleTaskDetailResponse;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

/**
 * 干线交车扫描，继承自 {@link TransitionScanFragment}
 */
public class TrunkHandoverScanFragment extends TransitionScanFragment {

  private static final String TAG = "HandoverScanFragment";

  /**
   * Detail request currently in flight; it is handed to unsubscribeBeforeRequest before each new
   * request replaces it.
   */
  private Subscription mTaskDetailSubscription;

  @Override
  public String getTitle() {
    return "车次扫描";
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    super.initView(rootView, savedInstanceState);
    setContentMode(ScanContentMode.NORMAL);
    updateNormalViewContent("准备扫描...", "装车单号");
  }

  @Override
  public PermissionManager.Permission getPermission() {
    return PermissionManager.Permission.PAGE_TRUNK_SUBLOADCAR;
  }

  @Override
  public void onClear() {

  }


  @Override
  public void finishButtonClick() {
    Log.d(TAG, "finishButtonClick: ");
  }

  private void requestTaskDetailData(final String barCode) {

    unsubscribeBeforeRequest(mTaskDetailSubscription);
    mTaskDetailSubscription = MtopMgr.requestMtop(
            new MtopMgr.OnMtopSubscribe<VehicleTaskDetailRequest, VehicleTaskDetailResponse>(getTaskDetailRequest(barCode)),
            mMtopTransformer,
            new ScanSubscriber<VehicleTaskDetailResponse>(VehicleTaskDetailResponse.class) {

              @Override
              protected void onResult(VehicleTaskDetailResponse result) {
                // Without data nothing happens and the screen stays on this fragment.
                if (result == null || result.getData() == null) return;
                VehicleTaskDetailResponse.Data data = result.getData();
                // The scanned barcode is passed on as the load order code that the load fragment
                // sends with each of its requests.
                showFragment(TrunkHandoverLoadFragment.newFragment(data,barCode));
              }
            });
  }

  private VehicleTaskDetailRequest getTaskDetailRequest(final String trackingNumber) {
    VehicleTaskDetailRequest request = new VehicleTaskDetailRequest();
    request.setSession(UserManager.getSession());
    request.setPermissionCode(getPermission().getCode());
    // The scanned code is sent as the load order code, even though the parameter is named
    // trackingNumber.
    request.setLoadOrderCode(trackingNumber);
    request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
    // The distribution site id is sent as -1 on every request.
    request.setDisSiteId(-1L);
    return request;
  }


  @Override
  protected void requestData(String barCode) {
    // The base implementation runs even for empty input; only the detail request is skipped when
    // the code is empty.
    super.requestData(barCode);
    if (StringUtils.isEmpty(barCode)) return;
    requestTaskDetailData(barCode);
  }

}
