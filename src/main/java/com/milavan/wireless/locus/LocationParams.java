/*
 * Holds the tracking settings that Locus.startTrack and Locus.setLocationParams read: a track
 * interval and whether addresses are wanted, plus a locating mode.
 */
package com.milavan.wireless.locus;

/** How often (seconds) and how Locus locates while tracking. */
public class LocationParams {

    /**
     * Seconds; zero or less makes Locus fall back to LocusParams' track interval.
     */
    private long mTrackInterval;
    private boolean mNeedAddress;
    private LocationMode mLocationMode = LocationMode.High_Accuracy;

    public void setTrackInterval(long trackInterval) {
        mTrackInterval = trackInterval;
    }

    public long getTrackInterval() {
        return mTrackInterval;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    public void setLocationMode(LocationMode locationMode) {
        mLocationMode = locationMode;
    }

    public LocationMode getLocationMode() {
        return mLocationMode;
    }
}
