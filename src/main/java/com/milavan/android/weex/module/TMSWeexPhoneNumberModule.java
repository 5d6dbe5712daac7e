/*
 * Lets Weex JavaScript read or change the user's mobile number through an IUserService obtained
 * from ServiceFactory. Both JS methods follow one flow. They return silently when the callback,
 * the context or the service is missing; otherwise they call the service with an Action.
 * buildResult turns the Action's success or failure into one map with result, mobileNumber,
 * errorCode and errorMessage keys.
 */
package com.milavan.android.weex.module;

import com.milavan.android.IUserService;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.middleware.common.utils.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号号码获取和更换模块
 *
 */
public class TMSWeexPhoneNumberModule extends TMSWeexBaseModule {

    /**
     * Looked up once per module instance when it is constructed; if the lookup returns null, both
     * JS methods return without answering.
     */
    IUserService service = ServiceFactory.getService(IUserService.class);

    @JSMethod(uiThread = true)
    public void getMobileNumber(final JSCallback callback) {
        LogUtil.d();
        if (callback == null) {
            LogUtil.d("callback is null");
            return;
        }
        // Either missing piece ends the call with no callback invoked, and the same log text is
        // written in both cases.
        if (null == mWXSDKInstance.getContext() || null == service) {
            LogUtil.d("context is null");
            return;
        }
        service.getMobileNumber(mWXSDKInstance.getContext(), new Action<String>() {
            @Override
            public void onAction(String data) {
                // Success always reports errorCode "0", a null errorMessage and the number the
                // service returned.
                buildResult(callback, true, data, "0", null);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                buildResult(callback, false, null, errorCode, errorMsg);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void changeMobileNumber(final JSCallback callback) {
        LogUtil.d();
        if (callback == null) {
            LogUtil.d("callback is null");
            return;
        }
        if (null == mWXSDKInstance.getContext() || null == service) {
            LogUtil.d("context is null");
            return;
        }
        service.changeMobileNumber(mWXSDKInstance.getContext(), new Action<String>() {
            @Override
            public void onAction(String data) {
                buildResult(callback, true, data, "0", null);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                buildResult(callback, false, null, errorCode, errorMsg);
            }
        });
    }

    /**
     * Invokes the callback exactly once with a map. A failure looks like {result=false,
     * mobileNumber=null, errorCode=<service code>, errorMessage=<service message>}, and a null
     * callback produces nothing.
     */
    private void buildResult(JSCallback callback, boolean result, String mobileNumber, String errorCode, String errorMessage) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("result", result);
            map.put("mobileNumber", mobileNumber);
            map.put("errorCode", errorCode);
            map.put("errorMessage", errorMessage);
            LogUtil.d(map.toString());
            callback.invoke(map);
        }
    }


}
