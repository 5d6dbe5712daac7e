/*
 * A process-wide singleton that holds AI plugins by name, holds a listener list per plugin name,
 * and hands each camera frame to every registered plugin on a background executor. Registering
 * opens the executor, and removing the last plugin closes it. When the executor reports full, a
 * frame is dropped rather than queued. Listeners attach only to names that are already registered,
 * and unregistering a plugin discards its listeners.
 */
package com.milavan.wireless.sdk.scan.alipayscan.ai;

import android.support.annotation.NonNull;

import com.milavan.wireless.sdk.scan.alipayscan.util.AiPluginExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AiPluginService {

    private AiPluginExecutor mAiPluginExecutor;
    /**
     * Plugins keyed by name(); a concurrent map so the frame task can iterate it while other
     * threads register or unregister.
     */
    @NonNull
    private Map<String, IAiPlugin> mAiPluginMap;
    /**
     * An entry exists only after addListener has been called for a registered name.
     */
    @NonNull
    private Map<String, List<AiPluginListener>> mAiPluginListenerMap;

    private static AiPluginService sAiPluginService = new AiPluginService();

    private AiPluginService() {
        mAiPluginExecutor = new AiPluginExecutor();
        mAiPluginMap = new ConcurrentHashMap<>();
        mAiPluginListenerMap = new ConcurrentHashMap<>();
    }

    public static AiPluginService getInstance() {
        return sAiPluginService;
    }

    public void register(IAiPlugin... aiPlugin) {
        if (aiPlugin == null || aiPlugin.length == 0) {
            return;
        }
        for (final IAiPlugin iAiPlugin : aiPlugin) {
            // A plugin whose name is already present replaces the earlier one. A null element
            // throws at name().
            mAiPluginMap.put(iAiPlugin.name(), iAiPlugin);
        }
        // open is called after every non-empty register call, whether or not the executor is
        // already open.
        mAiPluginExecutor.open();
    }

    public void unregister(IAiPlugin... aiPlugin) {
        if (aiPlugin == null || aiPlugin.length == 0) {
            return;
        }
        for(final IAiPlugin iAiPlugin : aiPlugin) {
            mAiPluginMap.remove(iAiPlugin.name());
            if (mAiPluginListenerMap.containsKey(iAiPlugin.name())) {
                // The list is cleared before it is dropped, so a frame task that fetched it
                // earlier finds it empty when it next delivers a result.
                mAiPluginListenerMap.get(iAiPlugin.name()).clear();
                mAiPluginListenerMap.remove(iAiPlugin.name());
            }
        }
        // Closes the executor once no plugin remains.
        check();
    }

    private void check() {
        if (mAiPluginMap.isEmpty()) {
            mAiPluginExecutor.close();
        }
    }

    public void unregisterAll() {
        // A ConcurrentHashMap allows entries to be removed while its entry set is being iterated.
        // Each unregister already calls check; the final call also covers an empty map.
        for(final Map.Entry<String, IAiPlugin> entry : mAiPluginMap.entrySet()) {
            unregister(entry.getValue());
        }
        check();
    }

    /**
     * A listener for a name that was never registered is silently dropped. CopyOnWriteArrayList
     * lets the result loop in onFrameArrived run while listeners are added.
     */
    public void addListener(String aiPluginName, AiPluginListener listener) {
        if (mAiPluginListenerMap.containsKey(aiPluginName)) {
            mAiPluginListenerMap.get(aiPluginName).add(listener);
        } else if (mAiPluginMap.containsKey(aiPluginName)) {
            // 确切注册了，未订阅过
            final List<AiPluginListener> listeners = new CopyOnWriteArrayList<>();
            listeners.add(listener);
            mAiPluginListenerMap.put(aiPluginName, listeners);
        }
    }

    public void onFrameArrived(final byte[] bytes, final int w, final int h) {
        // Frames that arrive while the executor is busy are skipped, so a slow plugin lowers the
        // analysed frame rate instead of building a backlog.
        if (!mAiPluginExecutor.isFull()) {
            mAiPluginExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Plugins run one after another within a single task and share the same byte
                    // array without a copy. A plugin with no listeners gets a null callback.
                    // Otherwise it gets a wrapper that forwards each result to every listener in
                    // the list at that moment.
                    for(Map.Entry<String, IAiPlugin> entry : mAiPluginMap.entrySet()) {
                        final List<AiPluginListener> listeners = mAiPluginListenerMap.get(entry.getKey());
                        entry.getValue().run(bytes,w,h, listeners == null ? null : new AiPluginListener() {
                            @Override
                            public void onResult(String pluginName, Object result) {
                                for (AiPluginListener listener : listeners) {
                                    listener.onResult(pluginName, result);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
}
