// Stand-in for the AnyNetwork SDK: the network service the update SDK is handed at init.
package com.alibaba.android.anynetwork.core;

public interface IANService {
}
