/*
 * Shows a full-screen ZBar camera preview and returns the first non-empty decoded code to the
 * caller. The camera runs only between onResume and onPause. The activity registers itself as the
 * result handler on each resume, so decodes arrive at handleResult while the screen is in front.
 */
package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Scans one code with the camera and hands it back as "key_qcode_result" (RESULT_OK); back
 * without a code gives RESULT_CANCELED.
 */
public class ZbarCameraActivity extends Activity implements ZBarScannerView.ResultHandler {

    public static final String KEY_QCODE_RESULT = "key_qcode_result";

    private ZBarScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZBarScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause releases the camera while the screen is hidden, and onResume starts it
        // again.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String code = result == null ? null : result.getContents();
        if (TextUtils.isEmpty(code)) {
            // An empty decode restarts the paused preview, so scanning goes on instead of the
            // screen ending.
            mScannerView.resumeCameraPreview(this);
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_QCODE_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
