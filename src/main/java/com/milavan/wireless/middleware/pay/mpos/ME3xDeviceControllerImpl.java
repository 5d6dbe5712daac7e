package com.milavan.wireless.middleware.pay.mpos;

import android.bluetooth.BluetoothDevice;

import com.newland.mispos.api.NewlandSpdbTrans;
import com.newland.sdk.spdbtrans.ISpdbTrans;
import com.newland.sdk.spdbtrans.ISpdbTransResult;
import com.quavanex.framework.base.CommonException;
import com.quavanex.framework.base.DvBaseApplication;

/**
 * The Newland ME3x card reader over Bluetooth: one reader connected at a time, card payments
 * (consume) made on it.
 */
public class ME3xDeviceControllerImpl {

    public static final int ERROR_CONNECT = 1;

    private static final ME3xDeviceControllerImpl instance = new ME3xDeviceControllerImpl();

    private final ISpdbTrans trans = new NewlandSpdbTrans();
    private BluetoothDevice connectedDevice;
    private boolean inited;

    private ME3xDeviceControllerImpl() {
    }

    public static ME3xDeviceControllerImpl getInstance() {
        return instance;
    }

    /** Opens the reader; throws when it cannot be reached. */
    public synchronized void connect(BluetoothDevice device) throws CommonException {
        if (device == null) {
            throw new CommonException(ERROR_CONNECT, "no device");
        }
        if (!inited) {
            trans.init(DvBaseApplication.getInstance());
            inited = true;
        }
        if (connectedDevice != null && !connectedDevice.getAddress().equals(device.getAddress())) {
            destroy();
        }
        if (!trans.openDevice(device.getAddress())) {
            throw new CommonException(ERROR_CONNECT, "connect " + device.getAddress() + " failed");
        }
        connectedDevice = device;
    }

    /** The reader connected now, or null. */
    public synchronized BluetoothDevice getConnectedDevice() {
        return connectedDevice != null && trans.isConnected() ? connectedDevice : null;
    }

    /** Closes the reader's connection. */
    public synchronized void destroy() {
        if (connectedDevice != null) {
            trans.closeDevice();
            connectedDevice = null;
        }
    }

    /**
     * Takes a card payment of amount yuan on the connected reader; the result comes to the
     * listener. The reader's consume takes only the amount: the order numbers and the signature
     * go with the payment notify (MPOSFragment.consumeByCard).
     */
    public void consume(ISpdbTransResult result, String elecsign, double amount, String orderNos) {
        if (getConnectedDevice() == null) {
            result.onFail("NOT_CONNECTED", "no card reader connected", null);
            return;
        }
        trans.consumeTran(result, amount);
    }
}
