/*
 * Schedules a given callback on the main thread after a fixed delay, up to a capped number of
 * attempts, and cancels it on destroy. Each retryRenderPage call replaces any pending post, so
 * with the defaults at most 8 reruns happen, each 2000 ms after the latest request.
 */
package com.milavan.android.cnwhapp.launcher.main.helper;

import android.os.Handler;
import android.os.Looper;

public class WeexRetryHelper {

    public static final int MAX_RETRY_TIMES = 8;
    public static final long DEFAULT_RETRY_DELAY = 2000;

    /**
     * Counts accepted retries over the helper's whole life; no shown code resets it.
     */
    private int mRetryInitTimes = 0;
    private Handler mHandler;
    private long mRetryDelay = DEFAULT_RETRY_DELAY;
    private Runnable mRetryCallback;
    private long mMaxRetryTimes = MAX_RETRY_TIMES;

    public WeexRetryHelper(Runnable retryCallback) {

        mHandler = new Handler(Looper.getMainLooper());
        mRetryCallback = retryCallback;
    }

    public boolean retryRenderPage() {
        if (mRetryInitTimes < mMaxRetryTimes) {
            mRetryInitTimes++;
            mHandler.removeCallbacks(mRetryCallback);
            mHandler.postDelayed(mRetryCallback, mRetryDelay);
            return true;
        }
        return false;
    }

    public void onDestory() {

        if (mRetryCallback != null) {
            mHandler.removeCallbacks(mRetryCallback);
            mRetryCallback = null;
        }
    }

    public long getRetryDelay() {
        return mRetryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.mRetryDelay = retryDelay;
    }
}
