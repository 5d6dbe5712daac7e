/*
 * Backs the "mine" screen: it holds the profile and setting rows, the user's display name and the
 * user's RP verification status, and turns row taps into navigation. initData loads the current
 * user and rebuilds the row list. The change flag it records makes onResume query the RP status,
 * which is stored in curAuthStatus and shown on rows of type 1004. onItemClick dispatches on each
 * FrameItem's numeric type, and several branches read curAuthStatus, so their outcome depends on
 * whether that query has returned yet. Server work first passes checkSession, which hands the
 * stored session id to the auth SDK or logs the user out. Results reach the view through the
 * public LiveData fields.
 */
package com.milavan.android.cnwhapp.launcher.main.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.mine.fragment.SettingFragment;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingItem;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.zfb.bluetooth.BluetoothDeviceListFragment;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindFragment;
import com.milavan.ntms.app.main.bizmodel.mycompany.CompanyBindFragment;
import com.milavan.ntms.app.main.bizmodel.mycompany.CompanyBindPresenter;
import com.milavan.ntms.app.main.bizmodel.qrcode.QRFragment;
import com.milavan.ntms.app.main.fragment.QRDownloadFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.mtop.MtopVerifyRPToken;
import com.milavan.ntms.app.zpb.bizmodule.sign.OfflineSign;
import com.milavan.ntms.app.zpb.mvvm.BaseViewModel;
import com.milavan.ntms.app.zpb.mvvm.livedata.CommonLiveData;
import com.milavan.ntms.app.zpb.mvvm.livedata.SimpleLiveData;
import com.milavan.ntms.app.zpb.mvvm.model.NavigatorInfo;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class MineViewModel extends BaseViewModel {

    /**
     * Result of the last updateUserInfo call made from initData; onResume refetches the RP status
     * only while this is true.
     */
    private boolean isChange = false;

    /**
     * User recorded by updateUserInfo; initData clears it at the end of every run.
     */
    private UserInfo curUserInfo;

    /**
     * Raw RP status code from the last successful query. It is null until a query answers and is
     * reset to null when a different user replaces the list entry. Both the 1004 and 1011 branches
     * of onItemClick test it.
     */
    private String curAuthStatus;

    public MutableLiveData<String> nameTitle = new MutableLiveData<>();

    /**
     * Starts as an empty list, so the first updateUserInfo scan finds no UserInfo entry. initData
     * later replaces it, and click positions index into whatever list it holds.
     */
    public CommonLiveData<List<Object>> items = new CommonLiveData<>(new LinkedList<Object>());

    /**
     * Each event carries a route in first and a message text in second. The second element is null
     * when the 1004 branch opens the personal-info page.
     */
    public MutableLiveData<Pair<String, String>> openWeexPage = new MutableLiveData<>();

    public SimpleLiveData<Boolean> showAuthDialog = new SimpleLiveData<>();

    /**
     * Carries the verify token and the listener that reports the audit result for the observing
     * view.
     */
    public MutableLiveData<Pair<String, RPSDK.RPCompletedListener>> openAuthPage = new MutableLiveData<>();

    public void initData() {
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo != null) {
            // A null name is shown as an empty title. When there is no user at all, the title
            // keeps its previous value.
            nameTitle.setValue(userInfo.getName() == null ? "" : userInfo.getName());
        }
        // The scan runs on the list still held in items before it is replaced, so any changed user
        // is detected against the previously built rows.
        isChange = updateUserInfo(items.getValue(), userInfo);
        items.setValue(HomeDataManager.getMineList(Config.sContext, isChange));
        // Because this is cleared, the next initData call always reaches the fallback in
        // updateUserInfo and reports a change.
        curUserInfo = null;
    }

    /**
     * 用户数据是否改变
     */
    private boolean updateUserInfo(List<Object> itemList, UserInfo userInfo) {
        // The local flag shadows the field. The field is assigned only by initData from the return
        // value.
        boolean isChange = false;
        for (int i = 0; i < itemList.size(); i++) {
            Object obj = itemList.get(i);
            if (obj instanceof UserInfo) {
                // Only UserInfo rows whose id differs from the given user are replaced. For
                // example, rows [UserInfo id 5, SettingItem] with a new user of id 7 replace index
                // 0 and return true.
                if (userInfo != null && ((UserInfo) obj).getUserId() != userInfo.getUserId()) {
                    CNLog.d("user changed idx:" + i);
                    itemList.set(i, userInfo);
                    curUserInfo = userInfo;
                    // A new user invalidates the previous user's RP status, so it must be fetched
                    // again before the 1004 and 1011 branches can act on it.
                    curAuthStatus = null;
                    CNLog.d((UserInfo) itemList.get(i));
                    isChange = true;
                    // Only the first differing UserInfo row is replaced.
                    break;
                }
            }
        }
        // When no user has been recorded, the given user is stored and a change is reported even
        // if that user is null.
        if (curUserInfo == null) {
            curUserInfo = userInfo;
            isChange = true;
        }
        return isChange;
    }

    public void clickRightScanView() {
        // The inner bundle carries the user id as text, e.g. id 42 becomes "42". The outer bundle
        // names the fragment class the host activity route should show and nests these arguments
        // under "key_fragment_args".
        Bundle curArgs = new Bundle();
        curArgs.putString("content", "" + UserManager.getUserId());
        Bundle args = new Bundle();
        args.putBundle("key_fragment_args", curArgs);
        args.putSerializable("key_fragment_class", QRFragment.class);
        navigatorPage(NavigatorInfo.goRouter("/zpb_home/default/activity").setParam(args));
    }

    public void onResume() {
        if (isChange) {
            getAliAuthInfo();
        }
    }

    /**
     * When the login session is valid, a Session built from the stored sid is installed in
     * CNAuthSdkManager before any auth call. Otherwise it shows a long toast and logs out. Callers
     * abort when it returns false.
     */
    public boolean checkSession() {
        boolean isSessionValid = XLoginMoudle.isSessionValid(Config.sContext);
        if (isSessionValid) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(Config.sContext)));
        } else {
            showLongToast("账户信息同步出错,请重新登录");
            logout();
        }
        return isSessionValid;
    }

    /**
     * Shows the busy indicator, then clears pending offline sign data, logs out and opens the app
     * login screen. After that it resets the home config and clears the stored login id.
     */
    private void logout() {
        showBusy(true);
        OfflineSign.getInstance().clearAll();
        LoginManager.doLogout();
        XCommonManager.openAppLogin(Config.sContext);
        SimpleHomeConfig.reset();
        SPUtils.instance().putString("key_user_login_id", null);
    }

    /**
     * 获取用户在线认证状态
     */
    public void getAliAuthInfo() {
        // An invalid session has already triggered logout inside checkSession, so no request is
        // sent.
        if (!checkSession()) {
            return;
        }
        MtopGetRPInfo.Request request = new MtopGetRPInfo.Request();
        request.sessionId = UserManager.getCnsdkSession();
        MtopMgr.createMtopSubscription(request, new Subscriber<MtopGetRPInfo.Response>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("HomeMineActivity", e);
            }

            @Override
            public void onNext(MtopGetRPInfo.Response res) {
                // A null response and any missing level of res.data.data leave curAuthStatus and
                // the rows unchanged. Errors are only logged.
                if (res == null) {
                    return;
                }
                if (res.data != null && res.data.data != null
                        && res.data.data.verifyRPStatus != null) {
                    curAuthStatus = res.data.data.verifyRPStatus;
                    String status = "";
                    CNLog.d("curAuthStatus updated:" + curAuthStatus);
                    // Maps the code to its display name through codeEqual. If no RPStatus matches,
                    // status stays the empty string, and that empty text is still written to the
                    // rows.
                    for (AliAuthHelper.RPStatus rpStatus : AliAuthHelper.RPStatus.values()) {
                        if (rpStatus.codeEqual(curAuthStatus)) {
                            status = rpStatus.name;
                            break;
                        }
                    }
                    for (Object obj : items.getValue()) {
                        if (obj instanceof SettingItem) {
                            SettingItem settingItem = (SettingItem) obj;
                            // Type 1004 is the same row type that onItemClick handles as the RP
                            // verification entry. Every matching SettingItem is updated, not only
                            // the first.
                            if (settingItem.getType() == 1004) {
                                CNLog.d("auth status updated:" + status);
                                settingItem.setInfo(status);
                                settingItem.setInfoResId(-1);
                            }
                        }
                    }
                    // The rows were changed in place rather than replaced, so refreshValue is
                    // called once after the loop.
                    items.refreshValue();
                }
            }
        });
    }

    public void onClickSwitch(int position, boolean open) {
        Tracker.getInstance().click(new NodeClick("Click_CN_pda_switch").addParam("open", open));
        // The row at position must be a SettingItem, or the cast throws. The new switch state is
        // applied to the row and persisted through AppConfig.
        SettingItem item = (SettingItem) items.getValue().get(position);
        item.setRightSwitch(open);
        AppConfig.savePDASetting(open);
    }

    public void onItemClick(int position, long id) {
        Object obj = items.getValue().get(position);
        // Rows that are not FrameItem, such as UserInfo entries, are ignored.
        if (obj instanceof FrameItem) {
            FrameItem item = (FrameItem) obj;
            switch (item.getType()) {
                case 1002:
                    // Under the zfb build this row does nothing.
                    if (!Config.isZfb()) {
                        Router
                                .getInstance()
                                .build("/zpb_home/default/activity")
                                .paramSerializable("key_fragment_class", QRDownloadFragment.class)
                                .route();
                    }
                    break;
                case 1003:
                    openWeexPage.setValue(new Pair<String, String>("/zpb/wxPageTask", "打开页面失败，请退出应用重试"));
                    break;
                case 1004:
                    // A passed status opens the personal-info page. An empty, not-pass or wait
                    // status starts RP verification. Any other status, such as in-process, does
                    // nothing.
                    if (!TextUtils.isEmpty(curAuthStatus) && AliAuthHelper.RPStatus.STATUS_PASS.codeEqual(curAuthStatus)) {
                        openWeexPage.setValue(new Pair<String, String>("/zpb/wxPagePersionalInfo", null));
                    } else if (TextUtils.isEmpty(curAuthStatus)
                            || AliAuthHelper.RPStatus.STATUS_NOT_PASS.codeEqual(curAuthStatus)
                            || AliAuthHelper.RPStatus.STATUS_WAIT.codeEqual(curAuthStatus)) {
                        startAliAuthSDK();
                    }
                    break;
                case 1006:
                    Router
                            .getInstance()
                            .build("/zpb_home/default/activity")
                            .paramSerializable("key_fragment_class", GpsBindFragment.class)
                            .paramString("key_hint", "请扫描或输入设备号")
                            .route();
                    break;
                case 1007: {
                    String url = null;
                    // The URL is chosen by matching the build environment index. If none of the
                    // three indexes match, url stays null and the route is still called with it.
                    if (Config.getBuildEnv() == Config.getMtopDailyIndex()) { //日常
                        url = "http://page-daily.wallet.example/mcn/zpb-wallet/mine.html";
                    } else if (Config.getBuildEnv() == Config.getMtopPrepareIndex()) { //预发
                        url = "http://page-pre.wallet.example/mcn/zpb-wallet/mine.html";
                    } else if (Config.getBuildEnv() == Config.getMtopOnlineIndex()) { //线上
                        url = "https://page.wallet.example/mcn/zpb-wallet/mine.html";
                    }
                    Router
                            .getInstance()
                            .build("/hybrid/h5")
                            .paramString("url", url)
                            .paramString("title", null)
                            .route();
                    break;
                }
                case 1008:
                    Router
                            .getInstance()
                            .build("/zpb_home/default/activity")
                            .paramSerializable("key_fragment_class", SettingFragment.class)
                            .route();
                    break;
                case 1009:
                    Tracker.getInstance().click(new NodeClick("Click_CN_logout"));
                    logout();
                    break;
                case 1010:
                    // With V2 login, this navigates through the account service only when one is
                    // registered; otherwise it opens the company bind fragment.
                    if (XLoginMoudle.isV2()) {
                        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
                        if (accountService != null) {
                            accountService.navByScene(Config.sContext, "UserInfo");
                        }
                    } else {
                        Router
                                .getInstance()
                                .build("/zpb_home/default/activity")
                                .paramSerializable("key_fragment_class", CompanyBindFragment.class)
                                .route();
                    }
                    break;
                case 1011: {
                    if (XLoginMoudle.isV2()) {
                        // A new listener is registered on every tap. When the company is switched,
                        // it loads permissions for the new company code.
                        XLoginMoudle.getLoginManager().registerSwitchCompanyListener(new Action<String>() {
                            @Override
                            public void onAction(String newCompanyCode) {
                                CompanyBindPresenter presenter = new CompanyBindPresenter(null);
                                presenter.getPermission(Config.sContext, newCompanyCode);
                            }

                            @Override
                            public void onFail(String code, String msg) {
                            }
                        });
                        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
                        if (accountService != null) {
                            accountService.navByScene(Config.sContext, "UserInfo");
                        }
                    } else {
                        // Without V2 login, wait or not-pass raises the auth dialog and in-process
                        // shows a waiting toast. Everything else opens the personal-info page,
                        // including an empty status and a passed one.
                        if (!TextUtils.isEmpty(curAuthStatus) && (AliAuthHelper.RPStatus.STATUS_WAIT.codeEqual(curAuthStatus)
                                || AliAuthHelper.RPStatus.STATUS_NOT_PASS.codeEqual(curAuthStatus))) {
                            showAuthDialog.setValue(true);
                        } else if (!TextUtils.isEmpty(curAuthStatus) && AliAuthHelper.RPStatus.STATUS_IN_PROCESS.codeEqual(curAuthStatus)) {
                            showShortToast("正在身份审核中, 请耐心等待...");
                        } else {
                            openWeexPage.setValue(new Pair<String, String>("/zpb/wxPagePersionalInfo", "打开页面失败，请退出应用重试"));
                        }
                    }
                    break;
                }
                case 20024:
                    openWeexPage.setValue(new Pair<String, String>("/zpb/wxPageContacts", "打开页面失败，请退出应用重试"));
                    break;
                case 20025:
                    openWeexPage.setValue(new Pair<String, String>("/zpb/wxPageDilife", "打开页面失败，请退出应用重试"));
                    break;
                case 20026:
                    Router
                            .getInstance()
                            .build("/zpb_home/default/activity")
                            .paramSerializable("key_fragment_class", BluetoothDeviceListFragment.class)
                            .route();
                    break;
                case 20027:
                    Router
                            .getInstance()
                            .build("/zpb/select_intent_area")
                            .paramInt("from", 1)
                            .route();
                    break;
                default:
                    break;
            }
        }
    }

    public void startAliAuthSDK() {
        if (!checkSession()) {
            return;
        }
        // The busy indicator is cleared in onCompleted or onError, not in onNext.
        showBusy(true);
        Subscriber<MtopVerifyRPToken.Response> subscriber = new Subscriber<MtopVerifyRPToken.Response>() {
            @Override
            public void onCompleted() {
                showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("HomeMineActivity", e);
                showBusy(false);
                // Only MtopException carries a server response, and its message is shown as a
                // toast only when it is non-empty. Other errors are only logged.
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    MtopResponse response = mtopException.getMtopResponse();
                    CNLog.d("errorMsgParse responseCode:" + response.getRetMsg()
                            + " code:" + response.getRetCode());
                    if (!TextUtils.isEmpty(response.getRetMsg())) {
                        showShortToast(response.getRetMsg());
                    }
                }
            }

            @Override
            public void onNext(MtopVerifyRPToken.Response res) {
                if (res == null) {
                    CNLog.d("res is null");
                    return;
                }
                if (res.data != null && res.data.data != null) {
                    // The token and the listener are posted together, so whichever view starts the
                    // verification receives the matching callback.
                    openAuthPage.setValue(new Pair<String, RPSDK.RPCompletedListener>(res.data.data.verifyToken, new RPSDK.RPCompletedListener() {
                        @Override
                        public void onAuditResult(RPSDK.AUDIT audit) {
                            // A null audit shows no toast.
                            if (audit == null) {
                                return;
                            }
                            CNLog.d(audit);
                            String tip = "状态未知";
                            // Only the pass and in-audit results clear UserCertified.notCertified.
                            // The other results only change the toast text, and an unmatched
                            // result keeps the default tip.
                            if (RPSDK.AUDIT.AUDIT_PASS.equals(audit)) {
                                tip = "认证通过";
                                UserCertified.notCertified = false;
                            } else if (RPSDK.AUDIT.AUDIT_IN_AUDIT.equals(audit)) {
                                tip = "审核中";
                                UserCertified.notCertified = false;
                            } else if (RPSDK.AUDIT.AUDIT_NOT.equals(audit)) {
                                tip = "不通过";
                            } else if (RPSDK.AUDIT.AUDIT_EXCEPTION.equals(audit)) {
                                tip = "认证异常";
                            } else if (RPSDK.AUDIT.AUDIT_FAIL.equals(audit)) {
                                tip = "认证失败";
                            }
                            showShortToast(tip);
                        }
                    }));
                } else {
                    CNLog.d("data is null");
                }
            }
        };
        // 获取实名认证接入验证token
        AliAuthHelper.startSdk(Config.sContext, subscriber);
    }
}
