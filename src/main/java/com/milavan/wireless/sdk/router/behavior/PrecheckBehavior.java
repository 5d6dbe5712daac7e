package com.milavan.wireless.sdk.router.behavior;

import com.alibaba.android.arouter.facade.Postcard;

/** Asked before every route; returning true takes the route (it goes no further). */
public abstract class PrecheckBehavior {
    public abstract boolean onPrecheck(Postcard postcard);
}
