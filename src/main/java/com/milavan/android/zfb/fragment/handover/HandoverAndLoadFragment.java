/*
 * Drives handover-and-load scanning for one vehicle. Each scan needs a load order number created
 * from the chosen vehicle; requestData fetches one when needed and replays the scan, and
 * requestForScan then sends it to the handover request or, while a batch is pending, to the
 * sampling request. A handover reply with bizType 30 adds one package to the running totals, while
 * any other bizType records a batch to sample. Choosing another vehicle forces a new order number,
 * which zeroes the counters.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.SampleHandoverLoadFragment;
import com.milavan.android.zfb.fragment.SampleHandoverLoadResultFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CreateLoadVehicleOrderRequest;
import com.milavan.android.zfb.mtop.request.HandoverLoadingRequest;
import com.milavan.android.zfb.mtop.request.SampleHandoverLoadRequest;
import com.milavan.android.zfb.mtop.response.CreateLoadVehicleOrderResponse;
import com.milavan.android.zfb.mtop.response.HandoverLoadingResponse;
import com.milavan.android.zfb.mtop.response.SampleHandoverLoadResponse;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 交接装车 主页
 */
public class HandoverAndLoadFragment extends TransitionScanFragment{

    private static final String TAG = "HandoverAndLoadFragment";

    // 车辆
    private VehicleListResponse.Vehicle mVehicle;
    // 交接装车单号
    private String mLoadVehicleNumber;
    // 是否需要获取装车单号
    private boolean needRequestVehicleNumber = true;

    // 交接
    private Subscription mHandoverSubscription;
    /**
     * One subscription per request kind. Each request method passes its own field to
     * unsubscribeBeforeRequest before storing the new one, so the three kinds never cancel each
     * other.
     */
    private Subscription mCreateVehicleNOSubscription;
    private Subscription mSampleSubscription;

    /**
     * Called once per handover reply with bizType 30. The count is reset only when a new load
     * order number is created.
     */
    public void addPackageCount(){
        handoverPackageCount ++;
    }
    /**
     * Totals add up the per-package reply values; for example, weights 1.2 and 0.8 give 2.0. Being
     * floats, long runs can show rounding digits in the header.
     */
    public void addWeight(float weight) { handoverTotalWeight += weight; }
    public void addVolume(float volume) { handoverTotalVolume += volume; }
    private int handoverPackageCount;
    private float handoverTotalWeight;
    private float handoverTotalVolume;
    // 批次重量和体积
    private float mBatchWeight;
    private float mBatchVolume;
    // 批次总数量
    private int mBatchTotalCount;
    // 批次业务类型
    private String mBatchBizType;
    // 批次号
    private String mBatchNumber;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Starts in normal mode with the scan prompt; success mode is set only when a handover
        // reply with data arrives.
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "批次号/运单号");

        // The vehicle arrives under the "vehicle" key. Without it, the licence row is hidden. A
        // vehicle chosen since (换车) is kept when the view is built again.
        Bundle bundle = getArguments();
        if(bundle != null && mVehicle == null){
            mVehicle = (VehicleListResponse.Vehicle) bundle.getSerializable("vehicle");
        }
        if(mVehicle != null) {
            showVehicleLicence(true, mVehicle.getLicense());
        } else {
            showVehicleLicence(false, null);
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
    }

    @Override
    public String getTitle() {
        return "交装扫描";
    }

    @Override
    public void onClear(){}

    @Override
    public void onDestroy() {
        // Only the pending batch is cleared after the base teardown; the load order number,
        // needRequestVehicleNumber and the running totals keep their values.
        super.onDestroy();

        // 恢复默认值
        mBatchTotalCount = 0;
        mBatchBizType = null;
        mBatchNumber = null;
        mBatchWeight = 0;
        mBatchVolume = 0;
    }

    @Override
    public void changeVehicleClick() {
        // The current vehicle goes under the same "vehicle" key initView reads; with no vehicle
        // the chooser gets no arguments.
        VehicleChooseFragment fragment = new VehicleChooseFragment();
        if(mVehicle != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("vehicle", mVehicle);
            fragment.setArguments(bundle);
        }
        // 车辆改变监听
        fragment.setVehicleSelectedListener(new VehicleChooseFragment.OnVehicleSelectedListener() {
            @Override
            public void onVehicleSeleted(VehicleListResponse.Vehicle vehicle) {
                // A null selection leaves the vehicle, the load order number and the counters
                // untouched.
                if(vehicle != null){
                    mVehicle = vehicle;

                    showVehicleLicence(true, mVehicle.getLicense());

                    // Makes requestData create a new load order number on the next scan, which
                    // also zeroes the counters for the new vehicle.
                    needRequestVehicleNumber = true;
                }
            }
        });
        showFragment(fragment);
    }

    /**
     * 显示已交接包裹数量、重量和体积
     */
    private void showHeaderInfoView(){
        // The three entries are packages, weight and volume. Float concatenation gives text such
        // as "2.0", with no unit or rounding.
        List<ScanHeaderViewContent> infoList = new ArrayList<>();
        ScanHeaderViewContent o1 = new ScanHeaderViewContent();
        o1.setName("已交接包裹");
        o1.setValue(handoverPackageCount + "");
        ScanHeaderViewContent o2 = new ScanHeaderViewContent();
        o2.setName("重量");
        o2.setValue(handoverTotalWeight + "");
        ScanHeaderViewContent o3 = new ScanHeaderViewContent();
        o3.setName("体积");
        o3.setValue(handoverTotalVolume + "");
        infoList.add(0, o1);
        infoList.add(1, o2);
        infoList.add(2, o3);
        showHeaderInfoView(infoList);
    }

    /**
     * 如果是扫描批次，显示批次相关信息和数量
     */
    private void showHeaderInfoViewForBatch(){
        // Same layout as the package header, but weight and volume come from the batch totals,
        // while the count entry still reads handoverPackageCount.
        List<ScanHeaderViewContent> infoList = new ArrayList<>();
        ScanHeaderViewContent o1 = new ScanHeaderViewContent();
        o1.setName("已交接批次");
        o1.setValue(handoverPackageCount + "");
        ScanHeaderViewContent o2 = new ScanHeaderViewContent();
        o2.setName("重量");
        o2.setValue(handoverBatchWeight + "");
        ScanHeaderViewContent o3 = new ScanHeaderViewContent();
        o3.setName("体积");
        o3.setValue(handoverBatchVolume + "");
        infoList.add(0, o1);
        infoList.add(1, o2);
        infoList.add(2, o3);
        showHeaderInfoView(infoList);
    }

    /**
     * 交接装车 扫描接口 请求
     */
    private void requestHandoverLoading(String scanContent){
        unsubscribeBeforeRequest(mHandoverSubscription);

        mHandoverSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getHandoverLoadingRequest(scanContent)), mMtopTransformer,
                new ScanSubscriber<HandoverLoadingResponse>(HandoverLoadingResponse.class) {
            @Override
            protected void onResult(HandoverLoadingResponse baseResponse) {
                // Empty replies are ignored, so the mode, counters and pending batch stay as they
                // were.
                if(baseResponse == null || baseResponse.getData() == null){
                    return;
                }
                HandoverLoadingResponse.Data data = baseResponse.getData();
                setContentMode(ScanContentMode.SUCCESS);
                // bizType must be non-null here. "30" marks a single package that adds to the
                // totals; any other value is a batch, stored so that requestForScan sends the next
                // scan to requestSample.
                if(data.getBizType().equals("30")){
                    addPackageCount();
                    addVolume(data.getVolume());
                    addWeight(data.getWeight());
                    updateSuccessViewMsg("已交接包裹", "" + handoverPackageCount);
                    showHeaderInfoView();
                } else {
                    CNToast.showLong(getContext(), "下一步：抽验包裹");
                    updateSuccessViewMsg("包裹总数", data.getPkgCount() + "");
                    mBatchNumber = data.getBpNo();
                    mBatchBizType = data.getBizType();
                    mBatchVolume = data.getVolume();
                    mBatchWeight = data.getWeight();
                    // In this reply pkgCount is a string and must be a decimal integer, otherwise
                    // parseInt throws NumberFormatException.
                    mBatchTotalCount = Integer.parseInt(data.getPkgCount());
                    showHeaderInfoViewForBatch();
                }
            }
        });
    }

    /**
     * 抽验接口 请求
     */
    private void requestSample(String scanContent){
        unsubscribeBeforeRequest(mSampleSubscription);

        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(scanContent)), mMtopTransformer,
                new ScanSubscriber<SampleHandoverLoadResponse>(SampleHandoverLoadResponse.class) {
            @Override
            protected void onResult(SampleHandoverLoadResponse baseResponse) {
                if(baseResponse == null || baseResponse.getData() == null){
                    return;
                }

                SampleHandoverLoadResponse.Data data = baseResponse.getData();
                // On bizType "30", the stored batch and the load order number are handed to a
                // sampling screen, and the R.bool.user_new_check resource picks which of the two
                // screens is shown.
                if(data.getBizType().equals("30")){
                    // 切换fragment  抽验包裹
                    if(getResources().getBoolean(R.bool.user_new_check)){
                        SampleHandoverLoadResultFragment fragment = SampleHandoverLoadResultFragment.newInstance(mBatchNumber,
                                mBatchBizType, mBatchTotalCount, mBatchVolume, mBatchWeight, mLoadVehicleNumber);
                        showFragment(fragment);
                    }else {
                        SampleHandoverLoadFragment fragment = SampleHandoverLoadFragment.newInstance(mBatchNumber,
                                mBatchBizType, mBatchTotalCount, mBatchVolume, mBatchWeight, mLoadVehicleNumber);
                        showFragment(fragment);
                    }
                } else {
                    // Any other bizType replaces the pending batch with the one in this reply, so
                    // sampling continues against the new batch; here pkgCount is already numeric.
                    updateSuccessViewMsg("包裹总数", "" + data.getPkgCount());
                    CNToast.showLong(getContext(), "下一步：抽验包裹");
                    mBatchNumber = data.getBpNo();
                    mBatchBizType = data.getBizType();
                    mBatchTotalCount = data.getPkgCount();
                    mBatchVolume = data.getVolume();
                    mBatchWeight = data.getWeight();
                }
            }
        });
    }

    /**
     * 请求数据
     */
    @Override
    protected void requestData(String content) {
        // 判断是否需要请求装车单号 -- 不重新获取单号，在切换车辆或单号为空时才获取
        if(!StringUtils.isEmpty(mLoadVehicleNumber) && !needRequestVehicleNumber){
            // Reused number: the vehicle is unchanged and an order already exists, so the scan
            // goes straight out.
            requestForScan(content);
        } else {
            // Taken on the first scan and after a vehicle change; the scan content is kept and
            // replayed once the number exists.
            requestLoadVehicleNumber(content);
        }
    }

    /**
     * Once a batch reply sets mBatchNumber, later scans go to requestSample until it is empty
     * again, either through onDestroy or through a sampling reply whose bpNo is empty.
     */
    private void requestForScan(String contents){
        // 判断是否需要抽验包裹
        if(StringUtils.isEmpty(mBatchNumber)){
            requestHandoverLoading(contents);
        } else {
            requestSample(contents);
        }
    }

    /**
     * 请求装车单号
     */
    private void requestLoadVehicleNumber(final String contents){
        unsubscribeBeforeRequest(mCreateVehicleNOSubscription);

        mCreateVehicleNOSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getCreateVehicleOrderRequest()), mMtopTransformer,
                new ScanSubscriber<CreateLoadVehicleOrderResponse>(CreateLoadVehicleOrderResponse.class) {
                    @Override
                    protected void onResult(CreateLoadVehicleOrderResponse baseResponse) {
                        if(baseResponse == null || baseResponse.getData() == null){
                            return;
                        }
                        CreateLoadVehicleOrderResponse.Data data = baseResponse.getData();
                        // The number is stored before the empty check. An empty result leaves
                        // needRequestVehicleNumber unchanged and drops this scan, so the next scan
                        // asks for a number again.
                        mLoadVehicleNumber = data.getResult();
                        if(StringUtils.isEmpty(mLoadVehicleNumber)){
                            showToast("生成装车单号失败，请重试");
                            return;
                        }
                        // From here, scans reuse this number until the vehicle changes, and every
                        // counter restarts at zero for the new order.
                        needRequestVehicleNumber = false;
                        // 装车单号更新 、 扫描数据归零
                        handoverBatchCount = 0;
                        handoverBatchVolume = 0;
                        handoverBatchWeight = 0;
                        handoverTotalWeight = 0;
                        handoverTotalVolume = 0;
                        handoverPackageCount = 0;
                        // 提交扫描数据
                        requestForScan(contents);
                    }
                });
    }

    /**
     * 获取 装车单号 参数
     */
    private CreateLoadVehicleOrderRequest getCreateVehicleOrderRequest(){
        // mVehicle must be set before the first scan, since its licence and driver account are
        // read without a null check. A warehouse must also be selected in LoginManager.
        CreateLoadVehicleOrderRequest request = new CreateLoadVehicleOrderRequest();
        request.setSession(UserManager.getSession());
        request.setDriverLicence(mVehicle.getLicense());
        request.setDriverAccount(mVehicle.getDriverAccount());
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        return request;
    }


    /**
     * 获取 交接装车扫描接口 参数
     */
    private HandoverLoadingRequest getHandoverLoadingRequest(String contents){
        HandoverLoadingRequest request = new HandoverLoadingRequest();
        request.setSession(UserManager.getSession());
        // 没有分拨中心时传 -1
        if(UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null){
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        // Warehouse code, category and the current load order number tie each scan to the selected
        // warehouse and to this vehicle's order.
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(contents);
        request.setLoadingBillNo(mLoadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * 获取 抽样接口 参数
     */
    private SampleHandoverLoadRequest getSampleRequest(String contents){
        SampleHandoverLoadRequest request = new SampleHandoverLoadRequest();
        request.setSession(UserManager.getSession());
        // Same -1 fallback as the handover request when no ZFB distribution center is set.
        if(UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null){
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(contents);
        // Batch type and number come from the stored pending batch, so this request depends on an
        // earlier batch reply having set them.
        request.setBizType(mBatchBizType);
        request.setBpNo(mBatchNumber);
        request.setLoadingBillNo(mLoadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());

        return request;
    }
}
