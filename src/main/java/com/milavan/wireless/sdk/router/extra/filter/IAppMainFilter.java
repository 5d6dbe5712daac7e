package com.milavan.wireless.sdk.router.extra.filter;

import android.net.Uri;

/** Takes routes that must first bring up the app's main screen. */
public interface IAppMainFilter {
    boolean filter(Uri uri);

    void initAppMain(Uri uri);
}
