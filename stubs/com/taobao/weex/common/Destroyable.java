// Stands in for the Weex SDK's Destroyable (modules told when their instance goes away).
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
