/*
 * Static hooks for app and main-screen lifecycle events; only main-activity destruction does any
 * work, tearing down the shared Bluetooth manager instance.
 */
package com.milavan.android.zfb;

import android.content.Context;

import com.milavan.android.zfb.bluetooth.BluetoothManager;

public class ZFBLifecycleHelper {

    public static void onApplicationCreated(Context context){
    }

    public static void onMainActivityCreated(Context context){
    }

    public static void onMainActivityDestroyed(Context context){
        BluetoothManager.getInstance().destroy();
    }

    public static void onLogout(){
    }

}
