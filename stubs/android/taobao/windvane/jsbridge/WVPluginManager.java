// Stand-in for WindVane's plugin registry: the JSAPI plugin classes the app registers by name, which a
// page's bridge call reaches (WVJsBridge).
package android.taobao.windvane.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {

    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> plugin) {
        sPlugins.put(name, plugin);
    }

    static Class<? extends WVApiPlugin> getPlugin(String name) {
        return name == null ? null : sPlugins.get(name);
    }
}
