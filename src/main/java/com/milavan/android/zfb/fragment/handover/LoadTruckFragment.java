/*
 * Runs truck loading scans for one chosen vehicle, taken from the fragment arguments or from the
 * chooser opened by changeVehicleClick. The first scan for a vehicle creates a loading bill number
 * through requestLoadVehicleNumber, which then submits that same scan through requestLoadVehicle.
 * Later scans go straight to requestLoadVehicle with the stored number. Each load result adds to
 * package, batch, weight and volume totals that drive the success message and the header. Choosing
 * another vehicle zeros those totals and forces a new bill number.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CreateLoadVehicleOrderRequest;
import com.milavan.android.zfb.mtop.request.LoadVehicleRequest;
import com.milavan.android.zfb.mtop.response.CreateLoadVehicleOrderResponse;
import com.milavan.android.zfb.mtop.response.LoadVehicleResponse;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class LoadTruckFragment extends TransitionScanFragment {

    /**
     * Used both to hand the current vehicle to VehicleChooseFragment and to read one from this
     * fragment's own arguments.
     */
    public static final String KVehicleBundleKey = "vehicle";

    private Subscription mCreateVehicleNOSubscription;
    private Subscription mLoadVehicleSubscription;

    //如果是装车流程中第一次装车，需要先请求一下装车单号
    private String mLoadVehicleNumber;
    //默认未请求过装车单号（比如请求过装车单号之后，更改了车牌号，需要重新请求装车单号）
    private boolean needRequestVehicleNumber = true;
    /**
     * Running totals for the current vehicle; they start at zero and are zeroed again only when a
     * non-null vehicle is chosen.
     */
    private int loadPackageCount;
    private float loadTotalWeight;
    private float loadTotalVolume;
    private int loadBatchCount;

    /**
     * Must be non-null before the first scan, since creating the loading bill reads its licence
     * and driver account.
     */
    VehicleListResponse.Vehicle mVehicle;

    private void addLoadPackageCount(int count) {
        loadPackageCount += count;
    }

    private void addLoadWeight(float weight) {
        loadTotalWeight += weight;
    }

    private void addLoadVolume(float volume) {
        loadTotalVolume += volume;
    }

    private void addLoadBatchCount() {
        loadBatchCount ++;
    }

    /**
     * A non-null pick replaces the vehicle, clears all totals, shows the new licence and sets
     * needRequestVehicleNumber. The next scan then creates a fresh bill, and the old number stays
     * in the field until that happens. A null pick changes nothing.
     */
    @Override
    public void changeVehicleClick() {
        final VehicleChooseFragment fragment = new VehicleChooseFragment();
        if (mVehicle != null) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable(KVehicleBundleKey, mVehicle);
            fragment.setArguments(bundle);
        }
        fragment.setVehicleSelectedListener(new VehicleChooseFragment.OnVehicleSelectedListener() {
            @Override
            public void onVehicleSeleted(VehicleListResponse.Vehicle vehicle) {
                if (vehicle != null) {
                    mVehicle = vehicle;
                    loadPackageCount = 0;
                    loadBatchCount = 0;
                    loadTotalVolume = 0f;
                    loadTotalWeight = 0f;
                    showVehicleLicence(true, vehicle.getLicense());
                    needRequestVehicleNumber = true;
                }
            }
        });

        showFragment(fragment);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "批次号/运单号");
        Bundle bundle = getArguments();
        if (bundle != null && mVehicle == null) {
            // This reads the same key the chooser receives, so a vehicle handed in by the caller
            // is shown from the start. A vehicle chosen since (换车) is kept when the view is built
            // again.
            mVehicle = (VehicleListResponse.Vehicle) bundle.getSerializable(KVehicleBundleKey);
        }

        if (mVehicle != null) {
            showVehicleLicence(true, mVehicle.getLicense());
        } else {
            showVehicleLicence(false, null);
        }

    }

    @Override
    public String getTitle() {
        return "装车扫描";
    }

    @Override
    public void onClear() {

    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBLOADCAR;
    }

    /**
     * A fresh page has no number and the flag set, so scan one goes through
     * requestLoadVehicleNumber; once a number is stored and the flag cleared, scan two goes
     * straight to requestLoadVehicle.
     */
    @Override
    protected void requestData(String scanCode) {
        if (StringUtils.isEmpty(mLoadVehicleNumber) || needRequestVehicleNumber) {
            requestLoadVehicleNumber(scanCode);
        } else {
            requestLoadVehicle(scanCode);
        }
    }

    /**
     * The scan code is final so the same code is loaded once the bill number arrives. An empty
     * number shows a toast and leaves needRequestVehicleNumber as it was; the empty number alone
     * sends the next scan back here. A null response or data returns without touching either.
     */
    private void requestLoadVehicleNumber(final String content) {
        unsubscribeBeforeRequest(mCreateVehicleNOSubscription);
        mCreateVehicleNOSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getCreateVehicleOrderRequest()),
                mMtopTransformer, new ScanSubscriber<CreateLoadVehicleOrderResponse>(CreateLoadVehicleOrderResponse.class) {
                    @Override
                    protected void onResult(CreateLoadVehicleOrderResponse rslt) {
                        if (rslt == null || rslt.getData() == null) {
                            return;
                        }
                        CreateLoadVehicleOrderResponse.Data data = rslt.getData();
                        mLoadVehicleNumber = data.getResult();
                        if (StringUtils.isEmpty(mLoadVehicleNumber)) {
                            showToast("生成装车单号失败，请重试");
                        } else {
                            needRequestVehicleNumber = false;
                            requestLoadVehicle(content);
                        }
                    }
                });
    }

    /**
     * Volume and weight are added for every result. A "30" result adds one package; any other adds
     * one batch plus its parsed pkgCount, so "8" lifts packages by 8 and batches by 1.
     */
    private void requestLoadVehicle(String scanCode) {
        unsubscribeBeforeRequest(mLoadVehicleSubscription);
        mLoadVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getLoadVehicleRequest(scanCode)),
                mMtopTransformer, new ScanSubscriber<LoadVehicleResponse>(LoadVehicleResponse.class) {
                    @Override
                    protected void onResult(LoadVehicleResponse rslt) {
                        if (rslt == null || rslt.getData() == null) {
                            return;
                        }
                        LoadVehicleResponse.Data data = rslt.getData();
                        setContentMode(ScanContentMode.SUCCESS);
                        addLoadVolume(data.getVolume());
                        addLoadWeight(data.getWeight());
                        if (data.getBizType().equals("30")) {
                            addLoadPackageCount(1);
                            updateSuccessViewMsg("已装车包裹",loadPackageCount + "");
                            showHeaderInfoView();
                        } else {
                            addLoadBatchCount();
                            addLoadPackageCount(Integer.parseInt(data.getPkgCount()));
                            updateSuccessViewMsg("已装车批次",loadBatchCount + "");
                            showHeaderInfoView();
                        }
                    }
                });
    }

    /**
     * Shows the package count even after batch scans, since batch results add their package count
     * too; floats print through concatenation, e.g. 2.5 as "2.5".
     */
    private void showHeaderInfoView() {
        List<ScanHeaderViewContent> viewContents = new ArrayList<>();
        ScanHeaderViewContent packageCountHeader = new ScanHeaderViewContent();
        packageCountHeader.setName("已装车包裹");
        packageCountHeader.setValue(loadPackageCount + "");

        ScanHeaderViewContent weightHeader = new ScanHeaderViewContent();
        weightHeader.setName("重量");
        weightHeader.setValue(loadTotalWeight + "");

        ScanHeaderViewContent volumeHeader = new ScanHeaderViewContent();
        volumeHeader.setName("体积");
        volumeHeader.setValue(loadTotalVolume + "");

        viewContents.add(0, packageCountHeader);
        viewContents.add(1, weightHeader);
        viewContents.add(2, volumeHeader);
        showHeaderInfoView(viewContents);
    }

    /**
     * Built from mVehicle's licence and driver account plus the warehouse shipper code and the
     * fixed permission code; no scan code is sent.
     */
    private CreateLoadVehicleOrderRequest getCreateVehicleOrderRequest() {
        CreateLoadVehicleOrderRequest request = new CreateLoadVehicleOrderRequest();
        request.setSession(UserManager.getSession());
        request.setDriverLicence(mVehicle.getLicense());
        request.setDriverAccount(mVehicle.getDriverAccount());
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        return request;
    }

    /**
     * Same fields as the handover requests plus the stored loading bill number, so each load
     * request names the bill created for the current vehicle.
     */
    private LoadVehicleRequest getLoadVehicleRequest(String scanCode) {
        LoadVehicleRequest request = new LoadVehicleRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1l);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        request.setLoadingBillNo(mLoadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }
}
