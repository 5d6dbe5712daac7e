// Stands in for the Weex SDK's JSCallback: the JS function a module method was handed.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls back once; the JS side then drops the function. */
    void invoke(Object data);

    /** Calls back and keeps the function for more calls. */
    void invokeAndKeepAlive(Object data);
}
