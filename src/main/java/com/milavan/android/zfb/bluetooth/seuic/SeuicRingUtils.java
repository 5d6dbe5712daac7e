package com.milavan.android.zfb.bluetooth.seuic;

import com.milavan.android.zfb.bluetooth.BluetoothManager;

/**
 * 东大阿派斯指环指令: what the app tells the connected ring (version query, beep and vibration),
 * as SeuicRingVerify frames over the Bluetooth connection. Nothing is sent while no ring is
 * connected.
 */
public class SeuicRingUtils {

    /** beep on or off; data 01 on */
    public static final int CMD_BEEP_SWITCH = 0x03;
    /** vibration on or off; data 01 on */
    public static final int CMD_SHAKE_SWITCH = 0x04;
    /** beep now; data the number of beeps */
    public static final int CMD_BEEP = 0x06;
    /** vibrate now; data the number of pulses */
    public static final int CMD_SHAKE = 0x07;

    /** The ring answers with a version frame (01). */
    public static void requestRingVersion() {
        send(SeuicRingVerify.CMD_VERSION, null);
    }

    public static void openBeep() {
        send(CMD_BEEP_SWITCH, new byte[]{1});
    }

    public static void openShake() {
        send(CMD_SHAKE_SWITCH, new byte[]{1});
    }

    public static void beepOnce() {
        send(CMD_BEEP, new byte[]{1});
    }

    public static void shakeOnce() {
        send(CMD_SHAKE, new byte[]{1});
    }

    public static void beep3Times() {
        send(CMD_BEEP, new byte[]{3});
    }

    public static void shake3Times() {
        send(CMD_SHAKE, new byte[]{3});
    }

    private static void send(int command, byte[] data) {
        BluetoothManager manager = BluetoothManager.getInstance();
        if (manager.isStateConnected()) {
            manager.write(SeuicRingVerify.buildFrame(command, data));
        }
    }
}
