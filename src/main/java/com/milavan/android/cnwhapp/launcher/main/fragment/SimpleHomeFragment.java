/*
 * Builds a simple home screen with a greeting, a distribution-center selector, a search/scan bar
 * and a three-column grid of permission tiles. On create it picks the first product that has valid
 * permissions. During view setup and resume it starts several asynchronous requests: main work
 * data, real-name info, alert messages and task feedback. The requests carry the WHAT_ codes, and
 * their results come back through onHandlerResult or onError, tagged with the same code as type.
 * Work counts go into ZPBRouterManager page progress, and the grid adapter is then notified. The
 * fields mProduct and mActionDataResponse and two dialog flags are shared across callbacks, and
 * the flags stop resumes from stacking dialogs.
 */
package com.milavan.android.cnwhapp.launcher.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManagerUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.base.dialog.GpsMessageDialogFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.utils.DateTimeUtils;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.wrap.MenuMainSearchWarp;
import com.milavan.android.cnwhapp.launcher.main.activity.MainActivity;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.work.adapter.WorkDetailAdapter;
import com.milavan.android.cnwhapp.launcher.work.fragment.ChoiceDistCenterFragment;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.SurveyUtils;
import com.milavan.ntms.app.main.LocationConfigParser;
import com.milavan.ntms.app.main.fragment.MainFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.request.GetAUserInfoRequest;
import com.milavan.ntms.app.main.mtop.request.GetAlterMessagesRequest;
import com.milavan.ntms.app.main.mtop.request.GetUserDataRequest;
import com.milavan.ntms.app.main.mtop.request.TaskFeedbackRequest;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;
import com.milavan.ntms.app.main.mtop.response.GetUserDataResponse;
import com.milavan.ntms.app.main.mtop.response.TaskFeedbackResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.GetCompensationHintCountRequest;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Registers the UT page name Page_TMS_HomeSimple through the annotation, while getTrackerPageName
 * gives the Tracker SDK a different name, Page_CN_home_simple.
 */
@UTPages(name = "Page_TMS_HomeSimple")
@Deprecated
public class SimpleHomeFragment extends BaseHomeFragment implements NodePage.IPageName {
    //选择站点点击
    private static final int REQUEST_DISTCENTER = 100010;
    /**
     * Request code for the scan screen opened from the search bar; onActivityResult matches it to
     * read the scanned code.
     */
    private static final int REQCODE_SCAN = 0x1001;
    /**
     * Request code for the system GPS settings screen; onActivityResult re-checks GPS state when
     * it returns.
     */
    private static final int WHAT_REQUEST_GPS = 34;
    /**
     * Codes from here down are passed with each network request and come back as the type argument
     * of onHandlerResult and onError, so they must stay distinct from each other.
     */
    private static final int WHAT_REQUEST_TASK = 100022;
    private static final int WHAT_REQUEST_REAL_INFO = 0x200200;
    private static final int WHAT_REQUEST_POSTMAN_TASK_SECOND = 0x200201;
    private static final int WHAT_REQUEST_POSTMAN_TASK_FEEDBACK = 0x200202;

    /**
     * Clicking this parent opens the distribution-center chooser; the name view inside it shows
     * the chosen center or a prompt.
     */
    protected View mDistcenterParentView;
    protected TextView mDistcenterNameView;

    /**
     * Stays null until showEmptyView first inflates the stub. A ViewStub can be inflated only
     * once, so later calls reuse this reference.
     */
    private View mEmptyParentView;
    private ViewStub mEmptyParentViewStub;

    /**
     * Grid of permission tiles; initWorkAdapter gives it three columns.
     */
    private RecyclerView mContentRecyclerView;
    private WorkDetailAdapter mContentAdapter;

    private TextView mRegardsView;

    private MenuMainSearchWarp mSearchMenu;

    /**
     * Payload of the last successful WHAT_REQUEST_TASK response; null until then, and kept
     * unchanged when a later response has no data.
     */
    private GetUserDataResponse.Data mActionDataResponse;
    /**
     * First product with at least one valid ungrouped permission, or null if there is none. While
     * it is null, the distribution-center click, label update and fragment result all do nothing.
     */
    private Product mProduct;
    /**
     * Read once, when the instance is constructed; onCreate scans this list.
     */
    private List<Product> mProducts = PermissionManager.getShowProducts();
    /**
     * True while a certification or Alipay-binding dialog is on screen. Each dialog's dismiss
     * listener clears it, so the next resume checks again instead of opening a second dialog.
     */
    private boolean mIsUserCertifiedChecking = false;
    /**
     * True while the alert image dialog is showing. Its dismiss listener clears it, and until then
     * resumes skip new alert requests.
     */
    private boolean mTaskSecondDialogShowing = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the first non-null product whose valid ungrouped permissions are non-empty. For
        // example, with products A (0 permissions), B (3) and C (2), B is chosen and the loop
        // stops.
        for (Product product : mProducts) {
            if (product != null && product.getValidPermissionsWithoutGroup().size() > 0) {
                mProduct = product;
                break;
            }
        }
        // If no product qualifies, the current product id in UserManager is left as it was.
        if (mProduct != null) {
            UserManager.setCurrentProductId(mProduct.getId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_simple;
    }

    @Override
    protected void findView(View view, Bundle state) {
        super.findView(view, state);
        mRegardsView = (TextView) view.findViewById(R.id.app_work_name_regards);

        mSearchMenu = new MenuMainSearchWarp(this, view);
        // Zfb builds hide the scan button; registerView still attaches its listener, but a gone
        // view cannot be clicked.
        if (Config.isZfb()) {
            mSearchMenu.getRightScanView().setVisibility(View.GONE);
        }

        mDistcenterParentView = view.findViewById(R.id.app_work_detail_distcenter);
        mDistcenterNameView = (TextView) view.findViewById(R.id.app_work_detail_distcenter_name);
        mContentRecyclerView = (RecyclerView) view.findViewById(R.id.app_work_detail_recyclerview);
        // Takes the grid out of nested scrolling, so it does not coordinate scroll gestures with
        // its parent.
        mContentRecyclerView.setNestedScrollingEnabled(false);

        // Only the stub is looked up here; showEmptyView inflates it the first time the grid is
        // empty.
        mEmptyParentViewStub = (ViewStub) view.findViewById(R.id.app_work_common_empty_parent_viewstub);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The adapter must exist before registerView sets its item click listener, which is why
        // this runs first.
        initWorkAdapter();
        updateDistCenterView();

        updateRegardsView();
        // Asynchronous; the answer arrives as WHAT_REQUEST_REAL_INFO in onHandlerResult and then
        // refreshes the greeting.
        requestRealName();
        // Both of these calls return at once unless the user holds ZPB permission.
        tryOpenGPS();
        tryOpenTrack();
    }

    @Override
    public void fragmentOnResume() {
        super.fragmentOnResume();
        //此处判断子fragment个数，为0时处于当前Fragment
        boolean isInTaskReceiveSubFragment = false;
        // Counts the fragments added to the sub-fragment container. If any is present, a child
        // page covers the home screen, so no alert or certification dialog is started.
        ArrayList<Fragment> subFragments = FragmentManagerUtil.getAddedAllFragment(getFragmentManager(), getSubFragmentResourceId());
        int subFragmentSize = subFragments == null ? 0 : subFragments.size();
        if (subFragmentSize > 0) {
            isInTaskReceiveSubFragment = true;
        }
        if (isInTaskReceiveSubFragment) {
            return;
        }
        // Requests alert messages only when the previous alert dialog has been dismissed.
        if (!mTaskSecondDialogShowing) {
            doPostmanTaskSecondRequest();
        }
        if (!mIsUserCertifiedChecking) {
            //首页员工认证ui展示
            UserCertified.check(getContext(), new UserCertified.OnCheckResult() {
                @Override
                public void onError() {

                }

                @Override
                public void onVerifiedSuccess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBeanX) {

                }

                @Override
                public void onVerifiedInProcess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBeanX) {

                }

                @Override
                public void willShowCertifiedTipDialog(boolean isCancel, String message) {

                    // The dialog offers a cancel button only when isCancel is true; otherwise the
                    // negative label is null and the user must go verify.
                    final ConfirmDialogFragmentV2 userCertifiedTipDialog = ConfirmDialogFragmentV2.newInstance(
                            getString(R.string.tixing),
                            message,
                            getString(R.string.go_verify),
                            isCancel ? getString(R.string.common_cancel) : null, 0);
                    userCertifiedTipDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                        @Override
                        public void onClickYes(int which) {
                            //打开去人脸验证sdk
                            UserCertified.startAliAuthSDK(getActivity(), new UserCertified.Callback<RPSDK.AUDIT>() {
                                @Override
                                public void onBack(RPSDK.AUDIT audit) {
                                }
                            });
                            UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_ok");
                        }

                        @Override
                        public void onClickNo(int which) {
                            UTUtils.controlEvent(mUTAnnotation, "user_certified_dialog_cancel");
                        }
                    });
                    // Matches cancelability to isCancel, so a mandatory check cannot be dismissed
                    // with back or an outside tap.
                    userCertifiedTipDialog.setCancelable(isCancel);
                    userCertifiedTipDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Clearing the flag lets the next fragmentOnResume run the
                            // certification check again.
                            mIsUserCertifiedChecking = false;
                            MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                        }
                    });
                    // Both dialogs in this callback use the same fragment tag,
                    // PostmanTaskTipDialog.
                    userCertifiedTipDialog.show(getFragmentManager(), "PostmanTaskTipDialog");
                    // Set after show so that resumes happening while the dialog is up skip a new
                    // check.
                    mIsUserCertifiedChecking = true;
                }

                @Override
                public void willShowBindAlipayDialog() {
                    // The binding prompt always has a cancel button and is always cancelable,
                    // unlike the certification prompt.
                    final ConfirmDialogFragmentV2 bindAlipayDialog = ConfirmDialogFragmentV2.newInstance(
                            getString(R.string.tixing),
                            getString(R.string.please_bind_alipay_account),
                            getString(R.string.go_bind),
                            getString(R.string.common_cancel), 0);
                    bindAlipayDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                        @Override
                        public void onClickYes(int which) {
                            // Opens the personal-info Weex page, where the account can be bound.
                            WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPagePersionalInfo");
                            UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_ok");
                        }

                        @Override
                        public void onClickNo(int which) {
                            UTUtils.controlEvent(mUTAnnotation, "user_bind_alipay_dialog_cancel");
                        }
                    });
                    bindAlipayDialog.setCancelable(true);
                    bindAlipayDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            mIsUserCertifiedChecking = false;
                            MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
                        }
                    });
                    bindAlipayDialog.show(getFragmentManager(), "PostmanTaskTipDialog");
                    mIsUserCertifiedChecking = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: refreshes the remote config, may show a survey, then handles any
        // pending H5 redirect after login.
        Config.getOrangeConfig();
        SurveyUtils.showSurvey(this);
        processH5LoginFaildJump();
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        // Relies on initView having created mContentAdapter; otherwise this call would hit a null
        // adapter.
        mContentAdapter.setOnItemClickListener(onItemClickListener);
        mDistcenterParentView.setOnClickListener(mOnDistCenterClickListener);

        mSearchMenu.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().click(new NodeClick("Click_CN_avatar"));
                // When bottom tabs are hidden, the mine page is pushed as a fragment. Otherwise
                // the host is cast to MainActivity, so in that case the fragment must be hosted by
                // MainActivity.
                if (SimpleHomeConfig.isHideHomeBottomTabs()) {
                    showFragment(new HomeMineFragment(), true, true);
                } else {
                    ((MainActivity) getActivity()).openMineFragment();
                }
            }
        });

        mSearchMenu.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().click(new NodeClick("Click_CN_scan"));
                closeSoftInput();
                // The scanner reports back through onActivityResult with REQCODE_SCAN.
                XCommonManager.openZpbScan(REQCODE_SCAN, SimpleHomeFragment.this);
            }
        });
        mSearchMenu.getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().click(new NodeClick("Click_CN_search"));
                // Opens search with the tag track_cache.
                XCommonManager.openZpbSearch("track_cache", SimpleHomeFragment.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WHAT_REQUEST_GPS:
                // The GPS case ignores resultCode and reads the actual GPS state, because the
                // settings screen does not report whether the user turned GPS on.
                if (!GPSManager.isOpenGPS(getContext())) {
                    CNToast.showLong(getContext(), "打开GPS失败，请下次进入的时候再尝试打开！");
                } else {
                    CNToast.showLong(getContext(), "GPS已开启。");
                }
                break;
            case REQCODE_SCAN:
                // Only a successful scan that returns data is used; the code is read from the
                // extra key_qcode_result.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    search(data.getStringExtra("key_qcode_result"));
                }
                break;

            default:
                break;
        }
    }

    private void search(CharSequence code) {
        // Null or empty codes are dropped, so a blank scan opens no tracking page.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        XCommonManager.openZpbTrack(code.toString(), SimpleHomeFragment.this);
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        // The finished-product fragment and two requests start immediately; the main data result
        // is handled under WHAT_REQUEST_TASK.
        RouterManager.showProductFinishedFragment(this, mProduct, getArguments());
        GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, this);
        GetCompensationHintCountRequest.request();
        // The grid fill is delayed 300 ms. If the fragment is not resumed when the runnable fires,
        // fillDataWorkAdapter returns without filling, and the grid waits for refreshData.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                fillDataWorkAdapter();
            }
        }, 300);
    }

    @Override
    public void beforeHandlerMessage(Object source, int type) {

    }

    @Override
    public void onHandlerResult(Object source, int type, Object result) {
        // Clears the busy indicator for every response type before branching.
        showBusy(false);
        if (type == WHAT_REQUEST_TASK) {
            GetUserDataResponse response = (GetUserDataResponse) result;
            // A missing body shows an error toast and keeps the previous mActionDataResponse.
            if (response != null && response.getData() != null) {
                mActionDataResponse = response.getData();
                updateActionData();
            } else {
                CNToast.showShort(getContext(), R.string.data_init_error);
            }
        } else if (type == WHAT_REQUEST_REAL_INFO) {
            // This branch and the two alert branches read the response from source, not from
            // result.
            onAliapyInfoResponse(source);
        } else if (type == WHAT_REQUEST_POSTMAN_TASK_SECOND) {
            // The instanceof test also rejects null, so later code can cast safely.
            if (source == null || !(source instanceof GetAlterMessagesResponse)) {
                return;
            }
            GetAlterMessagesResponse response = (GetAlterMessagesResponse) source;
            if (response.getData() == null || response.getData().getData() == null) {
                return;
            }
            List<GetAlterMessagesResponse.MessageInfoVo> messageInfoVos = response.getData().getData().getMessageInfoVos();
            if (ListUtils.isEmpty(messageInfoVos)) {
                return;
            }
            // Only the first message is shown, and one of type NOT_FINISHED_TASK_NUM (matched
            // ignoring case) suppresses the dialog entirely.
            GetAlterMessagesResponse.MessageInfoVo messageInfo = messageInfoVos.get(0);
            //解析msg type
            if ("NOT_FINISHED_TASK_NUM".equalsIgnoreCase(messageInfo.getMessageType())) {
                return;
            }
            // Uses the first image as the dialog picture; with no images the URL stays null.
            String url = null;
            if (!ListUtils.isEmpty(messageInfo.getImages())) {
                url = messageInfo.getImages().get(0);
            }
            CNImageDialog.Builder.get()
                    .setMsg(messageInfo.getTitle())
                    .setSubMsg(messageInfo.getContent())
                    .setImageUrl(url)
                    .build()
                    .setOnDismissListener(new CNImageDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mTaskSecondDialogShowing = false;
                        }
                    })
                    .show(getActivity());
            // Feedback is sent only for positive task ids, which matches the @IntRange(from = 1)
            // contract of doPostmanTaskFeedbackRequest.
            long taskId = messageInfo.getTaskId();
            if (taskId > 0) {
                doPostmanTaskFeedbackRequest(taskId);
            }
            // Set after show; the dismiss listener above resets it so a later resume can fetch
            // alerts again.
            mTaskSecondDialogShowing = true;
        } else if (type == WHAT_REQUEST_POSTMAN_TASK_FEEDBACK) {
            if (source == null || !(source instanceof TaskFeedbackResponse)) {
                return;
            }
            // The feedback response is only logged; nothing on screen changes.
            CNLog.d("WHAT_REQUEST_POSTMAN_TASK_FEEDBACK onResponse");

        }
    }

    /**
     * Unpacks the real-name response in stages and returns quietly if any level is missing. The
     * real name is written into the user info only when it is non-empty and UserManager reports an
     * empty user. The tracking identity is always updated. After that the greeting is refreshed
     * and EventRefreshName is posted so other subscribers can refresh the displayed name.
     */
    public void onAliapyInfoResponse(Object response) {
        CNLog.d("getrealname onResponse");
        if (response == null || !(response instanceof GetAUserInfoResponse)) {
            CNLog.d("getrealname onResponse response type error");
            return;
        }
        GetAUserInfoResponse realInfoResponse = (GetAUserInfoResponse) response;
        if (realInfoResponse.getData() == null) {
            return;
        }
        if (realInfoResponse.getData().data == null) {
            return;
        }
        GetAUserInfoResponse.AUserInfo data = realInfoResponse.getData().data;
        if (!TextUtils.isEmpty(data.realName) && UserManager.isEmptyUser()) {
            UserManager.getUserInfo().setName(data.realName);
        }
        UserManager.setUserInfoForTrack(data.securityMobile, data.nick, data.realName, data.cnUserId);
        updateRegardsView();
        EventBus.getDefault().post(new MainFragment.EventRefreshName());
    }

    /**
     * Builds the greeting as the name, a full-width comma, then the time-of-day greeting. With no
     * name only the greeting appears. The search bar's fake title gets the name, or an empty
     * string when the name is null.
     */
    private void updateRegardsView() {
        final String name;

        if (UserManager.getUserInfo() != null) {
            name = UserManager.getUserInfo().getName();
        } else {
            name = null;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name).append("，");
        }
        sb.append(DateTimeUtils.getTimeGreeting(getContext()));
        mRegardsView.setText(sb.toString());

        mSearchMenu.getFakeTitleView().setText(name == null ? "" : name);
    }

    /**
     * Merges locally stored scan counts with server counts into page progress. Pages that have a
     * server total get (done, total), such as send with hadSendNum of needSendNum. Others get a
     * single count with 0 as total. A null payload is replaced by an empty Data, so server-backed
     * values fall back to the field defaults of a new Data.
     */
    private void updateActionData() {
        if (mActionDataResponse == null) {
            mActionDataResponse = new GetUserDataResponse.Data();
        }
        SPActionUtils.ScanData scanData = SPActionUtils.instance().findCurrentData();
        ZPBRouterManager.PAGE_ARRIVER.setProgress(scanData.siteRealReceivedNum, mActionDataResponse.siteReceivedNum, true, true);
        ZPBRouterManager.PAGE_RECEIVE.setProgress(scanData.hadReceivedNum, 0, true, false);
        ZPBRouterManager.PAGE_RECEIVE_ADMIN.setProgress(scanData.hadReceivedNum, 0, true, false);
        ZPBRouterManager.PAGE_SEND.setProgress(mActionDataResponse.hadSendNum, mActionDataResponse.needSendNum, true, true);
        ZPBRouterManager.PAGE_SEND_BIG_GOODS.setProgress(0, 0, true, true);
        ZPBRouterManager.PAGE_REJECT.setProgress(scanData.rejectedTransNum, 0, true, false);
        ZPBRouterManager.PAGE_TRANSFER.setProgress(scanData.transNum, 0, true, false);
        ZPBRouterManager.PAGE_SEND_BOOK_TIME.setProgress(mActionDataResponse.reservationDeliveryCount, 0, true, false);
        ZPBRouterManager.PAGE_COD_LIST.setProgress(mActionDataResponse.cashCodUnpaid, 0, true, false);
        ZPBRouterManager.PAGE_COD_TOTAL.setProgress(mActionDataResponse.cashCodUnpaid4Site, 0, true, false);
        ZPBRouterManager.PAGE_YZ_RECEIVE.setProgress(mActionDataResponse.collectionCount, 0, true, false);
        // Notifies the adapter so the tiles redraw with the new progress; the adapter may still be
        // null before initView.
        if (mContentAdapter != null) {
            mContentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        super.refreshData(view, savedInstanceState);
        // Rebuilds the permission grid; the fill still applies only while the fragment is resumed.
        fillDataWorkAdapter();
    }

    @Override
    public void onLoading(Object source, int type) {

    }

    @Override
    public void onError(Object source, int type, String info, AsynEventException e) {
        showBusy(false);
        if (type == WHAT_REQUEST_TASK) {
            // Shows the server's error message only when the failure wraps an MtopException with a
            // non-empty message.
            if (e.getCause() != null && e.getCause() instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e.getCause();
                String errorMsg = mtopException.getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    CNToast.showShort(XCommonManager.getContext(), errorMsg);
                }
            }
            // Resets the seven pages that updateActionData fills from scan and send counts. The
            // booking, COD and collection pages keep their last values.
            ZPBRouterManager.PAGE_ARRIVER.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_RECEIVE.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_RECEIVE_ADMIN.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_SEND.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_SEND_BIG_GOODS.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_REJECT.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_TRANSFER.setProgress(0, 0, false, false);
            if (mContentAdapter != null) {
                mContentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the adapter once. If the view was rebuilt and the new RecyclerView no longer holds
     * it, the same adapter is reattached with a fresh three-column layout manager, so its items
     * and listener survive.
     */
    private void initWorkAdapter() {
        if (mContentAdapter == null) {
            mContentAdapter = new WorkDetailAdapter(getContext());
            mContentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mContentRecyclerView.setAdapter(mContentAdapter);
        } else if (mContentRecyclerView.getAdapter() != mContentAdapter) {
            mContentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mContentRecyclerView.setAdapter(mContentAdapter);
        }
    }

    private void fillDataWorkAdapter() {
        // Skips the fill unless the fragment is resumed, which also covers the delayed runnable
        // from loadData firing after the user has left.
        if (!isResumed()) {
            return;
        }
        if (mContentAdapter == null) {
            initWorkAdapter();
        }
        // Clears before adding, so repeated fills never duplicate tiles.
        mContentAdapter.clear();
        List<Permission> permissions = PermissionManager.getAllValidPermissionsWithoutGroup();
        if (permissions != null) {
            mContentAdapter.addItems(permissions);
        }
        mContentAdapter.notifyDataSetChanged();
        // An empty result, for example no valid permissions, inflates and shows the empty view;
        // any item hides it again.
        if (mContentAdapter.getItemCount() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void showEmptyView() {
        if (mEmptyParentView == null) {
            // Inflation replaces the stub in the layout, so the stub reference must not be
            // inflated a second time; the null check ensures that.
            mEmptyParentView = mEmptyParentViewStub.inflate().findViewById(R.id.app_work_common_empty_parent);
        }
        mEmptyParentView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyParentView != null) {
            mEmptyParentView.setVisibility(View.GONE);
        }
    }

    protected void onClickPermission(Permission permission) {
        // The shared EMPTY_PERMISSION placeholder is compared by identity and ignored, so blank
        // grid cells do nothing.
        if (permission == MainRouterManager.EMPTY_PERMISSION) {
            return;
        }

        // Taps on the sendTask permission (any case) are also recorded as sign-workflow step 1
        // with source workdetail. The routing below still runs for every other permission, null
        // included.
        if (permission != null && "sendTask".equalsIgnoreCase(permission.getCode())) {
            HashMap<String, String> sessionProperties = new HashMap<String, String>();
            sessionProperties.put("go_task_list_from", "workdetail");
            TrackSignWorkFlow.track(1, sessionProperties);
        }

        RouterManager.showPermissionFragment(this, permission, null);
    }

    protected void onClickBehavior(BehaviorItem behaviorItem) {
        // Behavior items route to their permission with the extra true flag that plain permission
        // taps do not pass.
        RouterManager.showPermissionFragment(this, behaviorItem.getPermission(), true, null);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_home_simple";
    }

    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter gridAdapter, View view, int position, long id) {
            // Rejects positions outside the adapter range, for example a tap after the list
            // shrank.
            if (gridAdapter.getItemCount() <= position || position < 0) {
                return;
            }
            Object obj = gridAdapter.getItem(position);
            // Items are either permissions or behavior items; any other object is ignored.
            if (obj instanceof Permission) {
                onClickPermission((Permission) obj);
            }
            if (obj instanceof BehaviorItem) {
                onClickBehavior((BehaviorItem) obj);
            }
        }
    };

    private View.OnClickListener mOnDistCenterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a product there is no key for the stored center, so the chooser is not
            // opened.
            if (mProduct == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_product", mProduct);
            bundle.putParcelable("key_distcenter", UserManager.getDistCenter(mProduct.getId()));
            // The chooser's answer comes back through onFragmentResult.
            showFragmentForResult(ChoiceDistCenterFragment.class, true, true, REQUEST_DISTCENTER, bundle);
        }
    };

    protected void updateDistCenterView() {
        if (mProduct == null) {
            return;
        }
        // Centers are stored per product id. With none stored, a product-specific prompt is shown
        // for ZFB, ZPB or ZYB, and any other product leaves the label unchanged.
        DistCenter distCenter = UserManager.getDistCenter(mProduct.getId());
        if (distCenter == null) {
            if (mProduct.getId() == EnumProduct.ZFB.getValue()) {
                mDistcenterNameView.setText(R.string.app_work_choose_zfb_title);
            } else if (mProduct.getId() == EnumProduct.ZPB.getValue()) {
                mDistcenterNameView.setText(R.string.app_work_choose_zpb_title);
            } else if (mProduct.getId() == EnumProduct.ZYB.getValue()) {
                mDistcenterNameView.setText(R.string.app_work_choose_zyb_title);
            }
        } else {
            mDistcenterNameView.setText(distCenter.getName());
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result code 1000 is accepted, and the request code is not checked, so any child
        // fragment result with 1000 is treated as a chosen center.
        if (resultCode != 1000 || mProduct == null) {
            return;
        }
        DistCenter distCenter = data.getParcelable("key_distcenter");
        // Stores the center under the current product, updates the label, then refetches counts
        // because they depend on the selected center.
        UserManager.setDistCenter(mProduct.getId(), distCenter);
        updateDistCenterView();

        //重新刷新数据
        GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, this);
        GetCompensationHintCountRequest.request();
    }

    private void requestRealName() {
        GetAUserInfoRequest realname = new GetAUserInfoRequest();
        // The second assignment overwrites the first, so the request is sent with the CNSDK
        // session.
        realname.sessionId = XCommonManager.getSession();
        realname.sessionId = UserManager.getCnsdkSession();
        MtopImpl.requestMtop(WHAT_REQUEST_REAL_INFO, realname, this);
    }

    /**
     * Prompts only users with ZPB permission, and only while GPS is off.
     */
    private void tryOpenGPS() {
        if (!ZPBRouterManager.isHaveZPBPermission()) {
            return;
        }
        if (!GPSManager.isOpenGPS(getContext())) {
            showGpsDialog();
        }
    }

    protected GpsMessageDialogFragment showGpsDialog() {
        FragmentManager fm = getFragmentManager();
        // Dismisses a GPS dialog still showing under the same tag, so a new prompt never stacks on
        // an old one.
        GpsMessageDialogFragment gpsMessageDialog = (GpsMessageDialogFragment) fm.findFragmentByTag(GpsMessageDialogFragment.TAG);
        if (gpsMessageDialog != null) {
            gpsMessageDialog.dismiss();
        }
        gpsMessageDialog = GpsMessageDialogFragment.newInstance();
        gpsMessageDialog.show(fm, GpsMessageDialogFragment.TAG);
        gpsMessageDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        gpsMessageDialog.setOnClickListener(new GpsMessageDialogFragment.OnClickLstener() {
            @Override
            public void onClickSubmitView(GpsMessageDialogFragment dialogFragment) {
                // The settings screen is started from this fragment while it is added, otherwise
                // from the dialog, so the result reaches this fragment whenever possible.
                if (isAdded()) {
                    GPSManager.openGPS(SimpleHomeFragment.this, WHAT_REQUEST_GPS);
                } else if (dialogFragment.isAdded()) {
                    GPSManager.openGPS(dialogFragment, WHAT_REQUEST_GPS);
                }
                // The dialog closes after the tap even when neither fragment is added and no
                // settings screen was started.
                dialogFragment.dismiss();
            }
        });
        return gpsMessageDialog;
    }


    /**
     * Requests location settings only for users who have ZPB permission but not ZYB permission.
     */
    private void tryOpenTrack() {
        if (!ZPBRouterManager.isHaveZPBPermission()) {
            return;
        }
        if (ZYBRouterManager.isHaveZYBPermission()) {
            return;
        }
        LocationConfigParser.instance.requestPosParamete();

    }

    /**
     * 请求所有派件员身份获取行为消息提醒
     */
    private void doPostmanTaskSecondRequest() {
        GetAlterMessagesRequest request = new GetAlterMessagesRequest();
        // Without user data the request is sent with no postman id set.
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            request.setPostmanId(userData.getUserInfo().getUserId());
        }
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_SECOND, request, this);
    }

    /**
     * 处理跳转失败
     */
    private void processH5LoginFaildJump() {
        // With no pending redirect, only the session sync for learning is started. Otherwise
        // cookies are synced first, and the redirect page opens only after the sync reports
        // success.
        if (TextUtils.isEmpty(LoginManager.redirectURL)) {
            LoginManager.asyncSessionForLearnMilaVan(getContext(), UserManager.getCnsdkSession());
            return;
        }
        LoginManager.asyncSession(getContext(), LoginManager.redirectURL, UserManager.getCnsdkSession(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CNLog.e("synccookie error");
                CNLog.e(SimpleHomeFragment.class.getSimpleName(), e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                CNLog.d("synccookie:" + aBoolean);
                // A false result, or a redirect already consumed by an earlier sync, opens
                // nothing.
                if (!aBoolean || LoginManager.redirectURL == null) {
                    return;
                }
                // The URL is copied and the static field is cleared before launching, so later
                // resumes do not open the same page again.
                String url = new String(LoginManager.redirectURL);
                LoginManager.redirectURL = null;
                WindvaneFragment fragment = WindvaneFragment.launch(url, null);
                showFragment(fragment, true, true);
            }
        });
    }

    /**
     * Reports that the alert for this task was shown; the response is only logged under
     * WHAT_REQUEST_POSTMAN_TASK_FEEDBACK.
     */
    private void doPostmanTaskFeedbackRequest(@IntRange(from = 1) long taskId) {
        TaskFeedbackRequest request = new TaskFeedbackRequest();
        UserData userData = UserManager.getUserData();
        // As with the alert request, the postman id is set only when user data is present.
        if (userData != null && userData.getUserInfo() != null) {
            request.setPostmanId(userData.getUserInfo().getUserId());
        }
        request.setTaskId(taskId);
        MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_FEEDBACK, request, this);
    }
}
