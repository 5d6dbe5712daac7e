/* Stand-in for the Alibaba Cloud OSS Android SDK (not served here): an object store kept in a local folder. */
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    public void setConnectionTimeout(int ms) {
    }

    public void setSocketTimeout(int ms) {
    }

    public void setMaxConcurrentRequest(int n) {
    }

    public void setMaxErrorRetry(int n) {
    }
}
