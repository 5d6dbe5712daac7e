/*
 * Contract for configuring the gateway engine once and sending typed API calls asynchronously.
 */
package com.milavan.bgx.protocol;

import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.sdk.top.HttpEngine;
import com.milavan.sdk.top.model.ApiParam;

public interface ITopService {
    void init(BgxConfig config);

    HttpEngine getHttpEngin();
    <T> void sendAsync(ApiParam<T> api, Action<T> callback);
}
