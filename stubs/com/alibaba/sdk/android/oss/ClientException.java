/* Stand-in for the Alibaba Cloud OSS Android SDK (not served here): an object store kept in a local folder. */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
