/*
 * Shows an AMap map on which the user picks a pickup site's location by moving the map under a
 * text marker that stays fixed on screen, then confirms. setData parses the stored coordinates
 * into sitePos. Once the map loads, the camera flies to sitePos, or a location fix is requested
 * first and becomes sitePos. When the fly-in ends the marker is added. After that, each settled
 * camera move makes it bounce, and getData turns the marker's current position back into a bean.
 * Back and confirm clicks go to the presenter, and the lifecycle overrides forward to the MapView.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.map;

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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

public class PickupSiteMapSelectView extends ViewBase implements PickupSiteMapSelectContract.IView {

    MapView mapView;
    View backView;
    View btn_loc;
    RelativeLayout hintView;
    ImageView ivCloseHint;
    /**
     * Site marker; null until the first fly-in finishes, which also disables the bounce and makes
     * getData return null.
     */
    Marker centerPin;
    AMapLocationClient locationClient;
    LocationSource.OnLocationChangedListener onLocationListener;
    Handler animHandler;
    /**
     * True while a bounce is queued on animHandler; a further camera change clears it and removes
     * the queued bounce.
     */
    boolean postAnim;
    AMap aMap;
    /**
     * Last location fix taken while sitePos was already known; setData falls back to it when
     * stored coordinates fail to parse.
     */
    LatLng cur;
    /**
     * Parsed from the data or taken from the first fix, then replaced by the marker's own position
     * once the marker is added.
     */
    LatLng sitePos;
    PickupSiteDataBean data;
    /**
     * Zoom of the last settled camera, kept when following a fix and used to pick the fly-in
     * duration; 0 until a move finishes or initLocationClient sets 16.
     */
    float curZoom;
    PickupSiteMapSelectContract.IPresenter presenter;

    public PickupSiteMapSelectView(LayoutInflater inflater, @Nullable ViewGroup container) {
        super(inflater, container);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map_view);
        backView = findViewById(R.id.zpb_map_back);
        btn_loc = findViewById(R.id.btn_loc);
        hintView = (RelativeLayout) findViewById(R.id.hint_view);
        ivCloseHint = (ImageView) findViewById(R.id.iv_close_hint);
        animHandler = new Handler();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.pickup_site_map_select;
    }

    @Override
    public void setPresenter(PickupSiteMapSelectContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated() {
        // Fetched only once, so repeated calls reuse the same map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Style comes after the location source is set, because setMapStyle enables the location
        // layer, which makes the map hand its listener to activate.
        initControlEvent();
        setMapStyle();
    }

    public void initControlEvent() {
        // Keeps the map's listener so fixes can be drawn on the location layer; deactivate
        // destroys the client, and the next location request builds a new one.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                onLocationListener = listener;
            }

            @Override
            public void deactivate() {
                onLocationListener = null;
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                locationClient = null;
            }
        });
        initLocationClient();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleBack();
            }
        });

        btn_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefrechMyLocation();
            }
        });
        findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleComfirm();
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                PickupSiteMapSelectView.this.onMapLoaded();
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Any movement while a bounce is queued cancels it, so the marker bounces only
                // after the map has stayed still for 400 ms.
                if (postAnim) {
                    animHandler.removeCallbacks(animRun);
                    postAnim = false;
                    return;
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

    public void startRefrechMyLocation() {
        // The client may have been destroyed by deactivate, so it is rebuilt before starting.
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.startLocation();
    }

    //初始化定位
    public void initLocationClient() {
        locationClient = new AMapLocationClient(backView.getContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setInterval(1000);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // One fix is wanted per request, so updates stop on the first good one;
                        // onLocationListener is only set once the map has activated the location
                        // source.
                        locationClient.stopLocation();
                        onLocationListener.onLocationChanged(aMapLocation);
                        // With no site yet, the first fix becomes the site and the fly-in places
                        // the marker instead of the camera following the fix.
                        if (sitePos == null) {
                            sitePos = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            animToSite();
                            return;
                        }
                        cur = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        CNLog.d(cur);
                        // The distance in metres sets the pan time at 1 ms per 100 m, clamped to 1
                        // to 3 s. For example, 50 km gives 500 ms, raised to 1000. 250 km gives
                        // 2500 ms, and 800 km gives 8000, cut to 3000.
                        float d = AMapUtils.calculateLineDistance(aMap.getCameraPosition().target, cur);
                        long dur = (long) (d / 100);
                        if (dur < 1000) dur = 1000;
                        if (dur > 3000) dur = 3000;
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cur, curZoom), dur, null);
                    } else {
                        //显示错误信息，ErrCode是错误码，errInfo是错误信息
                        CNLog.d("定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                    }
                } else {
                    CNLog.d("定位失败");
                }
            }
        });
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(mLocationOption);
        ivCloseHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the hint a full screen width to the left, overshooting at both ends, then
                // removes it from layout when the slide ends.
                hintView.animate().
                        setInterpolator(new AnticipateOvershootInterpolator()).
                        translationX(ScreenUtils.getW(hintView.getContext()) * -1).
                        setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hintView.setVisibility(View.GONE);
                    }
                }).start();
            }
        });
        // With a known site the camera jumps there at zoom 16, so the later fly-in to 19 has a gap
        // of 3 and takes 800 ms.
        if (sitePos != null) {
            curZoom = 16;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sitePos, 16));
        }
    }

    Runnable animRun = new Runnable() {
        @Override
        public void run() {
            startJumpAnimation();
        }
    };

    public void onMapLoaded() {
        // The fix listener sets sitePos and calls animToSite itself, so both branches end in the
        // fly-in.
        if (sitePos == null) {
            Toast.makeText(backView.getContext(), "正在定位", Toast.LENGTH_SHORT).show();
            startRefrechMyLocation();
        } else {
            animToSite();
        }
    }

    public void animToSite() {
        backView.postDelayed(new Runnable() {
            @Override
            public void run() {
                long dur = 800;
                // A long zoom-in gets more time. From zoom 12 the gap is 7, giving 2000 ms; from
                // 16 it is 3, giving 800 ms. With curZoom still 0 the gap is 19, giving 2000 ms.
                if (19 - curZoom > 6) {
                    dur = 2000;
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sitePos, 19), dur, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // The marker is placed only after the camera has reached sitePos, so the
                        // site projects to its final screen point; a cancelled fly-in adds no
                        // marker.
                        addPickupSiteInScreenCenter();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }, 1000);

    }

    public void setMapStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //初始化定位蓝点样式类
        myLocationStyle.myLocationType(0);

        myLocationStyle.strokeColor(Color.parseColor("#3496DB"));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#903496DB"));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);//设置圆形的边框粗细

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.circle));
        //设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);
        //地图的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //定位图层
        aMap.setMyLocationEnabled(true);
        UiSettings uiSettings = aMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setZoomPosition(1);
        // All gestures are switched off first and only zoom and scroll are switched back on; in
        // the reverse order the blanket call would disable those two as well.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
    }

    /**
     * Builds the label view that addPickupSiteInScreenCenter renders into the marker icon; a null
     * place name leaves the text empty.
     */
    View getInfoView(Context context, String place) {
        View v = View.inflate(context, R.layout.text_marker, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_info);
        textView.setText(place);
        return v;
    }

    private void addPickupSiteInScreenCenter() {
        // Keeps a single marker if the fly-in runs more than once.
        if (centerPin != null) {
            CNLog.d("added");
            return;
        }
        CNLog.d("W:" + ScreenUtils.getW(backView.getContext()) + "H:" + ScreenUtils.getH(backView.getContext()));
        Point point = aMap.getProjection().toScreenLocation(sitePos);
        CNLog.d("W:" + point.x + "H:" + point.y);
        MarkerOptions options = new MarkerOptions();
        // Bottom-centre anchor puts the label's lower edge on the site point.
        options.anchor(0.5f, 1);
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromView(getInfoView(mapView.getContext(), data != null ? data.pointName : null)));
        options.setFlat(false);
        centerPin = aMap.addMarker(options);
        // Fixing the marker to that pixel keeps it in place while the map moves beneath it, so its
        // position becomes whatever coordinate lies under it.
        centerPin.setPositionByPixels(point.x, point.y);
        // Storing the marker's own reading lets getData tell an unmoved map from a moved one by an
        // equality check.
        sitePos = new LatLng(centerPin.getPosition().latitude, centerPin.getPosition().longitude);
    }

    public void startJumpAnimation() {
        if (centerPin == null) return;
        final LatLng pos = centerPin.getPosition();
        final Point point = aMap.getProjection().toScreenLocation(pos);
        // The target is 125 dp above the marker on screen, converted back to map coordinates at
        // the current zoom, so the bounce has the same screen height at any zoom. With the
        // interpolator peaking at 0.5, the marker rises about 62.5 dp.
        point.y -= ScreenUtils.dpToPx(btn_loc.getContext(), 125);
        final LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        Animation animation = new TranslateAnimation(latLng);
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // rises to half of the jump height, then falls back to the start
                if (input <= 0.5) {
                    // First half follows a parabola that eases out: input 0 gives 0, 0.25 gives
                    // 0.375, and 0.5 gives 0.5.
                    return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    // Second half falls along a circular arc: 0.75 gives about 0.067 and 1 gives
                    // 0, landing the marker where it started.
                    return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
            }
        });
        //整个移动所需要的时间
        animation.setDuration(666);

        //设置动画
        centerPin.setAnimation(animation);

        //开始动画
        centerPin.startAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // Clears the flag so the next camera change has no queued bounce to cancel.
                postAnim = false;
                CNLog.d(centerPin.getPosition());
            }
        });
    }

    @Override
    public void onViewDestroyed() {
        presenter = null;
        mapView.onDestroy();
        data = null;
    }

    @Override
    public void setData(PickupSiteDataBean data) {
        // Stored before any check, so a null or coordinate-less bean still replaces the previous
        // one while sitePos keeps its old value.
        this.data = data;
        if (data == null) return;
        if (TextUtils.isEmpty(data.pointGis)) {
            return;
        }
        LatLng r;
        try {
            // Longitude comes first, so "120.15,30.28" gives latitude 30.28 and longitude 120.15.
            // Anything other than two parts leaves sitePos unchanged.
            String[] array = data.pointGis.split(",");
            if (array == null || array.length != 2) return;
            r = new LatLng(Double.parseDouble(array[1]), Double.parseDouble(array[0]));
        } catch (Throwable e) {
            CNLog.e("PickupSiteMapSelectView", e);
            // A non-numeric part falls back to cur, which may be null; if the map then loads with
            // no sitePos, it requests a location fix.
            r = cur;
        }
        sitePos = r;
    }

    @Override
    public PickupSiteDataBean getData() {
        // Nothing has been chosen until the marker exists.
        if (centerPin == null) return null;
        LatLng latLng = centerPin.getPosition();
        // An unmoved map returns the original bean when it had coordinates. Otherwise a new bean
        // carries only pointGis, written longitude first to match setData.
        if (latLng.equals(sitePos) && !TextUtils.isEmpty(data.pointGis)) {
            return data;
        }
        PickupSiteDataBean re = new PickupSiteDataBean();
        re.pointGis = String.valueOf(latLng.longitude) + "," + String.valueOf(latLng.latitude);
        return re;
    }

    /**
     * The MapView needs its host's lifecycle calls; this and the overrides below each forward one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // After this no other forward may run, since mapView is null.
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
}
