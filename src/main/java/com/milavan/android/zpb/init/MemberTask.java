/*
 * Listens for the in-app broadcast that the user switched company, then shows a short success
 * toast and relaunches the app from SplashActivity. doTask reads the shared ZPBConfigService from
 * ServiceContainer. If that service is not registered yet, no receiver is set up, so the config
 * service must be registered before this task runs.
 */
package com.milavan.android.zpb.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.task.CNTask;

public class MemberTask extends CNTask {

    public MemberTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);

    }

    @Override
    public void doTask() {
        final ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        LocalBroadcastManager.getInstance(config.application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checked on every broadcast; without an application nothing is shown or started.
                if (config.application != null) {
                    CNToast.show(config.application, "选择成功", Toast.LENGTH_SHORT);
                    Intent intent1 = new Intent(config.application, SplashActivity.class);
                    // NEW_TASK is needed to start an activity from the application context, and
                    // CLEAR_TASK removes the existing activities so the app restarts at the splash
                    // screen.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    config.application.startActivity(intent1);
                }
            }
        }, new IntentFilter(CNLoginAction.CN_NOTIFY_SWITCH_COMPANY.name()));
    }
}
