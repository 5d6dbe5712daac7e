/*
 * Shows two markers on an AMap map: a site whose coordinates and name come from a JSON "location"
 * extra, and the device's own position. Each point is reverse-geocoded with its own new
 * GeocodeSearch. Site results go to onSiteGeocodeSearchListener and own-position results go to
 * onMyGeocodeSearchListener, which call addSiteMarker and addMyMarker respectively. Each add
 * method replaces its previous marker, so at most one of each kind is on the map. Lifecycle calls
 * are forwarded to the MapView.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.router.extra.BundleWarp;

@Route(path = "/zpb/map")
public class SiteLocationMapActivity extends BaseActivity {
    private MapView mMapView;
    private Marker mMyMarker;
    private Marker mSiteMarker;
    /**
     * Stays 0 when the extra is empty, and setupMap then skips the site lookup.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * When non-empty, used as the site marker title instead of the geocoded city.
     */
    private String mAddressName;
    private String mAddress;


    /**
     * Places the site marker at the queried coordinates. The result code is not checked; only a
     * non-null result is required.
     */
    private GeocodeSearch.OnGeocodeSearchListener onSiteGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            if (regeocodeResult != null) {
                addSiteMarker(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                        regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(),
                        TextUtils.isEmpty(mAddressName)? regeocodeResult.getRegeocodeAddress().getCity() : mAddressName,
                        regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };
    /**
     * Places the own-position marker, titled by getTitle and with the formatted address as its
     * snippet.
     */
    private GeocodeSearch.OnGeocodeSearchListener onMyGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            if (regeocodeResult != null) {
                addMyMarker(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                        regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(),
                        getTitle(regeocodeResult),
                        regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }
        }

        // Picks the first non-empty value of building, district and city. For example, an empty
        // building with district "X" gives "X". If all three are empty, or the result is null, it
        // returns "".
        private String getTitle(RegeocodeResult result) {
            String title = "";
            if (result != null) {
                if (!TextUtils.isEmpty(result.getRegeocodeAddress().getBuilding())) {
                    title = result.getRegeocodeAddress().getBuilding();
                }
                if (TextUtils.isEmpty(title)) {
                    title = result.getRegeocodeAddress().getDistrict();
                }
                if (TextUtils.isEmpty(title)) {
                    title = result.getRegeocodeAddress().getCity();
                }
            }
            return title;
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * location is a JSON string read in onCreate, with keys latitude, longitude, address_name and
     * address.
     */
    public static void start(Context context, String location) {
        if (context != null) {
            Intent intent = new Intent(context, SiteLocationMapActivity.class);
            intent.putExtra("location", location);
            context.startActivity(intent);
        }
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_location_map);

        BundleWarp bundleWarp = new BundleWarp(getIntent());
        // Without the extra, the default "" skips parsing and leaves the fields at 0 and null.
        String location = bundleWarp.getString("location", "");

        if(!TextUtils.isEmpty(location)) {
            // The JSON must carry numeric latitude and longitude keys, because the Double that
            // getDouble returns is unboxed into the double fields.
            JSONObject object = JSON.parseObject(location);
            mLatitude = object.getDouble("latitude");
            mLongitude = object.getDouble("longitude");
            mAddressName = object.getString("address_name");
            mAddress = object.getString("address");
        }

        // The back icon just closes the page.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = findViewById(R.id.map);
        // Forwards the saved state before setupMap configures the map.
        mMapView.onCreate(savedInstanceState);
        setupMap();
    }

    /**
     * Each lifecycle override below calls the matching MapView method after super.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void setupMap() {
        mMapView.getMap().getUiSettings().setZoomPosition(1);
        // Starts at zoom 10; each location update then moves the camera to zoom 12.
        mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(10));
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mMapView.getMap().setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mMapView.getMap().getUiSettings().setCompassEnabled(true);
        mMapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);
        mMapView.getMap().setMyLocationEnabled(true);
        // Each location update recentres the map and starts a new reverse-geocode of the device
        // position, whose result replaces the own-position marker.
        mMapView.getMap().setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
                searchMyLocationInfo(location.getLatitude(), location.getLongitude());
            }
        });
        // The site is looked up only when both values are above zero. A missing location, or
        // coordinates at or below zero, leaves the map without a site marker.
        if(mLatitude > 0 && mLongitude > 0 ) {
            searchSiteLocationInfo(mLatitude, mLongitude);
        }

    }

    private void addSiteMarker(double latitude, double longitude, String title, String snippet) {
        // Removing the previous marker keeps a single site marker.
        if(mSiteMarker != null) {
            mSiteMarker.remove();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).snippet(snippet);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.appzpb_map_marker_site)));
        mSiteMarker = mMapView.getMap().addMarker(markerOptions);
    }

    private void addMyMarker(double latitude, double longitude, String title, String snippet) {
        // Likewise keeps a single own-position marker.
        if(mMyMarker != null) {
            mMyMarker.remove();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).snippet(snippet);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.appzpb_map_marker_my)));
        mMyMarker = mMapView.getMap().addMarker(markerOptions);
    }

    /**
     * 经纬度转换地址
     */
    private void searchMyLocationInfo(double latitude, double longitude) {
        // Builds a fresh GeocodeSearch on each call so the result reaches the own-position
        // listener. The query covers 200 m around the point, with "autonavi" as the AMap
        // coordinate type.
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        float radius = 200;
        String poitype = "autonavi";
        //逆地址匹配
        RegeocodeQuery query = new RegeocodeQuery(point, radius, poitype);
        //异步逆地址匹配
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(onMyGeocodeSearchListener);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 经纬度转换地址
     */
    private void searchSiteLocationInfo(double latitude, double longitude) {
        // Same query as searchMyLocationInfo, but bound to the site listener, so the two kinds of
        // result never mix.
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        float radius = 200;
        String poitype = "autonavi";
        //逆地址匹配
        RegeocodeQuery query = new RegeocodeQuery(point, radius, poitype);
        //异步逆地址匹配
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(onSiteGeocodeSearchListener);
        geocoderSearch.getFromLocationAsyn(query);
    }
}
