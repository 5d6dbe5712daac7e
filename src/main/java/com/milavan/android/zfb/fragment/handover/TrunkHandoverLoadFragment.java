/*
 * Runs the loading scan for one vehicle task. The fragment is built from a task detail and a load
 * order code, and it keeps both when it is recreated. Each scanned barcode is sent as a load
 * request tagged with that order code, the selected warehouse and the logged-in user. On a
 * response with data, the screen switches to success mode and shows a loaded count plus a header
 * row of package count, weight and volume. Both values come in through newFragment, so they are in
 * place before the first scan reads mLoadVehicleNumber.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.TrunkLoadVehicleRequest;
import com.milavan.android.zfb.mtop.response.LoadVehicleResponse;
import com.milavan.android.zfb.mtop.response.VehicleTaskDetailResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.common.entity.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class TrunkHandoverLoadFragment extends TransitionScanFragment {

  /**
   * The same two keys are used for the creation arguments and for the saved-state bundle, so both
   * restore paths read the values from the same place.
   */
  private static final String TRUNK_LOAD_KEY="trunk_load";
  private static final String TRUNK_VEHICLE_KEY="trunk_vehicle";

  /**
   * Task detail passed from the scan screen; when it is null, initView hides the licence display
   * instead of showing it.
   */
  VehicleTaskDetailResponse.Data mVehicle;
  private Subscription mLoadVehicleSubscription;
  /**
   * Load order code scanned on the previous screen; it is sent as loadOrderCode with every load
   * request from this fragment.
   */
  private String mLoadVehicleNumber;

  /**
   * Factory that stores both values in the arguments bundle rather than in fields, so they are
   * still there when the system recreates the fragment.
   */
  public static TrunkHandoverLoadFragment newFragment(VehicleTaskDetailResponse.Data data,String vehicle) {

    TrunkHandoverLoadFragment fragment=new TrunkHandoverLoadFragment();
    Bundle bundle=new Bundle();
    bundle.putParcelable(TRUNK_LOAD_KEY,data);
    bundle.putString(TRUNK_VEHICLE_KEY,vehicle);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle=getArguments();

    if(bundle!=null){
      mVehicle=bundle.getParcelable(TRUNK_LOAD_KEY);
      mLoadVehicleNumber=bundle.getString(TRUNK_VEHICLE_KEY);
    }

    // Saved state is read after the arguments, so on recreation it overrides them;
    // onSaveInstanceState writes back the same two fields, so both sources normally hold the same
    // values.
    if(savedInstanceState!=null){
      mVehicle=savedInstanceState.getParcelable(TRUNK_LOAD_KEY);
      mLoadVehicleNumber=savedInstanceState.getString(TRUNK_VEHICLE_KEY);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(TRUNK_LOAD_KEY,mVehicle);
    outState.putString(TRUNK_VEHICLE_KEY,mLoadVehicleNumber);
  }

  @Override
  public String getTitle() {

    return "干线装车扫描";
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    super.initView(rootView, savedInstanceState);
    setContentMode(ScanContentMode.NORMAL);
    updateNormalViewContent("准备扫描...",
            "批次号/运单号");
    // Only when a task detail is present is the driver licence shown and the change-car control in
    // the header hidden.
    if(mVehicle!=null){
      showVehicleLicence(true,mVehicle.getDriverLicense());
      if(mHeaderView!=null){
        mHeaderView.hideChangeCar();
      }
    }else{
      showVehicleLicence(false,null);
    }
  }

  @Override
  public PermissionManager.Permission getPermission() {
    return PermissionManager.Permission.PAGE_TRUNK_SUBLOADCAR;
  }

  @Override
  public void onClear() {

  }

  @Override
  protected void requestData(String barCode) {
    requestLoadVehicle(barCode);
  }

  /**
   * The previous subscription goes to unsubscribeBeforeRequest before a new one is stored, so the
   * field only ever tracks the latest scan's request.
   */
  private void requestLoadVehicle(final String barCode) {
    unsubscribeBeforeRequest(mLoadVehicleSubscription);
    mLoadVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<TrunkLoadVehicleRequest, LoadVehicleResponse>
                    (getLoadVehicleRequest(barCode)),
            mMtopTransformer,
            new ScanSubscriber<LoadVehicleResponse>(LoadVehicleResponse.class) {
              @Override
              protected void onResult(LoadVehicleResponse result) {
                // A null response or null data ends silently and leaves the screen in its current
                // content mode.
                if (result == null || result.getData() == null) {
                  return;
                }

                LoadVehicleResponse.Data data = result.getData();
                setContentMode(ScanContentMode.SUCCESS);

                // A bizType of "30" uses the package count for the success message; any other
                // value uses getCount with the batch label. The header row is built the same way
                // in both branches.
                if(data.getBizType().equals("30")){
                  updateSuccessViewMsg("已装车包裹",data.getPkgCount());
                  showHeaderInfoView(data);
                }else{
                  updateSuccessViewMsg("已装车批次",data.getCount());
                  showHeaderInfoView(data);
                }

              }

            });
  }

  /**
   * Builds three header entries in a fixed order: package count, weight, volume. Weight and volume
   * are turned into text by concatenating with an empty string, so a weight of 12.5 is shown as
   * "12.5".
   */
  private void showHeaderInfoView(LoadVehicleResponse.Data data){

    List<ScanHeaderViewContent> contents=new ArrayList<>();

    ScanHeaderViewContent packageNum=new ScanHeaderViewContent();
    packageNum.setName("已装车包裹");
    packageNum.setValue(data.getPkgCount());

    ScanHeaderViewContent weight=new ScanHeaderViewContent();
    weight.setName("重量");
    weight.setValue(data.getWeight()+"");

    ScanHeaderViewContent volume=new ScanHeaderViewContent();
    volume.setName("体积");
    volume.setValue(data.getVolume()+"");

    contents.add(0,packageNum);
    contents.add(1,weight);
    contents.add(2,volume);

    showHeaderInfoView(contents);
  }

  /**
   * Assembles the load request; the selected warehouse is read twice, once for shipperOutCode and
   * once for the shipper category.
   */
  private TrunkLoadVehicleRequest getLoadVehicleRequest(final String barCode){
    TrunkLoadVehicleRequest request=new TrunkLoadVehicleRequest();
    request.setSession(UserManager.getSession());
    request.permissionCode=getPermission().getCode();
    request.billNo=barCode;
    request.shipperOutCode=LoginManager.getSelectWareHouse().getShipperOutCode();
    request.loadOrderCode=mLoadVehicleNumber;
    request.shipperType=LoginManager.getSelectWareHouse().getCategory();
    // The logged-in user's login id is sent as the take group code.
    request.takeGroupCode=UserManager.getUserInfo().getLoginId();
    return request;
  }
}
