/*
 * Maps bean names to class names. A subclass fills beanMap in init, which runs whenever a lookup
 * finds the map empty.
 */
package com.milavan.bgx.ware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AbstractBeanConfig {

    protected Map<String, String> beanMap = new ConcurrentHashMap<String, String>();

    public String getBeanClassName(String beanName) {
        if (beanMap.isEmpty()) {
            init();
        }
        return beanMap.get(beanName);
    }

    protected void init() {
    }
}
