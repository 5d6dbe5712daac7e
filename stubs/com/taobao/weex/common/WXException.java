// Stands in for the Weex SDK's WXException (a registration failure).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
