package com.milavan.wireless.locus;

import java.util.LinkedHashMap;
import java.util.Map;

/** A business event reported with the current location: its id, params, and whether to upload at once. */
public class TrackParams {

    private String mEventId;
    private boolean mUploadImmediately;
    private boolean mWithWifi;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setUploadImmediately(boolean uploadImmediately) {
        mUploadImmediately = uploadImmediately;
    }

    public boolean isUploadImmediately() {
        return mUploadImmediately;
    }

    /** Whether the nearby wifi is reported with the event. */
    public void setWithWifi(boolean withWifi) {
        mWithWifi = withWifi;
    }

    public boolean isWithWifi() {
        return mWithWifi;
    }

    public TrackParams addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
