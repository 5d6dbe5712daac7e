/*
 * Adapts the IM statistics hook to this app's analytics helper: create() returns a module whose
 * ctrlClick overloads forward to CNStatisticHelper. Overloads that take an extra arg go to
 * customHit, and the others that carry key/value data go to customEvent. initialize returns false
 * without reading its map, and recycle does nothing.
 */
package com.milavan.android.zpb.messagecenter;

import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.wireless.im.module.monitor.IStatisticsModule;
import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;

import java.util.HashMap;
import java.util.Map;

public class ZpbIMStatistics extends StatisticsModuleCreator {

    @Override
    protected IStatisticsModule create() {
        // A new anonymous module is built on every create() call, and it holds no state of its
        // own.
        return new IStatisticsModule() {
            @Override
            public boolean initialize(Map<String, Object> map) {
                return false;
            }

            @Override
            public void ctrlClick(String name) {
                CNStatisticHelper.customHit(name);
            }

            @Override
            public void ctrlClick(String name, String arg) {
                CNStatisticHelper.customHit(name, arg);
            }

            @Override
            public void ctrlClick(String name, String key, String value) {
                // The single key/value pair is wrapped in a new one-entry map because the helper
                // takes a map. For example, ("n", "k", "v") sends customEvent("n", {k=v}).
                Map<String, String> map = new HashMap<>();
                map.put(key, value);
                CNStatisticHelper.customEvent(name, map);
            }

            @Override
            public void ctrlClick(String name, String arg, String key, String value) {
                Map<String, String> map = new HashMap<>();
                map.put(key, value);
                CNStatisticHelper.customHit(name, arg, map);
            }

            @Override
            public void ctrlClick(String name, HashMap<String, String> hashMap) {
                CNStatisticHelper.customEvent(name, hashMap);
            }

            @Override
            public void ctrlClick(String name, String arg, HashMap<String, String> hashMap) {
                CNStatisticHelper.customHit(name, arg, hashMap);
            }

            @Override
            public void recycle() {

            }
        };
    }

}
