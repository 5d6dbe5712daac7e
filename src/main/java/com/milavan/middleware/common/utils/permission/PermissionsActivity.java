/*
 * An activity without a layout that requests each permission from PermissionHelper's list that is
 * still denied, then finishes with a result its caller reads. When nothing is denied it finishes
 * in onCreate without asking.
 */
package com.milavan.middleware.common.utils.permission;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Asks for the app's denied permissions and finishes with RESULT_OK when all are granted, else
 * RESULT_CANCELED.
 */
public class PermissionsActivity extends Activity {

    /**
     * Identifies this activity's own request in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x7001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> denied = PermissionUtils.findDeniedPermissions(this, PermissionHelper.getAllPermissons());
        // Always taken before Android 6, where findDeniedPermissions returns an empty list.
        if (denied.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Only the denied permissions are requested, as the array the API takes.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // The result comes from rechecking the whole list rather than from grantResults, so
            // RESULT_OK needs every permission granted; results for other request codes leave the
            // activity open.
            setResult(PermissionHelper.isHaveAllPermissions(this) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
