/*
 * Decides whether a device must be released from the SXZ service before another module connects to
 * it, and performs that release. preHandleBeforeConnect combines the two steps: it compares the
 * device's recorded recent owner with the caller's module key, then either closes the SXZ
 * connection or continues straight away. Every path that does not hand the runnable to the service
 * runs it directly, so the caller's connect step goes ahead once through each branch shown here.
 */
package com.milavan.one.hybrid.common.module.bluetooth;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.btlibrary.BluetoothDevicesManager;
import com.milavan.wireless.bridge.service.ServiceUtil;
import com.milavan.wireless.bridge.service.bluetooth.ISxzBlueToothService;

public class BluetoothUtils {

    /**
     * 关闭SXZ中的蓝牙连接
     * @param address
     * @param runnable
     */
    public static void closeSxzBluetoothDevice(String address, final Runnable runnable){
        try {
            if (!TextUtils.isEmpty(address)){
                ISxzBlueToothService sxzBlueToothService = ServiceUtil.sxzBlueToothService();
                if (sxzBlueToothService != null) {
                    // The service takes over the runnable and this method returns at once, leaving
                    // the service to run it. An empty address, a null service or a thrown
                    // exception falls through to running it here instead.
                    sxzBlueToothService.closeBlueToothDevice(runnable, address);
                    return;
                }
            }
        } catch (Exception e){
            CNLog.d(e.toString());
        }

        if (runnable != null){
            runnable.run();
        }
    }

    /**
     * 判断是否应该关闭SXZ打印机
     * @param moduleKey
     * @param address
     * @return
     */
    public static boolean shouldCloseSxzBluetoothDevice(String moduleKey, String address){
        if (TextUtils.isEmpty(moduleKey)){
            throw new IllegalArgumentException("moduleKey 不能为空");
        }

        // Example: owner "bgx_printer" with moduleKey "bgx_printer" gives false. Any other
        // recorded owner, or none at all, gives true as long as the address is not empty.
        if (!TextUtils.isEmpty(address) && !moduleKey.equals(BluetoothDevicesManager.getInstance().getRecentlyDeviceConnectOwner(address))){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在连接至设备前，需要对外部蓝牙设备做一部分处理
     * 若该设备最近的连接方不是moduleKey，则先关闭SXZ连接
     * @param moduleKey
     * @param address
     * @param runnable
     */
    public static void preHandleBeforeConnect(String moduleKey,String address, Runnable runnable){
        if (BluetoothUtils.shouldCloseSxzBluetoothDevice(moduleKey, address)){
            BluetoothUtils.closeSxzBluetoothDevice(address, runnable);
        } else {
            if (runnable != null){
                runnable.run();
            }
        }
    }
}
