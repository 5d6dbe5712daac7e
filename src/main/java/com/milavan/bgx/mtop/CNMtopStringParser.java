package com.milavan.bgx.mtop;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the body of a successful mtop result to the listener as text (UTF-8), or the failure's
 * code, message and body; both on the main thread. isAutoLogin records whether the caller asked
 * for a login on an expired session; no login UI is started from here.
 */
public class CNMtopStringParser implements IMtopResultParser {

    private final ICNNetWorkResultListener<String> listener;
    private final boolean isAutoLogin;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CNMtopStringParser(ICNNetWorkResultListener<String> listener, boolean isAutoLogin) {
        this.listener = listener;
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    @Override
    public void onMtopResponse(final CNMtopResult mtopResult) {
        String body = "";
        byte[] data = mtopResult == null ? null : mtopResult.getResponseData();
        if (data != null && data.length > 0) {
            try {
                body = new String(data, "utf-8");
            } catch (Exception e) {
                body = "";
            }
        }
        final String text = body;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (mtopResult != null && mtopResult.isSuccess()) {
                    listener.onSuccess(text);
                } else {
                    listener.onFail(mtopResult == null ? "-1" : mtopResult.getErrorCode(),
                            mtopResult == null ? null : mtopResult.getErrorMsg(), text);
                }
            }
        });
    }
}
