/*
 * Drives background location tracking through the Locus SDK and reports business events through
 * it. startTrack, called with the Application, does its work only for users for whom
 * UserManager.isZyb() is true. It binds the user id to push and Dorado, starts Locus, and installs
 * an intercept listener that drops routine location uploads until vehicle details have been
 * fetched. The static mVehicleData cache links these steps: requestVehicleInfo fills it
 * asynchronously and sets the track interval through resetTrack or delayTrack, and the listener
 * reads it to add taskCode to each upload. Event uploads go through asyncUploadActionLocation as
 * Locus event reports.
 */
package com.milavan.ntms.app.zyb.mtop.uploadLoc;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.dorado.CNDoradoManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.GetVehicleDetailRequest;
import com.milavan.ntms.app.zyb.mtop.response.GetVehicleDatailResponse;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.LocationMode;
import com.milavan.wireless.locus.LocationParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;
import com.milavan.wireless.sdk.accs.PushManager;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 上传定位接口
 */

public class UploadLoc {
    public static final String TAG = "UploadLoc";

    /**
     * Vehicle details from the last successful fetch. It stays null until then, and while it is
     * null the intercept listener drops plain location uploads. Nothing clears it, so a later
     * fetch that returns no data keeps the earlier value.
     */
    private static GetVehicleDatailResponse.Data mVehicleData;
    /**
     * Set by startTrack before the isZyb check, so it holds the Application even when tracking is
     * skipped.
     */
    private static Application mainApplication;
    /**
     * One shared ExtendParams instance that getExtendParams keeps adding keys to. Once a taskCode
     * has been added, it stays in the instance for later callers that pass none.
     */
    private static ExtendParams extendParams = new ExtendParams();

    /**
     * 异步上传上传定位信息接口 (带action类型)
     */
    public static void asyncUploadLocation(Context context, String actionType,
                                           String toCode, String loadOrderCode, String waybillList,
                                           String orderCode, String transOrderCode) {
        // A null or empty actionType means a plain position upload; any other value becomes a
        // Locus event.
        if (TextUtils.isEmpty(actionType)) {
            asyncUploadNormalLocation(context);
        } else {
            // taskCode is passed as null here, so a caller that needs it must call
            // asyncUploadActionLocation directly.
            asyncUploadActionLocation(context, actionType, toCode, loadOrderCode, waybillList, orderCode, transOrderCode, null);
        }
    }

    /**
     * Builds an event report whose eventId is the action code and whose params carry the six
     * business codes, null ones included. It hands the report to Locus with the immediate-upload
     * flag set.
     */
    public static void asyncUploadActionLocation(Context context, String actionType,
                                                 String toCode, String loadOrderCode,
                                                 String waybillList, String orderCode,
                                                 String transOrderCode,
                                                 String taskCode) {
        TrackParams trackParams = new TrackParams();
        trackParams.setUploadImmediately(true);
        trackParams.setEventId(actionType);
        trackParams.addParams("toCode", toCode);
        trackParams.addParams("loadOrderCode", loadOrderCode);
        trackParams.addParams("waybillList", waybillList);
        trackParams.addParams("orderCode", orderCode);
        trackParams.addParams("transOrderCode", transOrderCode);
        trackParams.addParams("taskCode", taskCode);
        Locus.reportEventParams(context, trackParams);

    }


    /**
     * 获取车辆资料
     *
     * @param context
     * @param uploadLocRequest
     */
    private static void requestVehicleInfo(Context context, final UploadLocRequest_2_0 uploadLocRequest) {
        // Fetches vehicle details asynchronously. uploadLocRequest is only forwarded as the
        // callback's args, which onResult here never reads, so startTrack passes null.
        MtopHelper.asynRequestMtop(new GetVehicleDetailRequest(PermissionManager.getDefaultPermission()), new MtopHelper.OnMtopResultListener<GetVehicleDatailResponse>() {
            @Override
            public Class<GetVehicleDatailResponse> getGenericClass() {
                return GetVehicleDatailResponse.class;
            }

            @Override
            public void onResult(GetVehicleDatailResponse result, Object args) {
                // A response with data is cached, and the interval goes back to 30. A null
                // response or missing data sets the interval to 600 (10 × 60) and leaves
                // mVehicleData as it was.
                if (result != null && result.getData() != null) {
                    mVehicleData = result.getData();
                    LogUtil.d(TAG, "cdss:onResult vehicledata is ok");
                    resetTrack();
                } else {
                    delayTrack();
                    LogUtil.d(TAG, "cdss:onResult vehicledata is null ");
                }
            }

            // Transport errors change nothing. While mVehicleData is still null, the next
            // intercepted location starts another fetch.
            @Override
            public void onError(MtopResponse response, String errCode) {

            }

            @Override
            public void doOnFirst() {

            }

            @Override
            public void doOnCompleted() {

            }

            @Override
            public void doOnError() {

            }
        }, uploadLocRequest);
    }

    /**
     * The vehicle fetch starts before Locus so that its result can arrive early; uploads made
     * before it arrives are dropped by the listener installed below. For a non-Zyb user the method
     * returns right after mainApplication is stored.
     */
    public static void startTrack(final Application context) {
        LogUtil.d(TAG, "cdss:startTrack");
        mainApplication = context;
        if (!UserManager.isZyb()) {
            return;
        }
        LogUtil.d(TAG, "cdss:startTrack ok ");
        requestVehicleInfo(context, null);
        // Appending "" turns the id into a String, and that same string is bound to both push and
        // Dorado.
        String userId = UserManager.getUserInfo().getUserId() + "";
        //绑定userId
        PushManager.getInstance().getClient().bindUser(userId);
        CNDoradoManager.bindUser(userId);
        OctansManager.initLocus(context, "trail_ybb_up", 30, 60);
        Locus.startTrack(context);
        // No taskCode is passed here, so the default extend params carry only topic_tag, unless an
        // earlier call already added a taskCode to the shared instance.
        Locus.setExtendParams(getExtendParams(null));
        Locus.setOnLocationInterceptListener(new LocationInterceptListener() {
            @Override
            public boolean onLocationChangedWithParams(SimpleLocation simpleLocation, LocationInterceptParams locationInterceptParams) {
                // Returning true drops this upload. With no vehicle data and no event params, the
                // fix is dropped and the details are refetched. With vehicle data but no event
                // params, the fix is tagged with topic_tag ybb and taskCode. With any event
                // params, it is tagged with topic_tag only, whether or not vehicle data exists.
                if (mVehicleData == null && locationInterceptParams.getEventParams() == null) {
                    //intercept upload location;
                    LogUtil.d(TAG, "cdss:vehicledata is null intercept");
                    requestVehicleInfo(context, null);
                    return true;
                } else if (mVehicleData != null && locationInterceptParams.getEventParams() == null) {
                    if (locationInterceptParams.getExtendParams() == null) {
                        locationInterceptParams.setExtendParams(getExtendParams(mVehicleData.getTaskCode()));
                    } else {
                        // Existing extend params are changed in place rather than replaced, so
                        // keys set elsewhere survive.
                        locationInterceptParams.getExtendParams().addParams("topic_tag", "ybb");
                        locationInterceptParams.getExtendParams().addParams("taskCode", mVehicleData.getTaskCode());
                    }
                    return false;
                } else if (locationInterceptParams.getEventParams() != null) {
                    if (locationInterceptParams.getExtendParams() == null) {
                        ExtendParams eventExtendParams = new ExtendParams();
                        eventExtendParams.addParams("topic_tag", "ybb");
                        locationInterceptParams.setExtendParams(eventExtendParams);
                    } else {
                        locationInterceptParams.getExtendParams().addParams("topic_tag", "ybb");

                    }
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onReportError(String errorCode, String message) {
                return false;
            }

            @Override
            public boolean onBindUserError() {
                return false;
            }
        });
    }

    /**
     * Used after a fetch with no data: the interval is 600 instead of 30, with high-accuracy mode
     * and no address lookup.
     */
    private static void delayTrack() {
        LocationParams locationParams = new LocationParams();
        locationParams.setLocationMode(LocationMode.High_Accuracy);
        locationParams.setTrackInterval(10 * 60);
        locationParams.setNeedAddress(false);
        Locus.setLocationParams(locationParams);
    }

    private static void resetTrack() {
        LocationParams locationParams = new LocationParams();
        locationParams.setLocationMode(LocationMode.High_Accuracy);
        locationParams.setTrackInterval(30);
        locationParams.setNeedAddress(false);
        Locus.setLocationParams(locationParams);
    }

    /**
     * Creates the shared instance on first use, then adds topic_tag and, only when taskCode is not
     * blank, taskCode. It returns the same object every time, so all callers share and change one
     * instance.
     */
    private static ExtendParams getExtendParams(String taskCode) {
        if (extendParams == null) {
            extendParams = new ExtendParams();
        }
        extendParams.addParams("topic_tag", "ybb");
        if (!StringUtils.isBlank(taskCode)) {
            extendParams.addParams("taskCode", taskCode);
        }
        return extendParams;
    }

    private static void asyncUploadNormalLocation(Context context) {
    }

    /**
     * Uses the same isZyb guard as startTrack, so non-Zyb users never reach Locus here.
     * mVehicleData is not cleared.
     */
    public static void stopTrack(Context context) {
        if (!UserManager.isZyb()) {
            return;
        }
        Locus.endTrack(context);
    }
}
