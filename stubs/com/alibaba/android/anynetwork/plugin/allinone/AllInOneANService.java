// Stand-in for AnyNetwork's AllInOneANService (com.alibaba.android.anynetwork): the network
// service over all its channels; the stand-in only carries the context.
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;

import com.alibaba.android.anynetwork.core.IANService;

public class AllInOneANService implements IANService {

    private final Context context;

    public AllInOneANService(Context context) {
        this.context = context;
    }
}
