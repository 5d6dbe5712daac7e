package com.milavan.wireless.cdss;

/** Told when a topic's data has changed; refreshTime is the least seconds between two refreshes. */
public interface DataUpdateRefreshListener {
    int refreshTime();

    void onRefresh();
}
