/*
 * Exposes device and app settings to Weex scripts. The getters reply through
 * HybridResponse.newSuccessResponse, and their callbacks are used without null checks, so each
 * must be non-null. The setters write straight to AudioUtil, ScreenManagerUtils, SettingStore or
 * AppConfig. The scan auto-enter flag is stored inverted, so the getter and setter both negate it
 * to keep the script's view consistent.
 */
package com.milavan.android.zpb.weex;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.alibaba.android.update4mtl.data.ResponseData;
import com.milavan.android.cnwhapp.base.utils.AudioUtil;
import com.milavan.android.cnwhapp.base.utils.ScreenManagerUtils;
import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.ntms.app.main.fragment.QRDownloadFragment;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "ConstantConditions"})
public class SettingsModule extends TMSWeexBaseModule {


    private static final int REQUEST_GPS = 100;

    @JSMethod
    public void isWifiEnable(JSCallback callback) {
        // The application context is used to look up the system service. A null WifiManager is
        // reported as disabled.
        Context context = this.mWXSDKInstance.getContext().getApplicationContext();
        WifiManager wifi = (WifiManager)(context.getSystemService(Context.WIFI_SERVICE));
        boolean wifiEnable = false;
        if (wifi != null) {
            wifiEnable = wifi.isWifiEnabled();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("isWifiEnable", wifiEnable);
        callback.invoke(HybridResponse.newSuccessResponse(data));
    }

    @JSMethod
    public void isGpsEnable(JSCallback callback) {
        Context context = this.mWXSDKInstance.getContext().getApplicationContext();
        LocationManager locaManager = (LocationManager)(context.getSystemService(Context.LOCATION_SERVICE));// 获取系统服务
        boolean gpsEnable = false;
        if (locaManager != null) {
            // Only the GPS provider is checked, so network location alone reports false.
            gpsEnable = locaManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// 判断GPS模块是否开启
        }

        Map<String, Object> data = new HashMap<>();
        data.put("isGpsEnable", gpsEnable);
        callback.invoke(HybridResponse.newSuccessResponse(data));
    }

    @JSMethod
    public void getAppVersionName(JSCallback callback) {
        Context context = this.mWXSDKInstance.getContext();
        ResponseData updateResult = UpdateManager.getLastUpdateResult(context);
        // The app counts as new when no update check result is recorded, or when the last result
        // has no update available.
        boolean isNew = updateResult == null || !updateResult.hasAvailableUpdate;
        Map<String, Object> data = new HashMap<>();
        data.put("isNew", isNew);
        data.put("versionName", SettingStore.getInstance(context).getVersionName());
        callback.invoke(HybridResponse.newSuccessResponse(data));
    }

    @JSMethod
    public void getAppInfo(JSCallback callback) {
        Map<String, Object> data = new HashMap<>();
        // The reply carries three fields, appVersion, appVersionCode and appType, all read from
        // PackageUtils.getAppVersionInfo().
        data.put("appVersion", PackageUtils.getAppVersionInfo().appVersion);
        data.put("appVersionCode", PackageUtils.getAppVersionInfo().appVersionCode);
        data.put("appType", PackageUtils.getAppVersionInfo().appType);
        callback.invoke(HybridResponse.newSuccessResponse(data));
    }

    @JSMethod
    public void openAppVersion() {
        // When Config.isZfb() is true, the call does nothing. Otherwise it routes to the default
        // activity hosting QRDownloadFragment.
        if (!Config.isZfb()) {
            Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", QRDownloadFragment.class).route();
        }
    }

    @JSMethod
    public void getVolumeValue(JSCallback callback) {
        int volume = AudioUtil.getInstance(mWXSDKInstance.getContext()).getMediaVolume();
        callback.invoke(HybridResponse.newSuccessResponse(volume));
    }

    @JSMethod
    public void setVolumeValue(int volume) {
        AudioUtil.getInstance(mWXSDKInstance.getContext()).setMediaVolume(volume);
    }

    @JSMethod
    public void getLightValue(JSCallback callback) {
        // The reply is the int returned by ScreenManagerUtils, and setLightValue passes the
        // script's value back to the same utility.
        int light = ScreenManagerUtils.getScreenBrightnessByPer(mWXSDKInstance.getContext());
        callback.invoke(HybridResponse.newSuccessResponse(light));
    }

    @JSMethod
    public void setLightValue(int light) {
        ScreenManagerUtils.setScreenBrightnessByPer(mWXSDKInstance.getContext(), light);
    }

    @JSMethod
    public void isScanHaveEnter(JSCallback callback) {
        // The stored flag is negated. For example, after setSanHaveEnter(true) stores false, this
        // reports true.
        boolean isOpen = !SettingStore.getInstance(mWXSDKInstance.getContext()).isScanHaveEnter();
        callback.invoke(HybridResponse.newSuccessResponse(isOpen));
    }

    @JSMethod
    public void setSanHaveEnter(boolean open) {
        Context context = mWXSDKInstance.getContext();
        Tracker.getInstance().click(new NodeClick("Click_CN_scan_auto_enter_switch")
                .addParam("open", open));
        // The value is stored negated to match the negation in isScanHaveEnter. The click event
        // logs the script's value, not the stored one.
        SettingStore.getInstance(context).setScanHaveEnter(!open);
    }

    @JSMethod
    public void isPDA(JSCallback callback) {
        // The reply is the current value of AppConfig.isThisPDA(), which setPDA changes through
        // savePDASetting.
        callback.invoke(HybridResponse.newSuccessResponse(AppConfig.isThisPDA()));
    }

    @JSMethod
    public void setPDA(boolean open) {
        Tracker.getInstance().click(new NodeClick("Click_CN_pda_switch").addParam("open", open));
        AppConfig.savePDASetting(open);
    }

    @JSMethod
    public void openPrivacy() {
        // Opens the privacy page bundled in the app's assets in the H5 container.
        TMSWindvaneActivity.launch("file:///android_asset/privacy.html", null, true);
    }

}
