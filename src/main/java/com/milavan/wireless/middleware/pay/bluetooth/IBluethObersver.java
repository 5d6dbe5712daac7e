/*
 * Callback contract and action codes 0x1001 to 0x1005 that BluetoothManager sends with each
 * device, covering discovery, disconnect and the three bond states.
 */
package com.milavan.wireless.middleware.pay.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBluethObersver {

    /**
     * 添加蓝牙设备
     *
     */
    int ACTION_ADD = 0x1001;

    /**
     * 断开连接
     *
     */
    int ACTION_DISCONNECT = 0x1002;

    /**
     * 正在绑定
     *
     */
    int ACTION_BOND_BONDING = 0x1003;

    /**
     * 绑定
     *
     */
    int ACTION_BOND_BONDED = 0x1004;

    /**
     * 断开绑定
     *
     */
    int ACTION_BOND_NONE = 0x1005;


    /**
     *  bluthDevice 操作监听
     */
    void onBluethDevieceObserver(int action, BluetoothDevice device);
}
