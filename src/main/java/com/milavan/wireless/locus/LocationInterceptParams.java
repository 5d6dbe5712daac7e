package com.milavan.wireless.locus;

/** What a track point is uploaded with: the extend params, and the event's params for an event point (null for a plain fix). */
public class LocationInterceptParams {

    private ExtendParams mExtendParams;
    private final TrackParams mEventParams;

    public LocationInterceptParams(ExtendParams extendParams, TrackParams eventParams) {
        mExtendParams = extendParams;
        mEventParams = eventParams;
    }

    public ExtendParams getExtendParams() {
        return mExtendParams;
    }

    public void setExtendParams(ExtendParams extendParams) {
        mExtendParams = extendParams;
    }

    public TrackParams getEventParams() {
        return mEventParams;
    }
}
