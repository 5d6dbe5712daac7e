// Stands in for AliWeex's WXSDKInstance, which knows the tag of the fragment showing it.
package com.alibaba.aliweex;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class AliWXSDKInstance extends WXSDKInstance {

    private final String mFragmentTag;

    public AliWXSDKInstance(Context context, String fragmentTag) {
        super(context);
        mFragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }
}
