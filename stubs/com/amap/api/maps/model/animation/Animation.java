// Stand-in for the AMap 3D map SDK's marker Animation: with no renderer it ends at once, telling its listener.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    private AnimationListener listener;
    long duration;
    Interpolator interpolator;

    public void setDuration(long duration) { this.duration = duration; }

    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }

    public void setAnimationListener(AnimationListener listener) { this.listener = listener; }

    /** Called by Marker.startAnimation: applies the end state and reports start and end. */
    public void runOn(Marker marker) {
        if (listener != null) listener.onAnimationStart();
        apply(marker);
        if (listener != null) listener.onAnimationEnd();
    }

    abstract void apply(Marker marker);

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
