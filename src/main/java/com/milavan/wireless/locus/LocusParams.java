package com.milavan.wireless.locus;

/**
 * Locus settings: how points are uploaded (transfer type, e.g. "private_cdss"), whether to locate
 * at all, the track and report intervals (seconds), how many points to keep before the oldest is
 * dropped, and whether a point at the same place as the previous one is kept.
 */
public class LocusParams {

    private String mTransferType;
    private boolean mOpenNotificationKeepAlive;
    private boolean mOpenLocation = true;
    private int mTrackInterval = 30;
    private int mReportInterval = 60;
    private long mMaxCacheLocationAmount = 100;
    private boolean mFilterRepetition;

    public void setTransferType(String transferType) { mTransferType = transferType; }
    public String getTransferType() { return mTransferType; }
    public void setOpenNotificationKeepAlive(boolean open) { mOpenNotificationKeepAlive = open; }
    public boolean isOpenNotificationKeepAlive() { return mOpenNotificationKeepAlive; }
    public void setOpenLocation(boolean open) { mOpenLocation = open; }
    public boolean isOpenLocation() { return mOpenLocation; }
    public void setTrackInterval(int seconds) { mTrackInterval = seconds; }
    public int getTrackInterval() { return mTrackInterval; }
    public void setReportinterval(int seconds) { mReportInterval = seconds; }
    public int getReportInterval() { return mReportInterval; }
    public void setMaxCacheLocationAmount(long amount) { mMaxCacheLocationAmount = amount; }
    public long getMaxCacheLocationAmount() { return mMaxCacheLocationAmount; }
    public void setFilterRepetition(boolean filter) { mFilterRepetition = filter; }
    public boolean isFilterRepetition() { return mFilterRepetition; }
}
