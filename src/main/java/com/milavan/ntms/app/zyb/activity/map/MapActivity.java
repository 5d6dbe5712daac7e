/*
 * Shows one supplier pickup point on a map and starts navigation to it. onFindViews reads the
 * order item from the intent and finds the views, and onRegisterViews wires the back and info
 * clicks. loadData builds a single marker, centres the camera and fills the info text, so it
 * relies on the fields that onFindViews sets. Location updates are stored in mMyLocation, and
 * startNavi reads that field later as the optional start point.
 */
package com.milavan.ntms.app.zyb.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.ntms.app.zyb.activity.alimap.BaseAliMapActivity;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;

/**
 * 揽收地图: the pickup point of a supplier order (key_trunkorderitem) on the map, with its name and
 * address. Tapping the address starts driving navigation there, from the last fix of one's own
 * position when there is one.
 */
public class MapActivity extends BaseAliMapActivity {

    /**
     * The sender must put a Parcelable TrunkOrderItem under this key; if it is missing, mOrderItem
     * is null.
     */
    public static final String KEY_TRUNK_ORDER_ITEM = "key_trunkorderitem";

    private TrunkOrderItem mOrderItem;
    private TextView mInfoView;
    private View mBackView;
    /**
     * Null until the first location update arrives; after that it holds only the latest fix.
     */
    private AMapLocation mMyLocation;

    @Override
    protected int getToolsParentViewId() {
        return R.layout.activity_ali_map;
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        super.onFindViews(savedInstanceState);
        // Null when the extra is absent; both loadData and startNavi check for this before using
        // the item.
        mOrderItem = getIntent().getParcelableExtra(KEY_TRUNK_ORDER_ITEM);
        mInfoView = (TextView) findViewById(R.id.map_ali_info_id);
        mBackView = findViewById(R.id.map_ali_back_id);
    }

    @Override
    protected void onRegisterViews(Bundle savedInstanceState) {
        super.onRegisterViews(savedInstanceState);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavi();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // Without an order, or with a position that does not parse, there is nothing to show.
        if (mOrderItem == null || !mOrderItem.isValidGeometry()) {
            mInfoView.setText("揽收点位置未知");
            return;
        }
        MapPoint point = new MapPoint();
        point.setLon(mOrderItem.getLon());
        point.setLat(mOrderItem.getLat());
        // The single marker gets the number 1 on its icon.
        point.setName("1");
        point.setTitle(mOrderItem.getFromName());
        point.setShopName(mOrderItem.getFromAddress());
        addMarker(point);
        // LatLng takes latitude first, which is the opposite of MapPoint's lon/lat field order;
        // zoom level 15 frames the point closely.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLat(), point.getLon()), 15));
        mInfoView.setText(mOrderItem.getFromName() + "\n" + mOrderItem.getFromAddress());
    }

    @Override
    protected void updateMyLocation(AMapLocation aMapLocation) {
        // Each update replaces the previous one, so navigation always starts from the most recent
        // fix.
        mMyLocation = aMapLocation;
    }

    private void startNavi() {
        // The same guard as in loadData, so tapping the "unknown position" text does nothing.
        if (mOrderItem == null || !mOrderItem.isValidGeometry()) {
            return;
        }
        Intent intent = new Intent(this, NaviActivity.class);
        // NaviLatLng also takes latitude first.
        intent.putExtra(NaviActivity.KEY_ENDPOINT, new NaviLatLng(mOrderItem.getLat(), mOrderItem.getLon()));
        // Without a fix, the start-point extra is left out of the intent entirely.
        if (mMyLocation != null) {
            intent.putExtra(NaviActivity.KEY_STARTPOINT,
                    new NaviLatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude()));
        }
        startActivity(intent);
    }
}
