package com.milavan.wireless.sdk.router.behavior;

import com.alibaba.android.arouter.facade.Postcard;

/** Asked when a route has no target; returning true ends the asking. */
public abstract class DegradeBehavior {
    public abstract boolean onDegrade(Postcard postcard);
}
