/*
 * Keeps one process-wide link between a single upload watcher and a single client callback. The
 * watcher is handed a fixed internal relay, and the relay looks up the current client callback at
 * each event, so the watcher and the callback can be swapped independently and in any order.
 * Upload requests go out through notifyUploadWatchers to whichever watcher is installed. With no
 * watcher, or no callback, requests and results are silently dropped.
 */
package com.milavan.wireless.locus.transfer;

public class TransferObserver implements ITransferObserver {

    private ITransferWatcher mWatcher;
    private ITransferCallback mCallback;

    private static TransferObserver instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized TransferObserver getInstance() {
        if (instance == null) {
            instance = new TransferObserver();
        }
        return instance;
    }

    private TransferObserver() {
    }

    /**
     * Every installed watcher gets this relay, not the client callback itself. It reads
     * getCallback() on each event, so a callback set after the watcher still receives results.
     */
    private ITransferCallback mClientCallback = new ITransferCallback() {
        @Override
        public void onSuccess(String scene, String userId, String url) {
            ITransferCallback callback = getCallback();
            if (callback == null) {
                return;
            }
            callback.onSuccess(scene, userId, url);
        }

        @Override
        public void onFail(String scene, String userId, String errCode, String errInfo) {
            ITransferCallback callback = getCallback();
            if (callback == null) {
                return;
            }
            callback.onFail(scene, userId, errCode, errInfo);
        }
    };

    /**
     * 设置文件传输watcher
     */
    public void setWatcher(ITransferWatcher watcher) {
        // Setting the same watcher again does nothing. Otherwise the old watcher is detached with
        // a null callback before the new one gets the relay, so only the current watcher can
        // report.
        if (mWatcher == watcher) {
            return;
        }
        if (this.mWatcher != null) {
            this.mWatcher.setCallback(null);
        }
        this.mWatcher = watcher;
        if (this.mWatcher != null) {
            this.mWatcher.setCallback(mClientCallback);
        }
    }

    public ITransferWatcher getWatcher() {
        return mWatcher;
    }

    @Override
    public synchronized void setCallback(ITransferCallback callback) {
        mCallback = callback;
    }

    @Override
    public synchronized ITransferCallback getCallback() {
        return mCallback;
    }

    @Override
    public synchronized void notifyUploadWatchers(String scene, String userId, String url) {
        ITransferWatcher watcher = getWatcher();
        if (watcher != null) {
            watcher.notifyUpload(scene, userId, url);
        }
    }
}
