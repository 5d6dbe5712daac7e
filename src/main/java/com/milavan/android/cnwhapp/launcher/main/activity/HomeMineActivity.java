/*
 * Shows the signed-in user's "mine" screen: a RecyclerView list built by
 * HomeDataManager.getMineList, a scan button in the title bar, and a bottom tab bar that follows
 * this activity's lifecycle. initView compares the current UserInfo with the one held in the
 * adapter's list through updateUserInfo. The resulting changed flag is passed to getMineList and
 * makes onResume fetch the real-person verification status with getAliAuthInfo. That status, kept
 * in curAuthStatus, decides what clicks on items of types 1004 and 1011 do: open a Weex page,
 * start verification through startAliAuthSDK, or ask the user to verify first. getAliAuthInfo and
 * startAliAuthSDK both begin with checkSession, which puts the session into the auth SDK or logs
 * the user out.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.tab.HomeBottomBarHelper;
import com.milavan.android.cnwhapp.base.wrap.MenuMineActionWarp;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.mine.adapter.MainMineAdapter;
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
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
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
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

/**
 * Reached through the router path below; every screen change it makes goes through Router,
 * WeexPageManager or the account service.
 */
@Route(path = "/zpb_home/mine/activity")
public class HomeMineActivity extends BaseActivity {

    /**
     * Created once in initView and reused, because the null check there keeps an existing adapter
     * when initView runs again.
     */
    private MainMineAdapter mRecyclerAdapter;
    private MenuMineActionWarp mMenuWrap;
    private HomeBottomBarHelper mHomeBottomBarHelper;
    private RecyclerView mRecyclerView;

    /**
     * The layout must be set before the bottom bar helper is initialised and before the parent
     * layout is looked up for hiding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mine);
        mHomeBottomBarHelper = new HomeBottomBarHelper();
        mHomeBottomBarHelper.init(this, 4);
        // When the simplified home config hides the tabs, only the container is hidden; the helper
        // still receives its lifecycle calls.
        if (SimpleHomeConfig.isHideHomeBottomTabs()) {
            findViewById(R.id.activity_mine_bottom_parent_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_mine";
    }

    /**
     * Must run before initView, which dereferences both mMenuWrap and mRecyclerView without null
     * checks.
     */
    @Override
    protected void findView() {
        mMenuWrap = new MenuMineActionWarp(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.app_work_main_scroll);
    }

    /**
     * Rebuilds the whole list each time: the title is cleared first, then refilled from UserInfo
     * only when the adapter already had a list.
     */
    @Override
    protected void initView() {
        mMenuWrap.getFakeTitleView().setText("");
        // The scan button shows only for a positive user id, so a user id of 0 or below (no
        // logged-in user) hides it.
        mMenuWrap.getRightScanView().setVisibility(UserManager.getUserId()>0?View.VISIBLE:View.GONE);
        mMenuWrap.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The QR fragment receives the user id as text, turned into a String by
                // concatenating it with an empty string.
                args.putString("content",UserManager.getUserId()+"");
                Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", QRFragment.class)
                        .paramParcelable("key_fragment_args", args)
                        .route();
            }
        });
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MainMineAdapter(this);
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        List<Object> list = mRecyclerAdapter.getList();
        if (list != null) {
            UserInfo info = UserManager.getUserInfo();
            if (info != null) {
                mMenuWrap.getFakeTitleView().setText(info.getName() == null ? "" : info.getName());
            }
            // Assigns the field that onResume reads; when the list is null this step is skipped
            // and changed keeps its previous value.
            changed = updateUserInfo(list, info);
        }
        // Clearing before adding prevents duplicate rows when initView runs more than once.
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addItems(HomeDataManager.getMineList(this,changed));
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Needs mRecyclerAdapter from initView, otherwise the listener calls would hit a null adapter.
     */
    @Override
    protected void initRegisters() {
        super.initRegisters();
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerAdapter.setOnItemMineClickListener(mOnSubItemClickListener);
        // With curUserInfo cleared, the next updateUserInfo call always returns true, so the next
        // onResume fetches the verification status again.
        curUserInfo = null;
    }

    /**
     * The status request runs only after a detected user change, not on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (changed) {
            getAliAuthInfo();
        }
        mHomeBottomBarHelper.onResume();
    }

    /**
     * Handles the switch rows; the progress callback is left empty.
     */
    private MainMineAdapter.OnItemMineClickListener mOnSubItemClickListener = new MainMineAdapter.OnItemMineClickListener() {
        @Override
        public void onClickSwitch(MainMineAdapter adapter, int groupPosition, View viewHolder, boolean fromUser, boolean isChecked) {
            Tracker.getInstance().click(new NodeClick("Click_CN_pda_switch")
                    .addParam("open",isChecked));
            // groupPosition is used as the adapter position and the item is cast to SettingItem,
            // so only switch rows that are SettingItems may call this.
            SettingItem item = (SettingItem) adapter.getItem(groupPosition);
            item.setRightSwitch(isChecked);
            // Updating both the row model and the saved setting keeps a rebind of the row and the
            // stored PDA choice in agreement.
            AppConfig.savePDASetting(isChecked);
        }

        @Override
        public void onProgressChanged(MainMineAdapter adapter, int groupPosition, View viewHolder, int progress) {

        }
    };

    /**
     * Dispatches on FrameItem.getType(); items of any other class or with an unlisted type code
     * are ignored.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View v, int position, long id) {
            Object data = adapter.getItem(position);
            if (data instanceof FrameItem) {
                FrameItem item = (FrameItem) data;
                switch (item.getType()) {
                    case 1002: {
                        if (!Config.isZfb()) {
                            Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", QRDownloadFragment.class)
                                    .route();
                        }
                        break;
                    }
                    case 1003: {
                        // openWeexActivityByPageTag returns false when the page cannot be opened,
                        // which triggers the retry toast.
                        if (!WeexPageManager.instance().openWeexActivityByPageTag(HomeMineActivity.this, "/zpb/wxPageTask")) {
                            CNToast.show(HomeMineActivity.this, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    case 1004: {
                        // A passed status opens the personal info page. An empty, not-passed or
                        // waiting status starts verification. Any other status, for example in
                        // process, does nothing.
                        if (!TextUtils.isEmpty(curAuthStatus) && AliAuthHelper.RPStatus.STATUS_PASS.codeEqual(curAuthStatus)) {
                            WeexPageManager.instance().openWeexActivityByPageTag(HomeMineActivity.this, "/zpb/wxPagePersionalInfo");
                        } else if (TextUtils.isEmpty(curAuthStatus)
                                || AliAuthHelper.RPStatus.STATUS_NOT_PASS.codeEqual(curAuthStatus) || AliAuthHelper.RPStatus.STATUS_WAIT.codeEqual(curAuthStatus)) {
                            startAliAuthSDK();
                        }
                        break;
                    }
                    case 1010: {
                        if(XLoginMoudle.isV2()){
                            // If no account service is registered, the click has no effect.
                            IAccountService service = ServiceContainer.getInstance().getService(IAccountService.class);
                            if(service != null){
                                service.navByScene(HomeMineActivity.this, "UserInfo");
                            }
                        }else {
                            Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", CompanyBindFragment.class)
                                    .route();
                        }
                        break;
                    }
                    case 1006: {
                        Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", GpsBindFragment.class)
                                .paramString("key_hint", "请扫描或输入设备号")
                                .route();
                        break;
                    }
                    case 1011: {
                        if(XLoginMoudle.isV2()){
                            // On a company switch, the listener passes the returned string to a
                            // CompanyBindPresenter built with a null argument and asks it for
                            // permissions.
                            XLoginMoudle.getLoginManager().registerSwitchCompanyListener(new Action<String>() {
                                @Override
                                public void onAction(String result) {
                                    CompanyBindPresenter presenter = new CompanyBindPresenter(null);
                                    presenter.getPermission(HomeMineActivity.this, result);
                                }

                                @Override
                                public void onFail(String s, String s1) {

                                }
                            });
                            IAccountService service = ServiceContainer.getInstance().getService(IAccountService.class);
                            if(service != null){
                                service.navByScene(HomeMineActivity.this, "UserInfo");
                            }
                        }
                        else {
                            // Waiting or not passed gives a dialog whose positive button starts
                            // verification. In process gives a toast. Everything else, including
                            // an empty status, opens the personal info page.
                            if (!TextUtils.isEmpty(curAuthStatus)
                                    && (AliAuthHelper.RPStatus.STATUS_WAIT.codeEqual(curAuthStatus) || AliAuthHelper.RPStatus.STATUS_NOT_PASS.codeEqual(curAuthStatus))) {

                                CNDialog.Builder.get()
                                        .setTitle("请先完成身份认证")
                                        .setPositiveButton("去认证", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startAliAuthSDK();
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                        .build().show(HomeMineActivity.this);
                            } else if (!TextUtils.isEmpty(curAuthStatus) && AliAuthHelper.RPStatus.STATUS_IN_PROCESS.codeEqual(curAuthStatus)) {
                                CNToast.show(HomeMineActivity.this, "正在身份审核中, 请耐心等待...", Toast.LENGTH_SHORT);
                            } else {
                                // This branch is also reached when getAliAuthInfo has not yet
                                // filled curAuthStatus.
                                if (!WeexPageManager.instance().openWeexActivityByPageTag(HomeMineActivity.this, "/zpb/wxPagePersionalInfo")) {
                                    CNToast.show(HomeMineActivity.this, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        break;
                    }
                    case 1008: {
                        Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", SettingFragment.class)
                                .route();
                        break;
                    }
                    case 1007: {
                        String url = null;
                        // Chooses the wallet page by comparing the build environment with the
                        // daily, prepare and online indexes; if none matches, url stays null.
                        if (Config.getBuildEnv() == Config.getMtopDailyIndex()) {
                            url = "http://page-daily.example/mcn/zpb-wallet/mine.html";
                        } else if (Config.getBuildEnv() == Config.getMtopPrepareIndex()) {
                            url = "http://page-pre.example/mcn/zpb-wallet/mine.html";
                        } else if (Config.getBuildEnv() == Config.getMtopOnlineIndex()) {
                            url = "https://page.example/mcn/zpb-wallet/mine.html";
                        }
                        // The H5 page is opened with a null title.
                        Router.getInstance().build("/hybrid/h5").paramString("url", url)
                                .paramString("title", null)
                                .route();
                        break;
                    }
                    case 20026:{
                        Router.getInstance().build("/zpb_home/default/activity").paramSerializable("key_fragment_class", BluetoothDeviceListFragment.class)
                                .route();
                        break;
                    }
                    case 20025: {
                        if(!WeexPageManager.instance().openWeexActivityByPageTag(HomeMineActivity.this,"/zpb/wxPageDilife")){
                            CNToast.show(HomeMineActivity.this, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    case 20024:{
                        if(!WeexPageManager.instance().openWeexActivityByPageTag(HomeMineActivity.this,"/zpb/wxPageContacts")){
                            CNToast.show(HomeMineActivity.this, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    case 20027:{
                        Router.getInstance().build("/zpb/select_intent_area").paramInt("from",1).route();
                        break;
                    }
                    case 1009: {
                        // The click is tracked before logout, because logout starts the login
                        // screen.
                        Tracker.getInstance().click(new NodeClick("Click_CN_logout"));
                        logout();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Set by initView from updateUserInfo and read in onResume to decide whether to query the
     * verification status.
     */
    private boolean changed;
    /**
     * Remembers the last UserInfo applied, so updateUserInfo can tell a first call from a repeated
     * one.
     */
    private UserInfo curUserInfo;
    /**
     * The raw status code from the server, compared through RPStatus.codeEqual; null or empty
     * means no status is known yet.
     */
    private String curAuthStatus;

    /**
     * Replaces the first UserInfo in the list whose user id differs from newUserInfo. Example:
     * list holds id 100 and new id is 200, so the slot becomes 200, the status is cleared and the
     * result is true. With the same id 100 and curUserInfo already set, the result is false. With
     * the same id but curUserInfo null, the result is true. A null newUserInfo leaves the list
     * untouched but still returns true while curUserInfo is null.
     */
    public boolean updateUserInfo(List<Object> list, UserInfo newUserInfo) {
        boolean changed = false;
        for (int idx = 0; idx < list.size(); idx++) {
            Object o = list.get(idx);
            // A null newUserInfo skips every element, so the list is never given a null entry.
            if (o instanceof UserInfo && newUserInfo != null) {
                if (((UserInfo) o).getUserId() != newUserInfo.getUserId()) {
                    CNLog.d("user changed idx:" + idx);
                    list.set(idx, newUserInfo);
                    curUserInfo = newUserInfo;
                    // The old status belongs to the previous user, so it is dropped until
                    // getAliAuthInfo fetches the new one.
                    curAuthStatus = null;
                    CNLog.d(curUserInfo);
                    changed = true;
                    // Only the first differing UserInfo entry is replaced.
                    break;
                }
            }
        }
        // Treats the first call after curUserInfo was cleared as a change even when the ids match.
        if (curUserInfo == null) {
            curUserInfo = newUserInfo;
            changed = true;
        }
        return changed;
    }


    /**
     * Runs in order: clear pre-printed offline data, log out, open the app login, reset the home
     * config, then erase the stored login id. The busy indicator is turned on here and is not
     * turned off in this method.
     */
    private void logout() {
        showBusy(true);

        //退出登录后，清除预打单数据
        OfflineSign.getInstance().clearAll();
        LoginManager.doLogout();
        XCommonManager.openAppLogin(this);
        SimpleHomeConfig.reset();
        SPUtils.instance().putString("key_user_login_id", null);
    }

    /**
     * Asynchronous: fills curAuthStatus and the label of rows with type 1004 when the response
     * arrives; errors are only logged.
     */
    public void getAliAuthInfo() {
        if (!checkSession()) return;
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
                if (res == null) return;
                // Each level of the response is checked, so a partial response leaves the status
                // and the list unchanged.
                if (res.data != null && res.data.data != null && res.data.data.verifyRPStatus != null) {
                    curAuthStatus = res.data.data.verifyRPStatus;
                    CNLog.d("curAuthStatus updated:" + curAuthStatus);
                    String curName = "";
                    // Turns the code into a display name. If no RPStatus matches, curName stays
                    // empty and the row shows empty text.
                    for (AliAuthHelper.RPStatus item : AliAuthHelper.RPStatus.values()) {
                        if (item.codeEqual(curAuthStatus)) {
                            curName = item.name;
                            break;
                        }
                    }
                    // Edits the row models in place and then refreshes the whole adapter instead
                    // of rebuilding the list.
                    List<Object> list = mRecyclerAdapter.getList();
                    for (Object o : list) {
                        if (o instanceof SettingItem) {
                            SettingItem item = (SettingItem) o;
                            if(item.getType() == 1004){
                                CNLog.d("auth status updated:" + curName);
                                item.setInfo(curName);
                                item.setInfoResId(-1);
                            }
                        }
                    }
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks the server for a verify token through AliAuthHelper, then hands it to RPSDK. The busy
     * indicator set here is cleared on completion or error.
     */
    public void startAliAuthSDK() {
        if (!checkSession()) return;
        showBusy(true);
        AliAuthHelper.startSdk(this, new Subscriber<MtopVerifyRPToken.Response>() {
            @Override
            public void onCompleted() {
                showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("HomeMineActivity", e);
                showBusy(false);
                // Only MtopException errors show the server message to the user, and only when it
                // is non-empty; other errors are only logged.
                if (e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    MtopResponse mtopResponse = mtopException.getMtopResponse();
                    CNLog.d("errorMsgParse responseCode:"+mtopResponse.getRetMsg()+" code:"+mtopResponse.getRetCode());
                    if(!TextUtils.isEmpty(mtopResponse.getRetMsg())){
                        CNToast.showShort(HomeMineActivity.this, mtopResponse.getRetMsg());
                    }
                }
            }

            @Override
            public void onNext(MtopVerifyRPToken.Response res) {
                // With a null response or missing data, only a log line is written and RPSDK is
                // not started.
                if (res == null) {
                    CNLog.d("res is null");
                    return;
                }
                if (res.data != null && res.data.data != null) {
                    RPSDK.start(res.data.data.verifyToken, HomeMineActivity.this, new RPSDK.RPCompletedListener() {
                        @Override
                        public void onAuditResult(RPSDK.AUDIT audit) {
                            // A null audit result shows no toast. A result that matches no branch
                            // shows the default unknown-status text.
                            if (audit == null) return;
                            CNLog.d(audit);
                            String auditInfo = "状态未知";
                            if (RPSDK.AUDIT.AUDIT_PASS.equals(audit)) {
                                //通过
                                auditInfo = "认证通过";
                                // Both passed and in-audit results mark the user as certified; the
                                // other results leave the flag as it was.
                                UserCertified.notCertified = false;
                            } else if (RPSDK.AUDIT.AUDIT_IN_AUDIT.equals(audit)) {
                                //审核中视为认证通过
                                auditInfo = "审核中";
                                UserCertified.notCertified = false;
                            } else if (RPSDK.AUDIT.AUDIT_NOT.equals(audit)) {
                                auditInfo = "不通过";
                            } else if (RPSDK.AUDIT.AUDIT_EXCEPTION.equals(audit)) {
                                auditInfo = "认证异常";
                            } else if (RPSDK.AUDIT.AUDIT_FAIL.equals(audit)) {
                                auditInfo = "认证失败";
                            }
                            CNToast.showShort(HomeMineActivity.this, auditInfo);
                        }
                    });
                } else {
                    CNLog.d("data is null");
                }
            }
        });
    }

    /**
     * Callers stop when this returns false. In that case the user has already been told and logged
     * out, so no request is sent.
     */
    public boolean checkSession() {
        boolean hasSession = XLoginMoudle.isSessionValid(this);
        if (hasSession) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(this)));
        } else {
            CNToast.showShort(this, "账户信息同步出错,请重新登录");
            // Logging out here means an expired session during a status query or verification
            // attempt takes the user to the login screen.
            logout();
        }
        return hasSession;
    }

    /**
     * Forwards the destroy call to the bottom bar helper, matching onResume and onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeBottomBarHelper.onDestory();
    }

    /**
     * Forwards the pause to the bottom bar helper, the counterpart of its onResume call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHomeBottomBarHelper.onPause();
    }
}
