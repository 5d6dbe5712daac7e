package com.milavan.wireless.im.module.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the IM engine reports its clicks and events; the host app supplies it through a
 * StatisticsModuleCreator.
 */
public interface IStatisticsModule {

    /**
     * @return whether the module took the settings
     */
    boolean initialize(Map<String, Object> map);

    void ctrlClick(String name);

    void ctrlClick(String name, String arg);

    void ctrlClick(String name, String key, String value);

    void ctrlClick(String name, String arg, String key, String value);

    void ctrlClick(String name, HashMap<String, String> hashMap);

    void ctrlClick(String name, String arg, HashMap<String, String> hashMap);

    void recycle();
}
