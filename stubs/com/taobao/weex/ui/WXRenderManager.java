// Stands in for the Weex SDK's render manager: the live instances by id.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXRenderManager {

    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();

    public void register(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    public void unregister(WXSDKInstance instance) {
        mInstances.remove(instance.getInstanceId());
    }

    public WXSDKInstance getWXSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public List<WXSDKInstance> getAllInstances() {
        return new ArrayList<>(mInstances.values());
    }
}
