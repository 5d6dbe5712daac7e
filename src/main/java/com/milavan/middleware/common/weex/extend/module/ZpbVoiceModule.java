/*
 * Lets a Weex page play a named local audio file through TtsEngine. It reports {success: true}
 * after the play call, or {success: false} when params is empty or cannot be decoded or parsed.
 */
package com.milavan.middleware.common.weex.extend.module;

import android.text.TextUtils;

import com.milavan.middleware.common.utils.TtsEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZpbVoiceModule extends WXModule {

    @JSMethod
    public void playLocalFile(String params, JSCallback jsCallback) {
        Map<String, Object> callbackData = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            try {
                String json = URLDecoder.decode(params, "utf-8");
                JSONObject obj = new JSONObject(json);
                // optString gives "" when name is missing, and that empty name is still passed on
                // and reported as success.
                String name = obj.optString("name");

                TtsEngine.instance().playAudioFileImmediately(name);
                callbackData.put("success", true);
                if (jsCallback != null) {
                    jsCallback.invoke(callbackData);
                }
                // Returning here keeps the failure result below from also being sent.
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is reached for empty params or after a caught decoding or JSON error.
        callbackData.put("success", false);
        if (jsCallback != null) {
            jsCallback.invoke(callbackData);
        }
    }
}
