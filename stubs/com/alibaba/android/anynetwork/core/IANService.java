// Stand-in for AnyNetwork's IANService (com.alibaba.android.anynetwork): the network service
// handed to the update SDK.
package com.alibaba.android.anynetwork.core;

public interface IANService {
}
