// Stand-in for the HprtPrinter vendor driver (see SocketPrinter).
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

public class HprtPrinter extends SocketPrinter {
    public HprtPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
