package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.milavan.btlibrary.SocketService;
import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

import java.util.Set;

/**
 * The app's Bluetooth printer: one socket (see {@link SocketService}) and the drivers registered by
 * device name.
 */
public class PrinterManager {

    /** Fail code when no connected printer has a registered driver. */
    public static final int PRINT_FAIL_UNAVAILABLE = -1;

    private static PrinterManager instance;

    private final SocketService mSocketService = new SocketService();
    private Context mContext;

    private PrinterManager() {
    }

    public static synchronized PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerPrinter(String name, Class<? extends IOutPrinter> printer) {
        mSocketService.registerPrinter(name, printer);
    }

    public void clearPrinter() {
        mSocketService.clearPrinter();
    }

    public Set<String> getPrintersName() {
        return mSocketService.getPrintersName();
    }

    public void connectSocket(BluetoothDevice device, OnSocketConnectionListener listener) {
        mSocketService.createAndConnectBluetoothSocket(device, listener);
    }

    public boolean disconnectSocket() {
        return mSocketService.disconnect();
    }

    /**
     * The device whose socket is connected now, or null.
     */
    public BluetoothDevice getConnectedDevice() {
        return mSocketService.isSocketConnected() ? mSocketService.getBluetoothDevice() : null;
    }

    /**
     * Prints on the connected printer through the driver registered for its name; without a
     * connection or a driver the listener gets {@link #PRINT_FAIL_UNAVAILABLE}.
     */
    public void outPrinter(String xml, int orientation, PrintListener printListener) {
        IOutPrinter printer = mSocketService.isSocketConnected() ? mSocketService.getOutPrinter(printListener) : null;
        if (printer == null) {
            if (printListener != null) {
                printListener.onPrintFail(PRINT_FAIL_UNAVAILABLE);
            }
            return;
        }
        printer.print(xml, orientation);
    }
}
