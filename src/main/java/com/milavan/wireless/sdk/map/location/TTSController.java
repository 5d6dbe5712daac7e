/*
 * Turns AMap navigation's guidance text into speech through the platform TextToSpeech engine. The
 * single shared instance comes from getInstance and is registered with the navigation as its
 * listener. init() creates the engine, and its asynchronous onInit sets the language and marks the
 * engine ready. From then on, onGetNavigationText hands each text to playText, which queues it
 * behind earlier ones. destroy() shuts the engine down and clears the ready flag, so init() must
 * run again before further text is spoken. The other navigation callbacks are empty.
 */
package com.milavan.wireless.sdk.map.location;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.amap.api.navi.AMapNaviListener;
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

import java.util.Locale;

/**
 * Speaks the navigation guidance: registered as an AMapNaviListener, it reads out each guidance
 * text through the system text-to-speech engine. One instance per process.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

    private static TTSController sInstance;

    private final Context mContext;
    private TextToSpeech mTextToSpeech;
    private boolean mReady;

    private TTSController(Context context) {
        // Keeps the application context where one exists, so the long-lived singleton does not
        // hold the caller's component. It falls back to the given context when
        // getApplicationContext returns null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Calls after the first
     * ignore their context argument.
     */
    public static synchronized TTSController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTSController(context);
        }
        return sInstance;
    }

    /** Starts the speech engine; texts arriving before it is ready are not spoken. */
    public void init() {
        // Repeated init calls keep the existing engine. mReady stays false until onInit reports
        // success.
        if (mTextToSpeech == null) {
            mReady = false;
            mTextToSpeech = new TextToSpeech(mContext, this);
        }
    }

    @Override
    public void onInit(int status) {
        // When initialisation fails, mReady stays false and every later playText call does
        // nothing.
        if (status == TextToSpeech.SUCCESS && mTextToSpeech != null) {
            mTextToSpeech.setLanguage(Locale.CHINESE);
            mReady = true;
        }
    }

    public void playText(String text) {
        if (mReady && mTextToSpeech != null && !TextUtils.isEmpty(text)) {
            // QUEUE_ADD appends the text after anything still being spoken instead of cutting it
            // off. The utterance id is the text's hash code, so identical texts share an id.
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }

    public void stopSpeaking() {
        if (mTextToSpeech != null) {
            // Drops the current and queued utterances but keeps the engine, so later text can
            // still be spoken.
            mTextToSpeech.stop();
        }
    }

    /** Releases the engine; init() starts a new one. */
    public void destroy() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            // Clearing the field is what lets a later init() create a new engine.
            mTextToSpeech = null;
        }
        mReady = false;
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        playText(text);
    }

    @Override
    public void onGetNavigationText(String text) {
        playText(text);
    }

    /**
     * This callback and all the others below are required by AMapNaviListener and do nothing. Only
     * guidance text produces any effect.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    /**
     * Ring cues are not played; speech comes only from guidance text.
     */
    @Override
    public void onPlayRing(int type) {
    }
}
