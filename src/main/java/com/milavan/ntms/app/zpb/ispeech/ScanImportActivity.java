/*
 * Scanner screen for importing calls: codes are checked against the manager's current batch call
 * list before the base scanner handles them; the title and tips extras are set by getIntent.
 */
package com.milavan.ntms.app.zpb.ispeech;

import android.content.Context;
import android.content.Intent;

import com.milavan.middleware.common.base.BarcodeScannerActivity;

public class ScanImportActivity extends BarcodeScannerActivity {
    public static Intent getIntent(Context context, String title, String tips) {
        Intent intent = new Intent(context, ScanImportActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tips", tips);
        return intent;
    }

    @Override
    protected boolean onHandleBarcodeIntercept(String code) {
        // A code missing from the current batch call list puts the screen in error mode with the
        // reason and the code and returns true; any listed code goes on to the base class.
        if (!SmartCallManager.getInstance().isCurrentBatchCallListContains(code)) {
            setErrorMode("不在群呼列表中", code);
            return true;
        } else {
            return super.onHandleBarcodeIntercept(code);
        }
    }
}
