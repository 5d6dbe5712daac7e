// Stand-in for the JqPrinter vendor driver (see SocketPrinter).
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

public class JqPrinter extends SocketPrinter {
    public JqPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
