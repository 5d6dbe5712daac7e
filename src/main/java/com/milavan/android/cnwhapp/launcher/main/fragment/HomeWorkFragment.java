/*
 * Drives a home work screen: a search and scan header, a list of recently used behaviors, and a
 * two-column grid of the products the user may open, with taps routed to fragments, activities or
 * Weex pages. onCreate reads a per-user privacy flag that decides whether the resume-time checks
 * run; initView sends the real-name request and may prompt for GPS and start track collection.
 * Each fragmentOnResume with checks enabled either restarts the app through the splash screen or,
 * when no sub-fragment sits on top, asks for task messages, runs the user certification check and
 * asks for a blocking alert. Network replies come back through onHandlerResult keyed by the
 * WHAT_REQUEST_ ids. The flags mTaskSecondDialogShowing, mIsUserCertifiedChecking and
 * mAlterBlockDialogChecked stop these dialogs from being shown again on every resume.
 */
package com.milavan.android.cnwhapp.launcher.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManagerUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.base.behavior.BehaviorManager;
import com.milavan.android.cnwhapp.base.dialog.GpsMessageDialogFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.utils.DateTimeUtils;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.wrap.MenuMainSearchWarp;
import com.milavan.android.cnwhapp.launcher.main.activity.MainActivity;
import com.milavan.android.cnwhapp.launcher.main.adapter.MainWorkCommonAdapter;
import com.milavan.android.cnwhapp.launcher.main.adapter.MainWorkContentAdapter;
import com.milavan.android.cnwhapp.launcher.main.userauth.UserCertified;
import com.milavan.android.cnwhapp.launcher.view.GroupTitleView;
import com.milavan.android.cnwhapp.launcher.work.ZDCWorkDetailActivity;
import com.milavan.android.cnwhapp.launcher.work.fragment.WorkDetailFragment;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.SurveyUtils;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.main.LocationConfigParser;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.fragment.MainFragment;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.mtop.MtopVerifyRPToken;
import com.milavan.ntms.app.main.mtop.request.AlterBlockedMsgRequest;
import com.milavan.ntms.app.main.mtop.request.GetAUserInfoRequest;
import com.milavan.ntms.app.main.mtop.request.GetAlterMessagesRequest;
import com.milavan.ntms.app.main.mtop.request.TaskFeedbackRequest;
import com.milavan.ntms.app.main.mtop.response.AlterBlockedMsgResponse;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;
import com.milavan.ntms.app.main.mtop.response.TaskFeedbackResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.LinearListView;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

@UTPages(name="Page_TMS_HomeWork")
@Deprecated
public class HomeWorkFragment extends BaseHomeFragment implements NodePage.IPageName {
	
	/**
	 * Request code for the scanner opened by openZpbScan; onActivityResult shares its switch with
	 * WHAT_REQUEST_GPS (34), so the two values must stay distinct (0x1001 is 4097).
	 */
	private static final int REQCODE_SCAN = 0x1001;
	/**
	 * Stays null until showEmptyView first inflates the stub; hideEmptyView depends on that null
	 * check.
	 */
	private View mEmptyParentView;
	
	private LinearListView mCommonListView;
	private GridView mOperatorGridView;
	
	private MainWorkCommonAdapter mCommonListAdapter;
	private MainWorkContentAdapter mOperatorGridAdapter;
	
	private MenuMainSearchWarp mSearchMenu;
	
	private ViewStub mEmptyParentViewStub;
	private GroupTitleView mWorkTitleView;
	private TextView mRegardsView;
	private TextView mFakeTitleView;

	/**
	 * Gates fragmentOnResume: set true by checkCNPrivacy when the privacy flag is stored, or by
	 * any onPause, so a fresh user sees the privacy page first and gets the checks only after
	 * leaving and returning.
	 */
	private boolean mIsDoLoginCheck;
	/**
	 * True while a certification or account-binding dialog is shown; both dismiss listeners reset
	 * it so a later resume can check again.
	 */
	private boolean mIsUserCertifiedChecking = false;

	/**
	 * Message ids for MtopImpl.requestMtop that onHandlerResult dispatches on; the three
	 * consecutive ids below are 0x200201, 0x200202 and 0x200203, so the block must not overlap
	 * other ids used by the base fragment.
	 */
	private static final int WHAT_REQUEST_REAL_INFO = 0x200200;
	private static final int WHAT_REQUEST_GPS = 34;
	//跑单
	private static final int WHAT_REQUEST_POSTMAN_TASK_SECOND = 0x200201;
	//任务完成反馈
	private static final int WHAT_REQUEST_POSTMAN_TASK_FEEDBACK = WHAT_REQUEST_POSTMAN_TASK_SECOND + 1;
	//业务提醒(登录页提醒)
	private static final int WHAT_REQUEST_ALTER_MSG = WHAT_REQUEST_POSTMAN_TASK_FEEDBACK + 1; // 0x200203
	/**
	 * Set once the task image dialog is shown and cleared when it is dismissed; the
	 * NOT_FINISHED_TASK_NUM confirm dialog does not set it, so that reminder is requested again on
	 * the next checked resume.
	 */
	private boolean mTaskSecondDialogShowing = false;
	/**
	 * Set once an alert reply carries data and never cleared in this class, so the alert request
	 * is repeated on each checked resume only until such a reply arrives.
	 */
	private boolean mAlterBlockDialogChecked = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so mIsDoLoginCheck is settled before the first
		// fragmentOnResume.
		checkCNPrivacy();
	}

	private void checkCNPrivacy(){
		// The key is per user, e.g. user id 42 reads "checkPrivacy_42"; a missing value comes back
		// as the "" default and counts as not yet accepted.
		String isFirst = SPUtils.instance().getString("checkPrivacy_"+UserManager.getUserId(),"");
		if(isFirst.isEmpty()){
			// The asset page is opened with isShow=1 and mIsDoLoginCheck stays false, so resume
			// checks wait until the first onPause.
			TMSWindvaneActivity.launch("file:///android_asset/privacy.html?isShow=1",null,false);
		}else{
			mIsDoLoginCheck = true;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_work;
	}

	@Override
	protected void findView(View rootView, Bundle savedInstanceState) {
		super.findView(rootView, savedInstanceState);
		
		mCommonListView = (LinearListView) rootView.findViewById(R.id.app_work_common_listview);
		mCommonListView.setFixed4ItemConfig(true);
		mOperatorGridView = (GridView) rootView.findViewById(R.id.app_work_content_gridview);
		
		
		mWorkTitleView = (GroupTitleView) rootView.findViewById(R.id.app_work_content_gridview_title);
		mRegardsView = (TextView) rootView.findViewById(R.id.app_work_name_regards);
		
		mSearchMenu = new MenuMainSearchWarp(this, rootView);

		// Only the scan view is hidden here; registerView still attaches its click listener.
		if(Config.isZfb()){
			mSearchMenu.getRightScanView().setVisibility(View.GONE);
		}
		
		// Kept as a stub and inflated only if the product grid turns out empty.
		mEmptyParentViewStub = (ViewStub) rootView.findViewById(R.id.app_work_common_empty_parent_viewstub);
		
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		super.initView(rootView, savedInstanceState);
		
		// Both adapters start with null data and are filled a few lines below by initCommonAdapter
		// and initOperatorAdapter.
		mCommonListAdapter = new MainWorkCommonAdapter(getContext(), null);
		mOperatorGridAdapter = new MainWorkContentAdapter(getContext(), null);
		mOperatorGridView.setNumColumns(2);
		
		mWorkTitleView.getNameView().setText(R.string.app_work_minework_title);
		mWorkTitleView.getBottomLineView().setVisibility(View.VISIBLE);

		// Fills the greeting from cached user info; onAliapyInfoResponse refreshes it once the
		// network reply arrives.
		updateRegardsView();
		
		initCommonAdapter();
		initOperatorAdapter();

		SoftKeyboardUtils.closeSoftInput(getActivity());
		// Fires the real-name request, then the GPS prompt and track start; these run on every
		// initView, so each view rebuild sends a new request.
		requestRealName();
		tryOpenGPS();
		tryOpenTrack();
	}

	@Override
	public void fragmentOnResume() {
		// Without the flag neither super.fragmentOnResume nor any of the checks run.
		if (mIsDoLoginCheck) {
			super.fragmentOnResume();
            // If the login flow did not complete, the app is restarted through the splash screen;
            // the flag is set first so the restart does not repeat, and the early return skips
            // every other check.
            if (!LoginManager.afterLoginStep) {
                reEnterApp();
                LoginManager.afterLoginStep = true;
				//tlog异常入口应用记录
				NodeEvent nodeEvent = new NodeEvent("Event_CN_abnormal_enter");
				Tracker.getInstance().event(nodeEvent);
                return;
            }
			//来自其它页面
			ArrayList<Fragment> addedList = FragmentManagerUtil.getAddedAllFragment(getFragmentManager(), this.getSubFragmentResourceId());
			if (addedList != null && addedList.size() > 0)
				return;

			//跑单
			if (!mTaskSecondDialogShowing) {
				doPostmanTaskSecondRequest();
			}
			//用户认证
			if (!mIsUserCertifiedChecking) {
				UserCertified.check(getContext(), new UserCertified.OnCheckResult() {
					@Override
					public void willShowCertifiedTipDialog(boolean dialogCanCancel, String message) {
						String title = getString(R.string.tixing);
						String yesStr = getString(R.string.go_verify);
						String noStr = null;
						// noStr stays null unless dialogCanCancel is true, and setCancelable uses
						// the same flag, so a non-cancellable prompt offers only the verify
						// choice.
						if (dialogCanCancel)
							noStr = getString(R.string.common_cancel);
						ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2
								.newInstance(title, message, yesStr, noStr, 0);
						dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
							@Override
							public void onClickYes(int id) {
								// Passes this fragment so startAliAuthSDK can show its busy state
								// and result toast here.
								startAliAuthSDK(HomeWorkFragment.this);
								UTUtils.controlEvent(mUTAnnotation,
										"user_certified_dialog_ok");
							}

							@Override
							public void onClickNo(int id) {
								UTUtils.controlEvent(mUTAnnotation,
										"user_certified_dialog_cancel");
							}
						});
						dialog.setCancelable(dialogCanCancel);
						dialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mIsUserCertifiedChecking = false;
								MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
							}
						});
						// The flag is set right after show and cleared only by the dismiss
						// listener, which keeps later resumes from stacking a second dialog.
						dialog.show(getFragmentManager(), "PostmanTaskTipDialog");
						mIsUserCertifiedChecking = true;
					}

					@Override
					public void onError() {

					}

					@Override
					public void willShowBindAlipayDialog() {
						String title = getString(R.string.tixing);
						String yesStr = getString(R.string.go_bind);
						String noStr = getString(R.string.common_cancel);
						String message = getString(R.string.please_bind_alipay_account);
						ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2
								.newInstance(title, message, yesStr, noStr, 0);
						dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
							@Override
							public void onClickYes(int id) {
								WeexPageManager.instance().openWeexActivityByPageTag(getContext(), "/zpb/wxPagePersionalInfo");
								UTUtils.controlEvent(mUTAnnotation,
										"user_bind_alipay_dialog_ok");
							}

							@Override
							public void onClickNo(int id) {
								UTUtils.controlEvent(mUTAnnotation,
										"user_bind_alipay_dialog_cancel");
							}
						});
						// Unlike the certification prompt, this binding prompt is always
						// cancellable.
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mIsUserCertifiedChecking = false;
								MBLog.d("HomeWorkFragment", "UserCertified dialog onDismiss");
							}
						});
						dialog.show(getFragmentManager(), "PostmanTaskTipDialog");
						mIsUserCertifiedChecking = true;
					}

					@Override
					public void onVerifiedInProcess(MtopGetRPInfo.Response.DataBeanX.DataBean realNameResult) {

					}

					@Override
					public void onVerifiedSuccess(MtopGetRPInfo.Response.DataBeanX.DataBean realNameResult) {

					}
				});
			}
			//业务提醒
			if (!mAlterBlockDialogChecked) {
				doAlterBlockRequest();
			}
		}
	}
	
	@Override
	public void onResume() {
		// These run on every resume whether or not mIsDoLoginCheck is set: config refresh, survey
		// and session cookie sync.
		super.onResume();
		Config.getOrangeConfig();
		SurveyUtils.showSurvey(this);
		processH5LoginFaildJump();
	}
	
	@Override
	public void onPause() {
		// Set before super.onPause so the next fragmentOnResume runs the checks even when the
		// privacy flag was not stored.
		mIsDoLoginCheck = true;
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void processH5LoginFaildJump() {
		
		// With no pending redirect only the plain session sync runs and nothing is opened.
		if (TextUtils.isEmpty(LoginManager.redirectURL)) {
			LoginManager.asyncSessionForLearnMilaVan(getContext(), UserManager.getCnsdkSession());
			return;
		}
		// Syncs cookies for the pending redirect URL first; the page opens only after the sync
		// reports success.
		LoginManager.asyncSession(getContext(), LoginManager.redirectURL, UserManager.getCnsdkSession(), new Subscriber<Boolean>() {
			@Override
			public void onError(Throwable throwable) {
				CNLog.e("synccookie error");
				CNLog.e(HomeWorkFragment.class.getSimpleName(), throwable);
			}

			@Override
			public void onNext(Boolean isOk) {
				CNLog.d("synccookie:" + isOk);
				if (!isOk)
					return;

				// Reads redirectURL again at callback time; it is cleared before showFragment so
				// the same URL opens only once even if onResume runs again.
				String url = LoginManager.redirectURL;
				if (TextUtils.isEmpty(url))
					return;
				LoginManager.redirectURL = null;
				showFragment(WindvaneFragment.launch(url, null), true, true);
				
			}

			@Override
			public void onCompleted() {
			}
		});
		
	}
	

	/**
	 * userName stays null when there is no cached user info; the fake title then shows "" while
	 * getNickVal receives the null.
	 */
	private void updateRegardsView(){
		String userName = null;
		if(UserManager.getUserInfo() != null){
			userName = UserManager.getUserInfo().getName();
		}
		mRegardsView.setText(DateTimeUtils.getNickVal(this.getContext(), userName));
		mSearchMenu.getFakeTitleView().setText(userName == null ? "" : userName);
	}

	/**
	 * The reply returns with WHAT_REQUEST_REAL_INFO and is handled by onAliapyInfoResponse; the
	 * session sent is the one from UserManager.getCnsdkSession().
	 */
	private void requestRealName() {
		GetAUserInfoRequest request = new GetAUserInfoRequest();
		request.sessionId = XCommonManager.getSession();
		request.sessionId = UserManager.getCnsdkSession();
		MtopImpl.requestMtop(WHAT_REQUEST_REAL_INFO, request, this);
	}

	@Override
	public void onHandlerResult(Object msgObj, int msgId, Object result) {
		// The base class handles the result first; replies of an unexpected type fall through
		// their case without effect.
		super.onHandlerResult(msgObj, msgId, result);
		switch (msgId) {
			case WHAT_REQUEST_REAL_INFO: {
				onAliapyInfoResponse(result);
				break;
			}
			case WHAT_REQUEST_POSTMAN_TASK_SECOND: {
				// Only the first message in the list is used; a NOT_FINISHED_TASK_NUM message
				// becomes a confirm dialog, any other type an image dialog.
				if (result != null && result instanceof GetAlterMessagesResponse) {
					GetAlterMessagesResponse response = (GetAlterMessagesResponse) result;
					if (response.getData() == null || response.getData().getData() == null)
						return;
					List<GetAlterMessagesResponse.MessageInfoVo> infoVoList = response.getData().getData().getMessageInfoVos();
					if (ListUtils.isEmpty(infoVoList)) return;
					final GetAlterMessagesResponse.MessageInfoVo infoVo = infoVoList.get(0);
					if ("NOT_FINISHED_TASK_NUM".equalsIgnoreCase(infoVo.getMessageType())) {
						String title = getString(R.string.tixing);
						String yesStr = getString(R.string.handle_right_now);
						String noStr = getString(R.string.shao_hou_zai_shuo);
						String content = infoVo.getContent();
						// content is inserted into the left_n_task_to_handle format string, e.g.
						// content "3" becomes the count in the message.
						String message = getString(R.string.left_n_task_to_handle, content);
						ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2
								.newInstance(title, message, yesStr, noStr, 0);
						dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
							@Override
							public void onClickYes(int id) {
								// openWeexActivityByPageTag returns false when the page cannot
								// open, which shows the failure toast.
								if (!WeexPageManager.instance().openWeexActivityByPageTag(getActivity(), "/zpb/wxPageTask")){
									CNToast.showShort(getActivity(), getContext().getString(R.string.wx_page_open_failed_toast));
								}
							}

							@Override
							public void onClickNo(int id) {

							}
						});
						dialog.show(getFragmentManager(), "PostmanTaskTipDialog");
						return;
					}
					String imageUrl = null;
					// Only the first image is shown; with no images imageUrl stays null.
					if (!ListUtils.isEmpty(infoVo.getImages())) {
						imageUrl = infoVo.getImages().get(0);
					}
					CNImageDialog.Builder.get().setMsg(infoVo.getTitle())
							.setSubMsg(infoVo.getContent()).setImageUrl(imageUrl).build()
							.setOnDismissListener(new CNImageDialog.OnDismissListener() {
								@Override
								public void onDismiss() {
									mTaskSecondDialogShowing = false;
								}
							})
							.show(getActivity());
					long taskId = infoVo.getTaskId();
					// Feedback is sent only for positive ids, matching the @IntRange(from = 1) on
					// doPostmanTaskFeedbackRequest; taskId 0 sends nothing.
					if (taskId > 0) {
						doPostmanTaskFeedbackRequest(taskId);
					}
					mTaskSecondDialogShowing = true;
				}
				break;
			}
			case WHAT_REQUEST_POSTMAN_TASK_FEEDBACK: {
				// The feedback reply is only logged.
				if (result != null && result instanceof TaskFeedbackResponse) {
					CNLog.d("WHAT_REQUEST_POSTMAN_TASK_FEEDBACK onResponse");
				}
				break;
			}
			case WHAT_REQUEST_ALTER_MSG: {
				if (result != null && result instanceof AlterBlockedMsgResponse) {
					AlterBlockedMsgResponse response = (AlterBlockedMsgResponse) result;
					if (response == null || response.getData() == null || response.getData().getData() == null){
						return;
					}
					//已经请求到
					mAlterBlockDialogChecked = true;
					String detailMsg = response.getData().getData().getDetailMsg();
					String needBlock = response.getData().getData().getNeedBlocked();
					// Both the message and the block flag must be non-empty for any dialog to
					// show.
					if (TextUtils.isEmpty(detailMsg) ||
							TextUtils.isEmpty(needBlock)){
						return;
					}
					String sureStr = "确定";
					// This overload gets null for the second button text, and both click handlers
					// log out and open login, so any button ends the session.
					ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2
							.newInstance(detailMsg, sureStr, null, 0);
					ConfirmDialogFragmentV2.OnConfirmClickListener clickListener = new ConfirmDialogFragmentV2.OnConfirmClickListener() {
						@Override
						public void onClickYes(int id) {
							LoginManager.doLogout();
							XCommonManager.openAppLogin(getActivity());
						}

						@Override
						public void onClickNo(int id) {
							LoginManager.doLogout();
							XCommonManager.openAppLogin(getActivity());
						}
					};
					dialog.setOnConfirmClickListener(clickListener);
					// Only the exact string "true" makes the dialog non-cancellable; "false" or
					// "TRUE" leave it cancellable.
					if (!TextUtils.isEmpty(needBlock) && "true".equals(needBlock)){
						dialog.setCancelable(false);
					} else {
						dialog.setCancelable(true);
					}
					dialog.show(getFragmentManager(), "AlterBlockDialog");
					CNLog.d("WHAT_REQUEST_ALTER_MSG onResponse");
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Updates the cached name only when the reply has a non-empty realName and
	 * UserManager.isEmptyUser() is true, then passes all four fields to tracking even if some are
	 * null.
	 */
	public void onAliapyInfoResponse(Object result) {
		CNLog.d("getrealname onResponse");
		if (result != null && result instanceof GetAUserInfoResponse) {
			GetAUserInfoResponse response = (GetAUserInfoResponse) result;
			if(response.getData() == null){
				return;
			}
			if(response.getData().data == null){
				return;
			}
			GetAUserInfoResponse.AUserInfo aUserInfo = response.getData().data;
			if (!TextUtils.isEmpty(aUserInfo.realName) && UserManager.isEmptyUser())
				UserManager.getUserInfo().setName(aUserInfo.realName);
			UserManager.setUserInfoForTrack(aUserInfo.securityMobile,
					aUserInfo.nick, aUserInfo.realName, aUserInfo.cnUserId);
			updateRegardsView();
			// Other subscribers on the default EventBus learn about the name change through
			// EventRefreshName.
			EventBus.getDefault().post(new MainFragment.EventRefreshName());
		} else {
			CNLog.d("getrealname onResponse response type error");
		}
	}


	@Override
	protected void registerView(View rootView, Bundle savedInstanceState) {
		super.registerView(rootView, savedInstanceState);
		// The common list uses LinearListView's own listener type while the grid uses
		// AdapterView's.
		mCommonListView.setOnItemClickListener(mOnCommonItemListener);
		mOperatorGridView.setOnItemClickListener(mOnOperatorItemListener);

		mSearchMenu.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NodeClick nodeClick = new NodeClick("Click_CN_avatar");
				Tracker.getInstance().click(nodeClick);
				((MainActivity)getActivity()).openMineFragment();
			}
		});
		mSearchMenu.getRightScanView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NodeClick nodeClick = new NodeClick("Click_CN_scan");
				Tracker.getInstance().click(nodeClick);
				// The scanner result returns through onActivityResult with REQCODE_SCAN.
				closeSoftInput();
				XCommonManager.openZpbScan(REQCODE_SCAN,HomeWorkFragment.this);
			}
		});

		mSearchMenu.getSearchView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NodeClick nodeClick = new NodeClick("Click_CN_search");
				Tracker.getInstance().click(nodeClick);
				XCommonManager.openZpbSearch("track_cache",HomeWorkFragment.this);
			}
		});

	}

	/**
	 * Rebuilds the list from BehaviorManager.getLastBehaviors on each call and reattaches the
	 * adapter.
	 */
	private void initCommonAdapter() {
		mCommonListAdapter.removeAllItems();
		mCommonListAdapter.addItems(BehaviorManager.getLastBehaviors(getContext()));
		mCommonListView.setAdapter(mCommonListAdapter);
		mCommonListAdapter.notifyDataSetChanged();
	}

	private void checkNeedRefreshCommonItems() {
		// Performs no comparison: every call rebuilds the common list.
		this.initCommonAdapter();
	}

	@Override
	protected void refreshData(View rootView, Bundle savedInstanceState) {
		// On refresh the common list is always rebuilt, while the grid is rebuilt only when its
		// size changes.
		super.refreshData(rootView, savedInstanceState);
		checkNeedRefreshCommonItems();
		initOperatorAdapter();
	}

	private void initOperatorAdapter() {
		// Compares sizes only: 4 shown items against 5 permitted products rebuilds the grid, but 4
		// against a different set of 4 keeps the old items.
		if (mOperatorGridAdapter.getCount() != PermissionManager.getShowProducts().size()) {
			mOperatorGridAdapter.removeAllItems();
			mOperatorGridAdapter.addItems(PermissionManager.getShowProducts());
			mOperatorGridView.setAdapter(mOperatorGridAdapter);
			mOperatorGridAdapter.notifyDataSetChanged();
		}

		// The empty view decision runs on every call, whether or not the grid was rebuilt.
		if (mOperatorGridAdapter.getCount() <= 0) {
			showEmptyView();
		} else {
			hideEmptyView();
		}
	}

	private void showEmptyView() {
		// A ViewStub can inflate only once, so the inflated view is cached and reused.
		if (mEmptyParentView == null) {
			mEmptyParentView = mEmptyParentViewStub.inflate().findViewById(R.id.app_work_common_empty_parent);
		}
		mEmptyParentView.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		// Before the first inflate there is nothing to hide, so this is a no-op.
		if (mEmptyParentView != null) {
			mEmptyParentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignores taps on items that are not a BehaviorItem or have no permission; otherwise routes
	 * through RouterManager.showPermissionFragment.
	 */
	private LinearListView.OnItemClickListener mOnCommonItemListener = new LinearListView.OnItemClickListener() {
		
		@Override
		public void onItemClick(LinearListView listView, View itemView, int position, long id) {
			Object objEntity = mCommonListAdapter.getItem(position);
			if (objEntity == null) {
				return;
			}
			if (!(objEntity instanceof BehaviorItem)) {
				return;
			}
			BehaviorItem behaviorItem = (BehaviorItem) objEntity;
			if (behaviorItem.getPermission() == null) {
				return;
			}

			// The code match ignores case; for sendTask the task-list origin "common" is tracked
			// and flagged before routing.
			if ("sendTask".equalsIgnoreCase(behaviorItem.getPermission().getCode())) {
				// 待取任务列表标记tlog
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("go_task_list_from", "common");
				TrackSignWorkFlow.track(1, params);
				BizIndicatorManager.sRecordSignFromCommon = true;
			}

			RouterManager.showPermissionFragment(HomeWorkFragment.this, behaviorItem.getPermission(), true, null);
		}
	};


	/**
	 * RouterManager.showProductFragment gets the first chance and returns true when it handled the
	 * product; otherwise PRODUCT_ZFB, matched by identity, opens ZDCWorkDetailActivity and any
	 * other product opens WorkDetailFragment with the product under "key_product".
	 */
	private AdapterView.OnItemClickListener mOnOperatorItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object operatorItem = parent.getItemAtPosition(position);
			
			if (operatorItem == null || !(operatorItem instanceof Product)) {
				return;
			}
			
			Product product = (Product) operatorItem;
			if(RouterManager.showProductFragment(HomeWorkFragment.this, product, null)) {
				return;
			}
			if (product == ZFBRouterManager.PRODUCT_ZFB) {
				ZDCWorkDetailActivity.start(getContext(), ZDCWorkDetailActivity.ProductType.DISTRIBUTION_CENTER);
			} else {
				Bundle args = new Bundle();
				args.putParcelable("key_product", product);
				showFragment(WorkDetailFragment.class, true, MiddlewareConfig.getInstance().fragmentSlideAnimation, args);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQCODE_SCAN:
				// Only a successful scan with an Intent is searched; the code string is read from
				// "key_qcode_result".
				if (resultCode == Activity.RESULT_OK && data != null) {
					String result = data.getStringExtra("key_qcode_result");
					search(result);
				}
				break;
			case WHAT_REQUEST_GPS:
				// The toast reflects the GPS state checked now, not resultCode, so it is right
				// even if the settings screen returns RESULT_CANCELED.
				if(!GPSManager.isOpenGPS(getContext())){
					CNToast.showLong(getContext(), R.string.gps_open_failed_retry_next_time);
				}
				else{
					CNToast.showLong(getContext(), R.string.gps_has_opened);
				}
				break;
		}
	}

	private void search(CharSequence result) {
		// Empty or null scan results are ignored.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		
		XCommonManager.openZpbTrack(result.toString(),this);

	}

	/**
	 * 开启轨迹采集
	 */
	private void tryOpenTrack() {
		// Track collection starts here only for users with ZPB permission and without ZYB
		// permission.
		if (ZPBRouterManager.isHaveZPBPermission()){
			if (!ZYBRouterManager.isHaveZYBPermission()) {
				//同时拥有ZYB权限时不在此启动轨迹采集
				LocationConfigParser.instance.requestPosParamete();
			}
		}
	}

	/**
	 * 检测打开GPS
	 */
	private void tryOpenGPS() {
		// The GPS prompt is shown only to users with ZPB permission and only while GPS is off.
		if(!ZPBRouterManager.isHaveZPBPermission()){
			return;
		}
		if (!GPSManager.isOpenGPS(getContext())) {
			showGpsDialog();
		}
	}
	protected GpsMessageDialogFragment showGpsDialog() {
		final FragmentManager fm = getFragmentManager();
		// Any GPS dialog already shown under the same tag is dismissed first, so at most one stays
		// on screen.
		GpsMessageDialogFragment df = (GpsMessageDialogFragment) fm.findFragmentByTag(GpsMessageDialogFragment.TAG);
		if (df != null) {
			df.dismiss();
		}
		df = GpsMessageDialogFragment.newInstance();
		df.show(fm, GpsMessageDialogFragment.TAG);
		df.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		df.setOnClickListener(new GpsMessageDialogFragment.OnClickLstener() {

			@Override
			public void onClickSubmitView(GpsMessageDialogFragment securityLoginFragment) {
				// GPS is opened from this fragment while it is attached, else from the dialog, so
				// the WHAT_REQUEST_GPS result reaches this fragment whenever possible.
				if (HomeWorkFragment.this.isAdded()) {
					GPSManager.openGPS(HomeWorkFragment.this, WHAT_REQUEST_GPS);
				} else if (securityLoginFragment.isAdded()) {
					GPSManager.openGPS(securityLoginFragment, WHAT_REQUEST_GPS);
				}
				// The dialog is dismissed whether or not either fragment was attached.
				securityLoginFragment.dismiss();
			}
		});
		return df;
	}

	/**
	 * Needs a valid session; fetches a verify token through AliAuthHelper, starts RPSDK with it
	 * and maps the audit result to a toast. A null fragment is allowed and only skips the busy
	 * state and toasts.
	 */
	public void startAliAuthSDK(final MFragment fragment) {
		if (!checkSession()) {
			return;
		}
		final Context context = getContext();

		if (fragment != null) {
			// Busy state is cleared in onCompleted or onError.
			fragment.showBusy(true);
		}
		AliAuthHelper.startSdk(context, new rx.Subscriber<MtopVerifyRPToken.Response>() {
			@Override
			public void onCompleted() {
				if (fragment != null) {
					fragment.showBusy(false);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				CNLog.e(HomeWorkFragment.class.getSimpleName(), throwable);
				if (fragment != null) {
					fragment.showBusy(false);
					fragment.showErrorInfoFromMtop(throwable);
				}
			}

			@Override
			public void onNext(MtopVerifyRPToken.Response response) {
				if (response == null) {
					CNLog.d("res is null");
					return;
				}
				if (response.data == null || response.data.data == null) {
					CNLog.d("data is null");
					return;
				}

				RPSDK.start(response.data.data.verifyToken, context, new RPSDK.RPCompletedListener() {
					@Override
						public void onAuditResult(RPSDK.AUDIT audit) {
						if (audit == null)
							return;
						CNLog.d(audit);
						// Stays the unknown-state text when the audit matches none of the five
						// cases.
						String toastStr = getString(R.string.audit_state_unknown);
						if (RPSDK.AUDIT.AUDIT_PASS.equals(audit)) {
							toastStr = getString(R.string.audit_verify_passed);
							// Passed and in-audit results clear UserCertified.notCertified; the
							// other results leave it unchanged.
							UserCertified.notCertified = false;
						} else if (RPSDK.AUDIT.AUDIT_IN_AUDIT.equals(audit)) {
							toastStr = getString(R.string.audit_checking);
							UserCertified.notCertified = false;
						} else if (RPSDK.AUDIT.AUDIT_NOT.equals(audit)) {
							toastStr = getString(R.string.audit_check_not_passed);
						} else if (RPSDK.AUDIT.AUDIT_EXCEPTION.equals(audit)) {
							toastStr = getString(R.string.audit_verify_exception);
						} else if (RPSDK.AUDIT.AUDIT_FAIL.equals(audit)) {
							toastStr = getString(R.string.audit_verify_failed);
						}
						if (fragment != null) {
							fragment.showInfoToast(toastStr);
						}
					}
				});
			}
		});
	}

	public boolean checkSession() {
		// A valid session pushes the stored sid into CNAuthSdkManager; an invalid one shows a
		// toast, logs out and returns false.
		boolean isValid = XLoginMoudle.isSessionValid(getContext());
		if (isValid) {
			CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(getContext())));
		} else {
			showInfoToast(getString(R.string.account_info_err_please_retry));
			logout();
		}
		return isValid;
	}

	private void logout() {
		// Opens login with Config.sContext, so it does not need this fragment to be attached.
		showBusy(true);
		LoginManager.doLogout();
		XCommonManager.openAppLogin(Config.sContext);
	}
	
	/**
	 * 重启应用
	 */
	private void reEnterApp(){
		Activity activity = getActivity();
		// Returns without doing anything when the fragment is detached.
		if(activity == null){
			return;
		}
        // Starts the splash screen, then finishes this activity.
        Intent intent = new Intent(activity, SplashActivity.class);
		activity.startActivity(intent);
        activity.finish();
	}

	private void doPostmanTaskSecondRequest() {
		GetAlterMessagesRequest request = new GetAlterMessagesRequest();
		UserData userData = UserManager.getUserData();
		// postmanId is set only when user info exists; the request is sent either way.
		if (userData != null && userData.getUserInfo() != null)
		request.setPostmanId(userData.getUserInfo().getUserId());
		MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_SECOND, request, this);
	}

	private void doPostmanTaskFeedbackRequest(@IntRange(from = 1) long taskId) {
		TaskFeedbackRequest request = new TaskFeedbackRequest();
		UserData userData = UserManager.getUserData();
		if (userData != null && userData.getUserInfo() != null)
		request.setPostmanId(userData.getUserInfo().getUserId());
		request.setTaskId(taskId);
		MtopImpl.requestMtop(WHAT_REQUEST_POSTMAN_TASK_FEEDBACK, request, this);
	}

	private void doAlterBlockRequest() {
		AlterBlockedMsgRequest request = new AlterBlockedMsgRequest();
		UserData userData = UserManager.getUserData();
		if (userData != null && userData.getUserInfo() != null)
			request.setPostmanId(userData.getUserInfo().getUserId());
		// Unlike the other two requests, this one also carries the session.
		request.setSession(UserManager.getSession());
		MtopImpl.requestMtop(WHAT_REQUEST_ALTER_MSG, request, this);
	}



	/**
	 * The body is empty and super is not called, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public String getTrackerPageName() {
		return "Page_CN_workspace";
	}
}
