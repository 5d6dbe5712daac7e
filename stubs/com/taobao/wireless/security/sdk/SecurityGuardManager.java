// Stand-in for the SecurityGuard SDK (com.taobao.wireless.security.sdk). Both data stores are plain
// key-value stores in memory, with no encryption.
// - The dynamic store holds only what the app puts in.
// - The static store holds the keys shipped with the app. None are shipped here, so it holds only what
//   a local properties file sets. That file is named by the system property "securityguard.static",
//   with lines "appkey.<index>=..." and "extra.<name>=...". Without the file every lookup answers null.
//   Nothing is decoded and no key is made up.
// - Static-key encryption (RC4, Base64 out) uses the secret the static store holds under the key's
//   name ("extra.<name>"); without one it answers null.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SecurityGuardManager {

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private static final Initializer INITIALIZER = new Initializer();

    private final DynamicStore dynamicStore = new DynamicStore();
    private final StaticStore staticStore = new StaticStore();
    private final StaticEncrypt staticEncrypt = new StaticEncrypt();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicStore;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticStore;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return staticEncrypt;
    }

    private class StaticEncrypt implements IStaticDataEncryptComponent {
        @Override
        public String staticSafeEncrypt(int algorithm, String key, String data) {
            if (algorithm != ALGORITHM_ARCFOUR || key == null || data == null) {
                return null;
            }
            String secret = staticStore.getExtraData(key);
            if (secret == null || secret.isEmpty()) {
                return null;
            }
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("ARCFOUR");
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                        new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
                byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> listeners = new ArrayList<>();

        @Override
        public int initialize(Context context) {
            // Always answers 0 and ignores the context, so set-up never fails in this stub,
            // whereas the SDK does its set-up here and can answer a failure code.
            return 0;
        }

        @Override
        public void initializeAsync(Context context) {
            // Calls each registered listener's onSuccess on the calling thread before returning
            // and never calls onError, and listeners registered after this call are never told;
            // the SDK does its set-up away from the caller and reports the outcome later.
            List<IInitFinishListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (IInitFinishListener l : copy) {
                l.onSuccess();
            }
        }

        @Override
        public synchronized void registerInitFinishListener(IInitFinishListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    private static class DynamicStore implements IDynamicDataStoreComponent {
        private final Map<String, String> strings = new HashMap<>();
        private final Map<String, Long> longs = new HashMap<>();
        private final Map<String, Integer> ints = new HashMap<>();

        @Override
        public synchronized void putString(String key, String value) {
            strings.put(key, value);
        }

        @Override
        public synchronized String getString(String key) {
            return strings.get(key);
        }

        @Override
        public synchronized void removeString(String key) {
            strings.remove(key);
        }

        @Override
        public synchronized void putLong(String key, long value) {
            longs.put(key, value);
        }

        @Override
        public synchronized long getLong(String key) {
            Long v = longs.get(key);
            return v == null ? 0L : v;
        }

        @Override
        public synchronized void removeLong(String key) {
            longs.remove(key);
        }

        @Override
        public synchronized void putInt(String key, int value) {
            ints.put(key, value);
        }

        @Override
        public synchronized int getInt(String key) {
            Integer v = ints.get(key);
            return v == null ? 0 : v;
        }
    }

    private static class StaticStore implements IStaticDataStoreComponent {
        @Override
        public String getAppKeyByIndex(int index) {
            return load().getProperty("appkey." + index);
        }

        @Override
        public String getExtraData(String key) {
            return load().getProperty("extra." + key);
        }

        private static Properties load() {
            Properties props = new Properties();
            String path = System.getProperty("securityguard.static");
            if (path == null) {
                return props;
            }
            try (InputStream in = new FileInputStream(path)) {
                props.load(in);
            } catch (IOException e) {
                // no file: an empty store
            }
            return props;
        }
    }
}
