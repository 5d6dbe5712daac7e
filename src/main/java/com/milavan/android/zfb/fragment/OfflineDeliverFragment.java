/*
 * Records scanned barcodes as offline consignment tasks in a local LiteOrm database instead of
 * sending them to a server. Each scan builds a TaskModel whose data is a JSON-serialised
 * DoOfflineConsignmentRequest. The task is saved unless a pending task for the same barcode
 * already exists, and the screen then shows how many tasks are pending in total. The database
 * handle is opened in onCreate and closed in onDestroy, so requestData must run between them.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.request.DoOfflineConsignmentRequest;
import com.milavan.android.zfb.task.model.TaskModel;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.entity.user.UserManager;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.Date;

public class OfflineDeliverFragment extends ScanFragment {
    boolean currentRdc = false;
    /**
     * Opened in onCreate and set back to null in onDestroy. requestData needs it open.
     */
    LiteOrm liteOrm = null;
    private ContentAlignTextView mWaybillNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (liteOrm == null) {
            // Database file "dms_zfb_app.db" at version 1, with no upgrade listener.
            DataBaseConfig config = new DataBaseConfig(this.getActivity(), "dms_zfb_app.db");
            config.debugged = true;
            config.dbVersion = 1;
            config.onUpdateListener = null;
            liteOrm = LiteOrm.newSingleInstance(config);
        }
    }

    @Override
    public void onDestroy() {
        if (liteOrm != null) {
            liteOrm.close();
            // Setting it to null lets the guard in onCreate open a fresh instance if the fragment
            // is created again.
            liteOrm = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_offline_deliver;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWaybillNum = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
    }


    /**
     * 初始化View
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_delver_fast__batch_waybill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setLeftContent("");
        setWaybillNumNumText("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_deliver_fast_scan_set_pag_num);
    }

    private void setWaybillNumNumText(String wayBillNum) {
        setDetailInfoText(true, mWaybillNum, R.string.apk_zfb_deliver_fast_scan_way_bill_num
                , wayBillNum);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        TaskModel tm = new TaskModel();
        // keyword1 holds the barcode and is used by the duplicate check below. keyword2 holds the
        // login id when a user is known. The execute count starts at 0.
        tm.setType(TaskModel.OFFLINE_CONSIGN_TASK);
        tm.setKeyword1(barCode);
        if (UserManager.getUserInfo() != null) {
            tm.setKeyword2(UserManager.getUserInfo().getLoginId());
        }
        tm.setOperateTime(new Date());
        tm.setCreateTime(new Date());
        tm.setExecuteTime(new Date());
        tm.setExecuteCount(0);

        DoOfflineConsignmentRequest offlineConsignmentRequest = new DoOfflineConsignmentRequest();
        offlineConsignmentRequest.setPermissionCode(getPermission().getCode());
        if (UserManager.getSelectDistCenter() != null) {
            offlineConsignmentRequest.setOfflineRdcId(
                    UserManager.getSelectDistCenter().getId());
        }
        if (UserManager.getUserInfo() != null) {
            // If setting the user id throws NumberFormatException, the error is only logged. The
            // request goes on without a user id but still gets the login id.
            try{
                offlineConsignmentRequest.setOfflineUserId(UserManager.getUserInfo().getUserId());

            }catch (NumberFormatException e) {
                DebugLog.d(e.toString());
            }
            // The login id gets the suffix "_offline", so "abc" becomes "abc_offline".
            offlineConsignmentRequest.setOfflineUserLoginId(UserManager
                    .getUserInfo().getLoginId() + "_offline");
        }
        offlineConsignmentRequest.setOfflineBarcode(barCode);
        offlineConsignmentRequest.setOfflineOperateTime(System.currentTimeMillis());

        tm.setData(JSON.toJSONString(offlineConsignmentRequest));
        // A task for the same barcode with executeCount below 10 counts as pending. One with count
        // 3 blocks the save; one with count 10 does not.
        long counts = liteOrm.queryCount(new QueryBuilder<>(TaskModel.class)
                .whereLessThan("executeCount", 10).whereAppendAnd().whereEquals("keyword1", barCode));
        // The barcode is displayed whether the scan is saved or rejected as a repeat.
        setWaybillNumNumText(barCode);
        if (counts > 0) {
            setWarningMode(R.string.apk_zfb_common_scan_repeat);
        } else {
            liteOrm.save(tm);
            setSuccessMode(R.string.common_scan_success);
        }
        // The header shows all pending tasks across every barcode, not only the scans from this
        // session.
        counts = liteOrm.queryCount(new QueryBuilder<>(TaskModel.class)
                .whereLessThan("executeCount", 10));
        setLeftContent(String.valueOf(counts));
    }


    @Override
    protected void onScanNumChange(int num) {
        // Sets the header from the scan count. requestData then replaces it with the stored
        // pending-task count after each scan.
        setLeftContent(getScanCountText());
    }


    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_OFF_LINE;
    }
}
