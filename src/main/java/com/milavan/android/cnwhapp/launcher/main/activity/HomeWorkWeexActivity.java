/*
 * Hosts a Weex page inside a tabbed home screen. onCreate sets up the bottom bar helper for tab
 * index 1, builds a Weex URL, takes the bundle address from its wx_url query parameter and loads
 * it. Loading asks the cache manager for a template, and the callback builds the fragment either
 * from that template or from the URL alone, then attaches a render listener. Render exceptions go
 * to the retry helper, whose runnable reloads the same stored address.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.tab.HomeBottomBarHelper;
import com.milavan.android.cnwhapp.launcher.main.helper.WeexRetryHelper;
import com.milavan.android.cnwhapp.launcher.main.util.FounderUtil;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.cache.loader.base.Action;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;

@Route(path = "/zpb_home/workweex/activity")
public class HomeWorkWeexActivity extends BaseActivity {

    private HomeBottomBarHelper mHomeBottomBarHelper;
    /**
     * mWeexPageUrl holds the wx_url parameter of mUrl; it is null when the parameter is absent,
     * and loadWeexPage then does nothing.
     */
    private String mUrl, mJsonInitData, mWeexPageUrl;

    private WeexRetryHelper mWeexRetryHelper;
    /**
     * Stays null until the cache callback runs, so every use first checks it.
     */
    private WeexPageFragment mWeexPageFragment;

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_weex);
        mHomeBottomBarHelper = new HomeBottomBarHelper();
        mHomeBottomBarHelper.init(this, 1);
        mUrl = HybridHelper.buildWeexUrl(FounderUtil.getPageUrl("work_home"));
        BundleWarp wrapper = new BundleWarp(getIntent());
        // Optional initial JSON handed to the fragment when it is created; null when the intent
        // carries no such extra.
        mJsonInitData = wrapper.getString("json_init_data", null);
        try {
            Uri uri = Uri.parse(mUrl);
            mWeexPageUrl = uri.getQueryParameter("wx_url");
            loadWeexPage(mWeexPageUrl);
        } catch (Exception e) {
            CNLog.e("HomeWorkWeex", e);
        }
        // The runnable reads mWeexPageUrl when it runs, so each retry loads the same address as
        // the first attempt.
        mWeexRetryHelper = new WeexRetryHelper(new Runnable() {
            @Override
            public void run() {
                loadWeexPage(mWeexPageUrl);
            }
        });
    }


    /**
     * Reloads the current fragment; before the cache callback has created one, this does nothing.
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
        mWeexRetryHelper.onDestory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHomeBottomBarHelper.onPause();
    }

    private void loadWeexPage(final String weexUrl) {
        try {
            if (!TextUtils.isEmpty(weexUrl)) {
                final long startTime = WXUtils.getFixUnixTime();
                // A one-element array lets the anonymous callback record the end time, since
                // captured locals must be final. Zero means the fetch callback has not run yet,
                // and onViewCreated then skips the timing stages.
                final long[] endTime = {0};
                CacheManager.getInstance().featchContent(weexUrl, new Action<String>() {

                    @Override
                    public boolean action(String template) {
                        endTime[0] = WXUtils.getFixUnixTime();
                        // Logs the fetch duration in getFixUnixTime units; for example, start 1000
                        // and end 1250 log "250".
                        CNLog.i("ContentLoaderbundle_js_time", endTime[0] - startTime + "");

                        // A null or empty template means no cached content, so the fragment is
                        // built from the URL alone. Otherwise the cached template is rendered
                        // directly, with bundleUrl in the config recording where it came from.
                        if (TextUtils.isEmpty(template)) {
                            mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(HomeWorkWeexActivity.this, TMSWeexFragment.class, weexUrl, weexUrl, null, mJsonInitData, R.id.fl_fragment);
                        } else {
                            HashMap<String, Object> config = new HashMap<>();
                            config.put("bundleUrl", weexUrl);
                            mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithTemplate(HomeWorkWeexActivity.this, TMSWeexFragment.class, template, weexUrl, config, mJsonInitData, R.id.fl_fragment);
                        }

                        mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                            @Override
                            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                                CNLog.d("onRenderSuccess");
                            }

                            @Override
                            public void onViewCreated(WXSDKInstance instance, View view) {
                                CNLog.d("onViewCreated");
                                // Download stages are reported only when an SDK instance exists
                                // and the end time has been set. They use the measured start and
                                // end times and tag the request type as the cache.
                                if (mWeexPageFragment.getWXSDKInstance() != null && endTime[0] != 0) {
                                    mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxStartDownLoadBundle", startTime);
                                    mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxEndDownLoadBundle", endTime[0]);
                                    mWeexPageFragment.getWXSDKInstance().getApmForInstance().addProperty("wxRequestType", "zcache");
                                }
                            }

                            @Override
                            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                                CNLog.d("onRefreshSuccess");
                            }

                            @Override
                            public void onException(WXSDKInstance instance, String errCode, String msg) {
                                CNLog.d("onException" + "|" + errCode + "|" + msg);
                                // Any render exception hands control to the retry helper, which
                                // runs the runnable built in onCreate.
                                mWeexRetryHelper.retryRenderPage();
                            }
                        });
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions raised while starting the fetch are logged and swallowed, so the activity
            // stays open without a page.
            CNLog.e("HomeWorkWeex", e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a fragment exists; earlier results reach only the base
        // class.
        if (mWeexPageFragment != null) {
            mWeexPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
