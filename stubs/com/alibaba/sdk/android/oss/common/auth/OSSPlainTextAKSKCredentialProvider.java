/* Stand-in for the Alibaba Cloud OSS Android SDK (not served here): an object store kept in a local folder. */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider {
    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
