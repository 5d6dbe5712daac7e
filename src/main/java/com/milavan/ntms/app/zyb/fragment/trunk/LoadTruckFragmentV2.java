/*
 * Extends the truck-loading screen so its load-task and depart requests carry a stop point code,
 * and reports the finished stop back to the screen that opened it. The task and stop point codes
 * come from the fragment arguments, survive recreation through saved state under the same keys,
 * and are returned as a pair once departure succeeds.
 */
package com.milavan.ntms.app.zyb.fragment.trunk;

import android.app.Activity;
import android.os.Bundle;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.ntms.app.zyb.fragment.LoadTruckFragment;
import com.milavan.ntms.app.zyb.mtop.request.DoDepartRequest;
import com.milavan.ntms.app.zyb.mtop.request.GetLoadtaskRequest3;
import com.milavan.umbra.common.util.Duo;

public class LoadTruckFragmentV2 extends LoadTruckFragment {

    private String stopPointCode;
    private String taskCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            taskCode = b.getString("task_code");
            stopPointCode = b.getString("stopoint_code");
        }
        // Saved state is read after the arguments, so on recreation the saved values win; a key
        // missing from saved state yields null and overwrites the argument value.
        if (savedInstanceState != null) {
            taskCode = savedInstanceState.getString("task_code");
            stopPointCode = savedInstanceState.getString("stopoint_code");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("task_code", taskCode);
        outState.putString("stopoint_code", stopPointCode);
    }

    @Override
    protected BaseRequest makeLoadtaskRequest(String metaCode) {
        return new GetLoadtaskRequest3(metaCode)
                .setStopPointCode(stopPointCode);
    }

    @Override
    protected DoDepartRequest makeDoDepartRequest(boolean cargoOut) {
        // Builds on the parent's depart request and only adds the stop point code, so every field
        // the parent sets is kept.
        return super.makeDoDepartRequest(cargoOut)
                .setStopPointCode(stopPointCode);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ZYB_SUPPLIER_TRANS;
    }

    @Override
    protected void onDepartSuccess() {
        // The pair is task code, then stop point code; the opening list uses it to find the task
        // row and the stop to update.
        setResult(Activity.RESULT_OK, new Duo<>(taskCode, stopPointCode));
        doBack();
    }

}
