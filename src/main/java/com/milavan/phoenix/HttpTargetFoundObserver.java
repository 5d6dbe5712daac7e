package com.milavan.phoenix;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Opens a route that ended in an http or https URL (Phoenix starts no Activity for those).
 * flags are the Intent flags the navigation was given, or null.
 */
public abstract class HttpTargetFoundObserver {
    public abstract void onHandleURL(@NonNull Context context, @NonNull String url, @Nullable Integer flags);
}
