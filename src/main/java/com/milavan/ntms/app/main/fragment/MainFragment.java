/*
 * Hosts the home screen: a drawer with a side menu (SlideLeftView) over a ViewPager whose tabs are
 * built by MainHolder and SampleFragmentPagerAdapter. Network and helper calls report back through
 * onHandlerResult or onError, matched by the WHAT_* codes passed when each request is sent; this
 * covers real-name lookup, bind and unbind, ranking, tasks and voice input. A static UserRankData
 * keeps the last ranking, keyed by user and distribution center, so it can be shown again without
 * a new request. checkSession guards the identity flows, and a failed check logs the user out
 * through doExitAccount.
 */
package com.milavan.ntms.app.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsListener;
import com.alibaba.security.rp.RPSDK;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.sms.manager.SMSRouterManager;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.base.holder.XVoiceInputHelper;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.SurveyUtils;
import com.milavan.ntms.app.main.AlipayBinderHelper;
import com.milavan.ntms.app.main.LocationConfigParser;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.XMainManager;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.bizmodel.assign.AssignFragmentV2;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindFragment;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindManager;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindMtop;
import com.milavan.ntms.app.main.bizmodel.mycompany.CompanyBindFragment;
import com.milavan.ntms.app.main.bizmodel.qrcode.QRFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.mtop.MtopVerifyRPToken;
import com.milavan.ntms.app.main.mtop.request.GetAUserInfoRequest;
import com.milavan.ntms.app.main.mtop.request.GetPersonalRankingRequest;
import com.milavan.ntms.app.main.mtop.request.GetTaskRequest;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;
import com.milavan.ntms.app.main.mtop.response.GetPersonalRankingResponse;
import com.milavan.ntms.app.main.mtop.response.GetTaskResponse;
import com.milavan.ntms.app.main.mtop.result.RankData;
import com.milavan.ntms.app.main.widget.SlideLeftView;
import com.milavan.ntms.router.RouterManager;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;

/**
 * Menu clicks from SlideLeftView arrive through ISlideLeftView.onItemTextViewCLick.
 */
@UTPages(name = "Page_TMS_Home")
public class MainFragment extends MFragment implements SlideLeftView.ISlideLeftView {

    /**
     * Codes passed to the async helpers and echoed back in onHandlerResult or onError. The three
     * bit fields make each constant unique, and this group differs only in its low bits.
     */
    private static final int WHAT_AUTH_TEST_BIND = 1 << 20 | 1 << 8 | 1;
    private static final int WHAT_AUTH_BIND_IDLE = 1 << 20 | 1 << 8 | 2;
    private static final int WHAT_AUTH_UNBIND_IDLE = 1 << 20 | 1 << 8 | 3;
    private static final int WHAT_REQUEST_RANK = 1 << 20 | 1 << 8 | 4;
    private static final int WHAT_REQUEST_POSTMAN_TASKS = 1 << 20 | 1 << 8 | 5;

    /**
     * Uses different high and middle fields from the group above, so it cannot equal any of them.
     */
    private static final int WHAT_REQUEST_REAL_INFO = 2 << 20 | 2 << 8;

    /**
     * Static, so a ranking fetched by one instance is reused after the fragment is recreated;
     * doExitAccount clears it.
     */
    private static UserRankData userRankDataTemp;
    /**
     * True only for fragments made by instantiate(). It makes the first findView run the deferred
     * setup, which resets it to false.
     */
    private boolean mInit;
    /**
     * Center seen at the last setup; findView compares it with the current selection to decide
     * whether to redo the setup.
     */
    private DistCenter mCenter;
    /**
     * Blocks a second ranking request while one is in flight. It is cleared on both the success
     * and the error path of WHAT_REQUEST_RANK.
     */
    private boolean isRequseting;
    /**
     * Owns the inflated views and pager; created in onCreate, before onCreateView needs it.
     */
    private MainHolder mHolder;
    private TextView tv_address;

    /**
     * Argument key read back in onCreate to set mInit.
     */
    private static final String BUNDLE_ARG_INIT = "main_init";

    /**
     * Factory that sets the init flag, so the first view creation also runs the ranking and
     * location setup.
     */
    public static MainFragment instantiate() {
        MainFragment fragment = new MainFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_ARG_INIT, true);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager scopes the pager fragments to this fragment.
        mHolder = new MainHolder(getChildFragmentManager());

        // A fragment built with the constructor has no arguments, so mInit keeps its default of
        // false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mInit = bundle.getBoolean(BUNDLE_ARG_INIT);
        }
        // The stored flag defaults to true, so the bind test runs unless something has stored
        // false. checkSession logs the user out when the session is invalid, so testBind only runs
        // with a valid session.
        if (SPUtils.instance().getBoolean(KEY_AUTH_BIND_NOTE, true)) {
            if (checkSession()) {
                AlipayBinderHelper.getInstance().testBind(WHAT_AUTH_TEST_BIND, this);
            }

        }
        // Captures the center now so that findView can detect a change made while the view was
        // gone.
        mCenter = UserManager.getSelectDistCenter();

        //语音
        mVoiceHelper = new XVoiceInputHelper(getContext(),
                WHAT_SIRI_RECORD, this, WHAT_SIRI_STAGE);
    }

    /**
     * Inflation and view lookup happen inside MainHolder.makeHolder, which also builds the tabs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mHolder.makeHolder(getContext(), R.layout.appmain_fragment_main, container);
    }

    /**
     * Wires the slide menu, replays any cached ranking and decides whether to run setup again. It
     * also sets tab visibility for the user type, starts voice input and refreshes the GPS bind
     * state.
     */
    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {

        // Registers this fragment to receive the menu item clicks.
        mHolder.mSlideView.setiSlideLeftView(this);

        // Shows the cached ranking at once, before any new request completes.
        if (userRankDataTemp != null) {
            mHolder.mSlideView.setRandData(userRankDataTemp.getRankData());
        }

        tv_address = (TextView) rootView.findViewById(R.id.main_tv_address);

        // Needs mHolder.mDrawerLayout, so it must follow makeHolder.
        addListener();

        // Example: if mCenter holds id 3 and the user has since picked center 4, the ids differ
        // and the setup below runs again for center 4.
        DistCenter distCenter = UserManager.getSelectDistCenter();
        if (null == mCenter) {
            mCenter = distCenter;
        }
        // The setup runs on the first creation from instantiate() or after the center changes. A
        // null current center skips the id comparison.
        if (mInit || (distCenter != null && mCenter != null && distCenter.getId() != mCenter.getId())) {
            // Posting defers the work until after the current layout pass on the UI thread.
            mHolder.mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so that recreating the view with an unchanged center does not
                    // repeat the setup.
                    mInit = false;
                    mCenter = UserManager.getSelectDistCenter();
                    SPActionUtils.instance().init(XCommonManager.getContext());
                    if(UserManager.isZpb()) {
                        LocationConfigParser.instance.requestPosParamete();
                        doPersonalRankingRequest();
                    }

                }
            });
        }

        // In this user mode the pager holds only HomeFragment (see MainHolder), so the tab strip
        // is hidden and a routed fragment is created by hand.
        if(UserManager.isZyb()){
            Fragment fragment = (Fragment) RouterManager.createObject("fragment-v4", "zyb/XYPBManager", getContext());
            fragment.onCreate(savedInstanceState);
            mHolder.tabLayout.setVisibility(View.GONE);
        }else{
            mHolder.tabLayout.setVisibility(View.VISIBLE);
        }

        //语音
        initVoice(rootView);

        // Last step, after the slide view is known to exist.
        refreshBindStatus();
    }

    /**
     * Asks the server whether the user has a GPS device bound, caches the answer in GpsBindManager
     * and redraws the menu row. Without user info nothing is sent.
     */
    private void refreshBindStatus(){
        if(UserManager.getUserInfo() == null){
            return ;
        }
        GpsBindManager.query(UserManager.getUserInfo().getUserId(),
                new MtopMgr.MtopSubscriber<GpsBindMtop.QueryResponse>() {
                    @Override
                    protected void onResult(GpsBindMtop.QueryResponse response, Object reqContext) {
                        // Bound means the server returned a non-empty list; a null at any level of
                        // the response counts as not bound.
                        boolean bindState =  response != null && response.data != null && response.data.data != null && !response.data.data.isEmpty();
                        GpsBindManager.cacheBindState(bindState);
                        if(mHolder != null && mHolder.mSlideView != null){
                            mHolder.mSlideView.refreshGPSBind();
                        }

                    }

                    // On failure the menu shows not bound, and the error text is toasted only when
                    // Config.showLog() is true.
                    @Override
                    protected void onError(Throwable throwable, Object reqContext) {
                        CNLog.e("MainFragment", throwable);
                        if(mHolder != null && mHolder.mSlideView != null){
                            mHolder.mSlideView.setGpsBindStatus(false);
                        }
                        if(Config.showLog()){
                            String err = MtopMgr.getErrMsgFromMtopException(throwable);
                            showToastDebug(err);
                        }
                    }

                    @Override
                    public Class<GpsBindMtop.QueryResponse> getResponseClazz() {
                        return GpsBindMtop.QueryResponse.class;
                    }
                });

    }

    //region ASR
    private static final int WHAT_SIRI_RECORD = 0x8888;
    /**
     * Codes that XVoiceInputHelper sends back for recognition results and stage changes; handled
     * in onHandlerResult.
     */
    private static final int WHAT_SIRI_STAGE = 0x8889;
    /**
     * Created in onCreate, so initVoice and the result handlers may use it from findView onward.
     */
    private XVoiceInputHelper mVoiceHelper;

    /**
     * Points voice input at the given field; does nothing before onCreate has made the helper.
     */
    public void bindVoiceEditText(final EditText editText){
        if(mVoiceHelper!=null){
            mVoiceHelper.setEditText(editText);
        }
    }

    /**
     * Ties the voice panel to the soft keyboard: the panel opens when the keyboard opens and
     * closes with it.
     */
    private void initVoice(View rootView){
        mVoiceHelper.initVoice(rootView);

        // While the keyboard is up, the tab strip is hidden to make room for the voice view.
        new SoftKeyboardStateHelper(rootView).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                UTUtils.controlEvent(mUTAnnotation, "search_click");
                mHolder.tabLayout.setVisibility(View.GONE);
                mVoiceHelper.openVoiceView();
            }

            @Override
            public void onSoftKeyboardClosed() {
                mVoiceHelper.closeVoiceView();
                // The tabs come back only for the isZpb user type; otherwise they stay hidden
                // after the keyboard closes.
                if(mHolder!=null
                        && mHolder.tabLayout!=null
                        && UserManager.isZpb()){
                    mHolder.tabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //endregion

    @Override
    public void onResume() {
        // Redraws the GPS row from the cached state each time the screen resumes, then closes the
        // drawer so the screen never resumes with the menu open.
        super.onResume();
        if(mHolder != null && mHolder.mSlideView != null){
            mHolder.mSlideView.refreshGPSBind();
        }
        closeDrawerLayout();

        Config.getOrangeConfig();

        SurveyUtils.showSurvey(this);
    }

    /**
     * Passed to AuthFragment when the auth row is tapped. It is rebuilt after each bind test,
     * real-name response, failed bind and unbind.
     */
    private AuthFragment.BindInfo bindInfo;
    /**
     * No shown code reads or writes this field.
     */
    private String curAuthStatus;

    /**
     * Failure side of the async callbacks. It resets in-flight flags and busy indicators for the
     * request named by the code.
     */
    @Override
    public void onError(Object target, int what, String error, AsynEventException exception) {
        super.onError(target, what, error, exception);
        switch (what) {
            case WHAT_REQUEST_REAL_INFO:
                CNLog.d("getrealname fail");
                break;
            case WHAT_REQUEST_RANK:
                // Reset on failure too, or no later ranking request could be sent.
                isRequseting = false;
                break;
            case WHAT_AUTH_UNBIND_IDLE:
                showBusy(false);
                // A specific server code gets an identity-mismatch message; any other non-empty
                // error is shown raw, and an empty one gets a generic message.
                if (!TextUtils.isEmpty(error) && "CERT_NUM_NOT_EQUAL".equals(error)) {
                    showInfoToast("解绑失败:身份信息不一致");
                } else if (!TextUtils.isEmpty(error)) {
                    showInfoToast("解绑出错:" + error);
                } else {
                    showInfoToast("解绑出错");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Success side of the async callbacks. It dispatches on the request code, and codes not listed
     * fall through to MFragment.
     */
    @Override
    public void onHandlerResult(Object target, int what, Object data) {
        switch (what) {
            // Result of the bind test made in onCreate. The data's text is parsed as a boolean.
            case WHAT_AUTH_TEST_BIND:
                if (data == null) {
                    return;
                }
                // parseBoolean gives true only for "true" in any case, so any other text counts as
                // not bound.
                boolean tmpBind = Boolean.parseBoolean(data.toString());
                XMainManager.getInstance().isCNAuth = tmpBind;
                bindInfo = new AuthFragment.BindInfo();
                bindInfo.bind = tmpBind;

                // The real-name lookup runs when bound, or when CNAuthBindFragemnt reports itself
                // shown even if not bound.
                if (tmpBind || CNAuthBindFragemnt.isShown()) {
                    getRealName();
                }
                break;
            // Result of bind from onAuthOperate. The Duo holds the success flag in m1 and the
            // failure message in m2.
            case WHAT_AUTH_BIND_IDLE:
                showBusy(false);
                if (data == null) {
                    return;
                }
                // Unchecked cast; the bind helper must post a Duo<Boolean, String> under this
                // code.
                Duo<Boolean, String> bindDuo = (Duo<Boolean, String>) data;
                if (bindDuo.m1) {
                    XMainManager.getInstance().isCNAuth = true;
                    CNToast.showShort(getContext(),
                            getString(R.string.appmain_auth_success));
                    getRealName();
                } else {
                    CNToast.showShort(getContext(),
                            getString(R.string.appmain_auth_failure, bindDuo.m2));
                    bindInfo = new AuthFragment.BindInfo();
                }

                break;
            // Result of unbind. A non-null result counts as success, clears the auth flag and
            // resets bindInfo to its defaults.
            case WHAT_AUTH_UNBIND_IDLE:
                showBusy(false);
                if (data == null) {
                    return;
                }
                XMainManager.getInstance().isCNAuth = false;
                CNToast.showShort(getContext(),
                        getString(R.string.appmain_auth_unbind_success));
                bindInfo = new AuthFragment.BindInfo();
                break;
            // Response to getRealName.
            case WHAT_REQUEST_REAL_INFO:
                onAliapyInfoResponse(data);
                break;
            // Ranking response from doPersonalRankingRequest.
            case WHAT_REQUEST_RANK:
                // Cleared before the type check, so a bad payload cannot block later requests.
                isRequseting = false;
                if (data == null || !(data instanceof GetPersonalRankingResponse)) {
                    return;
                }

                GetPersonalRankingResponse response = (GetPersonalRankingResponse) data;
                if (mHolder.mSlideView != null && response.getData() != null) {
                    // The ranking is the courier's own, so it is shown without a selected center
                    // too, but then not cached, as the cache is kept per center.
                    if (UserManager.getSelectDistCenter() != null) {
                        userRankDataTemp = null;
                        userRankDataTemp = new UserRankData();
                        userRankDataTemp.setRankData(response.getData().getData());
                        userRankDataTemp.setDistCenterId(UserManager.getSelectDistCenter().getId());
                        userRankDataTemp.setUserId(UserManager.getUserInfo().getUserId());
                    }
                    mHolder.mSlideView.setRandData(response.getData().getData());
                }
                break;
            // Task response from doPostmanTaskRequest. Only the number of training-exam tasks is
            // shown.
            case WHAT_REQUEST_POSTMAN_TASKS:
                if (data == null || !(data instanceof GetTaskResponse)) {
                    return;
                }
                GetTaskResponse taskResponse = (GetTaskResponse) data;

                if (null != taskResponse && null != taskResponse.getData()
                        && null != taskResponse.getData().getData()) {
                    List<GetTaskResponse.Task> trainingExamTasks =  taskResponse.getData().getData().getTrainingExamTasks();
                    // An empty or missing list leaves the count in the menu unchanged.
                    if(null != trainingExamTasks && trainingExamTasks.size()>0 && mHolder.mSlideView != null){
                        mHolder.mSlideView.setPostmanTaskCount(trainingExamTasks.size());
                    }
                }
                break;
            // Forwards the voice recognizer's callbacks to the helper; the data must be the Duo
            // shapes cast below.
            case WHAT_SIRI_RECORD:
                if(mVoiceHelper !=null){
                    Duo<Integer, NlsListener.RecognizedResult> duo = (Duo<Integer, NlsListener.RecognizedResult>) data;
                    mVoiceHelper.onRecognizingResult(duo.m1, duo.m2);
                }
                break;
            case WHAT_SIRI_STAGE:
                if(mVoiceHelper !=null){
                    mVoiceHelper.onStageDispatch((Duo) data);
                }
                break;
            default:
                super.onHandlerResult(target, what, data);
                break;
        }
    }

    /**
     * Builds a new bindInfo from the account in the response, with the account masked. It fills in
     * the user's display name only if the user has none, then posts EventRefreshName.
     */
    public void onAliapyInfoResponse(Object data) {
        CNLog.d("getrealname onResponse");
        if (data == null || !(data instanceof GetAUserInfoResponse)) {
            CNLog.d("getrealname onResponse response type error");
            return;
        }

        GetAUserInfoResponse response = (GetAUserInfoResponse) data;
        // Returns early without touching bindInfo or the name when the response has no data.
        if (response.getData() == null) {
            return;
        }
        if (response.getData().data == null) {
            return;
        }
        GetAUserInfoResponse.AUserInfo userInfo = response.getData().data;
        String authAccount = userInfo.alipayAccount;
        // Reset before filling, so an empty account leaves bind false and account unset.
        bindInfo = new AuthFragment.BindInfo();
        if (!TextUtils.isEmpty(authAccount)) {
            bindInfo.bind = true;
            // Accounts longer than six characters keep three characters at each end: "13812345678"
            // becomes "138****678". Lengths 2 to 6 keep one at each end, so "abcd" becomes
            // "a****d". A one-character account is marked bound but gets no masked text.
            if (authAccount.length() > 6) {
                String before = authAccount.substring(0, 3);
                String after = authAccount.substring(authAccount.length() - 3,
                        authAccount.length());
                bindInfo.account = before + "****" + after;
            } else if(authAccount.length() >= 2) {
                String before = authAccount.substring(0, 1);
                String after = authAccount.substring(authAccount.length() - 1,
                        authAccount.length());
                bindInfo.account = before + "****" + after;
            }
        }

        // Two name sources: realName, and the value after the "alipayFirmLegalName:" key in
        // attributes, read up to the next ";" or to the end of the string.
        String name = userInfo.realName;
        String alipayUserName = null;
        // Example: attributes "x:1;alipayFirmLegalName:ABC;y:2" gives "ABC"; without a ";" after
        // the key the rest of the string is taken.
        if (!TextUtils.isEmpty(userInfo.attributes)) {
            int index = userInfo.attributes.indexOf("alipayFirmLegalName:");
            if(index > -1){
                alipayUserName = userInfo.attributes.substring(
                        index + "alipayFirmLegalName:".length());
                int index2  = alipayUserName.indexOf(";");
                if(index2>-1){
                    alipayUserName = alipayUserName.substring(0,index2);
                }
            }

        }

        // The name is written only for an empty user, or a user whose name is null. The attributes
        // value wins over realName when both exist.
        boolean emptyUser = UserManager.isEmptyUser();
        boolean noNameUser = UserManager.getUserInfo() != null && UserManager.getUserInfo().getName() == null;

        CNLog.d("emptyUser:"+emptyUser + " noNameUser:" + noNameUser);
        if(emptyUser || noNameUser){
            if(!TextUtils.isEmpty(alipayUserName)){
                CNLog.d("got realname from alipay:" + alipayUserName);
                if (UserManager.getUserInfo() != null) {
                    UserManager.getUserInfo().setName(alipayUserName);
                }

            }else{
                CNLog.d("got realname from realName:" + name);
                if (!TextUtils.isEmpty(name) && UserManager.getUserInfo() != null) {
                    UserManager.getUserInfo().setName(name);
                }
            }
        }

        // Posted even when no name was changed, so listeners always refresh after a successful
        // response.
        EventBus.getDefault().post(new EventRefreshName());
    }

    /**
     * Consumes Back only to close an open drawer; otherwise returns false so the host handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (mHolder.mDrawerLayout == null) {
            return false;
        }
        if (mHolder.mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mHolder.mDrawerLayout.closeDrawer(Gravity.START, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Toggles the start-side drawer and logs the avatar click event; does nothing if the drawer is
     * missing.
     */
    final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHolder.mDrawerLayout == null) {
                return;
            }
            UTUtils.controlEvent(mUTAnnotation, "avatar_click");
            if (mHolder.mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mHolder.mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mHolder.mDrawerLayout.openDrawer(Gravity.START);
            }
        }
    };

    /**
     * Listens for drawer open events, and closes the drawers on any touch that lands on the drawer
     * layout itself.
     */
    private void addListener() {
        mHolder.mDrawerLayout.addDrawerListener(drawerListener);
        // Returning false leaves the touch unconsumed, so normal event handling continues after
        // the close.
        mHolder.mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHolder.mDrawerLayout.closeDrawers();
                }
                return false;
            }
        });
    }


    /**
     * Sends a ranking request only for the isZpb user type, when none is in flight and the cache
     * is missing or was made for another user or center. Otherwise it replays the cache to the
     * slide view.
     */
    private void doPersonalRankingRequest() {
        if (UserManager.isZpb() && !isRequseting && (null == userRankDataTemp ||
                userRankDataTemp.getUserId() != UserManager.getUserId() ||
                userRankDataTemp.getDistCenterId() != UserManager.getSelectDistCenter().getId())) {
            // Set before sending and cleared in both onHandlerResult and onError.
            isRequseting = true;
            GetPersonalRankingRequest.getRankData(WHAT_REQUEST_RANK, this);
        } else {
            if (null != userRankDataTemp &&
                    null != userRankDataTemp.getRankData() &&
                    null != mHolder && null != mHolder.mSlideView) {
                mHolder.mSlideView.setRandData(userRankDataTemp.getRankData());
            }
        }


    }

    /**
     * Fetches the courier's tasks in one page, using the largest possible page size. The postman
     * id stays unset when no user info is loaded.
     */
    private void doPostmanTaskRequest() {
        GetTaskRequest request = new GetTaskRequest();
        UserData userData = UserManager.getUserData();
        if (null != userData && null != userData.getUserInfo()) {
            request.setPostmanId(userData.getUserInfo().getUserId());
        }
        // The status value is passed through as the request requires.
        request.setPageIndex(0);
        request.setPageSize(Integer.MAX_VALUE);
        request.setTaskStatus(5);
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASKS, request, this);
    }

    /**
     * Refreshes the menu each time the drawer opens; the other callbacks only log or do nothing.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
            CNLog.d("newState:" + newState);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        // With a selected center, the address and all menu views are refreshed; without one, only
        // the auth part is.
        @Override
        public void onDrawerOpened(View drawerView) {
            if (UserManager.getSelectDistCenter() != null) {
                tv_address.setText(UserManager.getSelectDistCenter().getName());
                mHolder.mSlideView.refreshViews();
            } else {
                mHolder.mSlideView.refreshAuth();
            }

            // Both requests are made on every open. The ranking call may be served from the cache.
            doPersonalRankingRequest();

            doPostmanTaskRequest();
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }
    };


    /**
     * Drops view and adapter references and the drawer listener so the holder no longer keeps them
     * alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The slide view gets its own cleanup call before its reference is dropped.
        if (mHolder.mSlideView != null) {
            mHolder.mSlideView.onDestory();
            mHolder.mSlideView = null;
        }

        if (mHolder.mDrawerLayout != null) {
            mHolder.mDrawerLayout.removeDrawerListener(drawerListener);
        }

        // mDrawerLayout is not nulled here, so the listener removal above stays possible.
        mHolder.mFtManager = null;
        mHolder.mAdapter = null;
        mHolder.tabLayout = null;
    }

    /**
     * Dispatches menu rows by view id. Navigation rows close the drawer first, then push a
     * fragment or open a page. Toggle rows flip a stored AppConfig setting and mark their icon
     * selected to match.
     */
    @Override
    public void onItemTextViewCLick(View view) {
        int id = view.getId();
        if (id == R.id.ll_qrcode) {
            //二维码页面
            closeDrawerLayout();
            // A user id of 0 is passed as an empty string, not as "0".
            showFragment(QRFragment.createInstance(0L == UserManager.getUserId() ? "" : String.valueOf(UserManager.getUserId())), true, true);
        } else if (id == R.id.ll_company) {
            closeDrawerLayout();
            showFragment(CompanyBindFragment.createInstance(), true, true);
        } else if (id == R.id.ll_assign) {
            closeDrawerLayout();
            showFragment(AssignFragmentV2.createInstance(), true, true);
        } else if (id == R.id.main_ll_xx) {
            closeDrawerLayout();
            showFragment(new MsgListFragment(), true, true);
        } else if (id == R.id.main_ll_yyxz) {
            closeDrawerLayout();
            showFragment(new QRDownloadFragment(), true, true);
        } else if (id == R.id.main_ll_yykg) {
            changeVoiceChat(view);
        } else if (id == R.id.main_ll_pda) {
            // Toggle rows read the stored value, invert it, then update the icon and store the new
            // value; the other toggles below follow the same steps.
            ImageView ivOpenPda = (ImageView) view.findViewById(R.id.main_iv_pda);
            boolean isOpenPda = !AppConfig.openPDA();
            ivOpenPda.setSelected(isOpenPda);
            AppConfig.savePDASetting(isOpenPda);

        } else if (id == R.id.main_ll_tcdl) {
            closeDrawerLayout();
            showLogoutDlg();
        } else if (id == R.id.main_right_content) {
            // 由于某些点击的无效位置导致的菜单收回
            closeDrawerLayout();
        } else if (id == R.id.main_ll_scan_anim) {
            ImageView ivOpenScanAnim = (ImageView) view.findViewById(R.id.main_iv_scan_anim);
            boolean isOpenScanAnim = !AppConfig.openScanAnim();
            ivOpenScanAnim.setSelected(isOpenScanAnim);
            AppConfig.saveScanAnimSetting(isOpenScanAnim);
        } else if(id == R.id.main_ll_scan_fence){
            ImageView ivOpenScanFence = (ImageView) view.findViewById(R.id.main_iv_scan_fence);
            boolean isOpenScanFence = !AppConfig.openFence();
            ivOpenScanFence.setSelected(isOpenScanFence);
            AppConfig.saveFence(isOpenScanFence);
        }else if (id == R.id.main_ll_cnauth) {
            // Opened for a result; onFragmentResult uses the REQ_AUTH_PAGE code to run bind or
            // unbind when the page returns.
            closeDrawerLayout();
            showFragmentForResult(AuthFragment.newInstance(bindInfo),
                    true, true, REQ_AUTH_PAGE);
        } else if (id == R.id.main_tv_nextlevel) {
            closeDrawerLayout();
            showFragment(new PostmanRankFragment(), true, true);
        } else if (R.id.main_ll_gmdxb == id){
            closeDrawerLayout();
            SMSRouterManager.getInstance().openSMSBuyPackage(getContext());
        }else if(R.id.main_ll_rwzx == id){
            closeDrawerLayout();
            if(!WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPageTask")){
                CNToast.show(getContext(),  getContext().getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
            }
        }else if(R.id.main_ll_jfzx == id){
            closeDrawerLayout();
            if(!WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPageSeed")){
                CNToast.show(getContext(),  getContext().getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
            }
        }else if(R.id.main_ll_gps_bind == id){
            closeDrawerLayout();
            String title = "请扫描或输入设备号";
            showFragment(GpsBindFragment.newInstance(title), true, true);
        }else if(R.id.main_ll_qb == id || R.id.main_ll_qb_tv == id){
            // The wallet page URL depends on the build environment. If none of the three indexes
            // matches, the URL stays null and is passed on as null.
            closeDrawerLayout();
            String url = null;
            if(Config.getBuildEnv() == Config.getMtopDailyIndex()){
                url = "http://page-daily.wallet.example/mcn/zpb-wallet/mine.html";
            }else if(Config.getBuildEnv() == Config.getMtopPrepareIndex()){
                url = "http://page-pre.wallet.example/mcn/zpb-wallet/mine.html";
            }else if(Config.getBuildEnv() == Config.getMtopOnlineIndex()){
                url = "https://page.wallet.example/mcn/zpb-wallet/mine.html";
            }
            showFragment(WindvaneFragment.launch(url, null), true, true);
        }
    }

    /**
     * Fetches the real-person check status and toasts the name of the matching
     * AliAuthHelper.RPStatus entry. No toast appears if the data is missing or no entry matches.
     */
    public void getAliAuthInfo() {
        if(!checkSession()) return ;
        showBusy(true);
        final MFragment fragment = this;
        MtopGetRPInfo.Request request = new MtopGetRPInfo.Request();
        request.sessionId = UserManager.getCnsdkSession();
        // showBusy(false) runs in onCompleted and onError, so the busy state ends on both paths.
        MtopMgr.createMtopSubscription(request, new Subscriber<MtopGetRPInfo.Response>() {
            @Override
            public void onCompleted() {
                if(fragment != null){
                    fragment.showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(fragment != null) {
                    fragment.showBusy(false);
                    fragment.showErrorInfoFromMtop(e);
                }
                CNLog.e("MainFragment", e);
            }

            @Override
            public void onNext(MtopGetRPInfo.Response response) {
                if (response == null) return;
                if(response.data == null || response.data.data == null
                        ||response.data.data.verifyRPStatus == null){
                    return ;
                }

                // Stops at the first entry whose code matches.
                for(AliAuthHelper.RPStatus status : AliAuthHelper.RPStatus.values()){
                    if(status.codeEqual(response.data.data.verifyRPStatus)){
                        if(fragment != null){
                            fragment.showInfoToast(status.name);
                        }
                        break;
                    }
                }


            }
        });
    }

    /**
     * Two steps: AliAuthHelper.startSdk yields a verify token, then RPSDK.start runs the check
     * with it. The audit result is shown as a toast.
     */
    public void startAliAuthSDK() {
        if(!checkSession()) return ;
        final Context context = getContext();
        showBusy(true);
        final MFragment fragment = this;
        // The context is captured once here and used again later for RPSDK.start.
        AliAuthHelper.startSdk(context, new Subscriber<MtopVerifyRPToken.Response>() {
            @Override
            public void onCompleted() {
                if(fragment!= null) {
                    fragment.showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("MainFragment", e);
                if(fragment != null){
                    fragment.showBusy(false);
                    fragment.showErrorInfoFromMtop(e);
                }
            }

            // Missing data at any level stops the flow before the SDK starts, with a log line.
            @Override
            public void onNext(MtopVerifyRPToken.Response response) {
                if (response == null) {
                    CNLog.d("res is null");
                    return;
                }

                if (response.data == null ||
                        response.data.data == null) {
                    CNLog.d("data is null");
                    return;
                }
                String verifyToken = response.data.data.verifyToken;
                //开始做实人SDK

                RPSDK.start(verifyToken, context, new RPSDK.RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT audit) {
                        if (audit == null) return;
                        CNLog.d(audit);
                        // The default text means an unknown status; a null audit returns without a
                        // toast, and any AUDIT value not listed keeps this text.
                        String resultString = "状态未知";
                        if (RPSDK.AUDIT.AUDIT_PASS.equals(audit)) {
                            resultString = "认证通过";
                        } else if (RPSDK.AUDIT.AUDIT_IN_AUDIT.equals(audit)) {
                            resultString = "审核中";
                        } else if (RPSDK.AUDIT.AUDIT_NOT.equals(audit)) {
                            resultString = "不通过";
                        } else if (RPSDK.AUDIT.AUDIT_EXCEPTION.equals(audit)) {
                            resultString = "认证异常";
                        } else if (RPSDK.AUDIT.AUDIT_FAIL.equals(audit)) {
                            resultString = "认证失败";
                        }
                        if(fragment != null){
                            fragment.showInfoToast(resultString);
                        }
                    }
                });
            }
        });

    }

    /**
     * Preference key checked in onCreate; the bind test runs unless it holds false.
     */
    private static final String KEY_AUTH_BIND_NOTE = "key_auth_bind_note";
    /**
     * Request code for AuthFragment, matched in onFragmentResult.
     */
    private static final int REQ_AUTH_PAGE = 100;

    /**
     * Binds when not yet authenticated, otherwise unbinds. The outcome arrives under
     * WHAT_AUTH_BIND_IDLE or WHAT_AUTH_UNBIND_IDLE in onHandlerResult or onError, and those clear
     * the busy state.
     */
    public void onAuthOperate() {
        if(!checkSession()) return ;
        // The flag is kept by XMainManager and set by the bind test and the bind and unbind
        // results.
        if (!XMainManager.getInstance().isCNAuth) {
            showBusy(true);
            AlipayBinderHelper.getInstance().bind(WHAT_AUTH_BIND_IDLE, this);
        } else {
            showBusy(true);
            AlipayBinderHelper.getInstance().unBind(WHAT_AUTH_UNBIND_IDLE, this);
        }
    }

    /**
     * Returns whether the login session is valid. When valid, it passes the stored sid to
     * CNAuthSdkManager first. When invalid, it shows a message and logs out, so callers simply
     * return on false.
     */
    public boolean checkSession() {
        boolean sessionValid = XLoginMoudle.isSessionValid(getContext());
        if (sessionValid) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(getContext())));
        } else {
            showInfoToast("账户信息同步出错,请重新登录");
            doExitAccount();
        }
        return sessionValid;
    }

    /**
     * Posted to the root view so the close runs after the current event; with no view, nothing
     * happens.
     */
    private void closeDrawerLayout() {
        final View view = getView();
        if (null != view) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    mHolder.mDrawerLayout.closeDrawers();
                }
            });
        }
    }

    /**
     * Shows the logout confirmation. Any dialog already under the same tag is dismissed first, so
     * two never stack.
     */
    private void showLogoutDlg() {
        TwoBtnFromBottomDialogFragment fragment = (TwoBtnFromBottomDialogFragment) getFragmentManager()
                .findFragmentByTag("logout_confirm_dlg");
        if (fragment != null) {
            fragment.dismiss();
        }
        final TwoBtnFromBottomDialogFragment dlg = TwoBtnFromBottomDialogFragment.newInstance();
        dlg.setTitle(getString(R.string.logout_comfirm));
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        };
        dlg.setBtnCancelClickListener(listener);

        // The confirm button dismisses the dialog before logging out.
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                doExitAccount();
            }
        };
        dlg.setBtnSureClickListener(listener);
        dlg.show(getFragmentManager(), "logout_confirm_dlg");
    }

    /**
     * Clears user data, permissions, the static rank cache and the SDK session, forces a new login
     * and opens the login screen. The rank cache is cleared so the next user cannot be shown this
     * user's ranking.
     */
    public void doExitAccount() {
        UserManager.clear(true);
        PermissionManager.clearPermission();
        userRankDataTemp = null;
        UserManager.setCnsdkSession(null);
        UserManager.setForceLogin(true);

        XCommonManager.openAppLogin(getActivity());
    }


    /**
     * Same invert-and-store toggle as the other switches, for the voice setting.
     */
    private void changeVoiceChat(View view) {
        ImageView ivOpenVoice = (ImageView) view.findViewById(R.id.main_iv_yykg);
        boolean isOpen = !AppConfig.openVoice();
        ivOpenVoice.setSelected(isOpen);
        AppConfig.saveVoiceSetting(isOpen);
    }

    //-------------------------mtop------------------------

    //获取阿里实名信息
    private void getRealName() {
        // Requests the real-name info; the reply comes back as WHAT_REQUEST_REAL_INFO and is
        // handled by onAliapyInfoResponse.
        GetAUserInfoRequest request = new GetAUserInfoRequest();
        request.sessionId = XCommonManager.getSession();
        request.sessionId = UserManager.getCnsdkSession();
        MtopImpl.requestMtop(WHAT_REQUEST_REAL_INFO, request, this);
    }

    //region 子Fragment回调
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Any return from the auth page runs bind or unbind, whatever the result code.
        if(requestCode == REQ_AUTH_PAGE){
            onAuthOperate();
        }else{
            super.onFragmentResult(requestCode, resultCode, data);
        }
    }
    //endregion


    private static class MainHolder extends ItemHolder{
        /**
         * Filled by makeHolder and set to null in onDestroy, which is why callers check it for
         * null.
         */
        SlideLeftView mSlideView;
        DrawerLayout mDrawerLayout;
        FragmentManager mFtManager;
        SampleFragmentPagerAdapter mAdapter;
        TabLayout tabLayout;

        /**
         * Keeps the child fragment manager until makeHolder builds the pager adapter with it.
         */
        MainHolder(FragmentManager fragmentManager) {
            mFtManager = fragmentManager;
        }


        /**
         * Inflates the layout, finds the drawer, slide view, pager and tabs, and builds one tab
         * per fragment with a custom view.
         */
        @Override
        public View makeHolder(Context context, @LayoutRes int layoutID, ViewGroup parent) {
            View view = super.makeHolder(context, layoutID, parent);

            mSlideView = (SlideLeftView) view.findViewById(R.id.main_left_view);

            mDrawerLayout = (DrawerLayout) view.findViewById(R.id.scroll_ll);
            ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
            tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

            // The isZyb user type gets only the home page; other users also get the data page.
            Fragment[] fragments = UserManager.isZyb() ? new Fragment[]{new HomeFragment(),} :
                    new Fragment[]{new HomeFragment(), new TodayDataFragment()};

            mAdapter = new SampleFragmentPagerAdapter(mFtManager, LayoutInflater.from(context),
                    mViewPager, fragments);
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(mAdapter);
            tabLayout.setupWithViewPager(mViewPager);

            // Custom tab views hide the outer dividers: with two tabs, tab 0 loses its left
            // divider and tab 1 its right. With one tab only the left divider is hidden, since the
            // first branch matches first.
            int tabSize = tabLayout.getTabCount();
            int lastIndex = tabSize - 1;
            for (int i = 0; i <= lastIndex; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    View tabidt = mAdapter.getTabView(i);
                    if (i == 0) {
                        tabidt.findViewById(R.id.appmain_tab_divider_left).setVisibility(View.GONE);
                    } else if (i == lastIndex) {
                        tabidt.findViewById(R.id.appmain_tab_divider_right).setVisibility(View.GONE);
                    }
                    tab.setCustomView(tabidt);
                }

            }
            // Always opens on the home page.
            mViewPager.setCurrentItem(0);


            return view;
        }
    }

    /**
     * Serves the fixed fragment array to the ViewPager and builds the tab views.
     */
    private static class SampleFragmentPagerAdapter extends FragmentPagerAdapter
            implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
        private FragmentManager mFm;
        private LayoutInflater mInflater;
        private ViewPager mViewPager;
        /**
         * The pager's pages in order. Positions also index mNames and mDraws.
         */
        private Fragment[] mFragments;

        /**
         * Label and icon arrays, parallel by position: index 0 is the task tab and index 1 the
         * data tab.
         */
        private int[] mNames =  {R.string.appmain_oper_task, R.string.appmain_my_data};
        private int[] mDraws = {R.drawable.appmain_oper_task, R.drawable.appmain_my_data};

        public SampleFragmentPagerAdapter(FragmentManager fm,
                LayoutInflater inflater, ViewPager viewPager, Fragment[] fragments) {
            super(fm);
            mFm = fm;
            mInflater = inflater;
            mViewPager = viewPager;
            mFragments = fragments;
        }

        /**
         * Inflates a fresh tab view showing the position's label and icon to the left of the text.
         */
        private View getTabView(int position) {
            View view = mInflater.inflate(R.layout.appmain_tab_item, null);
            TextView textView = (TextView) view.findViewById(R.id.appmain_tab_itemname);
            textView.setText(mNames[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(mDraws[position], 0, 0, 0);
            return view;
        }

        /**
         * Returns the same instance each time, from the array made in MainHolder.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mFm.beginTransaction().hide((Fragment) object);
        }

        /**
         * Page count follows the fragment array, so it is 1 or 2.
         */
        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Finds the fragment stored as the tab's tag by identity and moves the pager to its
         * position.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Object obj = tab.getTag();
            for (int i = 0; i < mNames.length; i++) {
                if (mFragments[i] == obj) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Ranking cache entry; it is valid only while both the user id and the center id match the
     * current ones (see doPersonalRankingRequest).
     */
    public static class UserRankData {

        /**
         * Last ranking payload, replayed to the slide view.
         */
        private RankData rankData;

        private long userId;

        private long distCenterId;

        public RankData getRankData() {
            return rankData;
        }

        public void setRankData(RankData rankData) {
            this.rankData = rankData;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getDistCenterId() {
            return distCenterId;
        }

        public void setDistCenterId(long distCenterId) {
            this.distCenterId = distCenterId;
        }

    }

    /**
     * Posted on the default EventBus after the real-name response is handled, so other screens can
     * refresh the displayed name.
     */
    public static class EventRefreshName {
    }

    public static class EventEnterMain {
    }
}
