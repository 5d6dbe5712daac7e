/*
 * Opens and reuses one classic Bluetooth RFCOMM socket to a single remembered device and builds
 * printer objects on top of it. createAndConnectBluetoothSocket decides whether the existing
 * socket can be reported as connected or a new one must be made in doConnect. doConnect connects
 * on a single background thread and reports the result through the listener. Printer classes are
 * registered under name fragments; getOutPrinter matches the remembered device's name against them
 * and builds the match around the current socket. A device must therefore have been set by a
 * connect call before getOutPrinter is used.
 */
package com.milavan.btlibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketService {
    private BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;

    /**
     * A single worker thread runs blocking connects one at a time, in the order they were
     * submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Maps a name fragment to a printer class, which must have a public constructor taking a
     * BluetoothSocket.
     */
    private HashMap<String,Class<? extends IOutPrinter>> mPrinterHashMap = new HashMap<>();

    public void createAndConnectBluetoothSocket(final BluetoothDevice bluetoothDevice, final OnSocketConnectionListener onSocketConnectionListener){
        if(bluetoothDevice == null){
            // A null device fails at once on the caller's thread, while connect results from
            // doConnect arrive on the worker thread.
            onSocketConnectionListener.onFail();
            return;
        }
        if(mBluetoothDevice == null){
            mBluetoothDevice = bluetoothDevice;
            doConnect(bluetoothDevice,onSocketConnectionListener);
        }else {
            String address = mBluetoothDevice.getAddress();
            String targetAddress = bluetoothDevice.getAddress();
            // Only the same non-empty address with an already connected socket goes straight to
            // onSuccess; every other case reconnects.
            if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(targetAddress) && address.equals(targetAddress)){
                if(mBluetoothSocket == null){
                    doConnect(bluetoothDevice,onSocketConnectionListener);
                }else {
                    if(mBluetoothSocket.isConnected()){
                        onSocketConnectionListener.onSuccess();
                    }else {
                        doConnect(bluetoothDevice,onSocketConnectionListener);
                    }
                }
            }else {
                // A different device replaces the remembered one; doConnect closes the old socket
                // before opening a new one.
                mBluetoothDevice = bluetoothDevice;
                doConnect(bluetoothDevice,onSocketConnectionListener);
            }
        }
    }

    public boolean isSocketConnected(){
        if(mBluetoothSocket == null){
            return false;
        }else {
            return mBluetoothSocket.isConnected();
        }
    }

    public boolean disconnect(){
        // Returns true when there was no socket and false only when close throws, in which case
        // the field keeps the old socket.
        if(mBluetoothSocket != null){
            try {
                mBluetoothSocket.close();
                mBluetoothSocket = null;
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void doConnect(final BluetoothDevice bluetoothDevice, final OnSocketConnectionListener onSocketConnectionListener){
        try {
            if(mBluetoothSocket != null){
                // Closing first releases the previous socket; if close throws, the catch below
                // reports failure and no new socket is created.
                mBluetoothSocket.close();
                mBluetoothSocket = null;
            }
            final BluetoothSocket socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            // The socket is stored before connecting so isSocketConnected and getPrinter see it,
            // and isSocketConnected reports false until connect completes.
            mBluetoothSocket = socket;
            if(socket == null || socket.isConnected()){
                onSocketConnectionListener.onFail();
                return;
            }
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks until connected or failed, which is why it runs on the executor.
                        // It uses the local socket created above, not the field.
                        socket.connect();
                        onSocketConnectionListener.onSuccess();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onSocketConnectionListener.onFail();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            onSocketConnectionListener.onFail();
        }
    }

    public void registerPrinter(String name,Class<? extends IOutPrinter> printer){
        // Blank names and null classes are ignored; registering an existing name replaces its
        // class.
        if(TextUtils.isEmpty(name) || printer == null){
            return;
        }
        mPrinterHashMap.put(name,printer);
    }

    public void unregisterPrinter(String name){
        if(TextUtils.isEmpty(name)){
            return;
        }
        mPrinterHashMap.remove(name);
    }

    public void clearPrinter(){
        mPrinterHashMap.clear();
    }

    private String getCurrentPrinterName(){
        return mBluetoothDevice.getName();
    }

    /**
     * Returns the map's live key view, so later register or unregister calls show through it.
     */
    public Set<String> getPrintersName(){
        return mPrinterHashMap.keySet();
    }

    /**
     * 根据当前连接上的Socket来获取实例化的打印机
     */
    private IOutPrinter getPrinter(){
        final String printerName = getCurrentPrinterName();
        Set<String> keys = mPrinterHashMap.keySet();
        Class clazz = null;
        // Matching is by substring: a key "XP" matches a device named "XP-58 Printer". When
        // several keys match, the HashMap's iteration order decides which one is used.
        for (String key : keys){
            //判断是否包含
            if(printerName != null && printerName.indexOf(key) >= 0){
                clazz = mPrinterHashMap.get(key);
                break;
            }
        }
        //实例化并且向其中注入Socket连接
        if(clazz != null){
            try {
                Constructor constructor = clazz.getConstructor(BluetoothSocket.class);
                // Any reflective failure, such as a missing constructor, is printed and falls
                // through to return null.
                return (IOutPrinter) constructor.newInstance(mBluetoothSocket);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public IOutPrinter getOutPrinter(PrintListener printListener){
        IOutPrinter outPrinter = getPrinter();
        if(outPrinter != null){
            // The listener is set only when a printer was built; a null result means no registered
            // key matched or instantiation failed.
            outPrinter.setPrintListener(printListener);
        }
        return outPrinter;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }
}
