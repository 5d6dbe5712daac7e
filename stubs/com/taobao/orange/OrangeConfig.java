// Stand-in for the Orange remote-config SDK (OrangeConfig). There is no config server here: a group's
// value is read from a local file, <dir>/<group>, where <dir> is the system property "orange.dir"
// (default stubs/data/orange). Without a file every lookup answers the caller's default.
// getCustomConfig answers the file's text; getConfig reads it as a JSON object of string values.
// forceCheckUpdate runs a check once the caller's current step is done (on the main looper): each
// listener hears of every group it watches that has a file it has not heard with that text, so a
// listener registered just after the call hears of every group that has a file.
package com.taobao.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    /** Per group, each listener with the text it last heard of (null: none yet). */
    private final Map<String, Map<OConfigListener, String>> listeners = new HashMap<>();
    private OConfig config;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void init(Context context, OConfig config) {
        this.config = config;
    }

    public String getCustomConfig(String groupName, String defaultValue) {
        String text = read(groupName);
        return text == null ? defaultValue : text;
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        Map<String, String> configs = getConfigs(groupName);
        String value = configs == null ? null : configs.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void registerListener(String[] groupNames, OConfigListener listener, boolean append) {
        for (String group : groupNames) {
            listeners.computeIfAbsent(group, g -> new LinkedHashMap<>()).putIfAbsent(listener, null);
        }
    }

    public void forceCheckUpdate() {
        new Handler(Looper.getMainLooper()).post(this::check);
    }

    private void check() {
        Map<String, List<OConfigListener>> told = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<String, Map<OConfigListener, String>> e : listeners.entrySet()) {
                String now = read(e.getKey());
                if (now == null) {
                    continue;
                }
                for (Map.Entry<OConfigListener, String> l : e.getValue().entrySet()) {
                    if (!now.equals(l.getValue())) {
                        l.setValue(now);
                        told.computeIfAbsent(e.getKey(), g -> new ArrayList<>()).add(l.getKey());
                    }
                }
            }
        }
        for (Map.Entry<String, List<OConfigListener>> e : told.entrySet()) {
            Map<String, String> configs = getConfigs(e.getKey());
            for (OConfigListener l : e.getValue()) {
                l.onConfigUpdate(e.getKey(), configs);
            }
        }
    }

    private Map<String, String> getConfigs(String groupName) {
        String text = read(groupName);
        if (text == null) {
            return null;
        }
        Map<String, String> configs = new HashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                configs.put(k, json.optString(k));
            }
        } catch (Exception e) {
            return configs;
        }
        return configs;
    }

    private static String read(String groupName) {
        if (groupName == null || groupName.isEmpty() || groupName.contains("/") || groupName.contains("..")) {
            return null;
        }
        File file = new File(System.getProperty("orange.dir", "stubs/data/orange"), groupName);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
