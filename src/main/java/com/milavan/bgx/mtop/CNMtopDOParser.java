/*
 * Turns a raw CNMtopResult into a typed object and hands it to a listener on the main thread. A
 * successful result with a body is parsed with Gson into the requested class; a parse failure or
 * any other non-success marks the result failed. The listener then gets onSuccess with the object,
 * or onFail with error code, message and body text.
 */
package com.milavan.bgx.mtop;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import mtopsdk.mtop.domain.BaseOutDo;

public class CNMtopDOParser<T extends BaseOutDo> implements IMtopResultParser {

    private ICNNetWorkResultListener<T> listener;

    private Class<T> tClass;
    Handler handler = new Handler(Looper.getMainLooper());

    public CNMtopDOParser(ICNNetWorkResultListener<T> listener, Class<T> cls) {
        this.listener = listener;
        this.tClass = cls;
    }
    @Override
    public void onMtopResponse(final CNMtopResult mtopResult) {
         T dataResult = null;
        // A successful result without a body is treated as a failure, so onSuccess is reached only
        // after a parse attempt.
        if (mtopResult.getResponseData() != null && mtopResult.isSuccess()) {
            String json = new String(mtopResult.getResponseData());
            try {
                dataResult = new Gson().fromJson(json,tClass);
            } catch (Exception e) {
                CNMtopLog.e("CNMtop", "mtop convert error, msg: " + e.getMessage());
                CNMtopLog.e("CNMtop", "mtop convert error, cls: " + tClass.getSimpleName() + " json: " + json);
                mtopResult.setSuccess(false);
                // Server error fields are kept when both are present; if either is empty, both are
                // replaced by the local parse error code and message.
                if(TextUtils.isEmpty(mtopResult.getErrorCode()) || TextUtils.isEmpty(mtopResult.getErrorMsg())) {
                    mtopResult.setErrorCode("LOCAL_DATA_PARSE_ERROR");
                    mtopResult.setErrorMsg("json格式解析失败");
                }
            }
        } else {
            mtopResult.setSuccess(false);
        }
        final T finalDataResult = dataResult;
        // The handler is bound to the main looper, so listener callbacks always run on the UI
        // thread, whichever thread delivered the response.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mtopResult.isSuccess()) {
                    if (listener != null) {
                        listener.onSuccess(finalDataResult);
                    }
                } else {
                    if (listener != null) {
                        // Body text defaults to empty and is decoded as UTF-8 only when bytes
                        // exist; a decoding exception is printed and the empty string is passed
                        // on.
                        String data = "";
                        if (mtopResult.getResponseData() != null && mtopResult.getResponseData().length > 0) {
                            try {
                                data = new String(mtopResult.getResponseData(), "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        listener.onFail(mtopResult.getErrorCode(), mtopResult.getErrorMsg(), data);
                    }
                }
            }
        });
    }
}
