// Stand-in for the AMap search SDK's GeocodeSearch: with no geocoding service, a reverse lookup finds no
// address; the listener is told (the query with an empty address) on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) { }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress()), AMapException.CODE_AMAP_SUCCESS));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
