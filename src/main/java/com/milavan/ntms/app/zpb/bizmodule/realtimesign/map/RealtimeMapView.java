/*
 * Shows a map on which the user confirms where an item was signed for, plus a list of nearby
 * places to choose from. setData supplies the customer point; once the map loads, the camera
 * animates to it at zoom 17 and two labelled markers are added: a center pin fixed to its screen
 * spot and labelled with the customer name, and a red pin at the signed location. Panning the map
 * changes the point under the fixed pin; 400 ms after the camera rests, the pin bounces and a POI
 * search within 5000 m of it runs, filling the list with a fixed signed-location entry followed by
 * up to 100 results. Tapping an entry moves the map there and consumes the next jump, and the
 * presenter reads the outcome through getSelectedPoi, getCenterPosition and getCurrentPosition. A
 * location client that stops after each fix feeds the map's location dot and the btn_loc action.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.LocPointInfo;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.PoiData;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.ArrayList;
import java.util.List;

public class RealtimeMapView extends ViewBase implements RealtimeMapContract.IView {

    RealtimeMapContract.IPresenter presenter;
    MapView mapView;
    /**
     * Item being signed: its locCustom gives the first map centre and the center pin label, its
     * locSigned gives the red pin, and its address is used for the fixed first list entry.
     */
    RealtimeItemData data;
    View backView;

    View btn_loc;
    View search_hint;

    public RealtimeMapView(LayoutInflater inflater, @Nullable ViewGroup group) {
        super(inflater, group);
    }

    @Override
    public void setPresenter(RealtimeMapContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Needs initView to have assigned mapView, backView, btn_loc, list and animHandler. The
     * adapter is created only once, so a second call keeps the existing list state.
     */
    @Override
    public void onViewCreated() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initControlEvent();
        setMapStyle();
        if (adapter == null) {
            adapter = new Adapter(new BaseItemViewHolder.OnItemChildViewClickListener<PoiData>() {
                @Override
                public void onClick(View itemView, PoiData data) {
                    // The toggle followed by the reset leaves the tapped item selected in every
                    // case, so a tap never deselects; only tapping a different item clears the
                    // previous one.
                    data.selected = !data.selected;
                    if (!data.selected) {
                        data.selected = true;
                    }
                    // lastPoi's equals decides whether the old item is a different one; when it
                    // is, its highlight is cleared so at most one entry stays selected.
                    if (lastPoi != null){
                        if (!lastPoi.equals(data)){
                            if (lastPoi.selected) {
                                lastPoi.selected = false;
                            }
                        }
                    }
                    if (data.selected){
                        lastPoi = data;
                    }
                    adapter.notifyDataSetChanged();
                    // Moves the center pin and the camera to the chosen entry; jumpSkip then makes
                    // the jump scheduled when this camera move finishes return early, so choosing
                    // an entry starts no new search around it.
                    updateCenter(lastPoi.lng, lastPoi.lat);
                    jumpSkip = true;
                }
            });
            list.setAdapter(adapter);
        }

    }

    /**
     * Registers a custom LocationSource so the map's location dot is fed by locationClient's
     * fixes; deactivate stops, destroys and nulls the client, which is why startRefrechMyLocation
     * recreates it when null.
     */
    public void initControlEvent() {
        this.aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                RealtimeMapView.this.onLocationListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                RealtimeMapView.this.onLocationListener = null;
                if (RealtimeMapView.this.locationClient != null) {
                    RealtimeMapView.this.locationClient.stopLocation();
                    RealtimeMapView.this.locationClient.onDestroy();
                }
                RealtimeMapView.this.locationClient = null;
            }
        });
        initLocationClient();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.handleBack();
            }
        });
        btn_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shouldAnimToMyLocaiton = true;
                startRefrechMyLocation();
            }
        });
        findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.handleComfirm();
            }
        });
        this.aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                RealtimeMapView.this.onMapLoaded();
            }
        });

        // Together with animRun this debounces camera movement: each camera change cancels a
        // pending jump, and each finished change schedules one 400 ms later, so the pin jumps and
        // a search starts only after the map has rested for 400 ms. The finished zoom is kept for
        // later camera animations.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (postAnim) {
                    animHandler.removeCallbacks(animRun);
                    postAnim = false;
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                animHandler.postDelayed(animRun, 400);
                postAnim = true;
                curZoom = cameraPosition.zoom;
            }
        });
    }

    /**
     * Recreates the client when deactivate has cleared it; because the listener stops location at
     * the first error-free fix, each call yields a single fix.
     */
    public void startRefrechMyLocation() {
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.startLocation();
    }

    RelativeLayout hintView;
    ImageView ivCloseHint;
    SmoothListView list;

    /**
     * Builds a high-accuracy client with a 1000 ms interval, which matters little because the
     * listener stops it at the first good fix. Calling this again, as startRefrechMyLocation does
     * after deactivate, also re-registers the hint close listener and repeats the camera jump to
     * centerPoint.
     */
    public void initLocationClient() {
        locationClient = new AMapLocationClient(backView.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(1000);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() != 0) {
                        CNLog.d("定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                        return;
                    }
                    // cur is what getCurrentPosition returns and where animToMyLocation goes; it
                    // stays null until a fix without an error code arrives.
                    cur = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    CNLog.d(cur);

                    locationClient.stopLocation();
                    // Passes the fix on to the map's location source so the dot moves; this relies
                    // on activate having supplied the listener.
                    onLocationListener.onLocationChanged(aMapLocation);
                    // With no customer point yet, the first fix becomes centerPoint and the normal
                    // centre animation places the pins there; otherwise the camera just moves to
                    // the user.
                    if (shouldAnimToMyLocaiton) {

                        if (centerPoint == null) {
                            centerPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            animToCenterPoint();
                        } else {
                            animToMyLocation();
                        }

                    }
                } else {
                    CNLog.d("定位失败");
                }
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);

        ivCloseHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the hint left by one full screen width over 1000 ms and only then removes
                // it from layout with GONE.
                hintView.animate().setInterpolator(new AnticipateOvershootInterpolator())
                        .translationX(ScreenUtils.getW(hintView.getContext()) * -1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hintView.setVisibility(View.GONE);
                    }
                }).start();
            }
        });
        // When setData already gave a customer point, the camera starts at zoom 16 on it and
        // curZoom is set to match, so animToCenterPoint picks the 800 ms animation (17 - 16 = 1).
        if (centerPoint != null) {
            curZoom = 16f;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 16f));
        }
    }

    // Animate the camera to the current location, duration scaled by distance
    public void animToMyLocation() {
        // Duration is one millisecond per 100 metres, clamped to 1000..3000 ms: 50 km gives 500,
        // raised to 1000 ms; 250 km gives 2500 ms; 800 km gives 8000, cut to 3000 ms. The current
        // zoom is kept.
        float distance = AMapUtils.calculateLineDistance(aMap.getCameraPosition().target, cur);
        long dtime = (long) (distance / 100);
        if (dtime < 1000) {
            dtime = 1000;
        }
        if (dtime > 3000) {
            dtime = 3000;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cur, curZoom), dtime, null);
    }

    /**
     * Without a customer point a toast is shown and the first fix becomes the centre; with one,
     * the location is refreshed only for the dot and cur, and the camera goes to the customer
     * point.
     */
    public void onMapLoaded() {
        if (centerPoint == null) {
            Toast.makeText(backView.getContext(), "正在定位", Toast.LENGTH_SHORT).show();
            this.shouldAnimToMyLocaiton = true;
            startRefrechMyLocation();
            return;
        }
        this.shouldAnimToMyLocaiton = false;
        startRefrechMyLocation();
        animToCenterPoint();
    }

    /**
     * Fetched from mapView once in onViewCreated.
     */
    AMap aMap;

    /**
     * Waits 1000 ms, then zooms to 17 on centerPoint; a gap above 6 levels takes 2000 ms,
     * otherwise 800 ms, so from zoom 10 (gap 7) it is 2000 ms and from 16 (gap 1) 800 ms. Pins are
     * added only when the animation finishes, not when it is cancelled, and each add method
     * returns early if its pin exists, so repeated calls add no duplicates.
     */
    public void animToCenterPoint() {
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                float dd = 17f - curZoom;
                long dTime = dd > 6 ? 2000 : 800;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 17f), dTime, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // addSecondPointInfo expects a non-null locSigned, while the center pin
                        // accepts a null locCustom and then shows an empty label.
                        addPointInfoInScreenCenter(data.locCustom);
                        addSecondPointInfo(data.locSigned);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }, 1000);
    }

    /**
     * All gestures are turned off first and then only zoom and scroll are re-enabled, so rotating
     * and tilting stay disabled; the built-in locate button is hidden and btn_loc provides that
     * action.
     */
    public void setMapStyle() {
//        地图样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.strokeColor(Color.parseColor("#3496DB"));
        myLocationStyle.radiusFillColor(Color.parseColor("#903496DB"));
        myLocationStyle.strokeWidth(1);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.circle));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setZoomPosition(1);
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
    }

    View getInfoView(Context context, String text) {
        return getInfoView(context, R.layout.text_marker, text);
    }

    /**
     * Inflates a standalone marker layout that must contain tv_info; the marker icon is a bitmap
     * made from this view by fromView, so the 0.8 alpha and the text are fixed when the marker is
     * created.
     */
    View getInfoView(Context context, int layoutID, String text) {
        View view = View.inflate(context, layoutID, null);
        view.setAlpha(0.8f);
        TextView textView = (TextView) view.findViewById(R.id.tv_info);
        textView.setText(text);
        return view;
    }

    //    在屏幕正中添加marker
    Marker centerPin;
    /**
     * Customer point from setData, or the first location fix when there is none; once the center
     * pin is placed it holds the pin's position as read back from the map.
     */
    LatLng centerPoint; //中心横设点
    /**
     * Pin position recorded when the pin is created; getCenterPosition compares against it to tell
     * whether the user has moved the map since.
     */
    LatLng centerOriPoint;

    /**
     * Projects centerPoint to screen pixels and fixes the marker to that pixel with
     * setPositionByPixels, so it stays at that screen spot while the map pans and the map point
     * under it becomes the chosen location. Anchor 0.5/1.0 puts the label's bottom centre on the
     * point.
     */
    private void addPointInfoInScreenCenter(LocPointInfo info) {
        if (centerPin != null) {
            CNLog.d("added");
            return;
        }
        CNLog.d("W:" + ScreenUtils.getW(backView.getContext()) + "H:" + ScreenUtils.getH(backView.getContext()));
        Projection projection = aMap.getProjection();
        Point point = projection.toScreenLocation(centerPoint);
        CNLog.d("W:" + point.x + "H:" + point.y);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.draggable(false);
        markerOptions.zIndex(2.0f);
        markerOptions.icon(BitmapDescriptorFactory.fromView(getInfoView(mapView.getContext(), info != null ? info.name : "")));
        markerOptions.setFlat(false);
        centerPin = aMap.addMarker(markerOptions);
        centerPin.setPositionByPixels(point.x, point.y);
        centerPoint = new LatLng(centerPin.getPosition().latitude, centerPin.getPosition().longitude);
        centerOriPoint = centerPoint;
    }

    Marker secondPin;

    /**
     * Red label at the signed location; unlike the center pin it has a normal map position, so it
     * moves with the map.
     */
    private void addSecondPointInfo(LocPointInfo info) {
        if (secondPin != null) {
            CNLog.d("second added");
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromView(getInfoView(mapView.getContext(), R.layout.text_marker_red, info.name)));
        markerOptions.setFlat(false);
        markerOptions.position(new LatLng(info.lat, info.lng));
        secondPin = aMap.addMarker(markerOptions);
    }

    /**
     * Moves the signed-location pin; when the target equals the center pin's position exactly, the
     * anchor changes from 0.5/1.0 to 0.49/0.991 so the red label is drawn slightly offset from the
     * other. Does nothing before the pins exist or without customer data.
     */
    private void updateSecond(double lng, double lat) {
        if (secondPin == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (data.locCustom == null) {
            return;
        }
        if (centerPin.getPosition().longitude == lng && centerPin.getPosition().latitude == lat) {
            CNLog.d("location signed equal custom");
            secondPin.setAnchor(0.49f, 0.991f);
        }
        secondPin.setPosition(new LatLng(lat, lng));
    }

    /**
     * Gives the screen-fixed pin a map position, animates the camera there over 500 ms at the
     * current zoom, and on finish fixes the pin to its new pixel spot again so it stays put while
     * the map pans. A cancelled animation leaves it at the geographic position.
     */
    private void updateCenter(double lng, double lat) {
        if (centerPin == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (data.locCustom == null) {
            return;
        }
        centerPin.setPosition(new LatLng(lat, lng));
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), aMap.getCameraPosition().zoom);
        aMap.animateCamera(camera, 500, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                Projection projection = aMap.getProjection();
                Point point = projection.toScreenLocation(centerPin.getPosition());

                centerPin.setPositionByPixels(point.x, point.y);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same red marker as addSecondPointInfo but without the single-instance guard; the marker is
     * returned to the caller.
     */
    private Marker addPointInfo(LocPointInfo info) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromView(getInfoView(mapView.getContext(), R.layout.text_marker_red, info.name)));
        markerOptions.setFlat(false);
        markerOptions.position(new LatLng(info.lat, info.lng));
        return aMap.addMarker(markerOptions);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map_view);
        backView = findViewById(R.id.zpb_map_back);
        btn_loc = findViewById(R.id.btn_loc);
        hintView = (RelativeLayout) findViewById(R.id.hint_view);
        ivCloseHint = (ImageView) findViewById(R.id.iv_close_hint);
        search_hint = findViewById(R.id.search_hint);
        search_hint.setVisibility(View.GONE);
        list = (SmoothListView) findViewById(R.id.list);
        list.setLoadMoreEnable(false);
        list.setRefreshEnable(false);
        this.animHandler = new Handler();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.realtime_map;
    }

    Handler animHandler;


    /**
     * Posted and removed by the camera listener; the same instance is kept so removeCallbacks can
     * find it.
     */
    Runnable animRun = new Runnable() {
        @Override
        public void run() {
            startJumpAnimation();
        }
    };
    /**
     * True while animRun is pending; onCameraChange removes callbacks only when it is set, and the
     * end of the jump animation clears it.
     */
    boolean postAnim;

    /**
     * Set after a list tap so the next scheduled jump is consumed without animating or searching;
     * that jump clears it.
     */
    boolean jumpSkip;

    /**
     * Bounces the center pin toward a point 125 dp higher on screen and back, then searches around
     * the pin. The target is computed in pixels and converted to map coordinates because
     * TranslateAnimation takes a LatLng.
     */
    public void startJumpAnimation() {
        if (jumpSkip){
            jumpSkip = false;
            return;
        }
        if (centerPin == null) {
            return;
        }
        CNLog.d("seeCenter:" + centerPin.getPosition());

        LatLng da = centerPin.getPosition();

        Point point = aMap.getProjection().toScreenLocation(da);
        point.y = (int) (point.y - ScreenUtils.dpToPx(btn_loc.getContext(), 125));
        da = aMap.getProjection().fromScreenLocation(point);

        Animation animation = new TranslateAnimation(da);
        // The curve goes from 0 up to 0.5 and back to 0: at v = 0.25 it is 0.5 - 2 * 0.0625 =
        // 0.375, at 0.5 it peaks at 0.5, at 0.75 it is 0.5 - sqrt(0.1875) ≈ 0.067, and at 1 it is
        // 0. The pin therefore rises only half of the 125 dp, about 62 dp, and lands where it
        // started.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                if (v <= 0.5) {
                    return (float) (0.5 - (2f * (0.5 - v)) * (0.5 - v));
                } else {
                    return (float) (0.5 - Math.sqrt((v - 0.5f) * (1.5f - v)));
                }
            }
        });

        // Checked before the animation so the list is swapped for the searching hint only when a
        // search will be issued; at the same point with a stored result the list stays as it is.
        boolean result = canLaunchNewSearch(centerPin.getPosition());
        if (result) {
            list.setVisibility(View.GONE);
            search_hint.setVisibility(View.VISIBLE);
        }

        animation.setDuration(666);
        centerPin.setAnimation(animation);
        centerPin.startAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                postAnim = false;
                CNLog.d("seeCenter:" + centerPin.getPosition());
                // doSearchQuery repeats the same check, so this listener, the only place that
                // shows the list again, runs only when a search was actually started.
                doSearchQuery(backView.getContext(), new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int rCode) {
                        CNLog.d(" " + poiResult + "  rcode:" + rCode);
                        search_hint.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        onSearchPoi(poiResult, rCode);
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                }, centerPin.getPosition());
            }
        });
    }

    PoiSearch poiSearch;
    /**
     * Position of the last issued search; together with lastResult it lets canLaunchNewSearch skip
     * repeats.
     */
    LatLng lastSearchTarget;
    PoiResult lastResult;
    /**
     * Capacity 101: one fixed entry plus the 100 results of one page.
     */
    List<PoiData> dataList = new ArrayList<>(101);
    Adapter adapter;
    /**
     * Entry last tapped in the list, returned by getSelectedPoi; null until the first tap.
     */
    PoiData lastPoi;

    public void onSearchPoi(PoiResult poiResult, int rCode) {
        lastResult = poiResult;
        // lastResult is stored even on failure, so a failed but non-null result also blocks a
        // repeat search at the same point.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // The list is rebuilt only on a success code and when the result's query equals the
            // current query; otherwise the old entries remain.
            if (poiResult != null && poiResult.getQuery() != null) {
                if (poiResult.getQuery().equals(query)) {
                    List<PoiItem> items = poiResult.getPois();
                    dataList.clear();

                    // Fixed first entry at the signed pin's position with distance -1, which makes
                    // ItemViewHolder hide the distance text; secondPin and data must exist here.
                    PoiData mapData = new PoiData();
                    mapData.title = "我签收时就在客户位置";
                    mapData.lng = secondPin.getPosition().longitude;
                    mapData.lat = secondPin.getPosition().latitude;
                    mapData.distance = -1;
                    mapData.address = data.address;
                    dataList.add(mapData);

                    for (int mapIndex = 0; mapIndex < items.size(); mapIndex++) {
                        PoiItem item = items.get(mapIndex);

                        // This local data shadows the field of the same name only inside the loop;
                        // data.address above reads the field.
                        PoiData data = new PoiData();
                        data.title = item.getTitle();
                        data.snippet = item.getSnippet();
                        data.lat = item.getLatLonPoint().getLatitude();
                        data.lng = item.getLatLonPoint().getLongitude();
                        data.distance = item.getDistance();
                        // Province, city, district and title are joined by plain concatenation,
                        // with no separators.
                        data.address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getTitle();

                        dataList.add(data);
                    }
                    adapter.setList(dataList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onViewDestroyed() {
        // Drops presenter and data and destroys the map view.
        presenter = null;
        mapView.onDestroy();
        data = null;
    }

    @Override
    public void setData(RealtimeItemData data) {
        this.data = data;
        if (data == null) {
            return;
        }
        if (data.locCustom == null) {
            return;
        }
        centerPoint = new LatLng(data.locCustom.lat, data.locCustom.lng);
    }

    @Override
    public RealtimeItemData getData() {
        // Returns null until the center pin exists, that is until the first animation to the
        // customer point has finished.
        if (centerPin == null) {
            return null;
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending runnables are removed first, so a delayed jump or centre animation cannot run
        // against the map after it is destroyed.
        animHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        mapView = null;
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public PoiData getSelectedPoi() {
        return lastPoi;
    }

    @Override
    public LatLng getCurrentPosition() {
        // Null until the first error-free fix.
        return cur;
    }

    @Override
    public LatLng getCenterPosition() {
        // While the pin is still where it was created, the customer coordinates from data are
        // returned instead of the marker's read-back position; once the map has been moved, the
        // pin's current map position is returned. Needs data.locCustom whenever the pin exists
        // unmoved.
        if (centerPin == null) {
            return null;
        }
        if (centerOriPoint.equals(centerPin.getPosition())){
            return new LatLng(data.locCustom.lat,data.locCustom.lng);
        }
        return centerPin.getPosition();
    }

    /**
     * Replaced by each doSearchQuery; onSearchPoi applies a result only when its query equals this
     * one.
     */
    private PoiSearch.Query query;// Poi查询条件类

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(Context context, PoiSearch.OnPoiSearchListener listener, LatLng position) {
        if (position == null) {
            return;
        }
        // Skips when this exact point was already searched and a result is stored.
        boolean result = canLaunchNewSearch(position);
        if (!result) {
            return;
        }
        CNLog.d("seeCenter:" + lastSearchTarget);
        CNLog.d("seeCenter:" + position);
        query = new PoiSearch.Query("", "", null);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query.setPageSize(100);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        LatLonPoint lp = new LatLonPoint(position.latitude, position.longitude);

        // lastResult is cleared before the request, so until the reply arrives a new search at the
        // same point is not blocked.
        lastResult = null;
        lastSearchTarget = position;

        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(listener);
        // Searches within 5000 m of position; the reply arrives asynchronously on the listener
        // passed in.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Returns false only when position equals the last search target exactly in both coordinates
     * and a result for it is stored; any pan, however small, allows a new search.
     */
    private boolean canLaunchNewSearch(LatLng position) {
        if (lastSearchTarget != null) {
            if (lastSearchTarget.latitude == position.latitude) {
                if (lastSearchTarget.longitude == position.longitude) {
                    if (lastResult != null) {
                        CNLog.d("searched return");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Adds each point and its mirror image through center, so the bounds are symmetric about
     * center: with center (30, 120) and point (30.01, 120.02) the mirror is (29.99, 119.98). A
     * null center adds no points.
     */
    private LatLngBounds getLatLngBounds(LatLng center, List<LatLng> list) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (center != null) {
            for (int i = 0; i < list.size(); i++) {
                LatLng p = list.get(i);
                LatLng newP = new LatLng(2 * center.latitude - p.latitude, 2 * center.longitude - p.longitude);
                b.include(p);
                b.include(newP);
            }
        }
        return b.build();
    }

    /**
     * Fits all of pointList on screen while keeping centerPoint in the middle, using the mirrored
     * bounds and padding 1000; does nothing for an empty list or before aMap is set.
     */
    public void zoomToSpanWithCenter() {//缩放指定点
        if (pointList != null && pointList.size() > 0) {
            if (aMap == null) return;
            LatLngBounds bounds = getLatLngBounds(centerPoint, pointList);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 1000));
        }
    }

    /**
     * Supplied by LocationSource.activate and cleared by deactivate.
     */
    LocationSource.OnLocationChangedListener onLocationListener;
    AMapLocationClient locationClient; //定位发起端
    LatLng cur; //当前定位点
    /**
     * Last finished zoom from the camera listener, or 16 when the camera was placed on
     * centerPoint; before either, the default 0 makes animToCenterPoint use 2000 ms.
     */
    float curZoom;
    /**
     * When true, the next fix moves the camera; set by btn_loc and onMapLoaded.
     */
    boolean shouldAnimToMyLocaiton = false;
    List<LatLng> pointList = new ArrayList<>();


    /**
     * Binds PoiData rows to ItemViewHolder and hands the outer tap listener to each holder.
     */
    private static class Adapter extends BaseListAdapter<PoiData, ItemViewHolder> {

        public Adapter(BaseItemViewHolder.OnItemChildViewClickListener<PoiData> itemChildViewClickListener) {
            super(itemChildViewClickListener);
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(parent, itemChildViewClickListener);
        }
    }

    private static class ItemViewHolder extends BaseItemViewHolder<PoiData> {
        private RelativeLayout rvItemContainer;
        private TextView tv;
        private TextView tvSub;
        private TextView tvSubRight;
        private View ivLine;

        public ItemViewHolder(ViewGroup viewGroup, OnItemChildViewClickListener<PoiData> onItemChildViewClickListener) {
            super(viewGroup, onItemChildViewClickListener);
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_poi;
        }

        @Override
        public void initView(View itemView) {
            rvItemContainer = (RelativeLayout) itemView.findViewById(R.id.rv_item_container);
            tv = (TextView) itemView.findViewById(R.id.tv);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            tvSubRight = (TextView) itemView.findViewById(R.id.tv_sub_right);
            ivLine = itemView.findViewById(R.id.iv_line);
            this.setViewClickable(rvItemContainer);
        }

        @Override
        public void onRefreshView(PoiData data) {
            tv.setText(data.title);
            tvSub.setText(TextUtils.isEmpty(data.snippet) ? "" : data.snippet);
            if (data.distance < 0) {
                tvSubRight.setVisibility(View.GONE);
            } else {
                tvSubRight.setVisibility(View.VISIBLE);
                tvSubRight.setText(String.format("距离%d米", data.distance));
            }
            int color = Color.BLACK;
            if (data.selected) {
                color = Color.parseColor("#F8A100");
            }
            tv.setTextColor(color);
            tvSubRight.setTextColor(color);
            tvSub.setTextColor(color);
        }
    }

}
