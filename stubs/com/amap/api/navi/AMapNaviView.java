// Stand-in for the AMap navigation SDK's AMapNaviView: a plain view holding a map; draws nothing.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends MapView {
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private boolean trafficLine = true;

    public AMapNaviView(Context context) { super(context); }

    public AMapNaviView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public AMapNaviViewOptions getViewOptions() { return options; }

    public void setViewOptions(AMapNaviViewOptions options) { this.options = options; }

    /**
     * The listener is only stored; no button or load event ever reaches it, unlike the SDK's view.
     */
    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }

    public void setTrafficLine(boolean enabled) { trafficLine = enabled; }
}
