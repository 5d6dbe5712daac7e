/*
 * Draws each POI as a group marker: it inflates the group layout, writes the POI's snippet into
 * the number view and its title into the name view, then turns the view into the bitmap icon.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.overlayer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.milavan.ntms.app.zpb.R;

/**
 * 高德地图的Marker点用于分组的覆盖物
 */
public class MarkerGroupPoiOverlay extends BaseMarkerPoiOverlayer {

    public MarkerGroupPoiOverlay(Context context, AMap amap) {
        super(context, amap);
    }

    /**
     * 获取覆盖物的图标
     */
    @Override
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        // A new view is inflated for every marker because fromView captures the view's current
        // content as a bitmap.
        View markerView = View.inflate(context, R.layout.layout_map_poi_group, null);
        TextView num = (TextView) markerView.findViewById(R.id.zpb_map_poi_num);
        num.setText(getSnippet(index));
        TextView mark_name = (TextView) markerView.findViewById(R.id.zpb_map_poi_name);
        mark_name.setText(getTitle(index));
        return BitmapDescriptorFactory.fromView(markerView);
    }
}
