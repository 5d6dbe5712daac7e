// Stand-in for the Bluetooth printer drivers (HPRT, JQ, Zicox, QR vendor SDKs) that render a print
// task in each printer's command language: the task is sent as it is over the RFCOMM socket.
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

import java.io.IOException;
import java.io.OutputStream;

public abstract class SocketPrinter implements IOutPrinter {

    private final BluetoothSocket socket;
    private PrintListener printListener;

    protected SocketPrinter(BluetoothSocket socket) {
        this.socket = socket;
    }

    @Override
    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    @Override
    public void print(String xml, int orientation) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write((xml == null ? "" : xml).getBytes("GBK"));
            out.flush();
            if (printListener != null) {
                printListener.onPrintSuccess();
            }
        } catch (IOException e) {
            if (printListener != null) {
                printListener.onPrintFail(PrinterManager.PRINT_FAIL_UNAVAILABLE);
            }
        }
    }
}
