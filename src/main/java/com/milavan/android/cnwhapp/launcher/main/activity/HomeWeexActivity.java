/*
 * Hosts a Weex page on a screen that also carries the home bottom bar, reached through the router
 * path on the class. onCreate reads url and json_init_data from the intent extras, sets up the
 * bottom bar from the key_home_weex extra and takes the Weex bundle address from the url's wx_url
 * query parameter. It asks CacheManager for that bundle's content; the callback builds a
 * WeexPageFragment into fl_fragment, from the returned template when there is one and from the
 * bundle url otherwise. The callback also times the fetch and reports it to the Weex instance's
 * APM stages. refreshWeexPage reloads the page once the fragment exists.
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
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.cache.loader.base.Action;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;

@Route(path = "/zpb_home/weex/activity")
public class HomeWeexActivity extends BaseActivity {

    /**
     * Both are filled from the intent in onCreate; jsonInitData is later given to the Weex
     * fragment as its initial data.
     */
    String url;
    String jsonInitData;

    private WeexPageFragment mWeexPageFragment;
    private HomeBottomBarHelper mHomeBottomBarHelper;

    /**
     * Left empty; views are set up directly in onCreate.
     */
    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_weex);
        BundleWarp bundleWarp = new BundleWarp(getIntent());

        url = bundleWarp.getString("url", null);
        jsonInitData = bundleWarp.getString("json_init_data", null);

        mHomeBottomBarHelper = new HomeBottomBarHelper();
        // Bottom bar setup uses the key_home_weex extra, or 1 when the intent does not carry it.
        mHomeBottomBarHelper.init(this, bundleWarp.getInt("key_home_weex", 1));
        try {
            // Only the wx_url query parameter of url picks the page; when it is absent or empty,
            // nothing is loaded and fl_fragment stays empty.
            String wx_url = Uri.parse(url).getQueryParameter("wx_url");
            if (!TextUtils.isEmpty(wx_url)) {

                // Taken before the fetch starts, so that end minus start covers the whole bundle
                // fetch.
                final long startTime = WXUtils.getFixUnixTime();

                // A one-element array lets the anonymous callbacks write this value while the
                // local stays effectively final; 0 means the fetch callback has not run yet.
                final long[] endTime = {0};

                CacheManager.getInstance().featchContent(wx_url, new Action<String>() {
                    @Override
                    public boolean action(String template) {
                        endTime[0] = WXUtils.getFixUnixTime();
                        // Logs the fetch duration, for example a start of 1000 and an end of 1250
                        // log "250".
                        CNLog.i("ContentLoader", "bundle_js_time", "" + (endTime[0] - startTime));
                        // An empty or null template makes the fragment load from wx_url itself;
                        // otherwise the fetched template is rendered directly, with wx_url passed
                        // both as the page url and as the bundleUrl option.
                        if (TextUtils.isEmpty(template)) {
                            mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(HomeWeexActivity.this, TMSWeexFragment.class, wx_url, wx_url, null, jsonInitData, R.id.fl_fragment);
                        } else {
                            HashMap<String, Object> options = new HashMap<String, Object>();
                            options.put("bundleUrl", wx_url);

                            mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithTemplate(HomeWeexActivity.this, TMSWeexFragment.class, template, wx_url, options, jsonInitData, R.id.fl_fragment);
                        }
                        mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                            @Override
                            public void onViewCreated(WXSDKInstance instance, View view) {
                                CNLog.d("onViewCreated");
                                // APM stages are recorded only when an instance exists and the
                                // fetch callback has stamped an end time, so a zero end time is
                                // never reported.
                                if (mWeexPageFragment.getWXSDKInstance() != null && endTime[0] != 0) {
                                    mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxStartDownLoadBundle", startTime);
                                    mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxEndDownLoadBundle", endTime[0]);
                                    mWeexPageFragment.getWXSDKInstance().getApmForInstance().addProperty("wxRequestType", "zcache");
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
                // Registers an identical listener on whatever fragment the field holds after
                // featchContent returns; an exception here, like any other in this block, lands in
                // the catch below.
                mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        CNLog.d("onViewCreated");
                        if (mWeexPageFragment.getWXSDKInstance() != null && endTime[0] != 0) {
                            mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxStartDownLoadBundle", startTime);
                            mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxEndDownLoadBundle", endTime[0]);
                            mWeexPageFragment.getWXSDKInstance().getApmForInstance().addProperty("wxRequestType", "zcache");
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
            }
        } catch (Exception e) {
            // Any exception from parsing the url, fetching the bundle or building the fragment is
            // only printed; the activity stays open with its bottom bar and no Weex content.
            e.printStackTrace();
        }
    }

    /**
     * Left empty, like findView; the layout and fragment are set up in onCreate.
     */
    @Override
    protected void initView() {

    }

    /**
     * Does nothing until the fetch callback has created the fragment.
     */
    public void refreshWeexPage() {
        if (mWeexPageFragment != null) {
            mWeexPageFragment.reload();
        }
    }
}
