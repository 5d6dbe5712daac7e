package com.milavan.wireless.im.module.monitor;

import java.util.HashMap;
import java.util.Map;

/** Where the IM engine reports clicks and events (the app adapts it to its own tracking). */
public interface IStatisticsModule {

    boolean initialize(Map<String, Object> map);

    void ctrlClick(String name);

    void ctrlClick(String name, String arg);

    void ctrlClick(String name, String key, String value);

    void ctrlClick(String name, String arg, String key, String value);

    void ctrlClick(String name, HashMap<String, String> hashMap);

    void ctrlClick(String name, String arg, HashMap<String, String> hashMap);

    void recycle();
}
