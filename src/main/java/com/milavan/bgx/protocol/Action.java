/*
 * Two-way callback: onAction delivers the result, and onFail delivers an error code and message.
 */
package com.milavan.bgx.protocol;

public interface Action<T> {
    void onAction(T t);
    void onFail(String errorCode, String errorMsg);
}
