package com.milavan.android.cnwhapp.base.utils.store;

import android.content.Context;

/**
 * Opens the ShareStore of a name (one private preferences file per name).
 */
public class ShareStoreFactory {

    public static ShareStore createShareStore(Context context, String name) {
        return new ShareStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
