/*
 * Picks the upload watcher for a configured type. An installed custom factory is asked first. The
 * built-in reflection-based watcher is considered only when that factory is absent or returns
 * null.
 */
package com.milavan.wireless.locus.transfer;

import com.milavan.wireless.transfer.locus.CDSSReflectionWatcher;

public class TransferWatcherFactory {

    private static ICustomTransferWatcherFactory customTransferWatcherFactory;

    public static void setCustomTransferWatcherFactory(ICustomTransferWatcherFactory factory) {
        customTransferWatcherFactory = factory;
    }

    public static ICustomTransferWatcherFactory getCustomTransferWatcherFactory() {
        return customTransferWatcherFactory;
    }

    public static ITransferWatcher createWatcher(String type) {
        ITransferWatcher watcher = null;
        if (getCustomTransferWatcherFactory() != null) {
            watcher = getCustomTransferWatcherFactory().createWatcher(type);
        }

        if (watcher != null) {
            return watcher;
        }

        // The match ignores case. "private_cdss" returns the watcher without checking isValid().
        // Every other type, including null and "private_auto", keeps it only when isValid() holds
        // and otherwise returns null.
        if ("private_cdss".equalsIgnoreCase(type)) {
            watcher = new CDSSReflectionWatcher();
        } else if ("private_auto".equalsIgnoreCase(type)) {
            CDSSReflectionWatcher tmpWatcher = new CDSSReflectionWatcher();
            if (tmpWatcher.isValid()) {
                watcher = tmpWatcher;
            }
        } else {
            //如果跟配置不一致，有可能没查到，走默认一次
            CDSSReflectionWatcher tmpWatcher = new CDSSReflectionWatcher();
            if (tmpWatcher.isValid()) {
                watcher = tmpWatcher;
            }
        }
        return watcher;
    }

    public interface ICustomTransferWatcherFactory {
        public ITransferWatcher createWatcher(String type);
    }
}
