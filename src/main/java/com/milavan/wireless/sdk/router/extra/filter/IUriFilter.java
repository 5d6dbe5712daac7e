package com.milavan.wireless.sdk.router.extra.filter;

import android.net.Uri;

/** The app's filter of routes: true takes the route. */
public interface IUriFilter {
    boolean filter(Uri uri);
}
