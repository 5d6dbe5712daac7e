/*
 * Profile tab showing a RecyclerView of user and setting items built by HomeDataManager, plus a
 * scan button that opens the user's QR code. initView checks the adapter's list against the
 * current UserInfo through updateUserInfo and stores the result in changed. onResume then fetches
 * the real-person verification status through MtopGetRPInfo only when that flag is set, and writes
 * the status name into the item of type 1004. Item clicks dispatch on FrameItem type to fragments,
 * Weex pages, an H5 page or router routes. Both an invalid session and the logout item end in
 * logout, which clears offline sign data and opens the login screen.
 */
package com.milavan.android.cnwhapp.launcher.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.R;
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
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindFragment;
import com.milavan.ntms.app.main.bizmodel.mycompany.CompanyBindFragment;
import com.milavan.ntms.app.main.bizmodel.mycompany.CompanyBindPresenter;
import com.milavan.ntms.app.main.bizmodel.qrcode.QRFragment;
import com.milavan.ntms.app.main.fragment.QRDownloadFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.zpb.bizmodule.sign.OfflineSign;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import java.util.List;

import rx.Subscriber;

@UTPages(name = "Page_TMS_HomeMine")
@Deprecated
public class HomeMineFragment extends BaseHomeFragment implements NodePage.IPageName {

    private MenuMineActionWarp mMenuWrap;

    private RecyclerView mRecyclerView;
    private MainMineAdapter mRecyclerAdapter;

    /**
     * User remembered by updateUserInfo; registerView sets it back to null, so the next
     * updateUserInfo call reports a change.
     */
    private UserInfo curUserInfo;
    /**
     * Verification status code from the last successful MtopGetRPInfo response. Empty or null
     * means not yet known; it is cleared when a different user replaces the list entry. The 1011
     * and 1004 click branches decide on it.
     */
    private String curAuthStatus;
    /**
     * Result of the last updateUserInfo call; it selects the list built by HomeDataManager and
     * gates the status fetch in onResume.
     */
    private boolean changed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_mine;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mMenuWrap = new MenuMineActionWarp(this, rootView);

        mRecyclerView = rootView.findViewById(R.id.app_work_main_scroll);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // Cleared first so the title stays blank when there is no user info to fill it.
        mMenuWrap.getFakeTitleView().setText("");

        // The scan button is shown only when a user id above zero is present.
        mMenuWrap.getRightScanView().setVisibility(
                UserManager.getUserId() > 0 ? View.VISIBLE : View.GONE);

        mMenuWrap.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR page is created with the numeric user id turned into text.
                QRFragment qrFragment = QRFragment.createInstance("" + UserManager.getUserId());
                showFragment(qrFragment, true, true);
            }
        });

        // Because the instance is retained, a recreated view reuses the existing adapter instead
        // of building a new one.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MainMineAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // When the adapter has no list, updateUserInfo is skipped and changed keeps its previous
        // value.
        final List<Object> list = mRecyclerAdapter.getList();
        if (list != null) {
            UserInfo userInfo = UserManager.getUserInfo();
            if (userInfo != null) {
                // A null name shows as an empty title.
                mMenuWrap.getFakeTitleView().setText(userInfo.getName() == null ? "" : userInfo.getName());
            }
            changed = updateUserInfo(list, userInfo);
        }
        // The whole item list is rebuilt from HomeDataManager on every initView, with changed
        // passed along.
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addItems(HomeDataManager.getMineList(getContext(), changed));
    }




    /**
     * Handles the PDA switch row: it logs the click with the new state, updates the row's model so
     * a redraw keeps it, and persists the setting.
     */
    private MainMineAdapter.OnItemMineClickListener mOnSubItemClickListener = new MainMineAdapter.OnItemMineClickListener() {

        @Override
        public void onClickSwitch(MainMineAdapter adapter,
                                  int position, View view, boolean position2Model1, boolean result) {

            Tracker.getInstance().click(new NodeClick("Click_CN_pda_switch")
                .addParam("open", result));

            ((SettingItem) adapter.getItem(position)).setRightSwitch(result);
            // Persisting here means the choice survives restarts; only the model, not the view,
            // was updated above.
            AppConfig.savePDASetting(result);
        }

        // Progress changes from the adapter are ignored.
        @Override
        public void onProgressChanged(MainMineAdapter adapter,
                                      int position, View view, int soFar) {
        }
    };

    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter,
                                View view, int position, long id) {
            Object item = adapter.getItem(position);
             // Only FrameItem rows react to clicks; other items, and FrameItem types with no case
             // below, do nothing.
             if (item instanceof  FrameItem) {
                 FrameItem frameItem = (FrameItem) item;
                 switch (frameItem.getType()) {

                     case 1008: // settings
                         // This is the class-based overload, which BaseHomeFragment turns into a
                         // DefaultActivity start, so the animation flag has no effect here.
                         showFragment(SettingFragment.class, true,
                             MiddlewareConfig.getInstance().fragmentSlideAnimation, null);
                         break;
                     case 1002: // QR download
                         // The QR download page is skipped entirely when Config.isZfb() is true.
                         if (!Config.isZfb()) {
                             showFragment(new QRDownloadFragment(), true, true);
                         }
                         break;
                     case 1010: // company
                         // With V2 login the account service shows its user info scene; if no
                         // service is registered, the click does nothing.
                         if (XLoginMoudle.isV2()) {
                             IAccountService accountService = ServiceContainer.getInstance()
                                     .getService(IAccountService.class);
                             if (accountService != null) {
                                 accountService.navByScene(getContext(), "UserInfo");
                             }
                         } else {
                             showFragment(CompanyBindFragment.createInstance(), true, true, null);
                         }
                         break;
                     case 1011: // personal certification
                         if (XLoginMoudle.isV2()) {
                             // The listener is registered before navigating, so a company switch
                             // made on that screen triggers a permission fetch for the value it
                             // reports; failures are ignored.
                             XLoginMoudle.getLoginManager().registerSwitchCompanyListener(new Action<String>() {
                                 @Override
                                 public void onAction(final String msg) {
                                     CompanyBindPresenter presenter = new CompanyBindPresenter(null);
                                     presenter.getPermission(getContext(), msg);
                                 }

                                 @Override
                                 public void onFail(String code, String msg) {

                                 }

                             });
                             IAccountService accountService = ServiceContainer.getInstance()
                                     .getService(IAccountService.class);
                             if (accountService != null) {
                                 accountService.navByScene(getContext(), "UserInfo");
                             }
                         } else {
                             // Without V2 login: WAIT or NOT_PASS shows a dialog offering to start
                             // verification, IN_PROCESS shows a toast, and anything else,
                             // including an empty status or PASS, opens the personal info Weex
                             // page.
                             if (!TextUtils.isEmpty(curAuthStatus)
                                 && (AliAuthHelper.RPStatus.STATUS_WAIT.codeEqual(curAuthStatus)
                                     || AliAuthHelper.RPStatus.STATUS_NOT_PASS.codeEqual(curAuthStatus))) {
                                 CNDialog dialog = CNDialog.Builder.get()
                                         .setTitle("请先完成身份认证")
                                         .setPositiveButton("去认证", new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // The verification result callback is empty, so
                                                 // curAuthStatus is only refreshed by a later
                                                 // getAliAuthInfo call.
                                                 UserCertified.startAliAuthSDK(getActivity(),
                                                     new UserCertified.Callback<RPSDK.AUDIT>() {
                                                         @Override
                                                         public void onBack(RPSDK.AUDIT audit) {
                                                         }
                                                     });
                                             }
                                         })
                                         .setNegativeButton("取消", new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {

                                             }
                                         }).build();
                                 dialog.show(getActivity());
                             } else if (!TextUtils.isEmpty(curAuthStatus) && AliAuthHelper.RPStatus.STATUS_IN_PROCESS.codeEqual(curAuthStatus)) {
                                 CNToast.show(getContext(), "正在身份审核中, 请耐心等待...", Toast.LENGTH_SHORT);
                             } else {
                                 // The open call reports failure by returning false, which is
                                 // turned into a toast.
                                 if (!WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPagePersionalInfo")) {
                                     CNToast.show(getContext(), "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                                 }
                             }
                         }
                         break;
                     case 1004: // auth status
                         // PASS opens the personal info page; empty, NOT_PASS or WAIT starts
                         // verification; IN_PROCESS or any unknown code does nothing.
                         if (!TextUtils.isEmpty(curAuthStatus)
                             && AliAuthHelper.RPStatus.STATUS_PASS.codeEqual(curAuthStatus)) {
                             WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPagePersionalInfo");
                         } else if (TextUtils.isEmpty(curAuthStatus)
                                 || AliAuthHelper.RPStatus.STATUS_NOT_PASS.codeEqual(curAuthStatus)
                                 || AliAuthHelper.RPStatus.STATUS_WAIT.codeEqual(curAuthStatus)) {
                             UserCertified.startAliAuthSDK(getActivity(), new UserCertified.Callback<RPSDK.AUDIT>() {
                                 @Override
                                 public void onBack(RPSDK.AUDIT audit) {
                                 }
                             });
                         }
                         break;
                     case 1006: // GPS device binding
                         // The GPS binding page gets its input hint text as the argument.
                         showFragment(GpsBindFragment.newInstance("请扫描或输入设备号"), true, true);
                         break;
                     case 1009: // logout
                         Tracker.getInstance().click(new NodeClick("Click_CN_logout"));
                         // The tracker click is sent before logout, while the user is still signed
                         // in.
                         logout();
                         break;
                     case 1003: // history tasks
                         // A false return means the page tag could not be opened, and the user
                         // gets the shared failure toast.
                         if (!WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPageTask")) {
                             CNToast.show(getContext(), getContext().getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                         }
                         break;
                     case 20024: // contacts
                         if (!WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPageContacts")) {
                             CNToast.show(getContext(), getContext().getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                         }
                         break;
                     case 20025: // dynamics
                         if (!WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPageDilife")) {
                             CNToast.show(getContext(), getContext().getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                         }
                         break;
                     case 1007: // wallet page
                         String url = null;
                         // The URL is chosen by comparing the build environment index with the
                         // daily, prepare and online indexes; if none matches, url stays null and
                         // is passed to WindvaneFragment.launch as is.
                         if (Config.getBuildEnv() == Config.getMtopDailyIndex()) {
                             url = "http://page-daily.app-host.example/mcn/zpb-wallet/mine.html";
                         } else if (Config.getBuildEnv() == Config.getMtopPrepareIndex()) {
                             url = "http://page-pre.app-host.example/mcn/zpb-wallet/mine.html";
                         } else if (Config.getBuildEnv() == Config.getMtopOnlineIndex()) {
                             url = "https://page.app-host.example/mcn/zpb-wallet/mine.html";
                         }
                         showFragment(WindvaneFragment.launch(url, null), true, true);
                         break;
                     case 20026: // bluetooth settings
                         showFragment(new BluetoothDeviceListFragment(), true, true);
                         break;
                     case 20027: // intended work area
                         // Routes to the intent area selection page with from set to 1.
                         Router.getInstance().build("/zpb/select_intent_area")
                              .paramInt("from", 1)
                              .route();
                         break;
                 }
            }
        }
    };

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        // Click listeners are attached only here, after initView has set up the adapter.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerAdapter.setOnItemMineClickListener(mOnSubItemClickListener);
        // Resets the remembered user so the next updateUserInfo call reports a change.
        curUserInfo = null;
    }

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        super.loadData(rootView, savedInstanceState);
        // Only redraws the adapter; no data is fetched here.
        this.mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshData(View rootView, Bundle savedInstanceState) {
        super.refreshData(rootView, savedInstanceState);
        this.mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status request is sent only when the last updateUserInfo reported a change, so it is
        // not repeated on every resume.
        if (changed) {
            getAliAuthInfo();
        }
    }

    /**
     * Replaces the first UserInfo entry whose id differs from info and clears the cached auth
     * status. Only that entry is replaced; with no info nothing is replaced.
     * Example: list [UserInfo id 5, SettingItem] with info id 7 puts info at index 0 and returns
     * true. With no UserInfo in the list, it returns true only if no user was remembered.
     */
    public boolean updateUserInfo(List<Object> list, UserInfo info) {
        boolean changed = false;
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            // Rows that are not UserInfo are skipped; with null info every row is skipped.
            if (!(obj instanceof UserInfo) || info == null) {
                continue;
            }
            if (((UserInfo) obj).getUserId() != info.getUserId()) {
                CNLog.d("user changed idx:" + i);
                list.set(i, info);
                curUserInfo = info;
                curAuthStatus = null;
                CNLog.d((UserInfo) list.get(i));
                changed = true;
                // Stops at the first replaced entry, so later UserInfo rows keep their old values.
                break;
            }
        }
        // Example: list [UserInfo id 5], info id 5 and no remembered user leads to no replacement,
        // but info is remembered and the call returns true; a second identical call returns false.
        if (curUserInfo == null) {
            curUserInfo = info;
            changed = true;
        }

        return changed;
    }

    private void logout(){
        // The busy indicator is turned on here and is not turned off in this method.
        showBusy(true);
        // Offline sign data is cleared before the login state is dropped and the login screen
        // opens.
        OfflineSign.getInstance().clearAll();
        LoginManager.doLogout();

        XCommonManager.openAppLogin(getActivity());
        // SimpleHomeConfig is reset last, after the login screen has been requested.
        SimpleHomeConfig.reset();
    }

    public void getAliAuthInfo() {

        // An invalid session already logs out inside checkSession, so no request is sent.
        if (!this.checkSession()) {
            return;
        }
        MtopGetRPInfo.Request requestparams = new MtopGetRPInfo.Request();
        // The request carries the session id stored in shared preferences.
        requestparams.sessionId = SharedPreferencesUtils.getSid(getContext());

        // no host fragment is bound to this request, so busy state and toasts are skipped
        final MFragment hostFragment = null;

        // The subscriber only updates this fragment's fields and adapter; with no host fragment,
        // errors are only logged.
        MtopMgr.createMtopSubscription(requestparams, new Subscriber<MtopGetRPInfo.Response>() {

            @Override
            public void onCompleted() {
                if (hostFragment != null) {
                    hostFragment.showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (hostFragment != null) {
                    hostFragment.showBusy(false);
                    hostFragment.showErrorInfoFromMtop(e);
                }
                CNLog.e("HomeMineFragment", e);
            }

            @Override
            public void onNext(MtopGetRPInfo.Response data) {

                if (data == null) {
                    return;
                }
                // A response missing any nested level, or missing verifyRPStatus, leaves
                // curAuthStatus and the list unchanged.
                if (data.data != null && data.data.data != null && data.data.data.verifyRPStatus != null) {
                    curAuthStatus = data.data.data.verifyRPStatus;
                } else {
                    return;
                }
                CNLog.d("curAuthStatus updated:" + curAuthStatus);

                String authInfo = "";
                // The first RPStatus whose code matches gives the display name; an unknown code
                // leaves authInfo empty, which clears the text on the 1004 row.
                for (AliAuthHelper.RPStatus rpStatus : AliAuthHelper.RPStatus.values()) {
                    if (rpStatus.codeEqual(curAuthStatus)) {
                        authInfo = rpStatus.name;
                        if (hostFragment != null) {
                            hostFragment.showInfoToast(authInfo);
                        }
                        break;
                    }
                }
                final List<Object> itemsList = mRecyclerAdapter.getList();
                for (Object object : itemsList) {
                    // Every SettingItem of type 1004 gets the new text, and its info resource id
                    // is set to -1.
                    if (object instanceof SettingItem) {
                        SettingItem item = (SettingItem) object;
                        if (item.getType() == 1004) {
                            CNLog.d("auth status updated:" + authInfo);
                            item.setInfo(authInfo);
                            item.setInfoResId(-1);
                        }
                    }
                }

                // One redraw covers all updated rows.
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    public boolean checkSession(){
        // A valid session copies the stored session id into CNAuthSdkManager; an invalid one shows
        // an error toast and logs out. Either way the caller gets the validity flag.
        boolean loginValid = XLoginMoudle.isSessionValid(getContext());
        if(loginValid){
            //更新AuthSdk SID
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(getContext())));
        }else{
            showInfoToast(getString(R.string.account_info_err_please_retry));
            logout();
        }
        return loginValid;
    }

    /**
     * just do something doBack()
     */
    @Override
    public boolean onBackPressed() {
        // The back press is consumed with doBack only when the home bottom tabs are hidden;
        // otherwise false lets the caller handle it.
        if (SimpleHomeConfig.isHideHomeBottomTabs()) {
            doBack();
            return true;
        }
        return false;
    }

    @Override
    public String getTrackerPageName() {
        // This name differs from the @UTPages name on the class.
        return "Page_CN_mine";
    }
}
