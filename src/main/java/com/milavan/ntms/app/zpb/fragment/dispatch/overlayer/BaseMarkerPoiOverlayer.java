package com.milavan.ntms.app.zpb.fragment.dispatch.overlayer;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * A POI overlay whose markers are drawn from views, so it keeps the context that inflates them.
 * The point list starts empty and is given later through addPoiList.
 */
public class BaseMarkerPoiOverlayer extends BasePoiOverlay {

    protected Context context;

    public BaseMarkerPoiOverlayer(Context context, AMap amap) {
        super(amap, null);
        this.context = context;
    }

    /** True when the marker is one this overlay drew. */
    public boolean isContainsMarker(Marker marker) {
        return marker != null && mPoiMarks.contains(marker);
    }
}
