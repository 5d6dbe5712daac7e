/*
 * Lets a Weex page open a map-selection screen, hosted in BizContainerActivity, for a given point
 * name and coordinates, then returns the chosen coordinates to the page's callback.
 * openMapGetLocation keeps the callback and the incoming pointGis in fields, then launches the
 * screen for a result with code 1017, from the hosting fragment when there is one and otherwise
 * from the activity. onActivityResult handles only that code. It answers the stored callback with
 * the returned pointGis, or with the original pointGis when no result bean comes back. An empty
 * coordinate or any exception answers with buildResultMap(false, null).
 */
package com.milavan.ntms.app.main.weex.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.android.weex.util.CallbackUtils;
import com.milavan.ntms.app.main.weex.act.BizContainerActivity;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.map.PickupSiteMapSelectFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class TMSWeexPickupSiteModule extends TMSWeexBaseModule {
    private static final String KEY_POINT_NAME = "pointName";
    private static final String KEY_POINT_GIS = "pointGis";

    /**
     * Request code that links the map screen's result back to this module; results with any other
     * code go to the superclass.
     */
    private static final int REQUEST_CODE_GET_LOCATION = 1017;

    /**
     * Pending callback kept across the activity round trip. It is assigned only after the launch
     * call returns, so a launch that throws leaves the previous value in place.
     */
    private JSCallback mGetLocationCallback;

    /**
     * The pointGis passed into the map screen, kept as the fallback answer when the screen returns
     * no new value; it is cleared as soon as a result is handled.
     */
    private String mGis;

    @JSMethod(uiThread = true)
    public void openMapGetLocation(JSONObject params, JSCallback callback) {
        try {
            WeexPageFragment weexPageFragment = findWeexPageFragment();
            Context context = mWXSDKInstance.getContext();

            // Fails only when both are missing; if just one exists, the launch below uses it.
            if (null == weexPageFragment && null == context) {
                invokeCallBack(callback, CallbackUtils.buildResultMap(false, null));
                return;
            }

            String pointName = params.getString(KEY_POINT_NAME);
            String pointGis = params.getString(KEY_POINT_GIS);

            PickupSiteDataBean dataBean = new PickupSiteDataBean();
            dataBean.pointName = pointName;
            dataBean.pointGis = pointGis;

            mGis = pointGis;

            // The extras carry the fragment class name plus a bundle holding the data bean under
            // "data_bean".
            Intent intent = new Intent(context, BizContainerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("data_bean", dataBean);
            intent.putExtra("key_fragment_bundle", bundle);
            intent.putExtra("key_fragment", PickupSiteMapSelectFragment.class.getName());

            // A fragment, when present, takes priority. The context is cast to Activity only when
            // there is no fragment.
            if (null != weexPageFragment) {
                weexPageFragment.startActivityForResult(intent, REQUEST_CODE_GET_LOCATION);
            } else {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, REQUEST_CODE_GET_LOCATION);
            }

            mGetLocationCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
            invokeCallBack(callback, CallbackUtils.buildResultMap(false, null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_GET_LOCATION == requestCode && null != mGetLocationCallback) {
            try {
                // Read and clear before branching so a later result cannot reuse a stale
                // coordinate.
                String gis = mGis;
                mGis = null;

                // For example, if the user cancels with an original pointGis of "120.1,30.2", gis
                // stays at that value and the page still gets success with it; if the original was
                // empty, a cancel reports failure.
                if (Activity.RESULT_OK == resultCode) {
                    PickupSiteDataBean dataBean = data.getParcelableExtra("key_result_data");
                    if (null != dataBean) {
                        gis = dataBean.pointGis;
                    }
                }

                if (TextUtils.isEmpty(gis)) {
                    invokeCallBack(mGetLocationCallback, CallbackUtils.buildResultMap(false, null));
                } else {
                    Map<String, Object> paramMap = CallbackUtils.buildResultMap(true, null);
                    paramMap.put(KEY_POINT_GIS, gis);

                    invokeCallBack(mGetLocationCallback, paramMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                invokeCallBack(mGetLocationCallback, CallbackUtils.buildResultMap(false, null));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
