// Stand-in for the QrPrinter vendor driver (see SocketPrinter).
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

public class QrPrinter extends SocketPrinter {
    public QrPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
