/*
 * Handles hybrid page navigation: pushWindow reads a URL from a JSON argument and opens it through
 * HybridHelper, and popWindow ends the given Activity with a result. The alias-based calls do
 * nothing.
 */
package com.milavan.middleware.common.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.wireless.hybrid.service.HybridNavigatorService;

public class HybridNavigatorServiceImpl implements HybridNavigatorService {
    @Override
    public void setPageAlias(String alias, Activity activity) {

    }

    @Override
    public void pushWindow(String objectJson, Activity from) {
        CNLog.d(from.getClass().getCanonicalName());
        // The JSON should carry a url field; an empty or missing url opens nothing. The whole
        // parsed object is passed on as options, so its param block can supply a title and init
        // data.
        JSONObject object = JSON.parseObject(objectJson);
        String url = object.getString("url");

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if ("weex".equalsIgnoreCase(uri.getQueryParameter("navtype"))) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("tms").authority("weex").appendQueryParameter("wx_url", url);
                HybridHelper.openCustomUrl(from, builder.build(), object);
            } else {
                HybridHelper.openCustomUrl(from, uri, object);
            }
        }
    }

    @Override
    public void popTo(String alias, Activity activity) {

    }

    @Override
    public void popWindow(String resultData, Activity activity) {
        Intent intent = new Intent();
        // The caller's data comes back to the opener under the resultData extra with RESULT_OK.
        intent.putExtra("resultData",resultData);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }
}
