// Stand-in for the ZicoxPrinter vendor driver (see SocketPrinter).
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

public class ZicoxPrinter extends SocketPrinter {
    public ZicoxPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
