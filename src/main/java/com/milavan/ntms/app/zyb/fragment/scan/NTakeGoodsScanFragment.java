/*
 * Drives a pick-up scan page for one task: each scanned code is sent as a load request built from
 * the task's pick granularity, load order code and schedule center code, and the typed result
 * handler reports success, updates the scan count and returns a result. The task data in mTaskData
 * is shared by every step, and onCreate must resolve it before the view is built, because the
 * labels and the request both read it. Granularity 0 treats codes as orders, and any other value
 * treats them as waybills, both when counting what is left and when marking an item scanned. The
 * page closes itself after a successful scan leaves the count at zero.
 */
package com.milavan.ntms.app.zyb.fragment.scan;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.request.DoLoadRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import rx.Subscription;

public class NTakeGoodsScanFragment extends XScanFragmentV2 {

    /**
     * Label word for the counted item; it stays at this default when the task data is not valid,
     * since onCreate only changes it for valid data.
     */
    protected String mTypeName = "订单";

    protected TaskData mTaskData;

    private static final String KEY_TASK_DATA = "key_task_data";

    private Subscription mSubscription;

    /**
     * The single code that onResult passes to updateScanNum; getScanNumAddResponseCode exposes the
     * same array.
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    /**
     * The task data is handed over on the field, and in the arguments for a page the system makes
     * again, so callers must use this factory. onCreate and requestData read mTaskData directly.
     */
    public static NTakeGoodsScanFragment newInstance(TaskData taskdata) {
        NTakeGoodsScanFragment fragment = new NTakeGoodsScanFragment();
        fragment.mTaskData = taskdata;
        Bundle bundle = new Bundle();
        bundle.putString("menu_title", "订单扫描");
        bundle.putParcelable(KEY_TASK_DATA, taskdata);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment loses the field set by newInstance, so it falls back to the
        // parcelable in the arguments; a field that is still set wins over them.
        if (mTaskData == null && getArguments() != null) {
            mTaskData = getArguments().getParcelable(KEY_TASK_DATA);
        }
        if (DataManager.validTaskData(mTaskData)) {
            // Granularity picks the page title and the label word: 0 gives orders, 1 gives
            // packages, and anything else an unknown type, so granularity 1 makes the center label
            // read "待扫包裹".
            if (mTaskData.getDefaultResult().getPickGranularity() == 0) {
                title = "订单扫描";
                mTypeName = "订单";
            } else if (mTaskData.getDefaultResult().getPickGranularity() == 1) {
                title = "包裹扫描";
                mTypeName = "包裹";
            } else {
                title = "未知扫描";
                mTypeName = "未知";
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // hideViews blanks every top label first, then initreturnSite fills the center pair, so
        // only the unpicked count and its label stay visible.
        hideViews();
        initreturnSite();
        clearData();
        clearInputStatus();
    }

    private void hideViews() {
        mTopHolder.tvSelectLeft.setText("");
        mTopHolder.tvSelectRight.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
    }

    protected void initreturnSite() {

        // Shows the count read when the view is built; showSuccess refreshes it after each scan.
        mTopHolder.tvScanCenterTop.setText(getUnPickedCount() + "");
        mTopHolder.tvScanCenterBottom.setText("待扫" + mTypeName);
        mTopHolder.tvScanCenterBottom.setBackgroundResource(R.drawable.bg_scan_selector);
        mTopHolder.tvScanCenterBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the list of what is still unpicked for the same task and adds it to the
                // back stack.
                showFragment(ScUnTakeGoodsFragment.newInstance(mTaskData), true, false);

            }
        });
    }


    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstRun){
            isFirstRun = false;
            // Only the first resume starts the camera, 500 ms later through the scanner view, so
            // later resumes do not start it again.
            zbarScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCamera();
                }
            },500);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending request so its callbacks do not touch the labels of a destroyed view.
        unsubscribe(mSubscription);
    }

    @Override
    protected void changeStatusColor(int color) {

    }


    @Override
    protected boolean requestData(String barCode) {

        // Cancels the previous scan's request before building a new one, so at most one stays in
        // flight.
        unsubscribeBeforeRequest(mSubscription);

        DoLoadRequest request = new DoLoadRequest(PermissionManager.getDefaultPermission());
        // Without valid task data no request is started.
        if (!DataManager.validTaskData(mTaskData)) {
            return false;
        }
        request.setType(mTaskData.getDefaultResult().getPickGranularity());
        request.setLoadOrderCode(mTaskData.getDefaultResult().getLoadOrderCode());
        request.setScheduleCenterCode(mTaskData.getDefaultResult().getScheduleCenterCode());

        // The scanned code is sent as the order code whether the granularity counts orders or
        // waybills.
        request.setOrderCode(barCode);

        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer,
                new SupercanFragment.ScanSubscriber<DoStatusResponse>() {
                    @Override
                    protected void onResult(DoStatusResponse doStatusResponse, Object tag) {
                        // A response without data is ignored: no count change, no sound and no
                        // back result.
                        if (doStatusResponse != null && doStatusResponse.getData() != null) {
                            updateScanNum("SUCCESS");
                            // The tag is the scanned code set below, so this branch runs for any
                            // non-null code; a null code falls through to setSuccessMode.
                            if (tag != null && tag instanceof String) {
                                String key = (String) tag;
                                playsiteAreaCode(key, R.string.common_scan_success);

                            } else {
                                setSuccessMode(R.string.common_scan_success);

                            }
                            setBackResult();

                            // Re-reads the count after the result; when nothing is left, the page
                            // leaves on its own.
                            if (getUnPickedCount() == 0) {
                                popBackStack();
                            }
                        }
                    }

                    @Override
                    protected void updateContent(DoStatusResponse doStatusResponse, Object tag) {
                        if (doStatusResponse != null && doStatusResponse.getData() != null) {
                            // Shows the scanned code in place of the label and disables it, so the
                            // list cannot be opened until showSuccess enables it again.
                            String defultBarCode = (String) tag;
                            mTopHolder.tvScanCenterBottom.setText(defultBarCode);
                            mTopHolder.tvScanCenterBottom.setEnabled(false);

                        }
                    }
                }.setTag(barCode)
        );


        // True only when requestMtop returned a subscription; the early return for invalid task
        // data gives false.
        return mSubscription != null;

    }

    @Override
    protected void showSuccess(int results, String barcode) {
        // The item's status is changed before the count is read back for the label.
        updateDataStatus(barcode);
        // 设置显示
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.green_0));
        mTopHolder.tvScanCenterTop.setText(getUnPickedCount() + "");
        // Undoes what updateContent did: the label is clickable again and shows the type text
        // instead of the scanned code.
        mTopHolder.tvScanCenterBottom.setEnabled(true);
        mTopHolder.tvScanCenterBottom.setText("待扫" + mTypeName);

    }

    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }


    /**
     * Counts orders for granularity 0 and waybills for any other value, including the unknown
     * ones; invalid task data counts as 0.
     */
    protected int getUnPickedCount() {

        if (DataManager.validTaskData(mTaskData)) {
            if (mTaskData.getDefaultResult().getPickGranularity() == 0) {
                return mTaskData.getDefaultResult()
                        .getUnPickedOrderList().size();
            } else {
                return mTaskData.getDefaultResult()
                        .getUnPickedWaybillList().size();

            }
        }
        return 0;
    }

    /**
     * Sets status 400 on the item whose code matches, and a code with no match changes nothing;
     * the list searched follows the same granularity rule as getUnPickedCount.
     */
    private void updateDataStatus(String barcode) {
        if (DataManager.validTaskData(mTaskData)) {
            if (mTaskData.getDefaultResult().getPickGranularity() == 0) {
                OrderItem orderitem = mTaskData.getDefaultResult().getOrderItem(barcode);
                if (orderitem != null) {
                    orderitem.setWaybillStatus(400);
                }
            } else {
                WaybillItem waybillitem = mTaskData.getDefaultResult().getWaybillItem(barcode);
                if (waybillitem != null) {
                    waybillitem.setWaybillStatus(400);
                }
            }
        }
    }
}
