// Stand-in for the AMap 3D map SDK's TranslateAnimation: moves a marker to a target position (a move whose
// interpolator ends at 0, a jump, lands the marker where it started).
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) { this.target = target; }

    @Override void apply(Marker marker) {
        if (interpolator == null || interpolator.getInterpolation(1f) != 0f) marker.setPosition(target);
    }
}
