/*
 * Base activity for AMap turn-by-turn navigation screens. onCreate starts the text-to-speech
 * controller and gets the navigation instance. It registers both this activity and the speech
 * controller as navigation listeners, so subclass callbacks and voice prompts come from the same
 * events. Most listener methods are empty hooks; cancel and the back button close the screen,
 * while init failure and parallel-road changes show toasts. Subclasses must assign mAMapNaviView
 * in their own onCreate, because onResume, onPause and onDestroy forward to it without a null
 * check.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.milavan.wireless.sdk.map.location.TTSController;

public class BaseNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

    protected TTSController mTtsManager;
    protected AMapNavi mAMapNavi;
    /**
     * Never set here; the subclass assigns it after inflating its layout, as NaviActivity does.
     */
    protected AMapNaviView mAMapNaviView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content view is set; subclasses call
        // setContentView only after this super.onCreate returns, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 初始化语音引擎
        mTtsManager = TTSController.getInstance(getApplicationContext());
        // The controller is initialised before it is added as a listener below, so it is ready
        // when the first navigation text arrives.
        mTtsManager.init();

		/*
         * 获取AMapNavi实例,并添加导航事件监听器,以及语音播报监听器
		 */
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        // Registering the speech controller as its own listener makes voice output independent of
        // the empty onGetNavigationText methods here.
        mAMapNavi.addAMapNaviListener(mTtsManager);
        // 设置模拟导航的行车速度
        mAMapNavi.setEmulatorNaviSpeed(75);
    }

    /**
     * 取消导航时关闭页面
     */
    @Override
    public void onNaviCancel() {
        // Finishing leads to onDestroy, which stops and destroys navigation and speech.
        finish();
    }

    /**
     * The empty callbacks from here down satisfy the two listener interfaces; subclasses override
     * only what they need, as NaviActivity does for init success and route success.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    /*
     * GPS开关状态回调
     */
    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    /**
     * 导航sdk初始化成功回调
     */
    @Override
    public void onInitNaviSuccess() {
    }

	/**
     * 计算路线成功回调
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }

    /*
     * 算路失败回调.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    /*
     * 到达目的地回调.
     */
    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    /**
     * Kept only because the interface declares it; onNaviInfoUpdate receives the current info
     * type.
     */
    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }


    /**
     * 到达经过的途径点
     */
    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    /*
     * GPS定位信号更新回调.
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    /*
     * 模拟导航停止回调
     */
    @Override
    public void onEndEmulatorNavi() {

    }


    /**
     * Both text callbacks do nothing, since speech is handled by the registered controller.
     */
    @Override
    public void onGetNavigationText(String s) {
    }


    @Override
    public void onGetNavigationText(int type, String text) {
    }

    /**
     * 导航初始失败
     */
    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Values 0, 1 and 2 report the main-to-side transition, the main road and the side road; any
     * other value shows and logs nothing.
     */
    @Override
    public void notifyParallelRoad(int parallelRoadType) {
        if (parallelRoadType == 0) {
            Toast.makeText(this, "当前在主辅路过渡", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主辅路过渡");
            return;
        }
        if (parallelRoadType == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主路");
            return;
        }
        if (parallelRoadType == 2) {
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在辅路");
        }

    }

    /**
     * View 回调方法
     */
    @Override
    public void onNaviViewLoaded() {
        Log.d("wlx", "导航页面加载成功");
        // The log text warns against setting an OnMapLoadedListener on the navigation map, because
        // that replaces the SDK's own route drawing.
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public boolean onNaviBackClick() {
        finish();
        // Returning true tells the view the back click is handled here, so the screen just
        // finishes.
        return true;
    }


    @Override
    public void onNaviMapMode(int mode) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean locked) {

    }


    /**
     * All three traffic facility overloads are ignored.
     */
    @Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
	}

    @Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
	}

    @Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
	}

    @Override
    public void hideCross() {

    }

    /*
     * 车道线隐藏回调
     */
    @Override
    public void hideLaneInfo() {

    }

    /**
     * @see #showModeCross(AMapModelCross)
     */
    @Override
    public void hideModeCross() {

    }
    /*
     * 车道线显示回调
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    /**
     *
     * @see #hideModeCross()
     */
    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }


    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    /**
     * 闲逛模式下的交通拥堵播报
     */
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    /**
     * 闲逛模式下的统计信息.
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }
    /**
     * 摄像头信息回调
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }
    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * 设置
     */
    @Override
    public void onNaviSetting() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle; it throws if the subclass never assigned
        // it.
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        // 停止语音
        mTtsManager.stopSpeaking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: the view first, then guidance is stopped before the navigation engine is
        // destroyed, and speech is released last.
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        mTtsManager.destroy();
    }


}
