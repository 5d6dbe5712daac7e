package com.milavan.auth.sign;

import android.content.Context;

import java.util.TreeMap;

/**
 * Signs with the app key's secret, which stays in the device's security store (SecurityGuard). Its
 * signing component is not part of this build, so the signature is null and requests go out
 * unsigned, as with CSAppKeySupplier's signer.
 */
public class BlackBoxSignature implements Signature {
    private final Context context;
    private final String appKey;

    public BlackBoxSignature(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public String sign(TreeMap<String, String> params) {
        return null;
    }
}
