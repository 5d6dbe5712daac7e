/*
 * Adds to the base bean map a mapping from the ITopService interface name to the TopService
 * implementation class name.
 */
package com.milavan.android.zpb;

import com.milavan.bgx.net.TopService;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.AbstractBeanConfig;

public class ServiceConfig extends AbstractBeanConfig {

    @Override
    protected void init() {
        super.init();
        beanMap.put(ITopService.class.getName(), TopService.class.getName());
    }
}
