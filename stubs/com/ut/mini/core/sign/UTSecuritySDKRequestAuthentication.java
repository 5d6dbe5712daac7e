// Stand-in for the UT (user tracking) SDK: upload signing through SecurityGuard. It only keeps the app key.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }
}
