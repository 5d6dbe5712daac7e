// Stands in for the Weex SDK's WXSDKEngine: module and component registries that record what
// is registered (name to class), the navigation hook and global options. No JS engine starts.
package com.taobao.weex;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> sModules = Collections.synchronizedMap(new LinkedHashMap<String, Class<? extends WXModule>>());
    private static final Map<String, Class<? extends WXComponent>> sComponents = Collections.synchronizedMap(new LinkedHashMap<String, Class<? extends WXComponent>>());
    private static IActivityNavBarSetter sNavBarSetter;

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(moduleName, moduleClass, false);
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        sModules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type and class are required");
        }
        sComponents.put(type, clazz);
        return true;
    }

    /** The module class registered under a name, or null. */
    public static Class<? extends WXModule> getModuleClass(String moduleName) {
        return sModules.get(moduleName);
    }

    /** The component class registered under a type, or null. */
    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sNavBarSetter;
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sNavBarSetter = setter;
    }

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.addCustomOptions(key, value);
    }
}
