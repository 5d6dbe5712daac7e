package com.milavan.wireless.sdk.router.hook;

import com.alibaba.android.arouter.facade.Postcard;

/** Takes over every route to one path (e.g. to open it in another container). */
public abstract class Hook {

    private final String mPath;

    public Hook(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public boolean match(String path) {
        return mPath != null && mPath.equals(path);
    }

    public abstract void hook(Postcard postcard);
}
