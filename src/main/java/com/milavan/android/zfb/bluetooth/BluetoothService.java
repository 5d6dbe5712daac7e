/*
 * Connects to one Bluetooth device over RFCOMM on a background thread, then reads from it until
 * the link ends, posting each chunk to the handler. connect stops any earlier link first. Each
 * thread checks mThread against itself, so a thread that has been replaced closes its own socket
 * and leaves the shared state alone. write sends bytes on the caller's thread, and only while
 * connected. Every field is guarded by the instance lock, and each state change is posted to the
 * handler.
 */
package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A serial (RFCOMM) connection to one device. It reports to the handler: what 1 a state change
 * (arg1 the new state, 3 = connected), what 2 bytes read (obj the buffer, arg1 its length), what 4
 * a message to show (data "toast").
 */
public class BluetoothService implements IBluetoothService {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_TOAST = 4;

    private final Handler mHandler;
    private int mState = STATE_NONE;
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    private OutputStream mOut;
    private Thread mThread;

    public BluetoothService(Handler handler) {
        mHandler = handler;
    }

    /**
     * Posts every change, even to the same state; stop skips posting when the state is already
     * STATE_NONE.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    @Override
    public synchronized boolean isStateNone() {
        return mState == STATE_NONE;
    }

    @Override
    public synchronized boolean isStateListening() {
        return mState == STATE_LISTEN;
    }

    @Override
    public synchronized boolean isStateConnecting() {
        return mState == STATE_CONNECTING;
    }

    @Override
    public synchronized boolean isStateConnected() {
        return mState == STATE_CONNECTED;
    }

    @Override
    public synchronized BluetoothDevice getCurrentDevice() {
        return mDevice;
    }

    @Override
    public synchronized boolean isCurrentDevice(BluetoothDevice device) {
        // Matches by address, so two BluetoothDevice objects for the same hardware count as the
        // same device; false when either is null.
        return device != null && mDevice != null && device.getAddress().equals(mDevice.getAddress());
    }

    @Override
    public synchronized void connect(final BluetoothDevice device) {
        // Closes any old socket and clears mThread, so an earlier reading thread sees it was
        // replaced and never resets the state.
        stop();
        mDevice = device;
        setState(STATE_CONNECTING);
        mThread = new Thread("zfb-bluetooth") {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks outside the lock, so stop, write and the state checks stay usable
                    // while connecting.
                    socket.connect();
                    InputStream in;
                    synchronized (BluetoothService.this) {
                        // stop or a newer connect ran while this socket was connecting, so this
                        // socket is thrown away.
                        if (mThread != this) {
                            socket.close();
                            return;
                        }
                        mSocket = socket;
                        mOut = socket.getOutputStream();
                        in = socket.getInputStream();
                        setState(STATE_CONNECTED);
                    }
                    byte[] buffer = new byte[1024];
                    int n;
                    // Stops at end of stream (-1) and also on 0. The clone keeps the next read
                    // from overwriting bytes the handler has not used yet; e.g. 5 bytes read gives
                    // arg1 5 and a 1024-byte copy whose first 5 bytes count.
                    while ((n = in.read(buffer)) > 0) {
                        mHandler.obtainMessage(MESSAGE_READ, n, -1, buffer.clone()).sendToTarget();
                    }
                } catch (IOException e) {
                    // Both a failed connect and a broken read end up here.
                    toast("蓝牙连接断开");
                }
                synchronized (BluetoothService.this) {
                    // After stop, mThread is null, so a stopped thread does not post STATE_NONE a
                    // second time.
                    if (mThread == this) {
                        closeSocket();
                        setState(STATE_NONE);
                    }
                }
            }
        };
        mThread.start();
    }

    @Override
    public synchronized void write(byte[] out) {
        // Bytes written while not connected are dropped without notice.
        if (mState != STATE_CONNECTED || mOut == null) {
            return;
        }
        try {
            mOut.write(out);
        } catch (IOException e) {
            toast("蓝牙发送失败");
        }
    }

    @Override
    public synchronized void stop() {
        closeSocket();
        mThread = null;
        // Avoids posting a repeated STATE_NONE message.
        if (mState != STATE_NONE) {
            setState(STATE_NONE);
        }
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        mSocket = null;
        mOut = null;
    }

    private void toast(String text) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
}
