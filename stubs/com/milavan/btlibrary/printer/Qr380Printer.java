// Stand-in for the Qr380Printer vendor driver (see SocketPrinter).
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

public class Qr380Printer extends SocketPrinter {
    public Qr380Printer(BluetoothSocket socket) {
        super(socket);
    }
}
