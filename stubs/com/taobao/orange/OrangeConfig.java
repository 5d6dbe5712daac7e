// Stand-in for the Orange remote-config SDK (OrangeConfig). There is no config server here: a group's
// value is read from a local file, <dir>/<group>, where <dir> is the system property "orange.dir"
// (default stubs/data/orange). Without a file every lookup answers the caller's default.
// getCustomConfig answers the file's text; getConfig reads it as a JSON object of string values.
// forceCheckUpdate re-reads the groups that listeners watch and tells them of the ones that changed.
package com.taobao.orange;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrangeConfig {

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, List<OConfigListener>> listeners = new HashMap<>();
    private final Map<String, String> lastSeen = new HashMap<>();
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
            List<OConfigListener> list = listeners.get(group);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(group, list);
                lastSeen.put(group, read(group));
            }
            list.add(listener);
        }
    }

    public void forceCheckUpdate() {
        Map<String, List<OConfigListener>> changed = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<String, List<OConfigListener>> e : listeners.entrySet()) {
                String now = read(e.getKey());
                String before = lastSeen.get(e.getKey());
                if (now == null ? before != null : !now.equals(before)) {
                    lastSeen.put(e.getKey(), now);
                    changed.put(e.getKey(), new ArrayList<>(e.getValue()));
                }
            }
        }
        for (Map.Entry<String, List<OConfigListener>> e : changed.entrySet()) {
            Map<String, String> configs = getConfigs(e.getKey());
            for (OConfigListener l : e.getValue()) {
                l.onConfigUpdate(e.getKey(), configs == null ? new HashMap<String, String>() : configs);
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
