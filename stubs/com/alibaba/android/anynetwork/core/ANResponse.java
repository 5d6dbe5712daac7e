// Stand-in for the AnyNetwork SDK: a network response (success flag and body bytes).
package com.alibaba.android.anynetwork.core;

public class ANResponse {
    private final boolean networkIsSuccess;
    private final byte[] networkResponseByteBody;

    public ANResponse(boolean networkIsSuccess, byte[] networkResponseByteBody) {
        this.networkIsSuccess = networkIsSuccess;
        this.networkResponseByteBody = networkResponseByteBody;
    }

    public boolean getNetworkIsSuccess() {
        return networkIsSuccess;
    }

    public byte[] getNetworkResponseByteBody() {
        return networkResponseByteBody;
    }
}
