/*
 * Once a session user is known, binds that user's id to analytics, crash reporting, push, the
 * data-sync service, location tracking and messaging. init looks up the session-person user
 * through the account service and does nothing when the service or the user is missing. accsLogin
 * then runs cdssLogin, locusLogin and imLogin in turn, and initOctopus runs last. The static
 * hasAccsListenerRegistered flag is the only shared state: it stops repeated init calls from
 * adding the five push listeners again, while every login step still runs on each call. Location
 * fixes go through isLocationAccuracy before they are stored locally.
 */
package com.milavan.android.zpb;

import android.text.TextUtils;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.main.CooperatePlatformAgooListener;
import com.milavan.ntms.app.zpb.push.ZPBACCSListener;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.sdk.manager.LiteOrmManager;
import com.milavan.sdk.msg.IMInitialization;
import com.milavan.sdk.user.entity.User;
import com.milavan.sdk.user.location.LocationModel;
import com.milavan.sdk.user.push.ACCSListener;
import com.milavan.sdk.user.push.AccsVoiceListener;
import com.milavan.sdk.user.push.OctopusListener;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.DataUpdateRefreshListener;
import com.milavan.wireless.cdss.IUserReceiver;
import com.milavan.wireless.cdss.Topic;
import com.milavan.wireless.cdss.comon.TopicInitPriority;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.ut.mini.UTAnalytics;

public class BgxLoginInitHelper {
    private static final String TAG = "BgxLoginInitHelper";

    /**
     * Only ever set to true, so the push listeners are registered once for the life of the class,
     * however many times init runs.
     */
    private static boolean hasAccsListenerRegistered;

    public static void init() {
        IAccountService accountService = ServiceFactory.getService(IAccountService.class);
        if (accountService != null) {
            // Only the session-person user drives this setup; locusLogin looks up the
            // session-default user on its own.
            User user = accountService.getUserWithType("type_session_person");
            if (user != null) {
                // The same user id fills all three account arguments of the analytics call.
                UTAnalytics.getInstance().updateUserAccount(user.getUserId(), user.getUserId(), user.getUserId());
                MotuCrashReporter.getInstance().setUserNick(user.getUserId());
                accsLogin(user);
                initOctopus(user);
            }
        }
    }

    private static void accsLogin(User user) {
        // Login runs on every call, even when the listeners are already in place, so the push
        // session always gets the user passed in.
        ACCSPushManager.getInstance().login(user.getUserId(), user);
        if (hasAccsListenerRegistered == false) {
            hasAccsListenerRegistered = true;
            ACCSPushManager.getInstance().registerListener(new ACCSListener(ContextUtil.getContext()));
            ACCSPushManager.getInstance().registerListener(new AccsVoiceListener(ContextUtil.getContext()));
            ACCSPushManager.getInstance().registerListener(new OctopusListener());
            ACCSPushManager.getInstance().registerListener(new ZPBACCSListener(ContextUtil.getContext()));
            ACCSPushManager.getInstance().registerListener(new CooperatePlatformAgooListener());
        }
        // These three run after the push login, in this order: data-sync binding, then location,
        // then messaging.
        cdssLogin(user);
        locusLogin();
        imLogin(user);
    }

    private static void imLogin(User user) {
        IMInitialization.login(ContextUtil.getContext(),user);
    }

    private static void initOctopus(User user) {

        // Does nothing when EventManager has no UserInfoAdapter observable.
        UserInfoAdapter userInfoAdapter = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        if (user != null && userInfoAdapter != null) {
            String cityId = user.getCity();
            // When the user has no city, the city of the last known location is used instead; if
            // there is no last location, the null or empty city is passed on unchanged.
            if (TextUtils.isEmpty(cityId)) {
                SimpleLocation simpleLocation = Locus.getLastLocation(ContextUtil.getContext());
                if (simpleLocation != null) {
                    cityId = simpleLocation.getCity();
                }
            }
            userInfoAdapter.setUserInfo(user.getCpCode(), cityId);
        }
    }

    private static void cdssLogin(final User user) {
        // The receiver captures this call's user, so the bound id always comes from the user
        // passed to cdssLogin.
        CDSSContext.bindUser(new IUserReceiver() {

            @Override
            public String getBindUserId() {
                return user.getUserId();
            }
        });
        // The refresh callback is empty; only the interval from MiddlewareConfig is supplied.
        CDSS.addUpdateRefreshListener("delivery_msg_template", new DataUpdateRefreshListener() {

            @Override
            public int refreshTime() {
                return MiddlewareConfig.getInstance().refreshTopicsInterval;
            }

            @Override
            public void onRefresh() {

            }
        });
        // When skipTopics is set, the listener is still added but the topic is not initialised
        // here.
        if(!MiddlewareConfig.getInstance().skipTopics) {
            CDSS.initTopics(new Topic("delivery_msg_template", "1.0", true, TopicInitPriority.LOW));
        }
    }

    private static void locusLogin() {
        IAccountService accountService = ServiceFactory.getService(IAccountService.class);
        if (accountService != null) {
            User user = accountService.getUserWithType("type_session_default");
            // The extra params carry the default session user's id and are skipped when that user
            // or its id is missing.
            if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                ExtendParams extendParams = new ExtendParams();
                extendParams.addParams("multiDeviceIds", user.getUserId());
                Locus.setExtendParams(extendParams);
            }
        }
        // Tracking starts, and the intercept listener is set, only when the middleware locus
        // config asks for it.
        if (MiddlewareConfig.getInstance().locus.needLocationTrack) {
            Locus.startTrack(ContextUtil.getContext());
            Locus.setOnLocationInterceptListener(new LocationInterceptListener() {
                @Override
                public boolean onLocationChangedWithParams(SimpleLocation simpleLocation, LocationInterceptParams locationInterceptParams) {
                    // Only fixes that pass isLocationAccuracy are saved through LiteOrm as
                    // LocationModel rows; for example, accuracy 50 with speed 3 is saved, while
                    // accuracy 150 is dropped.
                    if (isLocationAccuracy(simpleLocation)) {
                        LocationModel locationModel = new LocationModel(simpleLocation.getLatitude(), simpleLocation.getLongitude(), simpleLocation.getTime(), simpleLocation.getAccuracy(), simpleLocation.getSpeed());
                        LiteOrmManager.getInstance().save(locationModel);
                    }
                    // Returns false whether or not the fix was saved; the two error callbacks
                    // below also return false.
                    return false;
                }

                @Override
                public boolean onBindUserError() {
                    return false;
                }

                @Override
                public boolean onReportError(String s, String s1) {
                    return false;
                }
            });
        }
    }

    /**
     * Both limits are inclusive: accuracy of exactly 100 and speed of exactly 100 still pass, and
     * a value above 100 in either rejects the fix.
     */
    private static boolean isLocationAccuracy(SimpleLocation location) {
        //只要精度在100米以内的点
        if (location.getAccuracy() > 100) {
            return false;
        }
        if (location.getSpeed() > 100) {//速度大于100m/s，不认为是准确的
            return false;
        }
        return true;
    }
}
