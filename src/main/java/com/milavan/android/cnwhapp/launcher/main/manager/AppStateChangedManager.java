/*
 * Singleton that logs the user out when the app returns to the foreground after staying in the
 * background for at least a configured interval. init loads the on/off switch and the interval
 * from remote config into SPUtils, reads them back, and then registers an AppManager listener that
 * records background and foreground timestamps. On returning to the foreground, if the check is
 * enabled and the gap reaches the interval, it calls LoginManager.doLogout and opens the login
 * screen from the current activity.
 */
package com.milavan.android.cnwhapp.launcher.main.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.TimeUtil;

public class AppStateChangedManager {

    private static final String SP_KEY_SID_CHECK_VAILD = "sp_key_sid_check_vaild";
    private static final String SP_KEY_SID_CHECK_INTERVAL = "sp_key_sid_check_interval";
    private static final boolean DEFAULT_SID_CHECK_VALID = true;
    /**
     * 6 * 3600 * 1000 = 21,600,000, which is six hours if the timestamps are in milliseconds.
     */
    private static final long DEFAULT_SID_CHECK_INTERVAL = 6 * 3600 * 1000;

    /**
     * Holder class is initialised on the first getInstance call, giving lazy creation without
     * explicit locking.
     */
    private static class InstanceHolder {
        static AppStateChangedManager INSTANCE = new AppStateChangedManager();
    }

    public static AppStateChangedManager getInstance() {
        return AppStateChangedManager.InstanceHolder.INSTANCE;
    }

    private boolean mSidCheckVaild = DEFAULT_SID_CHECK_VALID;
    private long mSidCheckInterval = DEFAULT_SID_CHECK_INTERVAL;
    /**
     * Zero until the first switch to the background, so a foreground event before any background
     * event never triggers a logout.
     */
    private long mBackgroundTS;
    private long mForegroundTS;

    public void init(){
        // Order matters: config values are written to SPUtils first, so initFromSp then reads the
        // newest values, or the stored ones when the config is null or lacks a key.
        updateFromOrange();
        initFromSp();
        AppManager.getInstance().registerAppListener(new AppManager.AppStateChangedListener() {
            @Override
            public void onAppInForeground() {
                CNLog.d("AppStateChangedManager 切换至前台");
                //切换至前台
                mForegroundTS = TimeUtil.getSystemTimeStamp();
                long gap = mForegroundTS - mBackgroundTS;
                // A non-positive interval would fail the interval check below and disable logout,
                // so it is replaced by the default.
                if(mSidCheckInterval<=0){
                    mSidCheckInterval = DEFAULT_SID_CHECK_INTERVAL;
                }
                CNLog.d("AppStateChangedManager onAppInForeground(valid,gap,interval) = " + mSidCheckVaild + "," + gap + "," + mSidCheckInterval);
                // Example: background at 1,000 and foreground at 21,601,000 give a gap of
                // 21,600,000, which meets the default interval and triggers logout; the
                // positive-timestamp checks skip the case where no background time was recorded.
                if(mSidCheckVaild&&mSidCheckInterval>0&&mBackgroundTS>0&&mForegroundTS>0&&gap>0&&gap>=mSidCheckInterval){
                    Activity activity = AppManager.getInstance().getCurrentActivityIfExist();
                    // Without a current activity the login screen cannot be opened, so the logout
                    // is skipped as well.
                    if(activity ==null){
                        return;
                    }
                    try {
                        CNLog.d("AppStateChangedManager onAppInForeground doLogout");
                        LoginManager.doLogout();
                        XCommonManager.openAppLogin(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAppInBackground() {
                //切换至后台
                CNLog.d("AppStateChangedManager 切换至后台");
                mBackgroundTS = TimeUtil.getSystemTimeStamp();
            }
        });
    }

    private void initFromSp(){
        mSidCheckVaild = SPUtils.instance().getBoolean(SP_KEY_SID_CHECK_VAILD,DEFAULT_SID_CHECK_VALID);
        mSidCheckInterval = SPUtils.instance().getLong(SP_KEY_SID_CHECK_INTERVAL,DEFAULT_SID_CHECK_INTERVAL);
        CNLog.d("AppStateChangedManager initFromSp (sidCheckValid,sidCheckInterval) = " + mSidCheckVaild + "," + mSidCheckInterval);
    }

    private void updateFromOrange(){
        JSONObject orangeConfig = Config.getOrangeConfig();
        if(orangeConfig!=null){
            // Each key is read in its own try block so a bad value for one does not stop the other
            // from being applied.
            try{
                if(orangeConfig.containsKey("sidCheckValid")){
                    mSidCheckVaild = orangeConfig.getBooleanValue("sidCheckValid");
                    SPUtils.instance().putBoolean(SP_KEY_SID_CHECK_VAILD,mSidCheckVaild);
                    CNLog.d("AppStateChangedManager updateFromOrange (sidCheckValid) = " + mSidCheckVaild);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(orangeConfig.containsKey("sidCheckInterval")){
                    // The config value is multiplied by 1000 before storing; for example, 3600
                    // becomes 3,600,000, the same scale as the default.
                    mSidCheckInterval = orangeConfig.getLong("sidCheckInterval")*1000;
                    SPUtils.instance().putLong(SP_KEY_SID_CHECK_INTERVAL,mSidCheckInterval);
                    CNLog.d("AppStateChangedManager updateFromOrange (sidCheckInterval) = " + mSidCheckInterval);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
