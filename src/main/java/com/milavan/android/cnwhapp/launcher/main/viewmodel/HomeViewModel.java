/*
 * View model for the home screen that the view drives through its lifecycle calls and observes
 * through public LiveData fields. startInit registers with the Umbra bridge, exits on a flagged
 * simulator, and restores the auth session. It then wires the SMS handler, app state and home
 * config, checks the privacy consent, follows any push URL and may switch Wi-Fi on. onResume does
 * nothing until mIsDoLoginCheck is set, either by a stored privacy consent or by the first
 * onPause; after that it syncs login cookies and sends the certification, task-message,
 * blocked-message and account checks. Replies come back through onHandlerResult, keyed by the WHAT
 * codes, and become LiveData values that ask the view to show dialogs, with boolean flags keeping
 * each dialog from being raised again.
 */
package com.milavan.android.cnwhapp.launcher.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.annotation.IntRange;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.utils.SimulatorUtil;
import com.milavan.android.cnwhapp.launcher.main.manager.AppStateChangedManager;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.main.manager.RawOb;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.CNUserInfoStore;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.main.LocationConfigParser;
import com.milavan.ntms.app.main.fragment.MainFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.request.AlterBlockedMsgRequest;
import com.milavan.ntms.app.main.mtop.request.GetAUserInfoRequest;
import com.milavan.ntms.app.main.mtop.request.GetAlterMessagesRequest;
import com.milavan.ntms.app.main.mtop.request.TaskFeedbackRequest;
import com.milavan.ntms.app.main.mtop.response.AlterBlockedMsgResponse;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;
import com.milavan.ntms.app.main.mtop.response.TaskFeedbackResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.biz.sms.SMSDataHandlerImpl;
import com.milavan.ntms.app.zpb.mvvm.BaseViewModel;
import com.milavan.ntms.app.zpb.mvvm.livedata.CommonLiveData;
import com.milavan.ntms.app.zpb.mvvm.model.NavigatorInfo;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.sdk.user.entity.User;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

import rx.Subscriber;

public class HomeViewModel extends BaseViewModel implements IUmbraListener {

    /**
     * Request codes passed to MtopImpl.requestMtop and matched in onHandlerResult to tell replies
     * apart, so they must stay distinct from each other.
     */
    private static final int WHAT_REQUEST_REAL_INFO = 0x200200;
    private static final int WHAT_REQUEST_POSTMAN_TASK_SECOND = 0x200201;
    private static final int WHAT_REQUEST_POSTMAN_TASK_FEEDBACK = 0x200202;
    private static final int WHAT_REQUEST_ALTER_MSG = 0x200203;

    /**
     * Key returned by UmbraManager.register in startInit; getUmbraKey reports it and onDestroy
     * unregisters with it.
     */
    private String mBridgeKey;
    /**
     * Released in onCleared through unSubscribe.
     */
    private RawOb mRawOb = new RawOb();
    //是否准备好登录相关的操作步骤
    private boolean mIsDoLoginCheck;
    /**
     * Set once UserCertified asks for the certification or Alipay dialog; until then every
     * qualifying onResume repeats the check. This class never sets it back to false.
     */
    public boolean mIsUserCertifiedChecking = false;
    /**
     * Set after a task dialog is posted, which stops doPostmanTaskSecondRequest on later resumes;
     * an unfinished-task message does not set it.
     */
    public boolean mTaskSecondDialogShowing = false;
    /**
     * Set as soon as a blocked-message reply carries data, even when no alert follows, so the
     * request is not sent again.
     */
    public boolean mAlterBlockDialogChecked = false;

    /**
     * Starts as false; set to true to ask the view to close, for example on a simulator or when
     * the home page was entered without the login step.
     */
    public CommonLiveData<Boolean> finishSelf = new CommonLiveData<>( false );

    public MutableLiveData<Boolean> showGpsDIalog = new MutableLiveData<>();

    public MutableLiveData<Boolean> showSurvey = new MutableLiveData<>();

    /**
     * First value is whether the dialog can be cancelled, second is the popup text from
     * UserCertified.
     */
    public MutableLiveData<Pair<Boolean, String>> showCertifiedTipDialog = new MutableLiveData<>();

    public MutableLiveData<Boolean> showBindAlipayDialog = new MutableLiveData<>();

    /**
     * Carries the account service together with the message to show, for either the
     * face-verification or the Alipay prompt.
     */
    public MutableLiveData<Pair<IAccountService, String>> showAccountDialog = new MutableLiveData<>();

    public MutableLiveData<Boolean> checkCorrectData = new MutableLiveData<>();

    public MutableLiveData<Boolean> setLocation = new MutableLiveData<>();

    public MutableLiveData<String> showUnFinshDialog = new MutableLiveData<>();
    /**
     * Carries the first message and the URL of its first image, or null when it has no images.
     */
    public MutableLiveData<Pair<GetAlterMessagesResponse.MessageInfoVo, String>> showTaskDialog = new MutableLiveData<>();
    /**
     * Carries the detail message and the needBlocked value from the blocked-message reply; both
     * are non-empty when posted.
     */
    public MutableLiveData<Pair<String, String>> showRequestAlert = new MutableLiveData<>();
    /**
     * These three flags make each checkAccountStatus prompt appear at most once during this view
     * model's life.
     */
    private boolean isRPshow = false;
    private boolean isAlipayshow = false;
    private boolean isCorrectShow = false;

    /**
     * Sends the real-name request, then the GPS and tracking checks; only the request's reply
     * arrives later, through onHandlerResult.
     */
    public void initData() {
        requestRealName();
        tryOpenGPS();
        tryOpenTrack();
    }

    /**
     * Location parameters are requested only for users with ZPB permission who lack ZYB
     * permission.
     */
    private void tryOpenTrack() {
        if( ZPBRouterManager.isHaveZPBPermission() && !ZYBRouterManager.isHaveZYBPermission() ) {
            LocationConfigParser.instance.requestPosParamete();
        }
    }

    /**
     * The GPS dialog is raised only for ZPB users whose GPS is off.
     */
    private void tryOpenGPS() {
        if( !ZPBRouterManager.isHaveZPBPermission() ) {
            return;
        }
        if( !GPSManager.isOpenGPS( Config.sContext ) ) {
            showGpsDIalog.setValue( true );
        }
    }

    /**
     * The reply comes back with WHAT_REQUEST_REAL_INFO and is handled in onAliapyInfoResponse.
     */
    private void requestRealName() {
        GetAUserInfoRequest request = new GetAUserInfoRequest();
        request.sessionId = XCommonManager.getSession();
        request.sessionId = UserManager.getCnsdkSession();

        MtopImpl.requestMtop( WHAT_REQUEST_REAL_INFO, request, this );
    }

    /**
     * Nothing runs until mIsDoLoginCheck is true: either checkCNPrivacy found a stored consent, or
     * onPause has run once, for example after the privacy page.
     */
    public void onResume() {
        if( mIsDoLoginCheck ) {
            // When the login step has not run, the view is sent to the splash screen and closed,
            // and the event is tracked. Setting afterLoginStep back to true makes this redirect
            // happen only once.
            if( !LoginManager.afterLoginStep ) {
                navigatorPage( NavigatorInfo.startActivity( SplashActivity.class ) );
                finishSelf.setValue( true );
                LoginManager.afterLoginStep = true;

                NodeEvent event = new NodeEvent( "Event_CN_abnormal_enter" );
                Tracker.getInstance().event( event );
                return;
            }

            Config.getOrangeConfig();
            showSurvey.setValue( true );


            processH5LoginFaildJump();

            // Location tracking is requested only when the middleware config enables it for the
            // home screen.
            if( MiddlewareConfig.getInstance().homeLocationTrack ) {
                setLocation.setValue( true );
            }

            if( !mTaskSecondDialogShowing ) {
                doPostmanTaskSecondRequest();
            }

            // Only the two dialog callbacks change state; the in-process, success and error
            // callbacks are empty, so after any of them the check runs again on the next resume.
            if( !mIsUserCertifiedChecking ) {
                UserCertified.check( Config.sContext, new UserCertified.OnCheckResult() {
                    @Override
                    public void willShowCertifiedTipDialog( boolean canCancel, String popupMessage ) {
                        showCertifiedTipDialog.setValue( new Pair<>( canCancel, popupMessage ) );
                        mIsUserCertifiedChecking = true;
                    }

                    @Override
                    public void willShowBindAlipayDialog() {
                        showBindAlipayDialog.setValue( true );
                        mIsUserCertifiedChecking = true;
                    }

                    @Override
                    public void onVerifiedInProcess( MtopGetRPInfo.Response.DataBeanX.DataBean data ) {

                    }

                    @Override
                    public void onVerifiedSuccess( MtopGetRPInfo.Response.DataBeanX.DataBean data ) {

                    }

                    @Override
                    public void onError() {

                    }
                } );
            }

            if( !mAlterBlockDialogChecked ) {
                doAlterBlockRequest();
            }
            // The account checks run only under the V2 login module.
            if( XLoginMoudle.isV2() ) {
                checkAccountStatus();
            }
        }
    }

    /**
     * Opens the gate in onResume for every later resume, including the return from the privacy
     * page that checkCNPrivacy may launch.
     */
    public void onPause() {
        mIsDoLoginCheck = true;
    }

    /**
     * Undoes the registrations made for this screen and resets the home data; in the Zfb
     * configuration it also logs the user out.
     */
    public void onDestroy() {
        UmbraManager.unRegister( mBridgeKey );
        EventBus.getDefault().unregister( this );
        SimpleHomeConfig.reset();

        HomeDataManager.resetOnMainDestroy();
        if( Config.isZfb() ) {
            LoginManager.doLogout();
        }
    }

    public void onNewIntent( Intent intent ) {
        parsePushNotificaton( intent );
    }

    /**
     * Registers first so that getUmbraKey already has a key when any request is sent.
     */
    public void startInit( Intent intent ) {
        //注册事件监听
        mBridgeKey = UmbraManager.register( this );

        // On a simulator, when the check is enabled, the view is told to finish and the process
        // exits before any setup.
        if( SimulatorUtil.needCheck() && SimulatorUtil.isSimulator() ) {
            finishSelf.setValue( true );
            System.exit( 0 );
            return;
        }
        // Restores the auth session before the user info request and the other setup below.
        parseParams();

        // sms
        SMSDataMgr.instance().setDataHandler( new SMSDataHandlerImpl() );
        // 全局状态管理
        AppStateChangedManager.getInstance().init();
        // 用户登录状态
        CNUserInfoStore.requestUserInfo( null );
        // 首页配置预加载
        SimpleHomeConfig.setup();
        //检查隐私协议
        checkCNPrivacy();

        RouterManager.startApplicationInitCompeleted( ( Application ) Config.sContext.getApplicationContext() );

        // The two resource flags are checked independently; if both are true, the product is shown
        // and then hidden.
        if( getBoolean( R.bool.showzfb ) ) {
            ZFBRouterManager.getInstance().showProduct();
        }
        if( getBoolean( R.bool.hidezfb ) ) {
            ZFBRouterManager.getInstance().hidePorduct();
        }
        // Handles a notification URL carried by the launch intent; later intents arrive through
        // onNewIntent.
        parsePushNotificaton( intent );
        if( UserManager.getUserInfo() != null ) {
            SPUtils.instance().putString( "key_user_login_id", String.valueOf( UserManager.getUserInfo().getUserId() ) );
        }
        setWifiEnable();

    }

    /**
     * Switches Wi-Fi on at most once per calendar day for each user id. The last day is stored
     * under a key that includes the user id. If the stored value matches today's getYMD string,
     * nothing happens; a missing value or a different day stores today and enables Wi-Fi. Nothing
     * happens when there is no WifiManager or Wi-Fi is already on.
     */
    private void setWifiEnable() {
        WifiManager wm = ( WifiManager ) Config.sContext.getSystemService( Context.WIFI_SERVICE );
        if( wm == null || wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED ) {
            return;
        }
        String date = SPUtils.instance().getString( "key_wifi_tips_count" + UserManager.getUserId(), null );
        if( TextUtils.isEmpty( date ) ) {
            SPUtils.instance().putString( "key_wifi_tips_count" + UserManager.getUserId(), getYMD() );
            wm.setWifiEnabled( true );
        } else {
            if( !date.equals( getYMD() ) ) {
                SPUtils.instance().putString( "key_wifi_tips_count" + UserManager.getUserId(), getYMD() );
                wm.setWifiEnabled( true );
            }
        }
    }

    /**
     * Navigation happens only when the intent has extras and a non-empty "notification_url" value,
     * which is passed to the router as is.
     */
    private void parsePushNotificaton( Intent intent ) {
        if( intent.getExtras() == null ) {
            return;
        }
        String url = intent.getStringExtra( "notification_url" );
        if( TextUtils.isEmpty( url ) ) {
            return;
        }
        navigatorPage( NavigatorInfo.goRouter( url ) );
    }

    /**
     * An empty stored value for this user id means consent was not recorded, so the bundled
     * privacy page opens and mIsDoLoginCheck stays false until onPause. Any stored value opens the
     * onResume checks at once.
     */
    private void checkCNPrivacy() {
        String value = SPUtils.instance().getString( "checkPrivacy_" + UserManager.getUserId(), "" );
        if( value.isEmpty() ) {
            TMSWindvaneActivity.launch( "file:///android_asset/privacy.html?isShow=1", null, false );
        } else {
            mIsDoLoginCheck = true;
        }
    }

    /**
     * Copies the stored sid into the auth SDK session, but only when XLoginMoudle reports the
     * session valid.
     */
    private void parseParams() {
        if( XLoginMoudle.isSessionValid( Config.sContext ) ) {
            String userSession = SharedPreferencesUtils.getSid( Config.sContext );
            Session session = new Session( userSession );
            CNAuthSdkManager.instance().setSession( session );
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mRawOb.unSubscribe();
    }


    /**
     * Calendar months are zero-based, hence the +1; year, month and day are joined as plain
     * numbers with no padding or separator.
     */
    private static String getYMD() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get( Calendar.YEAR );
        int month = calendar.get( Calendar.MONTH ) + 1;
        int day = calendar.get( Calendar.DAY_OF_MONTH );
        return String.valueOf( year ) + String.valueOf( month ) + String.valueOf( day );
    }

    /**
     * Without a pending redirect URL, only the general session sync runs. With one, the sync
     * result decides: false leaves the URL in place for the next resume. True clears
     * LoginManager.redirectURL before routing to the H5 page, so the page opens only once.
     */
    private void processH5LoginFaildJump() {
        if( TextUtils.isEmpty( LoginManager.redirectURL ) ) {
            LoginManager.asyncSessionForLearnMilaVan( Config.sContext, UserManager.getCnsdkSession() );
        } else {
            LoginManager.asyncSession( Config.sContext, LoginManager.redirectURL, UserManager.getCnsdkSession(), new Subscriber< Boolean >() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError( Throwable e ) {
                    CNLog.e( "synccookie error" );
                    CNLog.e( "HomeWork", e );
                }

                @Override
                public void onNext( Boolean aBoolean ) {
                    CNLog.d( "synccookie:" + aBoolean );
                    if( aBoolean == false ) {
                        return;
                    }
                    String redirectURL = LoginManager.redirectURL;
                    LoginManager.redirectURL = null;
                    Router.getInstance().build( "/hybrid/h5" ).paramString( "url", redirectURL ).paramString( "title", null ).route();
                }
            } );
        }
    }

    /**
     * The postman id is set only when user data and user info exist; the request is sent either
     * way.
     */
    private void doPostmanTaskSecondRequest() {
        GetAlterMessagesRequest mtopRequest = new GetAlterMessagesRequest();
        UserData userData = UserManager.getUserData();
        if( userData != null && userData.getUserInfo() != null ) {
            mtopRequest.setPostmanId( userData.getUserInfo().getUserId() );
        }
        MtopImpl.requestMtop( WHAT_REQUEST_POSTMAN_TASK_SECOND, mtopRequest, this );
    }

    /**
     * The annotation requires a task id of at least 1, and the only caller passes it only when
     * taskId is greater than 0.
     */
    private void doPostmanTaskFeedbackRequest( @IntRange( from = 1 ) long taskId ) {
        TaskFeedbackRequest taskFeedbackRequest = new TaskFeedbackRequest();
        UserData userData = UserManager.getUserData();
        if( userData != null && userData.getUserInfo() != null ) {
            taskFeedbackRequest.setPostmanId( userData.getUserInfo().getUserId() );
        }
        taskFeedbackRequest.setTaskId( taskId );
        MtopImpl.requestMtop( WHAT_REQUEST_POSTMAN_TASK_FEEDBACK, taskFeedbackRequest, this );
    }

    private void doAlterBlockRequest() {
        AlterBlockedMsgRequest mtopRequest = new AlterBlockedMsgRequest();
        UserData userData = UserManager.getUserData();
        if( userData != null && userData.getUserInfo() != null ) {
            mtopRequest.setPostmanId( userData.getUserInfo().getUserId() );
        }
        // Unlike the other requests, this one also carries the user session.
        mtopRequest.setSession( UserManager.getSession() );
        MtopImpl.requestMtop( WHAT_REQUEST_ALTER_MSG, mtopRequest, this );
    }

    /**
     * The checks go in priority order: a face verification status other than 1 raises the
     * verification prompt, then an empty Alipay id raises the binding prompt, and otherwise the
     * correct-data check is requested. An earlier unmet condition returns before the later ones,
     * even when its prompt was already shown. For example, a verified user with no Alipay id sees
     * the binding prompt on the first V2 resume and nothing on later resumes. Nothing happens when
     * the service or the user is missing.
     */
    private void checkAccountStatus() {
        IAccountService service = ServiceContainer.getInstance().getService( IAccountService.class );
        if( service != null ) {
            User user = service.getUserWithType( "type_session_person" );
            if( user != null ) {
                if( user.getFaceVerificationStatus() != 1 ) {
                    if( isRPshow ) {
                        return;
                    }
                    showAccountDialog.setValue( new Pair<>( service, "您还没有通过实人认证，请去账号安全页完成相关设置。" ) );
                    isRPshow = true;
                    return;
                }
                if( TextUtils.isEmpty( user.getAlipayId() ) ) {
                    if( isAlipayshow ) {
                        return;
                    }

                    showAccountDialog.setValue( new Pair<>( service, "您还没有绑定支付宝，请去账号安全页完成相关的绑定设置。" ) );
                    isAlipayshow = true;
                    return;
                }
                if( isCorrectShow ) {
                    return;
                }
                checkCorrectData.setValue( true );
                isCorrectShow = true;
            }
        }
    }

    @Override
    public String getUmbraKey() {
        return mBridgeKey;
    }

    @Override
    public void beforeHandlerMessage( Object sender, int what ) {
    }

    @Override
    public void onLoading( Object sender, int what ) {
    }

    @Override
    public void onError( Object sender, int what, String message, AsynEventException e ) {
    }

    /**
     * Sends each reply to its handler according to the request code; results of an unexpected type
     * are ignored.
     */
    @Override
    public void onHandlerResult( Object sender, int what, Object result ) {
        if( what == WHAT_REQUEST_REAL_INFO ) {
            onAliapyInfoResponse( result );
        } else if( what == WHAT_REQUEST_POSTMAN_TASK_SECOND ) {
            if( result instanceof GetAlterMessagesResponse ) {
                GetAlterMessagesResponse response = ( GetAlterMessagesResponse ) result;
                if( response.getData() == null || response.getData().getData() == null ) {
                    return;
                }
                List< GetAlterMessagesResponse.MessageInfoVo > messageInfoVoList = response.getData().getData().getMessageInfoVos();
                if( ListUtils.isEmpty( messageInfoVoList ) ) {
                    return;
                }
                // Only the first message in the list is used.
                GetAlterMessagesResponse.MessageInfoVo infoVo = messageInfoVoList.get( 0 );
                // An unfinished-task message, matched ignoring case, shows just its content. It
                // sends no feedback and leaves mTaskSecondDialogShowing false, so the request is
                // repeated on the next resume.
                if( "NOT_FINISHED_TASK_NUM".equalsIgnoreCase( infoVo.getMessageType() ) ) {
                    showUnFinshDialog.setValue( infoVo.getContent() );
                    return;
                }
                String imageUrl = null;
                if( !ListUtils.isEmpty( infoVo.getImages() ) ) {
                    imageUrl = infoVo.getImages().get( 0 );
                }
                showTaskDialog.setValue( new Pair<>( infoVo, imageUrl ) );
                long taskId = infoVo.getTaskId();
                // Feedback is sent only for a positive task id, which matches the @IntRange rule
                // on doPostmanTaskFeedbackRequest.
                if( taskId > 0 ) {
                    doPostmanTaskFeedbackRequest( taskId );
                }
                mTaskSecondDialogShowing = true;
            }
        } else if( what == WHAT_REQUEST_POSTMAN_TASK_FEEDBACK ) {
            if( result instanceof TaskFeedbackResponse ) {
                CNLog.d( "WHAT_REQUEST_POSTMAN_TASK_FEEDBACK onResponse" );
            }
        } else if( what == WHAT_REQUEST_ALTER_MSG ) {
            if( result instanceof AlterBlockedMsgResponse ) {
                AlterBlockedMsgResponse response = ( AlterBlockedMsgResponse ) result;
                if( response.getData() == null || response.getData().getData() == null ) {
                    return;
                }
                // Marked checked before the fields are validated, so an empty reply still ends
                // further blocked-message requests.
                mAlterBlockDialogChecked = true;
                String content = response.getData().getData().getDetailMsg();
                String taskid = response.getData().getData().getNeedBlocked();
                if( TextUtils.isEmpty( content ) || TextUtils.isEmpty( taskid ) ) {
                    return;
                }
                showRequestAlert.setValue( new Pair<>( content, taskid ) );
                CNLog.d( "WHAT_REQUEST_ALTER_MSG onResponse" );
            }
        }
    }

    /**
     * The reply fields are applied on their own terms: the real name, the identity card plus a
     * real-name flag of "1", and the tracking fields. An EventBus event then asks MainFragment to
     * refresh the shown name.
     */
    private void onAliapyInfoResponse( Object result ) {
        CNLog.d( "getrealname onResponse" );
        if( !( result instanceof GetAUserInfoResponse ) ) {
            CNLog.d( "getrealname onResponse response type error" );
            return;
        }
        GetAUserInfoResponse response = ( GetAUserInfoResponse ) result;
        if( response.getData() == null ) {
            return;
        }
        if( response.getData().data == null ) {
            return;
        }

        GetAUserInfoResponse.AUserInfo userInfo = response.getData().data;
        // The real name is written only when it is non-empty and UserManager.isEmptyUser() returns
        // true.
        if( !TextUtils.isEmpty( userInfo.realName ) && UserManager.isEmptyUser() ) {
            UserManager.getUserInfo().setName( userInfo.realName );
        }

        if( !TextUtils.isEmpty( userInfo.identityCard ) && UserManager.getUserData() != null ) {
            UserManager.getUserData().setIdentityCard( userInfo.identityCard );
            UserManager.getUserData().setIsRealNameAuth( "1" );
        }
        // Runs whenever the reply has data, even if some fields are empty or null.
        UserManager.setUserInfoForTrack( userInfo.securityMobile, userInfo.nick, userInfo.realName, userInfo.cnUserId );
        EventBus.getDefault().post( new MainFragment.EventRefreshName() );
    }

}
