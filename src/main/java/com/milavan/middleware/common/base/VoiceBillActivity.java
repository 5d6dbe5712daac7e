package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavan.bgx.protocol.Action;

/**
 * Scans one waybill and hands it to the caller's action; leaving without a code tells the action
 * it failed. One page at a time: a second start replaces the waiting action.
 */
public class VoiceBillActivity extends BarcodeScannerActivity {

    public static final String KEY_ENTRANCE = "entrance";
    public static final String KEY_DIRECTION = "direction";

    private static Action<String> sPendingAction;

    public static void start(Context context, String entrance, String direction, Action<String> action) {
        sPendingAction = action;
        Intent intent = new Intent(context, VoiceBillActivity.class);
        intent.putExtra(KEY_ENTRANCE, entrance);
        intent.putExtra(KEY_DIRECTION, direction);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean onHandleBarcodeIntercept(String code) {
        Action<String> action = sPendingAction;
        sPendingAction = null;
        if (action != null) {
            action.onAction(code);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && sPendingAction != null) {
            Action<String> action = sPendingAction;
            sPendingAction = null;
            action.onFail("cancel", null);
        }
        super.onDestroy();
    }
}
