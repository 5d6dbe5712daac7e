package com.milavan.ntms.app.zyb.weex;

import android.content.Context;

import com.amap.api.maps.MapView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex component mapview: a map inside a zyb page, without zoom buttons, showing one's own
 * position. The page's script moves it through the map module.
 */
public class WXMapEnhance extends WXComponent<MapView> {

    public WXMapEnhance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected MapView initComponentHostView(Context context) {
        MapView mapView = new MapView(context);
        mapView.onCreate(null);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().setMyLocationEnabled(true);
        return mapView;
    }

    @Override
    public void destroy() {
        MapView mapView = getHostView();
        if (mapView != null) {
            mapView.getMap().setMyLocationEnabled(false);
            mapView.onDestroy();
        }
        super.destroy();
    }
}
