/*
 * Gives callers outside this package a ShareStore, whose constructor is package-private.
 */
package com.milavan.middleware.common.cache;

import android.content.Context;

public class ShareStoreFactory {

    public static ShareStore createShareStore(Context context, String name) {
        return new ShareStore(context, name);
    }
}
