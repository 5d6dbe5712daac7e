package com.milavan.sdk.common.security;

import android.content.Context;

import com.milavan.bgx.bgxcommon.SDKEnv;

import java.util.TreeMap;

/**
 * Hands out the signer of TOP requests for the app keys of an environment. The keys' secrets stay
 * in the device's security store (SecurityGuard); its signing component is not part of this build,
 * so the signer gives no signature (null) and requests go out unsigned.
 */
public class CSAppKeySupplier {

    private final Context context;
    private final SDKEnv env;

    public CSAppKeySupplier(Context context, SDKEnv env) {
        this.context = context;
        this.env = env;
    }

    public BlackBoxes getBlackBoxes() {
        return new BlackBoxes() {
            @Override
            public String sign(String appKey, TreeMap<String, String> params) {
                return null;
            }
        };
    }
}
