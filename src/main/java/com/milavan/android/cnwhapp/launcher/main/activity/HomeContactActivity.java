/*
 * Home tab screen that renders the contacts Weex page under a bottom bar managed by
 * HomeBottomBarHelper. onCreate builds the page URL, takes its wx_url query parameter as the
 * bundle URL, and fetches that bundle through CacheManager. The callback creates a TMSWeexFragment
 * in R.id.fl_fragment, from the fetched template when it is non-empty and from the URL otherwise.
 * A render listener logs render events and records the fetch start and end times on the Weex
 * instance. Resume, pause and destroy are forwarded to the bottom bar helper.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.tab.HomeBottomBarHelper;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.cache.loader.base.Action;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/zpb_home/contact/activity")
public class HomeContactActivity extends BaseActivity {

    private WeexPageFragment mWeexPageFragment;
    /**
     * Weex page URL built in onCreate; jsonInitData below comes from the json_init_data extra and
     * is handed to the fragment as initial data, null when absent.
     */
    String url;
    String jsonInitData;

    private HomeBottomBarHelper mHomeBottomBarHelper;

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_weex);

        url= HybridHelper.buildWeexUrl(WeexPageManager.instance().getWxPageUrl("/zpb/wxPageContacts"));


        mHomeBottomBarHelper = new HomeBottomBarHelper();
        // The helper is created here and used by onResume, onPause and onDestroy, which call it
        // without a null check.
        mHomeBottomBarHelper.init(this,1);
        BundleWarp bundleWarp = new BundleWarp(getIntent());
        jsonInitData = bundleWarp.getString("json_init_data", null);

        try {
            Uri uri = Uri.parse(url);
            String bundleUrl = uri.getQueryParameter("wx_url");
            // Without a wx_url parameter nothing is fetched, no fragment is created and
            // refreshWeexPage does nothing.
            if (!TextUtils.isEmpty(bundleUrl)) {

                long startTime = WXUtils.getFixUnixTime();
                // One-element array because the anonymous callback cannot assign a captured local;
                // zero means the fetch callback has not run yet.
                final long[] endTime = {0};

                CacheManager.getInstance().featchContent(bundleUrl, new Action<String>() {
                    @Override
                    public boolean action(String content) {
                        endTime[0] = WXUtils.getFixUnixTime();
                        CNLog.i("ContentLoader", "bundle_js_time", endTime[0] - startTime + "");
                        // With no content, the fragment is created from the URL and loads the
                        // bundle itself; otherwise the fetched text is rendered as the template,
                        // with bundleUrl passed in the options.
                        if (TextUtils.isEmpty(content)) {
                            mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(HomeContactActivity.this, TMSWeexFragment.class,
                                    bundleUrl, bundleUrl, null, jsonInitData, R.id.fl_fragment);
                        } else {

                            Map<String, Object> weex_options = new HashMap<>();
                            weex_options.put("bundleUrl", bundleUrl);
                            mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithTemplate(HomeContactActivity.this, TMSWeexFragment.class,
                                    content, bundleUrl, weex_options, jsonInitData, R.id.fl_fragment);

                        }

                        mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                            @Override
                            public void onViewCreated(WXSDKInstance instance, View view) {
                                CNLog.d("onViewCreated");

                                if (mWeexPageFragment.getWXSDKInstance() != null) {
                                    // Timings are attached only after the fetch callback has set
                                    // the end time, and the request type is tagged as zcache.
                                    if (endTime[0] != 0) {
                                        mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxStartDownLoadBundle", startTime);
                                        mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxEndDownLoadBundle", endTime[0]);
                                        mWeexPageFragment.getWXSDKInstance().getApmForInstance().addProperty("wxRequestType", "zcache");

                                    }
                                }
                            }

                            @Override
                            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                                CNLog.d("onRenderSuccess");
                            }

                            @Override
                            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                                CNLog.d("onRefreshSuccess");
                            }

                            @Override
                            public void onException(WXSDKInstance instance, String errCode, String msg) {
                                CNLog.d("onException|" + errCode + "|" + msg);
                            }
                        });

                        return true;
                    }
                });


            }

        } catch (Exception e) {
            // Failures in parsing or starting the fetch are only printed, leaving the activity
            // without a page fragment.
            e.printStackTrace();
        }



    }


    /**
     * Reloads the page; does nothing until the fetch callback has created the fragment.
     */
    public void refreshWeexPage() {
        if (mWeexPageFragment != null) {
            mWeexPageFragment.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHomeBottomBarHelper.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeBottomBarHelper.onDestory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHomeBottomBarHelper.onPause();
    }

}
