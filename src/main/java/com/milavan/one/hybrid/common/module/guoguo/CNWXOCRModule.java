/*
 * Runs identity card recognition on an image for Weex JavaScript and reports the outcome once
 * through the callback. The JSON argument gives the image location under "url" and a boolean
 * "face" that chooses which side of the card to read. On success the OCR result string becomes the
 * response data; on failure the error text goes in error.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import android.text.TextUtils;

import com.milavan.one.hybrid.common.module.guoguo.ocr.AliYunOCR;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CNWXOCRModule extends WXModule {

    /**
     * FILE_PATH names the "url" key and SIDE names the "face" boolean key of the argument.
     */
    private final String FILE_PATH = "url";
    private final String SIDE = "face";

    @JSMethod
    public void recognize(String contentJSONString, final JSCallback callback){
        // An empty argument returns without invoking the callback.
        if (!TextUtils.isEmpty(contentJSONString)) {
            try {
                JSONObject jsonObject = new JSONObject(contentJSONString);
                String url = jsonObject.optString(FILE_PATH);
                // face defaults to true. Example: {"face":false} sends "back", while an absent or
                // true face sends "face".
                String side = jsonObject.optBoolean(SIDE, true) ? "face" : "back";
                AliYunOCR ocr = new AliYunOCR();
                ocr.setListener(new AliYunOCR.IOCRResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null){
                            CNWXResponse<String> response = new CNWXResponse<>();
                            response.success = true;
                            // getResponseMap turns a result string that parses as a JSON object
                            // into an object. Any other result is sent as text.
                            response.data = result;
                            callback.invoke(CNWXResponse.getResponseMap(response));
                        }
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        if (callback != null){
                            CNWXResponse<String> response = new CNWXResponse<>();
                            response.success = false;
                            response.error = errorInfo;
                            callback.invoke(CNWXResponse.getResponseMap(response));
                        }
                    }
                });
                ocr.recogizeIDCard(url, side);
            } catch (JSONException e) {
                // Only malformed JSON reaches this branch. It is reported as a failed response
                // carrying the parser message.
                if (callback != null){
                    CNWXResponse response = new CNWXResponse();
                    response.success = false;
                    response.error = e.getMessage();
                    callback.invoke(CNWXResponse.getResponseMap(response));
                }
                e.printStackTrace();
            }
        }
    }
}
