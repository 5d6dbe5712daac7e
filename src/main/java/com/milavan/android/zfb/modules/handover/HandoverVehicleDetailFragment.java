/*
 * Shows the summary of one load order. The order item passed in the arguments supplies the load
 * order code, a detail request is sent when data loads, and a successful response fills eight text
 * views with plate, package, weight, volume, shipper, driver, phone and order code. The scan entry
 * point the base class offers is not used here, so both submit hooks are empty. The top area stays
 * hidden while data is shown and becomes visible only when a warning or error mode is set, so
 * messages from the base class have somewhere to appear.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverGetDetailRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverGetDetailResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverVehicleDetailFragment extends ZFBBaseScanFragment {

    private TextView mVehicleNumberView;
    private TextView mPackageView;//包裹总数
    private TextView mWeightView;//重量总数
    private TextView mVolumeView;//体积总数
    private TextView mShipperView;//发货方
    private TextView mDriverNameView;//司机
    private TextView mPhoneView;//电话
    private TextView mLoadOrderView;//单号

    /**
     * Load order chosen before this screen opened, read from the "key_loadorder" argument and
     * needed later to build the detail request.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_handover_detail;
    }

    @Override
    protected void parseArguments(Bundle extras){
        super.parseArguments(extras);

        // The key check leaves mOrderItem null when the argument is missing, and getDetailRequest
        // reads it without a check, so the argument must be present before data loads.
        if (extras != null && extras.containsKey("key_loadorder")){
            mOrderItem = extras.getParcelable("key_loadorder");
        }
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);

        mVehicleNumberView = root.findViewById(R.id.layout_zfb_scan_handover_detail_vehicle_number);
        mPackageView = root.findViewById(R.id.layout_zfb_scan_handover_detail_package_number);
        mWeightView = root.findViewById(R.id.layout_zfb_scan_handover_detail_weight_number);
        mVolumeView = root.findViewById(R.id.layout_zfb_scan_handover_detail_volume_number);
        mShipperView = root.findViewById(R.id.layout_zfb_scan_handover_detail_shipper);
        mDriverNameView = root.findViewById(R.id.layout_zfb_scan_handover_detail_drivername);
        mPhoneView = root.findViewById(R.id.layout_zfb_scan_handover_detail_phone);
        mLoadOrderView = root.findViewById(R.id.layout_zfb_scan_handover_detail_loadorder);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        //隐藏顶部和底部区域
        getTopParentView().setVisibility(View.GONE);
        getBottomParentView().setVisibility(View.GONE);

        // The title is set only when the base class provides a toolbar wrapper.
        if (getToolbarWrap() != null){
            getToolbarWrap().getTitleView().setText("车辆详情");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        requestDetail();
    }

    @Override
    protected void onClearSubmit() {}

    @Override
    protected void onRequestSubmit(String code) { }

    private void requestDetail(){
        requestMtop(getDetailRequest());
    }

    private HandoverGetDetailRequest getDetailRequest(){
        // Built from the current permission's code, then filled with the passed item's load order
        // code; the distribution center id is always sent as -1.
        HandoverGetDetailRequest request = new HandoverGetDetailRequest(getPermission().getCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setDistCenterId(-1L);

        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object extras) {
        super.onMtopSuccess(response, request, extras);
        // Skips every view update when isValidView reports false, since the text views are written
        // below.
        if (!isValidView()){
            return;
        }

        // Hides the top area again on success, so a warning or error shown by an earlier attempt
        // does not stay over the fresh data.
        getTopParentView().setVisibility(View.GONE);

        // Only the detail response type fills the views; any other response leaves them unchanged.
        if (response instanceof HandoverGetDetailResponse){
            HandoverGetDetailResponse res = (HandoverGetDetailResponse)response;

            mVehicleNumberView.setText(res.getData().getDriverLicense());
            // The empty-string prefix turns each sum into text, e.g. a package sum of 12 is shown
            // as "12".
            mPackageView.setText(""+res.getData().getPackageSum());
            mWeightView.setText(""+res.getData().getWeightSum());
            mVolumeView.setText(""+res.getData().getVolumeSum());
            // Caption and value share one view, e.g. the shipper line reads "发货方 " followed by the
            // shipper text.
            mShipperView.setText("发货方 "+res.getData().getShipperCodeTxt());
            mDriverNameView.setText("司机 "+res.getData().getDriverName());
            mPhoneView.setText("联系电话 "+res.getData().getDriverPhone());
            mLoadOrderView.setText("装车单号 "+res.getData().getLoadOrderCode());
        }
    }

    @Override
    protected void setWarnMode(String message, String tips) {
        super.setWarnMode(message, tips);

        // Shows the top area after the base class has set the warning, so the message can be seen.
        getTopParentView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void setErrorMode(String message, String tips) {
        super.setErrorMode(message, tips);

        // Same as warn mode: the top area is made visible so the error message is not hidden.
        getTopParentView().setVisibility(View.VISIBLE);
    }
}
