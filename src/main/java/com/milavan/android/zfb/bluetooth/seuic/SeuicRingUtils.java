package com.milavan.android.zfb.bluetooth.seuic;

import com.milavan.android.zfb.bluetooth.BluetoothManager;

/**
 * Commands to the SEUIC Bluetooth ring scanner, written to the connected ring through
 * BluetoothManager in the frame of SeuicRingVerify: ask for its version, switch its beeper and
 * vibrator on, and beep or vibrate once (a scan went through) or three times (it failed).
 */
public class SeuicRingUtils {

    static final int CMD_VERSION = 0x01;
    static final int CMD_OPEN_BEEP = 0x03;
    static final int CMD_OPEN_SHAKE = 0x04;
    static final int CMD_BEEP = 0x06;
    static final int CMD_SHAKE = 0x07;

    public static void requestRingVersion() {
        send(CMD_VERSION);
    }

    public static void openBeep() {
        send(CMD_OPEN_BEEP, 1);
    }

    public static void openShake() {
        send(CMD_OPEN_SHAKE, 1);
    }

    public static void beepOnce() {
        send(CMD_BEEP, 1);
    }

    public static void beep3Times() {
        send(CMD_BEEP, 3);
    }

    public static void shakeOnce() {
        send(CMD_SHAKE, 1);
    }

    public static void shake3Times() {
        send(CMD_SHAKE, 3);
    }

    private static void send(int command, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        BluetoothManager manager = BluetoothManager.getInstance();
        // Only a connected ring hears it.
        if (manager.isStateConnected()) {
            manager.write(SeuicRingVerify.makeFrame(command, bytes));
        }
    }
}
