package com.milavan.wireless.sdk.database;

/**
 * One entry of a search history: the text searched for, the named cache it belongs to and
 * when it was last used. Stored in HISTORY_CACHE_MODEL.
 */
public class HistoryCacheModel {

    private Long id;
    private long timestamp;
    private String hisotyCache;
    private String cacheName;

    public HistoryCacheModel() {
    }

    public HistoryCacheModel(Long id, long timestamp, String hisotyCache, String cacheName) {
        this.id = id;
        this.timestamp = timestamp;
        this.hisotyCache = hisotyCache;
        this.cacheName = cacheName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getHisotyCache() {
        return hisotyCache;
    }

    public void setHisotyCache(String hisotyCache) {
        this.hisotyCache = hisotyCache;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

}
