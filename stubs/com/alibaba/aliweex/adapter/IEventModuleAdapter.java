// Stands in for AliWeex's event-module adapter (opening a URL for the "event" module).
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
