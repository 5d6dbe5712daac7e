package com.milavan.android.mblib.biz.config;

import com.milavan.android.mblib.model.config.MBConfigBean;

/**
 * Told the value of one config key whenever it is fetched.
 */
public interface IMBConfigSubscriber {

    void onConfigUpdate(MBConfigBean config);

    void cleanConfig();

    String getConfigKey();
}
