/*
 * Starts the performance monitor: it sets up the report sender, APM logging and fragment flags,
 * then runs the APM initiator with device and app details. Logging follows Config.showLog. The
 * splash activity is blacklisted and the home work activity whitelisted for page monitoring. A
 * separate private method builds a fragment lifecycle callback that forwards create, start and
 * pause events to the online monitor lifecycle and registers it with the fragment callback
 * manager.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.motu.tbrest.SendService;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallback;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallbackManager;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.ut.device.UTDevice;

import java.util.HashMap;

public class OnlineMonitorInitTask implements InitTask {

    @Override
    public void init(Application application) {

        String appKey = Config.getAppKey(application);
        // The identifier is the app key followed by "@android".
        String info = appKey + "@android";
        String version = Config.getVersion();
        String ttid = Config.getTtid();
        // A fixed nickname is sent instead of a user-specific one.
        String nickName = "zpbuser";
        SendService.getInstance().init(application, info, appKey, version, ttid, nickName);
        // APM debug logging is on exactly when Config.showLog() is true.
        if (Config.showLog()) {
            Logger.setDebug(true);
        } else {
            Logger.setDebug(false);
        }
        // Both fragment flags are set before the initiator runs.
        DynamicConstants.needFragment = true;
        DynamicConstants.needFragmentPop = true;
        HashMap<String, Object> extra = new HashMap<>();
        // These entries describe the device, app key, version, process name and ttid to the APM
        // initiator.
        extra.put("deviceId", UTDevice.getUtdid(application));
        extra.put("onlineAppKey", appKey);
        extra.put("appVersion", version);
        extra.put("process", "com.milavan.android.zpb");
        extra.put("ttid", Config.getTtid());

        //添加黑白名单
        PageList.addBlackPage("com.milavan.android.login.activity.SplashActivity");
        PageList.addWhitePage("com.milavan.android.cnwhapp.launcher.main.activity.HomeWorkActivity");
        OtherAppApmInitiator mOtherApmInitiator = new OtherAppApmInitiator();
        mOtherApmInitiator.init(application, extra);
    }


    /**
     * Builds a fragment callback and installs it as the outer callback of the fragment lifecycle
     * manager.
     */
    private void initFragmentLifeCycleCallback() {

        FragmentLifeCycleCallback mFragmentLifecycleCallback = new FragmentLifeCycleCallback() {
            @Override
            public void onCreate(Bundle savedInstanceState, FragmentLifeCycleInfo fragmentLifeCycleInfo) {

                // Each forwarding callback first checks the lifecycle, since OnLineMonitor may not
                // have one yet.
                if (OnLineMonitor.getOnLineMonitorLifecycle() == null) {
                    return;
                }
                OnLineMonitor.getOnLineMonitorLifecycle().onFragmentCreate();
            }

            @Override
            public void onStart(FragmentLifeCycleInfo fragmentLifeCycleInfo) {

                if (OnLineMonitor.getOnLineMonitorLifecycle() == null) {
                    return;
                }
                OnLineMonitor.getOnLineMonitorLifecycle().onFragmentStarted();
            }

            @Override
            public void onPause(FragmentLifeCycleInfo fragmentLifeCycleInfo) {

                if (OnLineMonitor.getOnLineMonitorLifecycle() == null) {
                    return;
                }
                // The fragment name is recorded only when info is present and its name is
                // non-empty. onFragmentPaused is called either way.
                if (!(fragmentLifeCycleInfo == null || TextUtils.isEmpty(fragmentLifeCycleInfo.getName()))) {
                    OnLineMonitor.getOnLineMonitorLifecycle().setFragmentName(fragmentLifeCycleInfo.getName());
                }
                OnLineMonitor.getOnLineMonitorLifecycle().onFragmentPaused();
            }


            // Every remaining lifecycle callback is a deliberate no-op; only create, start and
            // pause are forwarded.
            @Override
            public void onAttach(Context context, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onActivityCreated(@Nullable Bundle savedInstanceState, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onViewStateRestored(@Nullable Bundle savedInstanceState, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onResume(FragmentLifeCycleInfo info) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onStop(FragmentLifeCycleInfo info) {

            }

            @Override
            public void onDestroyView(FragmentLifeCycleInfo info) {

            }

            @Override
            public void onDestroy(FragmentLifeCycleInfo info) {

            }

            @Override
            public void onDetach(FragmentLifeCycleInfo info) {

            }

            @Override
            public void onCreateOptionsMenu(Menu menu, MenuInflater inflater, FragmentLifeCycleInfo info) {

            }

            @Override
            public void onPrepareOptionsMenu(Menu menu, FragmentLifeCycleInfo info) {

            }
        };

        // Replaces whatever outer callback the manager held before.
        FragmentLifeCycleCallbackManager.getInstence().setOutterCallback(mFragmentLifecycleCallback);
    }
}
