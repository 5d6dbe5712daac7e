/*
 * Loads Weex pages into child fragments of a host Fragment and keeps one controller per host and
 * page URL in a static map. startWeexFragment finds or creates the controller, swaps in the
 * caller's failure listener and calls loadWeexPage. loadWeexPage shows the shell fragment, fetches
 * the bundle through CacheManager, then renders either the fetched content or the URL. A render
 * exception hands control to WeexRetryHelper, which re-runs loadWeexPage after a delay; load
 * errors instead hide the shell and notify OnFailListener. The static onDestroy cancels pending
 * retries and is the only place entries leave the map.
 */
package com.milavan.android.cnwhapp.launcher.main.helper;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.milavan.android.cnwhapp.launcher.main.fragment.WeexFragmentShell;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.cache.loader.base.Action;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexFragmentHelper {

    /**
     * Per host-and-URL state: the resolved Weex URL, the host's child FragmentManager and the
     * shell fragment the page is rendered into.
     */
    private static class WeexFragmentControl {

        private String mUrl;
        /**
         * Value of the wx_url query parameter of mUrl; it stays null when parsing fails or the
         * parameter is absent, and then loadWeexPage does nothing and reports no failure.
         */
        private String mWeexPageUrl;
        private FragmentManager mFragmentManager;
        /**
         * Either found by tag in the constructor or created lazily by showWeexFragment; the show,
         * hide and render steps all act on this same instance.
         */
        private WeexFragmentShell mCurrentFragment;
        private WeexRetryHelper mWeexRetryHelper;
        private int mRes;
        private String mFragmentTag;
        private Fragment mFragment;

        /**
         * Replaced on every startWeexFragment call, so only the latest caller's listener is
         * notified.
         */
        private OnFailListener mOnFailListener;

        public void setOnFailListener(OnFailListener onFailListener) {
            this.mOnFailListener = onFailListener;
        }

        public WeexFragmentControl(Fragment fragment, String url, int res, String fragmentTag) {
            this.mRes = res;
            this.mFragmentTag = fragmentTag;
            this.mFragment = fragment;
            // Child manager of the host, so the shell is added to and looked up inside that
            // fragment's own hierarchy.
            mFragmentManager = fragment.getChildFragmentManager();
            try {
                // Reuses a shell already attached under the same tag, falling back to
                // WeexPageFragment.FRAGMENT_TAG when no tag is given; a fragment of another type
                // makes the cast throw, which is logged and leaves the field null.
                mCurrentFragment = (WeexFragmentShell) mFragmentManager.findFragmentByTag(
                        TextUtils.isEmpty(fragmentTag) ? WeexPageFragment.FRAGMENT_TAG : fragmentTag);
            } catch (Exception e) {
                CNLog.e("WeexFragmentHelper", e);
            }
            mUrl = HybridHelper.buildWeexUrl(url);
            try {
                Uri uri = Uri.parse(mUrl);
                mWeexPageUrl = uri.getQueryParameter("wx_url");
            } catch (Exception e) {
                CNLog.e("HomeWorkWeex", e);
            }
            // Each retry re-runs the whole load, including showing the shell and fetching the
            // bundle again.
            mWeexRetryHelper = new WeexRetryHelper(new Runnable() {

                @Override
                public void run() {
                    loadWeexPage();
                }
            });
        }

        private void onDestroy() {
            mWeexRetryHelper.onDestory();
        }

        private void onFail() {
            if (mOnFailListener != null) {
                mOnFailListener.onFail();
            }
        }

        /**
         * Shows the shell first, then fetches the bundle asynchronously and starts rendering
         * inside the fetch callback; an exception thrown before the callback runs is logged and
         * reported through onFail.
         */
        private void loadWeexPage() {
            try {
                if (!TextUtils.isEmpty(mWeexPageUrl)) {


                    // Single-element array so the anonymous callback can write the end time; 0
                    // means the fetch has not finished.
                    final long[] endTime = {0};
                    final long startTime = WXUtils.getFixUnixTime();

                    showWeexFragment();

                    CacheManager.getInstance().featchContent(mWeexPageUrl, new Action<String>() {
                        @Override
                        public boolean action(String content) {
                            endTime[0] = WXUtils.getFixUnixTime();
                            CNLog.i("ContentLoaderweexUrl", "" + mWeexPageUrl);
                            CNLog.i("ContentLoaderbundle_js_time", "" + (endTime[0] - startTime));

                            // Set before rendering starts so the render callbacks for this load
                            // reach it; every reload sets a fresh listener.
                            mCurrentFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {

                                @Override
                                public void onViewCreated(WXSDKInstance instance, View view) {


                                    CNLog.d("onViewCreated", mWeexPageUrl);

                                    // Download stages are recorded only when an instance exists
                                    // and the fetch has finished; for example, start 1000 and end
                                    // 1250 mark a 250-unit download in the instance's performance
                                    // data.
                                    if (mCurrentFragment.getWXSDKInstance() != null && endTime[0] != 0) {
                                        mCurrentFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxStartDownLoadBundle", startTime);
                                        mCurrentFragment.getWXSDKInstance().getApmForInstance().onStageWithTime("wxEndDownLoadBundle", endTime[0]);
                                        mCurrentFragment.getWXSDKInstance().getApmForInstance().addProperty("wxRequestType", "zcache");
                                    }

                                }

                                @Override
                                public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                                    CNLog.d("onRenderSuccess", mWeexPageUrl);
                                }

                                @Override
                                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                                    CNLog.d("onRefreshSuccess", mWeexPageUrl);
                                }

                                @Override
                                public void onException(WXSDKInstance instance, String errCode, String msg) {
                                    CNLog.d("onException|" + errCode + "|" + msg, mWeexPageUrl);
                                    // Schedules another loadWeexPage after the retry delay; once
                                    // the retry limit is reached the call returns false and
                                    // nothing further happens.
                                    mWeexRetryHelper.retryRenderPage();
                                }
                            });

                            try {
                                // With no fetched content the shell renders from the URL itself;
                                // otherwise the fetched script is rendered with the URL passed as
                                // bundleUrl.
                                if (TextUtils.isEmpty(content)) {
                                    mCurrentFragment.startRenderWXByUrl(mWeexPageUrl, mWeexPageUrl);
                                } else {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("bundleUrl", mWeexPageUrl);
                                    mCurrentFragment.startRender(content, params, null);

                                }
                            } catch (Exception e) {
                                // A failure to start rendering hides the shell in its container,
                                // then reports the failure.
                                CNLog.e("HomeWorkWeex.loadWeexPage", e);
                                hideWeexFragment();
                                onFail();
                            }
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                CNLog.e("HomeWorkWeex", e);
                onFail();
            }
        }


        /**
         * 显示Weex的Fragment
         */
        private void showWeexFragment() {

            // Creates the shell on first use; the add attaches it to container mRes under the same
            // tag the constructor searches for, so a later controller can find it again.
            if (mCurrentFragment == null) {
                mCurrentFragment = new WeexFragmentShell();
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (!mCurrentFragment.isAdded()) {
                transaction.add(
                        mRes,
                        mCurrentFragment,
                        TextUtils.isEmpty(mFragmentTag) ? WeexPageFragment.FRAGMENT_TAG : mFragmentTag);
            } else {
                transaction.show(mCurrentFragment);
            }
            // Allows committing after the host has saved its state instead of throwing.
            transaction.commitAllowingStateLoss();
        }

        /**
         * 隐藏Weex的Fragment
         */
        private void hideWeexFragment() {
            // Nothing to hide when no shell was ever found or created.
            if (mCurrentFragment != null) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (mCurrentFragment.isAdded()) {
                    transaction.hide(mCurrentFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public interface OnFailListener {
        void onFail();
    }

    /**
     * Outer key is the host fragment, inner key the unmodified url argument; entries stay until
     * onDestroy clears the map.
     */
    private static Map<Fragment, Map<String, WeexFragmentControl>> weexData = new HashMap<>();

    /**
     * 启动Weex引擎
     *
     * @param fragment    存放Weex容器所在的Fragment
     * @param url         Weex页面的完整Url
     * @param res         Weex容器所在的父容器id
     * @param FragmentTag Fragment缓存Key（同一个父容器下缓存Key可以相同）
     * @param onFailListener 加载失败时的回调
     */
    public static void startWeexFragment(Fragment fragment, String url, int res, String FragmentTag, OnFailListener onFailListener) {

        Map<String, WeexFragmentControl> data = weexData.get(fragment);
        if (data == null) {
            data = new HashMap<>();
            weexData.put(fragment, data);
        }

        // A repeated url for the same host reuses its controller, so res and FragmentTag from
        // later calls are ignored.
        WeexFragmentControl weexFragmentControl = data.get(url);
        if (weexFragmentControl == null) {
            weexFragmentControl = new WeexFragmentControl(fragment, url, res, FragmentTag);
            data.put(url, weexFragmentControl);
        }

        weexFragmentControl.setOnFailListener(onFailListener);
        weexFragmentControl.loadWeexPage();
    }

    /**
     * 释放所有内存，防止内存泄漏
     */
    public static void onDestroy() {
        // Cancels pending retries before dropping the controllers, so no delayed reload runs
        // afterwards.
        for (Map<String, WeexFragmentControl> data : weexData.values()) {
            for (WeexFragmentControl control : data.values()) {
                control.onDestroy();
            }
        }
        weexData.clear();
    }
}
