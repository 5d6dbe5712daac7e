/*
 * Shows a Weex page in a fragment built from the fixed PAGE_URL. makeFragment passes the resolved
 * render URL for both URL arguments, and the render listener only delegates to the adapter.
 */
package com.milavan.ntms.app.zyb.activity;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.milavan.middleware.common.base.XSimpleActivity;
import com.taobao.weex.WXSDKInstance;

public class XWeexActivity extends XSimpleActivity {

    private static final String PAGE_URL = "https://h5.taobao.com?_wx_tpl=https://dotwe.org/raw/dist/df16904d7d5a693b231df97c7c575cc4.bundle.wx";

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected Fragment makeFragment() {
        final WeexPageFragment fragment = (WeexPageFragment) WeexPageFragment.newInstance(this, WeexPageFragment.class,
                getRenderUrl(PAGE_URL), getRenderUrl(PAGE_URL));
        fragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                super.onViewCreated(instance, view);
            }
        });
        return fragment;
    }


    /**
     * Returns the "_wx_tpl" query value when present, otherwise the whole URL if "wh_weex" parses
     * as true, otherwise an empty string; PAGE_URL carries "_wx_tpl", so its value is used.
     */
    private String getRenderUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getQueryParameter("_wx_tpl");
        String wh_weex = uri.getQueryParameter("wh_weex");
        if (!TextUtils.isEmpty(path)) {
            return path;
        } else if (Boolean.parseBoolean(wh_weex)) {
            return url;
        }
        return "";
    }

}
