// Stand-in for the SecurityGuard "open" SDK (com.alibaba.wireless.security.open). Its dynamic data
// store is a plain key-value store in memory, with no encryption, holding only what the app puts in.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManager {

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    private final DynamicStore dynamicStore = new DynamicStore();

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        return INSTANCE;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicStore;
    }

    private static class DynamicStore implements IDynamicDataStoreComponent {
        private final Map<String, String> strings = new HashMap<>();

        @Override
        public synchronized int putString(String key, String value) {
            if (key == null || value == null) {
                return 0;
            }
            strings.put(key, value);
            return 1;
        }

        @Override
        public synchronized String getString(String key) {
            return strings.get(key);
        }

        @Override
        public synchronized void removeString(String key) {
            strings.remove(key);
        }
    }
}
