/*
 * Lets the user choose an intended work area on an AMap map and submits it, as a
 * "longitude,latitude" string, for the logged-in session and employee id. Each device location
 * update first fetches the saved area; a usable saved point is centred and reverse-geocoded,
 * otherwise the current fix is. Map taps and location handling both go through the shared
 * GeocodeSearch, whose listener replaces the single marker and 500 m circle; the confirm button
 * submits that marker's position. The entry source in mFrom decides the login sync, the indicator,
 * what follows a successful submit and whether back works.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.CNUserInfoStore;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.bgx.protocol.Action;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.request.GetIntentWorkAreaRequest;
import com.milavan.ntms.app.zpb.mtop.request.SubmitIntentWorkAreaRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetIntentWorkAreaResponse;
import com.milavan.ntms.app.zpb.mtop.response.SubmitIntentWorkAreaResponse;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

@Route(path = "/zpb/select_intent_area")
public class SelectIntentAreaMapActivity extends BaseActivity {
    /**
     * Gets onCreate, onResume, onPause, onSaveInstanceState and onDestroy forwarded from this
     * activity, as the AMap MapView requires.
     */
    private MapView mMapView;

    /**
     * The one chosen point. It stays null until the first reverse-geocode result arrives, and
     * while it is null the confirm button only shows a toast.
     */
    private Marker mMarker;
    /**
     * Added together with mMarker and removed together with it, so the highlighted area matches
     * the point last placed by the geocode listener.
     */
    private Circle mCircle;
    /**
     * Created in setupMap, so searchLocationInfo must not run before setupMap. Every query shares
     * this instance and its single listener.
     */
    private GeocodeSearch mGeocoderSearch;

    /**
     * Intent extra carrying one of the From constants.
     */
    public static final String KEY_FROM = "from";
    /**
     * Defaults to FROM_SIGN_ENTRY (0). onCreate overwrites it from the intent and falls back to
     * the same value when the extra is absent.
     */
    private int mFrom = 0;

    /**
     * Places the marker for every finished reverse-geocode, whether the point came from a tap, the
     * saved area or the device fix. The result code i is not checked; only a non-null result is
     * required.
     */
    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            if (regeocodeResult != null) {
                // Removing the old marker and circle first keeps at most one of each on the map.
                if (mMarker != null) {
                    mMarker.remove();
                }
                if (mCircle != null) {
                    mCircle.remove();
                }
                // The marker goes at the coordinates sent in the query, not at any position the
                // service returned. Its title is the city and its snippet is the formatted
                // address.
                addMarker(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(), regeocodeResult.getRegeocodeAddress().getCity(), regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * Launches with no KEY_FROM extra, so mFrom ends up FROM_SIGN_ENTRY. Back is then ignored,
     * login info is synced and a successful confirm shows the binding dialog.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SelectIntentAreaMapActivity.class);
            context.startActivity(intent);
        }
    }
    

    private boolean isFromMineMenu() {
        return mFrom == From.FROM_MINE_MENU;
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

        setContentView(R.layout.activity_select_intent_area_map);

        BundleWarp bundleWarp = new BundleWarp(getIntent());
        // Without the extra the sign-entry behaviour applies.
        mFrom = bundleWarp.getInt(KEY_FROM, From.FROM_SIGN_ENTRY);

        // Guide entry hides the indicator view.
        if (isFromGuid()) {
            findViewById(R.id.indicator).setVisibility(View.GONE);
        }

        mMapView = findViewById(R.id.map);
        // The map view must receive onCreate with the saved state before setupMap uses getMap().
        mMapView.onCreate(savedInstanceState);
        setupMap();

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with hasPopNotice false so that a successful manual confirm goes on to
                // showNextStepGuideDialog.
                if (mMarker != null) {
                    submitIntentWorkArea(mMarker.getPosition(),false);
                } else {
                    CNToast.showShort(SelectIntentAreaMapActivity.this, "请选择至少一个位置");
                }
            }
        });

        // Entries other than the mine menu sync login info with the getCnsdkSession value. No
        // callback is passed, so the result is not awaited.
        if (!isFromMineMenu()) {
            LoginManager.asyncLoginInfo(this, UserManager.getCnsdkSession(), null);
        }
    }

    private void setupMap() {
        // The listener is attached once here; every later searchLocationInfo result comes back
        // through it.
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        mMapView.getMap().getUiSettings().setZoomPosition(1);
        // Starts at zoom 10 until the saved area or a location fix moves the camera to zoom 15.
        mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(10));
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mMapView.getMap().setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mMapView.getMap().getUiSettings().setCompassEnabled(true);
        mMapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);
        mMapView.getMap().setMyLocationEnabled(true);
        // Runs on each location update, so each fix triggers a fresh saved-area request. Nothing
        // happens if loadIntentWorkAreaData finds no session or employee id.
        mMapView.getMap().setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                loadIntentWorkAreaData(new Action<LatLng>() {
                    @Override
                    public void onAction(LatLng object) {
                        // A saved area wins over the device fix: the camera and, once geocoded,
                        // the marker go to the saved point, and nothing is submitted.
                        if (object != null) {
                            mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(object, 15));
                            searchLocationInfo(object.latitude, object.longitude);
                        } else {
                            // A null location, or one at exactly 0,0, counts as no fix and is
                            // dropped.
                            if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
                                return;
                            }
                            // Nothing is saved yet, so a valid current location is submitted straight
                            // away as the area. Passing true suppresses the next-step dialog for
                            // this automatic submit, but the success or failure toast still
                            // appears.
                            LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
                            submitIntentWorkArea(latLng,true);
                            mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                            searchLocationInfo(location.getLatitude(), location.getLongitude());
                        }
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        // Same no-fix rule as above.
                        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
                            return;
                        }
                        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                        searchLocationInfo(location.getLatitude(), location.getLongitude());
                    }
                });
            }
        });

        // A tap only starts a reverse-geocode. The marker moves when the listener receives the
        // result, and nothing is sent until confirm.
        mMapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (latLng != null) {
                    searchLocationInfo(latLng.latitude, latLng.longitude);
                }
            }
        });
    }

    /**
     * Callers must remove the previous marker and circle first, as the geocode listener does; this
     * method only adds new ones and stores them.
     */
    private void addMarker(double latitude, double longitude, String title, String snippet) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).snippet(snippet);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.appzpb_map_marker)));
        // Centres the icon on the point instead of using the default anchor.
        markerOptions.anchor(0.5f, 0.5f);
        mMarker = mMapView.getMap().addMarker(markerOptions);

        CircleOptions options = new CircleOptions();
        options.center(latLng);
        // In #AARRGGBB form the leading 4C is the alpha, so the fill is translucent and the map
        // stays visible underneath.
        options.fillColor(Color.parseColor("#4CFF8907"));
        // The radius is in metres: a 500 m area around the point, drawn without an outline.
        options.radius(500);
        options.strokeWidth(0);
        mCircle = mMapView.getMap().addCircle(options);
    }

    /**
     * 经纬度转换地址
     */
    private void searchLocationInfo(double latitude, double longitude) {
        // Asks for the address within 200 m of the point. The third argument is the coordinate
        // type, and "autonavi" marks the point as already in AMap coordinates. The call returns at
        // once; the answer arrives in onGeocodeSearchListener.
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        float radius = 200;
        String poitype = "autonavi";
        //逆地址匹配
        RegeocodeQuery query = new RegeocodeQuery(point, radius, poitype);
        //异步逆地址匹配
        mGeocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Each lifecycle override below calls the matching MapView method after super, so the map
     * follows the activity's state.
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

    /**
     * Sends the lookup only when both session and employee id are non-empty. Otherwise it returns
     * without calling either action method, which leaves the camera where it was.
     */
    private void loadIntentWorkAreaData(final Action<LatLng> action) {
        String session = UserManager.getSession();
        String cnEmployeeId = UserManager.getUserIdStr();
        if(!TextUtils.isEmpty(session) && !TextUtils.isEmpty(cnEmployeeId)){
            GetIntentWorkAreaRequest request = new GetIntentWorkAreaRequest();
            request.setCnEmployeeId(cnEmployeeId);
            request.setSession(session);
            queryIntentWorkArea(request, action);
        }
    }

    /**
     * Reports the saved area as a LatLng through onAction, or calls onFail with empty codes on any
     * other outcome.
     */
    private void queryIntentWorkArea(GetIntentWorkAreaRequest request, final Action<LatLng> latLngAction) {
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<GetIntentWorkAreaResponse>() {
                    @Override
                    protected void onResult(GetIntentWorkAreaResponse data, Object extra) {
                        if (data != null && data.data != null && data.data.data != null) {
                            // The stored value is "longitude,latitude", the order
                            // submitIntentWorkArea writes. "120.1,30.2" splits to ["120.1","30.2"]
                            // and becomes LatLng(30.2, 120.1). A part that is not a number makes
                            // Double.valueOf throw.
                            String[] array = data.data.data.split(",");
                            if (array.length > 1) {
                                LatLng latLng = new LatLng(Double.valueOf(array[1]),Double.valueOf(array[0]));
                                if (latLngAction != null) {
                                    latLngAction.onAction(latLng);
                                    return;
                                }
                            }
                        }
                        // Null data, or a single value with no comma, falls through to onFail.
                        if (latLngAction != null) {
                            latLngAction.onFail("","");
                        }
                    }

                    @Override
                    protected void onError(Throwable e, Object extra) {
                        if (latLngAction != null) {
                            latLngAction.onFail("","");
                        }
                    }
                });
    }

    /**
     * Passes the cached user info straight to the action. Otherwise it requests the info and
     * forwards only a non-null result; request failures are dropped without calling the action.
     */
    private void getCnUserInfo(final Action<CnUserInfo> action) {
        CnUserInfo cnUserInfo = CNUserInfoStore.getUserInfo();
        if (cnUserInfo != null && action != null) {
            action.onAction(cnUserInfo);
        } else {
            CNUserInfoStore.requestUserInfo(new Action<CnUserInfo>() {
                @Override
                public void onAction(CnUserInfo object) {
                    if (object != null && action != null) {
                        action.onAction(object);
                    }
                }

                @Override
                public void onFail(String errorCode, String errorInfo) {

                }
            });
        }
    }

    private void submitIntentWorkArea(LatLng latLng, boolean hasPopNotice) {
        // A null point is only logged; nothing is sent and no toast is shown.
        if (latLng == null) {
            CNLog.d("latLng不能为空");
            return;
        }
        String session = UserManager.getSession();
        String cnEmployeeId = UserManager.getUserIdStr();
        if (!TextUtils.isEmpty(session) && !TextUtils.isEmpty(cnEmployeeId)) {
            SubmitIntentWorkAreaRequest request = new SubmitIntentWorkAreaRequest();
            // Longitude comes first: latitude 30.2 and longitude 120.1 give "120.1,30.2".
            request.setAvailableGis(String.valueOf(latLng.longitude) + "," + latLng.latitude);
            request.setSession(session);
            request.setCnEmployeeId(cnEmployeeId);
            submitIntentWorkAreaMtop(request, hasPopNotice);
        } else {
            // A missing session or employee id asks the user to log in again instead of
            // submitting.
            CNToast.showShort(this, "用户信息为空，请重新登录");
        }
    }

    /**
     * With hasPopNotice true (the automatic submit) only the toast appears. With false, the
     * next-step flow also runs after success.
     */
    private void submitIntentWorkAreaMtop(SubmitIntentWorkAreaRequest request, final boolean hasPopNotice) {
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<SubmitIntentWorkAreaResponse>() {
                    @Override
                    protected void onResult(SubmitIntentWorkAreaResponse data, Object extra) {
                        // Success requires the nested boolean to be true; a null layer or false
                        // counts as failure.
                        if (data != null && data.data != null && data.data.data) {
                            CNToast.showShort(SelectIntentAreaMapActivity.this, "签约成功");
                            if (!hasPopNotice) {
                                showNextStepGuideDialog();
                            }
                        } else {
                            CNToast.showShort(SelectIntentAreaMapActivity.this, "提交失败");
                        }
                    }

                    @Override
                    protected void onError(Throwable e, Object extra) {
                        // Only MtopException errors show a toast, using the server message or the
                        // generic failure text. Other throwables pass silently.
                        if (e != null && e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                            String msg = !TextUtils.isEmpty(exception.getErrorMsg()) ? exception.getErrorMsg() : "提交失败";
                            CNToast.showShort(SelectIntentAreaMapActivity.this, msg);
                        }
                    }
                });
    }

    private boolean isFromGuid() {
        return mFrom == From.FROM_GUID;
    }

    /**
     * Mine-menu entry just closes the page. Guide entry opens the transport-task Weex page and
     * then closes. Only sign entry reaches the dialog that asks the user to bind an account.
     */
    private void showNextStepGuideDialog() {
        if (isFromMineMenu()) {
            finish();
            return;
        }
        
        if (isFromGuid()) {
            WeexPageManager.instance().openWeexActivityByPageTag(this, "/zpb/wxPageTransportTasks");
            finish();
            return;
        }

        CNDialog.Builder builder = CNDialog.Builder.get();
        builder.setTitle("入驻成功")
                .setMessage("恭喜您已入驻，请先绑定账号")
                .setPositiveButton("去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The busy indicator stays up until login succeeds and the delay ends, or
                        // until login fails.
                        showBusy(true);
                        //触发登录
                        CNLoginManager.login(SelectIntentAreaMapActivity.this, new CnLoginCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // After login succeeds, clearing the busy state and the scene
                                // navigation wait 500 ms on the main thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                showBusy(false);
                                                CNLoginManager.navByScene(SelectIntentAreaMapActivity.this, "SwitchCompany");
                                            }
                                        }, 500);

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                showBusy(false);
                                // A failure with an empty message clears the busy state without
                                // telling the user.
                                if (!TextUtils.isEmpty(msg)) {
                                    CNToast.show(SelectIntentAreaMapActivity.this, msg, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                });
        builder.build().show(SelectIntentAreaMapActivity.this);
    }

    /**
     * Other entries consume the press without closing the page.
     */
    @Override
    public void onBackPressed() {
        //只有从我的菜单进入时 才支持返回按钮
        if (isFromMineMenu()) {
            super.onBackPressed();
        }
    }

    /**
     * Values carried under KEY_FROM. FROM_SIGN_ENTRY is also the default when the extra is
     * missing.
     */
    public static class From {
        public static final int FROM_SIGN_ENTRY = 0;
        public static final int FROM_MINE_MENU = 1;
        public static final int FROM_GUID = 2;
    }
}
