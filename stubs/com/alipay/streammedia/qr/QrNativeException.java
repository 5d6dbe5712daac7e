// Stand-in for the Alipay stream-media QR engine's exception (com.alipay.streammedia.qr, native
// libmadecode): raised by the engine stand-in with a name and a code.
package com.alipay.streammedia.qr;

public class QrNativeException extends Exception {

    private final String name;
    private final int code;

    public QrNativeException(String name, int code) {
        super(name + code);
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
