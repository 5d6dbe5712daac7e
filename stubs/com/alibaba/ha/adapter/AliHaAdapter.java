// Stand-in for the AliHA (crash/performance) adapter. It starts no monitoring: it keeps which plugins
// are on and the settings it is given.
package com.alibaba.ha.adapter;

import java.util.EnumSet;

public class AliHaAdapter {

    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    public final TLogService tLogService = new TLogService();
    public final TelescopeService telescopeService = new TelescopeService();

    private final EnumSet<Plugin> plugins = EnumSet.allOf(Plugin.class);
    private final EnumSet<Plugin> started = EnumSet.noneOf(Plugin.class);
    private boolean debug;
    private AliHaConfig config;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void openDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void removePugin(Plugin plugin) {
        plugins.remove(plugin);
    }

    public synchronized void start(AliHaConfig config) {
        this.config = config;
        started.addAll(plugins);
    }

    public synchronized void startWithPlugin(AliHaConfig config, Plugin plugin) {
        this.config = config;
        started.add(plugin);
    }

    /** Remote log settings. */
    public static class TLogService {
        private String ossBucket;
        private String accsServiceId;
        private String publishKey;

        public void changeRemoteDebugOssBucket(String bucket) {
            ossBucket = bucket;
        }

        public void changeAccsServiceId(String serviceId) {
            accsServiceId = serviceId;
        }

        public void changeRasPublishKey(String key) {
            publishKey = key;
        }
    }

    /** Start-up timing settings. */
    public static class TelescopeService {
        private String[] bootPath;
        private long startTime;

        public void setBootPath(String[] bootPath, long startTime) {
            this.bootPath = bootPath;
            this.startTime = startTime;
        }
    }
}
