/*
 * Hosts an AMap navigation view as a Weex component and relays navigation to JS.
 * initComponentHostView inflates the layout and calls initNavi, which registers two listeners on
 * the AMapNavi instance. One listener is this component's, the other is the TTS controller. Most
 * AMapNavi and view callbacks are turned into Weex events of the same name. JS calls
 * startCalculate, and a successful calculation comes back through onCalculateRouteSuccess, which
 * draws the route with addRouteOverLay. startNavi then begins guidance. Icons from setNaviIcons
 * are downloaded on an IO thread and stored in fields on the main thread, and those fields feed
 * the next overlay drawing.
 */
package com.milavan.android.weex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.milavan.android.weex.R;
import com.milavan.android.weex.util.CallbackUtils;
import com.milavan.android.weex.util.MapUtil;
import com.milavan.middleware.common.config.Config;
import com.milavan.wireless.sdk.map.location.TTSController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 导航地图组件
 */
public class TMSWeexMapNaviComponent extends WXComponent<View> {

    /**
     * Set in initComponentHostView before initNavi runs, and dereferenced by every lifecycle
     * method and by updateCarBitmap.
     */
    private AMapNaviView mAMapNaviView;
    /**
     * Car icon from setNaviIcons; null means a null car bitmap is written to the view options.
     */
    private Bitmap mCarBitmap;
    /**
     * Start, end and way point icons are replaced together by loadNaviBitmaps and read only by
     * addRouteOverLay; when one is null, its setter is skipped for the new overlay.
     */
    private Bitmap mStartPointBitmap;
    private Bitmap mEndPointBitmap;
    private Bitmap mWayPointBitmap;
    /**
     * Map taken from the navigation view after onCreate, used only as the target of each
     * RouteOverLay.
     */
    private AMap mAMap;
    /**
     * Both the component listener and the TTS controller are registered on this object in
     * initNavi.
     */
    private AMapNavi mAMapNavi;
    /**
     * The route currently drawn; addRouteOverLay removes it before building a replacement, so at
     * most one route from this component is on the map.
     */
    private RouteOverLay mRouteOverLay;

    /**
     * Registered as a second AMapNavi listener, so it receives the same navigation callbacks as
     * mAMapNaviListener; paused and destroyed with the activity.
     */
    private TTSController mTtsManager;

    /**
     * All four constructors only forward to WXComponent; navigation setup waits until the host
     * view is created.
     */
    public TMSWeexMapNaviComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }


    public TMSWeexMapNaviComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public TMSWeexMapNaviComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public TMSWeexMapNaviComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * The layout is inflated without a parent, and initNavi runs before the view is returned, so
     * every navi field is set before any JS method or lifecycle callback can use it.
     */
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_map_navi, null);
        mAMapNaviView = (AMapNaviView) view.findViewById(R.id.amnv_navi);
        initNavi(context);
        return view;
    }

    private void initNavi(Context context) {
        // The TTS controller is created from the application context and initialised before it is
        // added as a navi listener.
        mTtsManager = TTSController.getInstance(context.getApplicationContext());
        mTtsManager.init();
        mAMapNavi = AMapNavi.getInstance(context.getApplicationContext());
        // The component listener is added before the TTS controller, so it comes first among the
        // two registrations.
        mAMapNavi.addAMapNaviListener(mAMapNaviListener);
        mAMapNavi.addAMapNaviListener(mTtsManager);
        // onCreate must come before getMap and before the onResume that onActivityResume forwards.
        mAMapNaviView.onCreate(null);
        mAMapNaviView.setAMapNaviViewListener(mAMapNaviViewListener);
        mAMap = mAMapNaviView.getMap();
        AMapNaviViewOptions aMapNaviViewOptions = mAMapNaviView.getViewOptions();
        //不自动绘制线路，自己处理
        aMapNaviViewOptions.setAutoDrawRoute(false);
        // Default car icon from resources; setNaviIcons may later replace it through
        // updateCarBitmap.
        aMapNaviViewOptions.setCarBitmap(BitmapFactory.decodeResource(getInstance().getContext().getResources(), R.drawable.icon_map_car));
        // The four-corners marker gets a 1x1 ARGB_8888 bitmap created with transparent pixels, so
        // it shows nothing.
        aMapNaviViewOptions.setFourCornersBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The custom style file is applied only if it exists and is a regular file; otherwise the
        // view keeps its default style.
        File file = MapUtil.getFile(getInstance().getContext());
        if (file.exists() && file.isFile()) {
            //设置自定义导航地图样式
            aMapNaviViewOptions.setCustomMapStylePath(file.getAbsolutePath());
        }
        // Options are edited on the object returned by getViewOptions and take effect only when
        // written back here.
        mAMapNaviView.setViewOptions(aMapNaviViewOptions);
        //不显示实时路况
        mAMapNaviView.setTrafficLine(false);
        //模拟导航速度
        mAMapNavi.setEmulatorNaviSpeed(70);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mAMapNaviView.onResume();
    }

    /**
     * Speech is stopped along with the view so no voice prompt keeps playing while the activity is
     * paused.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mAMapNaviView.onPause();
        mTtsManager.stopSpeaking();
    }

    /**
     * Navigation is stopped before the AMapNavi instance is destroyed; the TTS controller and
     * cached bitmaps are released afterwards.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        mTtsManager.destroy();
        releaseBitmap();
    }

    /**
     * Only drops the four references so the bitmaps can be garbage collected; none is recycled
     * here.
     */
    private void releaseBitmap() {
        if (mCarBitmap != null) {
            mCarBitmap = null;
        }
        if (mStartPointBitmap != null) {
            mStartPointBitmap = null;
        }
        if (mEndPointBitmap != null) {
            mEndPointBitmap = null;
        }
        if (mWayPointBitmap != null) {
            mWayPointBitmap = null;
        }
    }

    /**
     * 初始化高德导航地图导航监听器
     */
    private AMapNaviListener mAMapNaviListener = new AMapNaviListener() {
        @Override
        public void onInitNaviFailure() {
            fireEvent("onInitNaviFailure");
        }

        @Override
        public void onInitNaviSuccess() {
            fireEvent("onInitNaviSuccess");
        }

        @Override
        public void onStartNavi(int type) {
            Map<String, Object> param = new HashMap<>();
            param.put("type", type);
            fireEvent("onStartNavi", param);
        }

        @Override
        public void onTrafficStatusUpdate() {
            fireEvent("onTrafficStatusUpdate");
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            Map<String, Object> param = new HashMap<>();
            param.put("aMapNaviLocation", aMapNaviLocation);
            fireEvent("onLocationChange", param);
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            Map<String, Object> param = new HashMap<>();
            param.put("type", type);
            param.put("text", text);
            fireEvent("onGetNavigationText", param);
        }

        @Override
        public void onGetNavigationText(String text) {
            Map<String, Object> param = new HashMap<>();
            param.put("text", text);
            fireEvent("onGetNavigationText", param);
        }

        @Override
        public void onEndEmulatorNavi() {
            fireEvent("onEndEmulatorNavi");
        }

        @Override
        public void onArriveDestination() {
            fireEvent("onArriveDestination");
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            Map<String, Object> param = new HashMap<>();
            param.put("errorInfo", errorInfo);
            fireEvent("onCalculateRouteFailure", param);

        }

        @Override
        public void onReCalculateRouteForYaw() {
            fireEvent("onReCalculateRouteForYaw");
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            fireEvent("onReCalculateRouteForTrafficJam");
        }

        @Override
        public void onArrivedWayPoint(int wayID) {
            Map<String, Object> param = new HashMap<>();
            param.put("wayID", wayID);
            fireEvent("onArrivedWayPoint", param);
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
            Map<String, Object> param = new HashMap<>();
            param.put("enabled", enabled);
            fireEvent("onGpsOpenStatus", param);
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            Map<String, Object> param = new HashMap<>();
            param.put("naviInfo", naviInfo);
            fireEvent("onNaviInfoUpdate", param);
        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
            Map<String, Object> param = new HashMap<>();
            param.put("aMapNaviInfo", aMapNaviInfo);
            fireEvent("onNaviInfoUpdated", param);
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
            Map<String, Object> param = new HashMap<>();
            param.put("aMapNaviCameraInfos", aMapNaviCameraInfos);
            fireEvent("updateCameraInfo", param);


        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
            Map<String, Object> param = new HashMap<>();
            param.put("aMapServiceAreaInfos", aMapServiceAreaInfos);
            fireEvent("onServiceAreaUpdate", param);
        }

        // No event is fired when a cross view is shown; JS only hears about it through hideCross.
        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
        }

        @Override
        public void hideCross() {
            fireEvent("hideCross");
        }

        // As with showCross, showing a model cross fires nothing, while hideModeCross does.
        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {
        }

        @Override
        public void hideModeCross() {
            fireEvent("hideModeCross");
        }

        // Lane info is not passed on, though hideLaneInfo is.
        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void hideLaneInfo() {
            fireEvent("hideLaneInfo");
        }

        // Auto drawing is off, so this redraw is the only way a newly calculated route appears;
        // the overlay is drawn before JS gets the route ids under "routeIds".
        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            addRouteOverLay();
            Map<String, Object> param = new HashMap<>();
            param.put("routeIds", ints);
            fireEvent("onCalculateRouteSuccess", param);
        }

        @Override
        public void notifyParallelRoad(int parallelRoadType) {
            Map<String, Object> param = new HashMap<>();
            param.put("parallelRoadType", parallelRoadType);
            fireEvent("notifyParallelRoad", param);
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
            Map<String, Object> param = new HashMap<>();
            param.put("aMapNaviTrafficFacilityInfo", aMapNaviTrafficFacilityInfo);
            fireEvent("OnUpdateTrafficFacility", param);
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            Map<String, Object> param = new HashMap<>();
            param.put("aMapNaviTrafficFacilityInfos", aMapNaviTrafficFacilityInfos);
            fireEvent("OnUpdateTrafficFacility", param);
        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
            Map<String, Object> param = new HashMap<>();
            param.put("trafficFacilityInfo", trafficFacilityInfo);
            fireEvent("OnUpdateTrafficFacility", param);
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            Map<String, Object> param = new HashMap<>();
            param.put("aimLessModeStat", aimLessModeStat);
            fireEvent("updateAimlessModeStatistics", param);
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
            Map<String, Object> param = new HashMap<>();
            param.put("aimLessModeCongestionInfo", aimLessModeCongestionInfo);
            fireEvent("updateAimlessModeCongestionInfo", param);
        }

        @Override
        public void onPlayRing(int type) {
            Map<String, Object> param = new HashMap<>();
            param.put("type", type);
            fireEvent("onPlayRing", param);
        }
    };

    /**
     * 初始化高德导航地图导航界面监听器
     */
    private AMapNaviViewListener mAMapNaviViewListener = new AMapNaviViewListener() {
        @Override
        public void onNaviSetting() {
            fireEvent("onNaviSetting");
        }

        @Override
        public void onNaviCancel() {
            fireEvent("onNaviCancel");
        }

        // The click is reported to JS, and the method returns true every time.
        @Override
        public boolean onNaviBackClick() {
            fireEvent("onNaviBackClick");
            return true;
        }

        // The map mode value is not included in the event, so JS only learns that the mode
        // changed.
        @Override
        public void onNaviMapMode(int i) {
            fireEvent("onNaviMapMode");
        }

        @Override
        public void onNaviTurnClick() {
            fireEvent("onNaviTurnClick");
        }

        @Override
        public void onNextRoadClick() {
            fireEvent("onNextRoadClick");
        }

        @Override
        public void onScanViewButtonClick() {
            fireEvent("onScanViewButtonClick");
        }

        @Override
        public void onLockMap(boolean isLock) {
            Map<String, Object> param = new HashMap<>();
            param.put("isLock", isLock);
            fireEvent("onLockMap", param);
        }

        @Override
        public void onNaviViewLoaded() {
            fireEvent("onNaviViewLoaded");
        }
    };


    /**
     * Expects "longitude,latitude" and swaps the order for NaviLatLng. For example, "116.39,39.9"
     * becomes NaviLatLng(39.9, 116.39). Surrounding spaces are accepted because parseDouble trims
     * them. It returns null for null or empty input, for a part count other than two (such as
     * "1,2,3"), and for an unparsable number, which is only printed.
     */
    private NaviLatLng buildNaviLatLng(String latLngStr) {
        if (TextUtils.isEmpty(latLngStr)) {
            return null;
        }

        //经度，纬度
        String[] array = latLngStr.split(",");
        if (2 == array.length) {
            try {
                Double longitude = Double.parseDouble(array[0]);
                Double latitude = Double.parseDouble(array[1]);
                return new NaviLatLng(latitude, longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A null array gives null, which startCalculate treats as "not supplied". Otherwise each
     * element is read as a string, and invalid entries are dropped without error, so the list can
     * come back empty.
     */
    private List<NaviLatLng> buildNaviLatLngList(JSONArray jsonArray) throws Exception {
        if (jsonArray == null) {
            return null;
        }
        List<NaviLatLng> result = new LinkedList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String locationStr = jsonArray.getString(i);
            NaviLatLng naviLatLng = buildNaviLatLng(locationStr);
            if (naviLatLng != null) {
                result.add(naviLatLng);
            }
        }

        return result;
    }

    /**
     * 开始算路
     */
    @JSMethod
    public void startCalculate(JSONObject args, JSCallback callback) {
        try {
            int routeType = 4;
            if (args.containsKey("routeType")) {
                routeType = args.getInteger("routeType");
            }
            int strategy = 0;
            if (args.containsKey("strategy")) {
                strategy = args.getInteger("strategy");
            }
            JSONArray startListArray = null;
            if (args.containsKey("startList")) {
                startListArray = args.getJSONArray("startList");
            }
            JSONArray endListArray = null;
            if (args.containsKey("endList")) {
                endListArray = args.getJSONArray("endList");
            }
            JSONArray wayListArray = null;
            if (args.containsKey("wayList")) {
                wayListArray = args.getJSONArray("wayList");
            }
            List<NaviLatLng> startList = buildNaviLatLngList(startListArray);
            List<NaviLatLng> endList = buildNaviLatLngList(endListArray);
            List<NaviLatLng> wayList = buildNaviLatLngList(wayListArray);

            boolean result = false;
            // The callback carries only the boolean returned by the calculate call; the route
            // itself arrives later through onCalculateRouteSuccess or onCalculateRouteFailure.
            if (endList != null && endList.size() >= 1) {
                // Driving passes all parsed points; when no valid start is given, the overload
                // without a start list is used.
                if (1 == routeType || 2 == routeType) {   //驾车
                    if (startList == null || startList.size() < 1) {
                        result = mAMapNavi.calculateDriveRoute(
                                endList, //终点坐标
                                wayList,//途经点坐标
                                strategy
                        );
                    } else {
                        result = mAMapNavi.calculateDriveRoute(
                                startList,
                                endList, //终点坐标
                                wayList,//途经点坐标
                                strategy
                        );
                    }

                } else if (3 == routeType) {   //步行
                    // Walking uses only the last end point and the last start point. For example,
                    // endList ["116.3,39.9","116.4,39.95"] walks to (39.95, 116.4).
                    NaviLatLng mEndLatlng = endList.get(endList.size() - 1);
                    NaviLatLng mStartLatlng = null;
                    if (startList != null && startList.size() > 0) {
                        mStartLatlng = startList.get(startList.size() - 1);
                    }
                    if (mStartLatlng == null) {
                        result = mAMapNavi.calculateWalkRoute(mEndLatlng);
                    } else {
                        result = mAMapNavi.calculateWalkRoute(mStartLatlng,
                                mEndLatlng);
                    }
                } else {    //骑行
                    // Riding applies the same last-point rule as walking, but for any routeType
                    // that is not 1, 2 or 3.
                    NaviLatLng mEndLatlng = endList.get(endList.size() - 1);
                    NaviLatLng mStartLatlng = null;
                    if (startList != null && startList.size() > 0) {
                        mStartLatlng = startList.get(startList.size() - 1);
                    }
                    if (mStartLatlng == null) {
                        result = mAMapNavi.calculateRideRoute(mEndLatlng);
                    } else {
                        result = mAMapNavi.calculateRideRoute(mStartLatlng,
                                mEndLatlng);
                    }
                }

            }
            callback.invoke(CallbackUtils.buildResultMap(result, null));
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(CallbackUtils.buildResultMap(false, "计算路径执行失败"));
        }
    }

    /**
     * 开始导航
     */
    @JSMethod
    public void startNavi(JSCallback callback) {
        // Type 2 selects emulated navigation at the speed set in initNavi, and type 1 selects GPS
        // navigation; Config.showLog() decides which.
        boolean result = mAMapNavi.startNavi(Config.showLog() ? 2 : 1);
        callback.invoke(CallbackUtils.buildResultMap(result, null));
    }

    /**
     * 停止导航
     */
    @JSMethod
    public void stopNavi(JSCallback callback) {
        // Always reports true; whether navigation was actually running is not checked.
        mAMapNavi.stopNavi();
        callback.invoke(CallbackUtils.buildResultMap(true, null));
    }

    /**
     * 设置图标
     */
    @JSMethod
    public void setNaviIcons(JSONObject args, JSCallback callback) {
        // The car icon changes only when "car" is present, and an empty value clears it. The
        // start, end and way point icons are reloaded on every call, so an absent key resets that
        // icon to null.
        try {
            String car = null;
            if (args.containsKey("car")) {
                car = args.getString("car");
                loadCarBitmap(car);
            }
            String startPoint = null;
            if (args.containsKey("startPoint")) {
                startPoint = args.getString("startPoint");
            }

            String endPoint = null;
            if (args.containsKey("endPoint")) {
                endPoint = args.getString("endPoint");
            }

            String wayPoint = null;
            if (args.containsKey("wayPoint")) {
                wayPoint = args.getString("wayPoint");
            }
            // The car icon is loaded above when given; the start, end and way point icons here.
            // The callback reports success as soon as loading is scheduled, before any image has arrived.
            loadNaviBitmaps(startPoint, endPoint, wayPoint);
            callback.invoke(CallbackUtils.buildResultMap(true, null));
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(CallbackUtils.buildResultMap(false, "设置图标失败"));
        }
    }

    /**
     * An empty address applies a null car bitmap right away on the calling thread. Otherwise the
     * image is loaded on an IO thread, and both the field and the view options are updated on the
     * main thread.
     */
    private void loadCarBitmap(String car) {
        if (TextUtils.isEmpty(car)) {
            mCarBitmap = null;
            updateCarBitmap(mCarBitmap);
        } else {
            getImageFromNet(car).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            mCarBitmap = bitmap;
                            updateCarBitmap(mCarBitmap);
                        }
                    });
        }
    }

    /**
     * The view options are read, changed and written back; if getViewOptions returns null, nothing
     * changes.
     */
    private void updateCarBitmap(Bitmap bitmap) {
        AMapNaviViewOptions aMapNaviViewOptions = mAMapNaviView.getViewOptions();
        if (aMapNaviViewOptions != null) {
            aMapNaviViewOptions.setCarBitmap(bitmap);
            mAMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    /**
     * zip emits once all three loads have produced a value. Each load blocks inside its own
     * subscription, so on the shared IO thread the downloads run one after another. List positions
     * 0, 1 and 2 are start, end and way. addRouteOverLay returns early when there is no route yet,
     * so icons set before any calculation are kept in the fields and used by the next
     * onCalculateRouteSuccess.
     */
    private void loadNaviBitmaps(String start, String end, String way) {
        Observable.zip(getImageFromNet(start), getImageFromNet(end), getImageFromNet(way),
                new Func3<Bitmap, Bitmap, Bitmap, List<Bitmap>>() {
                    @Override
                    public List<Bitmap> call(Bitmap startBitmap, Bitmap endBitmap, Bitmap wayBitmap) {
                        List<Bitmap> list = new ArrayList<>();
                        list.add(startBitmap);
                        list.add(endBitmap);
                        list.add(wayBitmap);
                        return list;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Bitmap>>() {
                    @Override
                    public void call(List<Bitmap> bitmapList) {
                        mStartPointBitmap = bitmapList.get(0);
                        mEndPointBitmap = bitmapList.get(1);
                        mWayPointBitmap = bitmapList.get(2);
                        addRouteOverLay();
                    }
                });
    }

    /**
     * Nothing loads until subscription. Each subscription emits exactly one value, which is null
     * for an empty address, and then completes. loadImageSync blocks, which is why both callers
     * subscribe on Schedulers.io().
     */
    private Observable<Bitmap> getImageFromNet(final String imageUrl) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
                }
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 展示路线
     */
    private void addRouteOverLay() {
        if (mAMapNavi == null) {
            return;
        }
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        // 移除之前的线路
        if (mRouteOverLay != null) {
            // The earlier overlay is removed first, so a recalculation or an icon change does not
            // leave stale lines or markers behind.
            mRouteOverLay.removeFromMap();
        }
        Context context = getInstance().getContext();
        // 将路线添加至地图上
        mRouteOverLay = new RouteOverLay(mAMap, naviPath, context);
        if (mStartPointBitmap != null) {
            mRouteOverLay.setStartPointBitmap(mStartPointBitmap);
        }
        if (mEndPointBitmap != null) {
            mRouteOverLay.setEndPointBitmap(mEndPointBitmap);
        }
        if (mWayPointBitmap != null) {
            mRouteOverLay.setWayPointBitmap(mWayPointBitmap);
        }
        // If the overlay returns no options, a fresh set is created so the line width can still be
        // applied.
        RouteOverlayOptions mOverlayOptions = mRouteOverLay.getRouteOverlayOptions();
        if (mOverlayOptions == null) {
            mOverlayOptions = new RouteOverlayOptions();
        }
        mOverlayOptions.setLineWidth(12);
        mRouteOverLay.setRouteOverlayOptions(mOverlayOptions);
        //路线颜色
        int[] colors = new int[]{Color.parseColor("#FFA000"), Color.parseColor("#A7ADBA")};
        // The two colours are handed to addToMap together with the path's way point indices.
        mRouteOverLay.addToMap(colors, naviPath.getWayPointIndex());
    }
}
