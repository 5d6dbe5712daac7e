// Stand-in for the Taobao login SDK (com.taobao.login4android), which no registry serves.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    /** Values are the account SDK's env types: 1 daily, 2 pre-release, 3 online. */
    DEV(1), PRE(2), ONLINE(3);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
