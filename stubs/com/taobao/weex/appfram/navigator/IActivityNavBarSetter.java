// Stands in for the Weex SDK's navigation hook that the navigator module asks first.
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean push(String param);

    boolean pop(String param);
}
