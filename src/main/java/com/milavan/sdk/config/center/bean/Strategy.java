package com.milavan.sdk.config.center.bean;

import android.content.Context;

import com.milavan.sdk.config.center.SharePreferenceHelper;

/**
 * When a config-centre entry may be shown: between start and end (ms since 1970, inclusive; a
 * negative value leaves that side open), at most maxTimes times (negative: no limit) and no sooner
 * than interval ms after the last time (0: no wait).
 */
public class Strategy {

    private long start = -1;
    private long end = -1;
    private int maxTimes = -1;
    private long interval = 0;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Whether the entry under that key may be shown now.
     */
    public boolean isHit(Context context, String key) {
        long now = System.currentTimeMillis();
        if (start >= 0 && now < start) {
            return false;
        }
        if (end >= 0 && now > end) {
            return false;
        }
        if (context == null || key == null) {
            return true;
        }
        SharePreferenceHelper helper = SharePreferenceHelper.getInstance(context);
        if (maxTimes >= 0 && helper.getActivedTimes(key) >= maxTimes) {
            return false;
        }
        long last = helper.getLastActivedTime(key);
        return interval <= 0 || last <= 0 || now - last >= interval;
    }
}
