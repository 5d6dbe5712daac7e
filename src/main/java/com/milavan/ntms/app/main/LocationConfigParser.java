/*
 * Fetches location-tracking parameters from the server and starts or stops the Locus track
 * depending on whether the current time of day falls inside the returned window.
 * requestPosParamete sends the request, and its subscriber stores the parsed parameters in the
 * static sParamInfo, publishes the aggregate flag, and then calls startTrack or stopTrack.
 * startTrack binds the user id, configures Locus with the parameters' frequencies and installs an
 * interceptor that tags each fix with topic_tag and siteid. The interceptor stops tracking once
 * the window has passed. init must run first, because both track methods hand the stored
 * application to Locus.
 */
package com.milavan.ntms.app.main;

import android.app.Application;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.dorado.CNDoradoManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.main.fragment.MainFragment;
import com.milavan.ntms.app.main.mtop.request.GetLocationParamRequest;
import com.milavan.ntms.app.main.mtop.response.GetLocationParamResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.sdk.accs.PushManager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Used as a singleton through the public instance field, since the constructor is private.
 */
public class LocationConfigParser {

    private static final String TAG = "LocationConfigParser";

    /**
     * Set only by init and passed to Locus and OctansManager, so it stays null until init runs.
     */
    private Application application;

    /**
     * Static, but filled by the constructor, which runs once when instance is created.
     */
    private static String mPermissionCode;

    /**
     * One shared Calendar that getCalendar refreshes on each call, so no new instance is allocated
     * per call.
     */
    private static Calendar mCalendar = Calendar.getInstance();

    public final static LocationConfigParser instance = new LocationConfigParser();

    /**
     * Holds the most recently received parameters, shared by setData, startTrack and isOutTime; it
     * starts as a default LocationParamInfo so isOutTime has bounds to read before any response
     * arrives.
     */
    private static GetLocationParamResponse.LocationParamInfo sParamInfo = new GetLocationParamResponse.LocationParamInfo();


    private LocationConfigParser() {
        mPermissionCode = PermissionManager.PermissionDef.PAGE_ARRIVER.getCode();
    }

    public void init(Application application) {
        this.application = application;
    }

    public void destory() {
        stopTrack();
    }

    // Current time of day encoded as HHmm
    private static int getCalendar() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // For example, 14:05 gives 14*100+5 = 1405; minutes stay below 60, so plain integer
        // comparison against HHmm bounds keeps time order.
        return mCalendar.get(Calendar.HOUR_OF_DAY) * 100 + mCalendar.get(Calendar.MINUTE);
    }

    public void requestPosParamete() {
        GetLocationParamRequest request;

        // When this config flag is off, no request is sent, and the tracking state is left as it
        // is.
        if (MiddlewareConfig.getInstance().getLocationParamRequest) {
            request = new GetLocationParamRequest(mPermissionCode);

            // The site id is optional; without a distribution center for the station product, the
            // request is sent without it.
            if (UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null){
                request.setDisSiteId(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId());
            }

            if (UserManager.getUserInfo() != null){

                request.setPostmanId(UserManager.getUserInfo().getUserId());
            }


            // Success and error both go through setData, so a failed request is handled like an
            // empty response with default parameters.
            MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                    new MtopMgr.MtopSubscriber<GetLocationParamResponse>() {
                        @Override
                        protected void onResult(GetLocationParamResponse result, Object tag) {
                            setData(result);
                        }

                        @Override
                        protected void onError(Throwable e, Object tag) {
                            setData(null);
                        }

                        private void setData(GetLocationParamResponse paramResponse) {
                            if (paramResponse == null) {
                                paramResponse = new GetLocationParamResponse();
                            }
                            // The result of splitTimeSpan replaces the shared parameters that the
                            // interceptor and isOutTime read later.
                            sParamInfo = paramResponse.getData().splitTimeSpan();
                            notifySystem(sParamInfo.aggregate);
                            //开启轨迹上报
                            int calendar = getCalendar();
                            // Both bounds are inclusive: with a window of 800 to 1830, 1405 starts
                            // tracking and 1900 stops it. A window whose timeStart is greater than
                            // its timeEnd matches no time of day.
                            if (sParamInfo.isCollection && calendar >= sParamInfo.timeStart && calendar <= sParamInfo.timeEnd) {
                                startTrack();
                            } else {
                                stopTrack();
                            }
                        }
                    });
        }

    }

    private void notifySystem(boolean aggregate) {
        UserManager.setIsAggregate(aggregate);

        // Listeners of MainFragment.EventEnterMain are notified after the aggregate flag is
        // stored, so they can read the new value.
        EventBus.getDefault().post(new MainFragment.EventEnterMain());
    }

    private void startTrack() {
        // Only users that are Zpb, or that hold the ZPB permission, get tracking; stopTrack
        // applies the same gate.
        if (!UserManager.isZpb()) {
            if(!ZPBRouterManager.isHaveZPBPermission()){
                return;
            }
        }

        //轨迹上报绑定一下userId
        if (UserManager.getUserInfo() != null) {
            // The user id is turned into a string by concatenation and bound to both the push
            // client and CNDoradoManager before tracking starts.
            String userId = "" + UserManager.getUserInfo().getUserId();
            PushManager.getInstance().getClient().bindUser(userId);
            CNDoradoManager.bindUser(userId);
        }

        //轨迹上报
        OctansManager.initLocus(application, "trail_zpb_up",sParamInfo.colFrequency,sParamInfo.uploadFrequency);

        Locus.startTrack(application);

        ExtendParams extendParams = new ExtendParams();

        // Default tag for the track; the interceptor adds the same tag again to each fix.
        extendParams.addParams("topic_tag","zpb");

        Locus.setExtendParams(extendParams);

        Locus.setOnLocationInterceptListener(new LocationInterceptListener() {
            @Override
            public boolean onLocationChangedWithParams(SimpleLocation simpleLocation, LocationInterceptParams locationInterceptParams) {

                // Fixes that already carry extend params take their site from getDistCenter for
                // the station product, while new params take it from getSelectDistCenter; both
                // fall back to the site id "0".
                if (locationInterceptParams.getExtendParams() != null){
                    locationInterceptParams.getExtendParams().addParams("topic_tag","zpb");
                    if (UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null){

                        locationInterceptParams.getExtendParams().addParams("siteid",""  + UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId());
                    }else{
                        locationInterceptParams.getExtendParams().addParams("siteid","0" );
                    }
                }else{
                    ExtendParams params = new ExtendParams();
                    params.addParams("topic_tag","zpb");
                    locationInterceptParams.setExtendParams(params);

                    if(UserManager.getSelectDistCenter() != null) {
                        locationInterceptParams.getExtendParams().addParams("siteid", "" + UserManager.getSelectDistCenter().getId());
                    }
                    else
                    {
                        locationInterceptParams.getExtendParams().addParams("siteid", "0" );
                    }
                }
                // Tracking ends by itself once the window closes, but it only restarts on a later
                // requestPosParamete call.
                if (isOutTime()){
                    stopTrack();
                }
                return false;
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
     * Returns true outside the inclusive window, for example at 1831 when timeEnd is 1830.
     */
    private boolean isOutTime() {
        int calendar = getCalendar();
        if (calendar < sParamInfo.timeStart || calendar > sParamInfo.timeEnd) {
            return true;
        }
        return false;
    }

    private void stopTrack() {
        if (!UserManager.isZpb() && !ZPBRouterManager.isHaveZPBPermission()) {
            return;
        }
        Locus.endTrack(application);
    }
}
