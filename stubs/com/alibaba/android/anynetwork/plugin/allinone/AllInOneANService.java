// Stand-in for the AnyNetwork SDK's all-in-one network service. It makes no requests: the update SDK
// stand-in answers from local configuration.
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;

import com.alibaba.android.anynetwork.core.IANService;

public class AllInOneANService implements IANService {
    private final Context context;

    public AllInOneANService(Context context) {
        this.context = context;
    }
}
