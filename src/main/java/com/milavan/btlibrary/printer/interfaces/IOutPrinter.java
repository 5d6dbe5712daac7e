package com.milavan.btlibrary.printer.interfaces;

import com.milavan.btlibrary.ble.listener.PrintListener;

/**
 * A printer driver over a connected Bluetooth socket. Drivers have a public constructor taking the
 * BluetoothSocket.
 */
public interface IOutPrinter {

    void setPrintListener(PrintListener printListener);

    /**
     * Prints one task; the outcome reaches the print listener.
     */
    void print(String xml, int orientation);
}
