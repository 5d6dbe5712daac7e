/*
 * Reports device facts to Weex JavaScript under the module name "device": whether the app runs on
 * a PDA, the status bar height, and a bundle of network, MAC and product data. Each JS-facing
 * method builds a result and passes it to the supplied callback. isPDA and
 * getDeviceStatusBarHeight skip a null callback. queryInfo hands its result to invokeCallBack.
 * getDeviceStatusBarHeight first asks isAllScreenDevice, whose answer is cached in two static
 * volatile fields after the first full measurement.
 */
package com.milavan.ntms.app.zyb.weex.module;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.NetworkUtil;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class WeexDeviceModule extends WeexBaseModule {
    private final static String TAG = "WeexDeviceModule";

    public static void registerModule(){
        WeexBaseModule.registerModule("device",WeexDeviceModule.class);
    }

    /**
     * The callback always gets success true, with isPDA taken from AppConfig.
     */
    @JSMethod
    public void isPDA(JSCallback callback) {
        if(AppConfig.isThisPDA()){
            Map<String, Object> result = new HashMap<>();
            result.put("isPDA", true);
            result.put("success", true);
            if (null != callback) {
                callback.invoke(result);
            }
        }else{
            Map<String, Object> result = new HashMap<>();
            result.put("isPDA", false);
            result.put("success", true);
            if (null != callback) {
                callback.invoke(result);
            }
        }

    }

    @JSMethod
    public void getDeviceStatusBarHeight(JSCallback callback) {
        // Tall screens report height 0 with success true. A null context makes isAllScreenDevice
        // return false, then fails the next check, so it ends in the failure result.
        if (isAllScreenDevice(mWXSDKInstance.getContext())){
            Map<String, Object> result = new HashMap<>();
            result.put("success", true);
            result.put("height", 0);
            if (null != callback) {
                callback.invoke(result);
            }
            return;
        } else if (null != mWXSDKInstance.getContext() && null != mWXSDKInstance.getContext().getApplicationContext()) {
            int resourceId = mWXSDKInstance.getContext().getApplicationContext().getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform has no such dimen, so that case falls
            // through to the success-false result.
            if (resourceId > 0) {
                int statusBarHeight = mWXSDKInstance.getContext().getApplicationContext().getResources()
                        .getDimensionPixelSize(resourceId);
                Map<String, Object> result = new HashMap<>();
                result.put("height", statusBarHeight);
                result.put("success", true);
                if (null != callback) {
                    callback.invoke(result);
                }
                return;
            }
        }

        // Reached when the context or application context is null or the resource id was not
        // found.
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        if (null != callback) {
            callback.invoke(result);
        }
    }

    /**
     * mIsAllScreenDevice is written before mHasCheckAllScreen. A thread that reads the flag as
     * true therefore also sees the stored answer. Two threads may both measure at once, but they
     * store the same value.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    public static boolean isAllScreenDevice(Context context){
        // 低于 API 21的，都不会是全面屏。。。
        if (mHasCheckAllScreen){
            return mIsAllScreenDevice;
        }
        // The flag is set only after a measurement completes, so the early false for API levels
        // below 21 or a null context is not cached.
        boolean isAllScreen = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (context == null){
            return false;
        }
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full physical display size, which includes the areas used by
            // system bars.
            display.getRealSize(point);
            float width, height;
            // Taking the longer side as height makes the ratio the same in portrait and landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            }else{
                width = point.y;
                height = point.x;
            }
            // For example, 1080x2160 gives 2.0 and counts as full screen, while 1080x1920 gives
            // about 1.78 and does not.
            if (height / width >= 1.97f){
                isAllScreen = true;
            }
        }
        mIsAllScreenDevice = isAllScreen;
        mHasCheckAllScreen = true;
        return isAllScreen;
    }

    /**
     * Every Device field is overwritten here, so its defaults never reach the caller.
     */
    @WXModuleAnno
    public void queryInfo(JSCallback callback) {
        Device device = new Device();
        device.net_type = getNetType();
        device.host_mac = getHostMac();
        device.tmsProductId = getProductId();
        device.isPDA = isPDA();
        device.result = "success";
        invokeCallBack(callback, device);
    }
    public static class Device {
        public String result = "success";
        public String net_type = null;
        public String host_mac = null;
        public int tmsProductId = 2;
        public boolean isPDA = false;
    }

    // 当前的网络类型
    private static String getNetType() {
        return NetworkUtil.getInstance(XCommonManager.getContext()).getCurrentNetworkType();
    }

    // 网卡 MAC 地址
    private static String getHostMac() {
        return NetworkUtil.getInstance(XCommonManager.getContext()).getWifiMacAddress();
    }

    // 是否 PDA 设备
    private static boolean isPDA() {
        return AppConfig.isThisPDA();
    }

    // 产品线
    private static int getProductId() {
        // Fixed at 2, the same as the Device default.
        return 2;
    }
}
