package com.milavan.sdk.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services by name. The app registers them from an asset file holding one JSON object whose keys
 * are the service names and whose values are the implementing class names, e.g.
 * {"ConfigService": "com.milavan.android.zpb.ZPBConfigService"}. A service is created on its first
 * lookup (public no-argument constructor) and the same instance is returned afterwards.
 */
public class ServiceContainer {

    private static final String TAG = "ServiceContainer";

    private static Context sContext;

    private static final ServiceContainer INSTANCE = new ServiceContainer();

    private final Map<String, String> serviceClasses = new ConcurrentHashMap<String, String>();

    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

    private ServiceContainer() {
    }

    public static void attachApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static ServiceContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the name-to-class table from the asset of that name. A missing or malformed file
     * registers nothing.
     */
    public void registServiceFromXML(String assetName) {
        if (sContext == null || TextUtils.isEmpty(assetName)) {
            return;
        }
        InputStream in = null;
        try {
            in = sContext.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject table = new JSONObject(out.toString("UTF-8"));
            Iterator<String> names = table.keys();
            while (names.hasNext()) {
                String name = names.next();
                serviceClasses.put(name, table.getString(name));
            }
        } catch (Exception e) {
            Log.e(TAG, "registServiceFromXML " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The service registered under that name, or null when none is registered or it cannot be
     * created.
     */
    public Object getService(String name) {
        if (name == null) {
            return null;
        }
        Object service = services.get(name);
        if (service != null) {
            return service;
        }
        String className = serviceClasses.get(name);
        if (className == null) {
            return null;
        }
        synchronized (this) {
            service = services.get(name);
            if (service == null) {
                try {
                    service = Class.forName(className).newInstance();
                    services.put(name, service);
                } catch (Exception e) {
                    Log.e(TAG, "getService " + name, e);
                    return null;
                }
            }
        }
        return service;
    }
}
