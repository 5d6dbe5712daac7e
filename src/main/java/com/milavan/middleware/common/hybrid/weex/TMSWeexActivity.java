/*
 * Opens a Weex page whose bundle address is the "wx_url" query parameter of the "url" extra in the
 * launching intent. openWeex first attaches a TMSWeexFragment, then asks the cache manager for the
 * bundle content. When the content arrives, the callback renders the page from that content, or by
 * URL if the content is empty. If rendering throws, the fragment is hidden and a retry view is
 * shown; tapping it runs openWeex again. The fetch start and end times are passed to the Weex
 * instance's performance monitor once its view is created, and onResume can rewrite the bundle URL
 * in debug mode.
 */
package com.milavan.middleware.common.hybrid.weex;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.cache.loader.base.Action;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with the router so navigating to this path starts the activity; the intent extras it
 * reads are "url" and "json_init_data".
 */
@Route(path = "/hybrid/weex")
public class TMSWeexActivity extends AppCompatActivity {

    /**
     * Created on the first showWeexFragment call and reused after that, so a retry renders into
     * the same fragment instead of stacking new ones.
     */
    private WeexPageFragment mWeexPageFragment;

    private TextView mTvRetry;

    private String FRAGMENT_TAG = "TMSWeexFragment";

    String url;

    String jsonInitData;

    /**
     * Stays null until openWeex parses the intent URL; onResume checks for null before using it.
     */
    String weexUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmsweex);

        mTvRetry = findViewById(R.id.tv_retry);
        // The retry view reruns the whole open path (reading the intent, fetching and rendering)
        // and then hides itself.
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeex();
                if (mTvRetry != null) {
                    mTvRetry.setVisibility(View.GONE);
                }
            }
        });

        openWeex();
    }

    private void openWeex() {
        // The extras are read from the intent again on every call, so a retry uses the same input
        // as the first attempt.
        BundleWarp bundleWarp = new BundleWarp(getIntent());
        url = bundleWarp.getString("url", null);
        jsonInitData = bundleWarp.getString("json_init_data", null);

        try {

            // An empty or missing wx_url parameter makes openWeex do nothing, and no retry view is
            // shown; any exception thrown while parsing or starting the fetch is caught by the
            // outer handler, which shows the retry view.
            weexUrl = Uri.parse(url).getQueryParameter("wx_url");

            if (!TextUtils.isEmpty(weexUrl)) {
                final long startTime = WXUtils.getFixUnixTime();
                // A one-element array lets the anonymous callbacks write and read the end time. It
                // stays 0 until the content arrives, and onViewCreated reports the download stages
                // only when it is non-zero.
                final long[] endTime = {0};
                // The fragment is attached before the fetch starts, so it exists when the fetch
                // callback sets its render listener and starts rendering.
                showWeexFragment();
                CacheManager.getInstance().featchContent(weexUrl, new Action<String>() {
                    @Override
                    public boolean action(final String content) {
                        endTime[0] = WXUtils.getFixUnixTime();

                        CNLog.i("ContentLoaderweexUrl", "" + weexUrl);
                        // Logs the fetch duration, for example a start of 1000 and an end of 1250
                        // logs "250".
                        CNLog.i("ContentLoader", "bundle_js_time", "" + (endTime[0] - startTime));

                        // Set on each content delivery, so this listener replaces any listener
                        // from an earlier attempt.
                        mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                            @Override
                            public void onViewCreated(WXSDKInstance instance, View view) {
                                CNLog.d("onViewCreated", weexUrl);
                                if (mWeexPageFragment.getWXSDKInstance() != null
                                        && mWeexPageFragment.getWXSDKInstance().getApmForInstance() != null) {
                                    if (endTime[0] != 0) {
                                        mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxStartDownLoadBundle", startTime);
                                        mWeexPageFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxEndDownLoadBundle", endTime[0]);
                                        mWeexPageFragment.getWXSDKInstance().getApmForInstance().addProperty("wxRequestType", "zcache");
                                    }
                                }
                            }

                            @Override
                            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                                CNLog.d("onRenderSuccess", weexUrl);
                            }

                            @Override
                            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                                CNLog.d("onRefreshSuccess", weexUrl);
                            }

                            @Override
                            public void onException(WXSDKInstance instance, String errCode, String msg) {
                                CNLog.d("onException|" + errCode + "|" + msg, weexUrl);
                            }
                        });


                        try {
                            // If the cache returns no content, Weex loads the bundle from weexUrl
                            // itself. Otherwise the fetched script is rendered directly, with
                            // bundleUrl set so the instance still knows where the bundle came
                            // from.
                            if (TextUtils.isEmpty(content)) {
                                mWeexPageFragment.startRenderWXByUrl(weexUrl, weexUrl);
                            } else {
                                Map<String, Object> options = new HashMap<>();
                                options.put("bundleUrl", weexUrl);
                                mWeexPageFragment.startRender(content, options, null);
                            }
                        } catch (Exception e) {
                            // A render failure hides the fragment and shows the retry view instead
                            // of leaving an empty page.
                            CNLog.e("TMSWeexActivity.onCreate", e);
                            hideWeexFragment();
                            showRetry();
                        }

                        return true;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            showRetry();
        }
    }

    /**
     * Adds the fragment to the fl_fragment container the first time and afterwards only re-shows
     * it. commitAllowingStateLoss lets the transaction commit even after the activity has saved
     * its state.
     */
    private void showWeexFragment() {
        if (mWeexPageFragment == null) {
            mWeexPageFragment = new TMSWeexFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!mWeexPageFragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_fragment, mWeexPageFragment, WeexPageFragment.FRAGMENT_TAG);
        } else {
            fragmentTransaction.show(mWeexPageFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides the fragment but keeps it attached, so showWeexFragment can show it again on retry.
     */
    private void hideWeexFragment() {
        if (mWeexPageFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (mWeexPageFragment.isAdded()) {
                fragmentTransaction.hide(mWeexPageFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void showRetry() {
        if (mTvRetry != null) {
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In debug mode, takes everything after "_wx_tpl=" in weexUrl and uses it as the
        // instance's bundle URL with "?bundleType=Vue" appended; for example "a?_wx_tpl=x.js"
        // becomes "x.js?bundleType=Vue".
        if (AppConfig.isDebugMode(this) && weexUrl != null) {

            if (weexUrl.contains("_wx_tpl=")) {
                String substring = weexUrl.substring(weexUrl.indexOf("_wx_tpl=") + "_wx_tpl=".length());
                mWeexPageFragment.getWXSDKInstance().setBundleUrl(substring + "?bundleType=Vue");
            }
        }
    }

    /**
     * Reloads the current page when a fragment has been created; before the first open it does
     * nothing.
     */
    public void refreshWeexPage() {
        if(mWeexPageFragment != null) {
            mWeexPageFragment.reload();
        }
    }

}
