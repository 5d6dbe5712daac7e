/*
 * Builds the home screen: a greeting, a distribution-center label, a search and scan header, and a
 * menu grid of permission items with progress counts. onCreate keeps the top-level parent
 * fragment, and findView builds the header and menu adapter and may start the main-data request.
 * initView wires clicks and relies on the holder that findView created, so findView must run
 * first. Request callbacks keyed by WHAT_REQUEST_TASK write counts into the shared PermissionDef
 * constants and then refresh the adapter. onResume separately recounts PAGE_YZ_RECEIVE from a
 * send-task query, and menu taps open a Weex page, a MainActivity fragment, an SMS template picker
 * or a router URI.
 */
package com.milavan.ntms.app.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.biz.config.MBConfig;
import com.milavan.android.mblib.model.config.MBConfigBean;
import com.milavan.android.mblib.utils.MBConfigUtils;
import com.milavan.android.sms.manager.SMSRouterManager;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.activity.MainActivity;
import com.milavan.ntms.app.main.adapter.MenuAdapter;
import com.milavan.ntms.app.main.mtop.request.GetUserDataRequest;
import com.milavan.ntms.app.main.mtop.response.GetUserDataResponse;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.mtop.request.GetCompensationHintCountRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.router.RouterManager;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutLinearLayout;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class HomeFragment extends MFragment {

	/**
	 * Key looked up in MBConfig by isShowMobileCard to decide whether the mobile-card menu entry
	 * is injected.
	 */
	private static final String CONFIG_SHOW_MOBILE_CARD = "showMobileCard";

	/**
	 * Set in onCreateView to the instance whose view was created most recently; nothing here
	 * clears it.
	 */
	private static HomeFragment self;

	/**
	 * Assigned only when the direct parent has no parent of its own, so it stays null when this
	 * fragment is nested deeper.
	 */
	private MainFragment mRootFragment;

	private MenuAdapter mMenuHelper;

	private SearchViewHolder mSearchHolder;

	TextView            nameView;
	private TextView mUserPermissionView;

	private String ipAddress;
	/**
	 * Passed to the scanner so that onActivityResult can recognise the scan result.
	 */
	private static final int REQCODE_SCAN = 0x1001;
	/**
	 * Embedded as the requestCode query parameter in router URIs built by showPermissionPage, and
	 * handled in onActivityResult.
	 */
	private static final int REQCODE_PERMISSION = 0x1002;
	/**
	 * Cancelled by unSubscribe on pause when it exists and is still active.
	 */
	Subscription subscriptionMsg;
	Observable<MsgItemModel> ob;

	/**
	 * Tags the main-data request; onLoading, onError and onHandlerResult ignore every other
	 * request code.
	 */
	private static final int WHAT_REQUEST_TASK = 0x1003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment f = getParentFragment();
		// Checks the grandparent: a null value means the direct parent is the top-level
		// MainFragment.
		if (f.getParentFragment() == null) {
			mRootFragment = (MainFragment) getParentFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		self = this;
		// Registration is per view lifetime and is paired with the unregister in onDestroyView, so
		// onEventMainThread receives events only while the view exists.
		EventBus.getDefault().register(this);

		return inflater.inflate(R.layout.app_main_activity_main, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void findView(View root, Bundle savedInstanceState) {
		super.findView(root, savedInstanceState);
		mSearchHolder = new SearchViewHolder(findElementById(root, R.id.appmain_search_head));
		mSearchHolder.mIconView.setImageResource(R.drawable.user_icon_bg2);
		nameView = (TextView) root.findViewById(R.id.user_name);
		refreshName(nameView);
		// Lets the root fragment attach voice input to this search field.
		mRootFragment.bindVoiceEditText(mSearchHolder.mSearchEdit);
		// Focus is requested after 300 ms rather than immediately, once the field is focusable in
		// touch mode.
		mSearchHolder.mSearchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSearchHolder.mSearchEdit.setFocusableInTouchMode(true);
				mSearchHolder.mSearchEdit.setFocusable(true);
				mSearchHolder.mSearchEdit.requestFocus();
			}
		}, 300);
		mUserPermissionView = (TextView) root.findViewById(R.id.user_permission);
		RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_module);
		// Anonymous subclass: tapping the mobile-card item opens the Weex page, and any other item
		// goes through showPermissionPage. Taps whose holder or data is null are ignored.
		mMenuHelper = (MenuAdapter) new MenuAdapter(getActivity()) {
			@Override
			public void onItemClick(ViewGroup parent, View view, int position, long id) {
				RVItemHolder holder = (RVItemHolder) view.getTag();
				if (holder != null && holder.getData() != null) {
					if (((PermissionManager.PermissionDef) holder.getData()).matchPermission(PermissionManager.PermissionDef.PAGE_MOBILE.getCode())) {
						WeexPageManager.instance().openWeexActivityByPageTag(HomeFragment.this.getContext(), "/zpb/wxPageBaoka");
					} else {
						HomeFragment.this.showPermissionPage((PermissionManager.PermissionDef) holder.getData());
					}
				}
			}
		}.init(recyclerView);

		// Non-null only when the remote config turns the mobile card on; it is then passed as the
		// extra item to getEnablePermissionList.
		PermissionManager.PermissionDef overrideItem = null;
		if (isShowMobileCard()) {
			overrideItem = PermissionManager.PermissionDef.PAGE_MOBILE;
		}

		mMenuHelper.setData(PermissionManager.getEnablePermissionList(overrideItem));
		((ShortcutLinearLayout) root.findViewById(R.id.sll_root)).setOnInterruptShortcutListener(mOnInterruptShortcutListener);

		// Main data is fetched again only after a user change or when no response is cached. The
		// flag is cleared first so later view rebuilds reuse the cache. The request is posted to
		// the view's queue and runs only for Zpb users.
		if(UserManager.changed || mActionDataResponse == null) {
			UserManager.changed = false;
			root.post(new Runnable() {
				@Override
				public void run() {
					if (UserManager.isZpb()) {
						GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, HomeFragment.this);
						// 获取补时次数
						GetCompensationHintCountRequest.request();
					}
				}
			});
		}
	}

	/**
	 * Returns false if the config entry is missing or the current time falls outside its start/end
	 * window. Otherwise Boolean.parseBoolean applies, so "TRUE" gives true and "1" or null gives
	 * false.
	 */
	private boolean isShowMobileCard() {

		MBConfigBean configBean = MBConfig.instance().getConfig(CONFIG_SHOW_MOBILE_CARD);
		if(null == configBean) {
			return false;
		}

		if(!MBConfigUtils.isNowTimeValid(configBean.getStartTime(), configBean.getEndTime())) {
			return false;
		}

		boolean isShowMobileCard = false;

		try {
			isShowMobileCard = Boolean.parseBoolean(configBean.getConfValues());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isShowMobileCard;
	}


	/**
	 * Hides the greeting on PDA devices and otherwise shows the name plus a time-of-day greeting;
	 * a null view is ignored.
	 */
	private void refreshName(TextView nameView) {

		if (nameView == null) {
			return;
		}

		if (AppConfig.isThisPDA()) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(getNickVal());
		}
	}
	/**
	 * Delivered on the main thread by EventBus; a MainFragment.EventRefreshName event rebuilds the
	 * greeting.
	 */
	public void onEventMainThread(MainFragment.EventRefreshName event) {
		if (null != event) {
			refreshName(nameView);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			// A successful scan hands the "key_qcode_result" extra to search; a null Intent is
			// ignored.
			case REQCODE_SCAN:
				if (resultCode == Activity.RESULT_OK) {
					if (data == null) {
						return;
					}
					String qCode = data.getStringExtra("key_qcode_result");
					search(qCode);
				}
				break;
			// On return from a menu page, counts are first recomputed from local scan data and the
			// cached response. If the page set "key_dispatching_num" and the selected center's
			// productId is 1, main data is requested again.
			case REQCODE_PERMISSION:
				if (resultCode == Activity.RESULT_OK) {
					updateActionData();
					if(data != null && data.getBooleanExtra("key_dispatching_num", false)) {
						mSearchHolder.mSearchEdit.post(new Runnable() {
							@Override
							public void run() {
								if (UserManager.getSelectDistCenter() != null && UserManager.getSelectDistCenter().productId == 1) {
									GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, HomeFragment.this);
									// 获取补时次数
									GetCompensationHintCountRequest.request();
								}
							}
						});
					}
				}
				break;
		}
	}

	/**
	 * Returns the host address of InetAddress.getLocalHost(), or null when that lookup throws
	 * UnknownHostException.
	 */
	private String getIpAddress() {
		try {
			InetAddress ia= InetAddress.getLocalHost();
			return ia.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null or empty text does nothing; Zpb users get the tracking page and others get a "not yet
	 * available" toast.
	 */
	private void search(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}

		if (UserManager.isZpb()) {
			XCommonManager.openZpbTrack(text.toString(), this);
		} else {
			showInfoToast("功能暂未开放");
		}

	}

	@Override
	public void onLoading(Object caller, int reqCode) {
		if (reqCode == WHAT_REQUEST_TASK) {
			showBusy(true);
		}
	}

	/**
	 * Shows the server's error text when the cause is an MtopException with a non-empty message.
	 * It then zeroes the action counters before refreshing the menu; PAGE_REALTIME and
	 * PAGE_YZ_RECEIVE are left as they are.
	 */
	@Override
	public void onError(Object caller, int reqCode, String rspCode, AsynEventException exception) {
		if (reqCode == WHAT_REQUEST_TASK) {

			// 提示MTOP返回的错误文案
			if(exception.getCause() != null && exception.getCause() instanceof MtopMgr.MtopException ) {
				String msg = ((MtopMgr.MtopException) exception.getCause()).getErrorMsg();
				if(!TextUtils.isEmpty(msg)) {
					CNToast.showShort(XCommonManager.getContext(), msg);
				}
			}

			// 请求失败, 重设各个行为的数据
			PermissionManager.PermissionDef.PAGE_ARRIVER.setProgress(0, 0);
			PermissionManager.PermissionDef.PAGE_RECEIVE.setProgress(0, null);
			PermissionManager.PermissionDef.PAGE_RECEIVE_ADMIN.setProgress(0, null);
			PermissionManager.PermissionDef.PAGE_SEND.setProgress(0, 0);
			PermissionManager.PermissionDef.PAGE_SEND_BIG_GOODS.setProgress(0, 0);
			PermissionManager.PermissionDef.PAGE_REJECT.setProgress(0, null);
			PermissionManager.PermissionDef.PAGE_TRANSFER.setProgress(0, null);
			if(mMenuHelper != null) {
				mMenuHelper.notifyDataChanged();
			}
		}
	}

	/**
	 * A null response or null data shows an init-error toast and keeps any earlier cache.
	 * Otherwise the data is cached and pushed into the counters.
	 */
	@Override
	public void onHandlerResult(Object caller, int reqCode, Object data) {
		if (reqCode == WHAT_REQUEST_TASK) {
			GetUserDataResponse response = (GetUserDataResponse) data;
			if (response == null || response.getData() == null) {
				CNToast.showShort(getContext(), "数据初始化出错");
			} else {
				mActionDataResponse = response.getData();
				updateActionData();
			}
		}
	}

	/**
	 * Last successful main-data payload. It is null until the first success, and findView's
	 * refetch check depends on it.
	 */
	private GetUserDataResponse.Data mActionDataResponse;

	/**
	 * 更新各个行为的数据
	 */
	private void updateActionData() {

		// With no server data yet, an empty Data object stands in, so the server-side counts take
		// that object's defaults.
		if(mActionDataResponse == null) {
			mActionDataResponse = new GetUserDataResponse.Data();
		}

		// Local scan counters from SPActionUtils feed the arrival, receive, reject and transfer
		// items. The server payload supplies the send counts, the expected-arrival total and the
		// realtime count.
		SPActionUtils.ScanData sd = SPActionUtils.instance().findCurrentData();
		PermissionManager.PermissionDef.PAGE_ARRIVER.setProgress(sd.siteRealReceivedNum, mActionDataResponse.siteReceivedNum);		// 预到件
		// TODO 这里暂时不区分user是不是管理员
		PermissionManager.PermissionDef.PAGE_RECEIVE.setProgress(sd.hadReceivedNum, null);		// 到件
		PermissionManager.PermissionDef.PAGE_RECEIVE_ADMIN.setProgress(sd.hadReceivedNum, null);		// 到件管理
		PermissionManager.PermissionDef.PAGE_SEND.setProgress(mActionDataResponse.hadSendNum, mActionDataResponse.needSendNum);			// 发件
		PermissionManager.PermissionDef.PAGE_SEND_BIG_GOODS.setProgress(mActionDataResponse.hadSendNum, mActionDataResponse.needSendNum);			// 发件
		PermissionManager.PermissionDef.PAGE_REJECT.setProgress(sd.rejectedTransNum, null);			// 回收
		PermissionManager.PermissionDef.PAGE_TRANSFER.setProgress(sd.transNum, null);			// 转单
		PermissionManager.PermissionDef.PAGE_REALTIME.setProgress(mActionDataResponse.signNotRealCount, null);        //实时

		if(mMenuHelper != null) {
			mMenuHelper.notifyDataChanged();
		}
	}

	/**
	 * Builds "<name>,<greeting>", using "小件员" when the name is null; without user info only the
	 * comma and greeting remain. By hour of day, 0–11 both use hour_below_7, 12–18 use
	 * hour_between_12_19 and 19–23 use hour_after_19; for example, 15:00 gives hour_between_12_19.
	 */
	private String getNickVal() {
		StringBuilder nick = new StringBuilder();
		if(UserManager.getUserInfo() != null) {
			nick.append(UserManager.getUserInfo().getName() == null ? "小件员" : UserManager.getUserInfo().getName());
		}
		nick.append(",");
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String greeting;
		if(hour < 7) {
			greeting = getString(R.string.hour_below_7);
		} else if(hour < 12) {
			greeting = getString(R.string.hour_below_7);
		} else if(hour < 19 ) {
			greeting = getString(R.string.hour_between_12_19);
		} else {
			greeting = getString(R.string.hour_after_19);
		}
		nick.append(greeting);
		return nick.toString();
	}

	/**
	 * Scan clears the soft keyboard before opening the scanner with REQCODE_SCAN. The avatar
	 * delegates to the root fragment's click listener, and tapping the search field opens the
	 * cached-track search for Zpb users.
	 */
	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		mSearchHolder.mScanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				XCommonManager.openZpbScan(REQCODE_SCAN, HomeFragment.this);
			}
		});
		mSearchHolder.mIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRootFragment.mClickListener.onClick(v);
			}
		});
		mSearchHolder.mSearchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.isZpb()) {
					XCommonManager.openZpbSearch("track_cache", HomeFragment.this);
				} else {
					HomeFragment.this.showInfoToast("功能暂未开放");
				}
			}
		});

		initSelectDistCenter();
	}

	/**
	 * Menu-edit and dump pages open as MainActivity fragments, and group SMS opens the template
	 * picker. Every other item becomes a router URI such as
	 * "zyb/activity.Main?fragment=<code>&requestCode=4098&menu_title=<title>&progress=<p>".
	 */
	private void showPermissionPage(final PermissionManager.PermissionDef permissionDef) {
		if(permissionDef == PermissionManager.PermissionDef.PAGE_MENU_EDIT) {
			// 菜单编辑页面
			((MainActivity)getActivity()).showMenuEditFragemnt();
		} else if(permissionDef == PermissionManager.PermissionDef.PAGE_DUMP_INFO) {
			// Dump信息页面
			((MainActivity)getActivity()).showDumpFragemnt();
		} else if (PermissionManager.PermissionDef.PAGE_SMS_SEND_GROUP == permissionDef) {
			//打开短信模板选择页面
			SMSRouterManager.getInstance().openSMSTmplSelect(getContext(), null);
		} else {
			String commonUriPath = "zyb/activity.Main?";
			// Items listed by isRouterToZpbAcvivity, and any whose value equals PAGE_POS's, switch
			// to the zpb route prefix.
			if(PermissionManager.isRouterToZpbAcvivity(permissionDef)) {
				commonUriPath = "zpb/activity.Main?";
			} else if(permissionDef.getValue() == PermissionManager.PermissionDef.PAGE_POS.getValue()) {
				commonUriPath = "zpb/activity.Main?";
			}
			StringBuilder builder = new StringBuilder(commonUriPath);
			builder.append("fragment");
			builder.append("=");
			builder.append(permissionDef.getCode());
			builder.append("&");
			builder.append("requestCode");
			builder.append("=");
			builder.append(REQCODE_PERMISSION);
			builder.append("&");
			builder.append("menu_title");
			builder.append("=");
			builder.append(permissionDef.getTitle());
			builder.append("&");
			builder.append("progress");
			builder.append("=");
			builder.append(permissionDef.getProgress());
			// The count parameter is added only when the item has a non-null count.
			if(permissionDef.getCount() != null) {
				builder.append("&");
				builder.append("count");
				builder.append("=");
				builder.append(permissionDef.getCount());
			}

			RouterManager.openUri(builder.toString(), this);
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		// Re-queries the send-task list on every resume so the PAGE_YZ_RECEIVE badge tracks server
		// state.
		refreshGPNumber();
	}
	/**
	 * Requests the send task list for PAGE_SEND's code. onNext takes the result list size as the
	 * new PAGE_YZ_RECEIVE progress and writes it only when it differs from the current value and
	 * the adapter exists. For example, 5 results against a stored 3 updates the value and
	 * refreshes the menu; errors are only logged.
	 */
	public void refreshGPNumber() {
		MtopMgr.createMtopSubscription(SendDataTaskManager.getInstance().getSendYZRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode()),
                new Subscriber<DoTaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CNLog.e("HomeFragment", e);
                    }

                    @Override
                    public void onNext(DoTaskListResponse response) {
                        if (null != response && null != response.getData() && null != response.getData().getResult()) {
                            int homePageSize = response.getData().getResult().size();
                            int sum = PermissionManager.PermissionDef.PAGE_YZ_RECEIVE.getProgress();
                            CNLog.d("OnSendYZResult homePageSize:" + homePageSize);
                            if (homePageSize != sum && mMenuHelper != null) {
                                PermissionManager.PermissionDef.PAGE_YZ_RECEIVE.setProgress(homePageSize, null);
                                mMenuHelper.notifyDataChanged();
                            }

                        }
                    }
                });
	}
	@Override
	public void onPause() {
		super.onPause();
		unSubscribe();
	}
	/**
	 * Safe to call repeatedly: it returns early when nothing was subscribed or the subscription
	 * has already ended.
	 */
	public void unSubscribe() {
		if(null == subscriptionMsg) {
			return;
		}
		if(!subscriptionMsg.isUnsubscribed()) {
			subscriptionMsg.unsubscribe();
		}
	}

	/**
	 * 初始化顶部分拨中心切换
	 */
	private void initSelectDistCenter() {

		// The label is hidden only for Zyb users with exactly one center; otherwise it shows the
		// selected center's name, or "" when none is selected.
		List<DistCenter> list = UserManager.getAllDistCenter();

		if (UserManager.isZyb() && list != null && list.size() == 1) {
			mUserPermissionView.setVisibility(View.GONE);
		} else {
			mUserPermissionView.setVisibility(View.VISIBLE);
		}

		DistCenter center = UserManager.getSelectDistCenter();
		mUserPermissionView.setText(center == null ? "" : center.getName());

		// A drop-down arrow appears when there are at least 3 centers, matching the click guard
		// below (size > 2).
		mUserPermissionView.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, list != null && list.size() >= 3 ? R.drawable.ic_keyboard_arrow_down_black_24dp : 0, 0);
		mUserPermissionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (list != null && list.size() > 2) {
					// Logs the switch click before MainActivity shows the area-switch fragment.
					UTUtils.controlEvent(mUTAnnotation, "switch_node_click");
					((MainActivity)getActivity()).showAreaSwitchFragment();
				}
			}
		});
	}

	/**
	 * Makes F2 act like an avatar tap: a first key-down starts tracking and is consumed, and a
	 * tracked, uncancelled key-up fires the root click listener. Every other key, repeat or
	 * untracked event returns false and passes on.
	 */
	private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
		@Override
		public boolean onInterrupt(KeyEvent event) {
			// F2 键等同于点击头像
			if (event != null && KeyEvent.KEYCODE_F2 == event.getKeyCode() && mSearchHolder.mIconView != null) {
				KeyEvent.DispatcherState dispatcherState = mSearchHolder.mIconView.getKeyDispatcherState();
				if (dispatcherState == null) {
					return false;
				} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					dispatcherState.startTracking(event, mSearchHolder.mIconView);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP && dispatcherState.isTracking(event) && !event.isCanceled()) {
					mRootFragment.mClickListener.onClick(mSearchHolder.mIconView);
					return true;
				}
			}
			return false;
		}
	};

}
