/*
 * Shows a courier's pending delivery list as expandable recipient groups and runs the actions on
 * them: scan or search for a waybill, sign, detain, reject, navigate, call, and transfer selected
 * waybills. The per-industry SendDataTaskManager loads data from the server and reports back
 * through mOnResultListener. refreshDataList then rebuilds the rows from SendDataManager's waiting
 * groups, and DispatchAdapter draws them. ListHeaderWrapper keeps the counts in the title bar and
 * the list header in step with that data. A mode set through changeMode decides which result
 * callbacks refresh the list, which header counts show and how sign requests are built, while each
 * data request also registers a one-shot location listener whose fix is passed to the data manager
 * before the list is redrawn.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.BaseMtopResponse;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.activity.SearchActivity;
import com.milavan.ntms.app.zpb.activity.StartAction;
import com.milavan.ntms.app.zpb.activity.map.MarkersActivity;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.bizmodule.intercept.ui.InterceptScanFragment;
import com.milavan.ntms.app.zpb.bizmodule.sign.OfflineSign;
import com.milavan.ntms.app.zpb.fragment.FilterDialogFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.data.EventWaybillUpdate;
import com.milavan.ntms.app.zpb.fragment.dispatch.dialog.CallOptionsDialog;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;
import com.milavan.ntms.app.zpb.fragment.helper.ItemChildHolder;
import com.milavan.ntms.app.zpb.ispeech.SmartCallConfig;
import com.milavan.ntms.app.zpb.ispeech.SmartCallGroupFragment;
import com.milavan.ntms.app.zpb.ispeech.SmartCallManager;
import com.milavan.ntms.app.zpb.ispeech.SmartCallUtils;
import com.milavan.ntms.app.zpb.ispeech.analytic.SmartCallNodeClick;
import com.milavan.ntms.app.zpb.ispeech.response.SCallResultResponse;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupData;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.request.TransferWayBillRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponseV2;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.app.zpb.mtop.response.TransferWayBillResponse;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.Action;
import com.milavan.ntms.app.zpb.utils.Action2;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.ntms.app.zpb.widget.AppointmentTimeView;
import com.milavan.ntms.app.zpb.widget.DigitalTimer;
import com.milavan.ntms.app.zpb.widget.TagsLayout;
import com.milavan.ntms.app.zpb.widget.countdownview.CountdownView;
import com.milavan.ntms.app.zpb.widget.countdownview.DynamicConfig;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;
import com.milavan.wireless.sdk.uikit.shortcut.IDispatchEventListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;
import rx.Subscription;

/**
 * Base for the dispatching pages. Subclasses supply the done and error fragments and may override
 * the hook methods at the end of the class to change filtering, row expansion, waybill selection
 * and time display.
 */
@UTPages(name = "Page_TMS_SendTask")
abstract public class BaseDispatchingFragment extends XAbsSignFragment {
  /**
   * Request code passed to DetailActivity; onActivityResult matches it so the list can be
   * refreshed when the detail page closes.
   */
  public static final int MSG_FRAGMENT_REQUEST_DETAIL = 20001;

  /**
   * Bundle keys under which onSaveInstanceState stores the waiting groups and the completed and
   * failed waybill data, and from which onCreate restores them.
   */
  private static final String KEY_DELIVER_GROUP_WAYBILL = "key_deliver_group_waybill";
  private static final String KEY_SUCCESS_WAYBILL = "key_success_waybill";
  private static final String KEY_FAILUE_WAYBILL = "key_failue_waybill";
  private static final String KEY_SHOW_SCAN_NOTIFY = "key_show_scan_notify";

  /**
   * Values for the mode field. changeMode forwards the chosen one to both managers, and the
   * isXxxMode checks below compare against these numbers.
   */
  public static final int MODE_NORMAL = 1;
  public static final int MODE_GP = 2;
  public static final int MODE_YYP = 3;
  public static final int MODE_YYP_MINE = 4;
  public static final int MODE_INTERCEPT = 5;

  /**
   * Static, so other code can set it before this page resumes; onResume consumes it by resetting
   * it to false and forcing a server load.
   */
  public static boolean forceLoad = false; //进来后是否必须等下强刷接口

  private static SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

  /**
   * Message codes handled by mHandler: refocus the scan field, hide the no-order hint, close the
   * soft keyboard.
   */
  private static final int MSG_SCANTEXT_REQUESTFOCUS = 10001;
  private static final int MSG_HIDE_NOORDERMESSAGE = 10002;
  private static final int MSG_HIDE_SOFTINPUT = 10003;
  /**
   * Request code used when InterceptScanFragment is shown for an intercepting group.
   */
  private static final int REQ_START_INTERCEPT_CODE = 17;
  /**
   * How long the "no such order" hint stays visible. showNoOrder passes it to
   * sendEmptyMessageDelayed, so the unit is milliseconds and 3000 hides the hint after three
   * seconds.
   */
  private static final int TIME_SHOW_NOORDER = 3000;

  protected View mRootView;
  protected SmoothListView mListView;
  protected ListHeaderWrapper headerWrapper;
  private TextView mStickOfflineRetryView;
  private TextView mListOfflineRetryView;
  private View mStickSearchView;

  private View mListSearchItemView;
  private View mEmptyContent;

  /**
   * Set in findView to the title bar's search edit; the scanner writes into it and
   * mOnEditorActionListener reads from it.
   */
  protected EditText mScanInputView;
  /**
   * Created in onCreate, before any view exists, so findView can attach it and onDestroy can
   * release it.
   */
  protected DispatchAdapter mListAdapter;

  protected View mGotoTopView;
  /**
   * Last successful fix from mOnLocationListener; it is also handed to SendDataManager as the
   * group location.
   */
  protected AMapLocation mCurrentLocation;

  /**
   * Current display mode, one of the MODE_ constants; it stays MODE_NORMAL until changeMode is
   * called.
   */
  private int mode = MODE_NORMAL;
  private PopupWindow mCallPhonePopup;
  /**
   * Subscription to EventWaybillUpdate events, made in registerView and cancelled in
   * onDestroyView.
   */
  private Subscription mWaybillUpdateSubscription;

  /**
   * Opens the search page with request code 1; the title search box and the voice icon both use
   * it.
   */
  View.OnClickListener mSearchClickImpl = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Tracker.getInstance().click(new NodeClick("Click_CN_search"));
      SearchActivity.startSearchActivity(BaseDispatchingFragment.this, 1);
    }
  };

  /**
   * Handles the Enter key that a scanner or keyboard sends after a code. The key down is consumed
   * with no action, so the code is processed once, on key up. A non-empty text goes to
   * parseScanResult as a whole; an empty field returns false and the event goes on as usual.
   */
  private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          return true;
        }
        if (mScanInputView.getText() == null) {
          return false;
        }
        String code = mScanInputView.getText().toString();

        if (code.length() > 0) {
          MBManager.reportActionInfo(MBActionType.DISPATCHING_SCAN_PACKAGE, null);
          parseScanResult(code, 0, 0, code.length());
          return true;
        }
      }
      return false;
    }
  };
  /**
   * Receives every key and touch event from the host activity. Any event other than an up cancels
   * a pending refocus, and the up schedules a new one 100 ms later. Focus therefore returns to the
   * scan field only after the gesture or key press ends, and a press in progress is not
   * interrupted.
   */
  private IDispatchEventListener mOnDispatchEventListener = new IDispatchEventListener() {
    @Override
    public void dispatchKeyEvent(KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        requestScanFocus();
      } else {
        clearScanFocus();
      }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        requestScanFocus();
      } else {
        clearScanFocus();
      }
    }
  };
  /**
   * Runs on the main looper, so its messages can touch views. onDestroy sets mHandler to null, and
   * the check below then drops any message still queued.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (mHandler == null) {
        return;
      }
      switch (msg.what) {
        case MSG_SCANTEXT_REQUESTFOCUS:
          // The views can already be gone when a delayed message arrives after onDestroyView.
          if (mRootView == null || mScanInputView == null) {
            return;
          }
          mScanInputView.requestFocus();
          break;
        case MSG_HIDE_NOORDERMESSAGE:
          getHeaderWrapper().showNoOrder(0, false);
          break;
        case MSG_HIDE_SOFTINPUT:
          // First tries to close the keyboard through the activity; if that reports failure, it
          // retries with the scan field's window token.
          if (!SoftKeyboardUtils.closeSoftInput(getActivity()) && mScanInputView != null) {
            SoftKeyboardUtils.closeSoftInput(getActivity(), mScanInputView.getWindowToken());
          }
          break;
      }
    }
  };

  /**
   * Before SendDataManager swaps its groups, the countdowns of the old groups are cancelled so
   * they stop ticking for rows that are about to be replaced.
   */
  private SendDataManager.GroupItemDataListener mGroupItemDataListener = new SendDataManager.GroupItemDataListener() {
    @Override
    public void beforeGroupItemDataChanged(Duo<Integer, List<WayItemGroup>> oldGroups, Duo<Integer, List<WayItemGroup>> newGroups) {
      clearGroupTimer();
    }
  };

  /**
   * Reacts to SendDataTaskManager results. A list result stops the pull-to-refresh and redraws the
   * rows only when it matches the current mode. Every result or error callback also increments
   * idx.
   */
  private SendDataTaskManager.OnTaskResultListener mOnResultListener = new SendDataTaskManager.OnTaskResultListener() {
    // Counts result and error callbacks over the listener's lifetime; updateTitle reads it.
    int idx = 0;

    @Override
    public void onSendResult(DoTaskListResponse data, Object extra) {
      // Results from the main task list serve normal, YYP and intercept modes.
      if (isNormalMode() || isYYPMode() || isInterceptMode()) {
        stopRefresh();
        refreshDataList(false, false);
        idx++;
        updateTitle();
      }
    }

    @Override
    public void onSendYZResult(DoTaskListResponse data, Object extra) {
      if (isGPMode()) {
        stopRefresh();
        refreshDataList(false, false);
        idx++;
        updateTitle();
      }
    }

    @Override
    public void onSendYYPResult(DoTaskListResponse data, Object extra) {
      if (isYYPMineMode()) {
        stopRefresh();
        refreshDataList(false, false);
        idx++;
        updateTitle();
      }
    }

    // Errors stop the refresh spinner in every mode but leave the rows as they are.
    @Override
    public void onSendError(Throwable e, Object extra) {
      stopRefresh();

      idx++;
      updateTitle();
    }

    // Completed and failed list results only advance the counter; their counts appear the next
    // time the header is redrawn.
    @Override
    public void onSendSuccessResult(DoTaskListResponse data, Object extra) {
      idx++;
      updateTitle();
    }

    @Override
    public void onSendSuccessError(Throwable e, Object extra) {
      idx++;
      updateTitle();
    }

    @Override
    public void onSendFailureResult(DoTaskListResponse data, Object extra) {
      idx++;
      updateTitle();
    }

    @Override
    public void onSendFailureError(Throwable e, Object extra) {
      idx++;
      updateTitle();
    }

    // Redraws the header and hides the busy indicator each time idx reaches a multiple of three.
    // Of callbacks 1, 2 and 3 only the third does this, then the sixth, and so on. If a load
    // produces fewer than three callbacks, the header stays as it was until later callbacks
    // complete the count.
    private void updateTitle() {
      if (idx % 3 == 0) {
        updateTitleWrapper();
        showBusy(false);
      }
    }

    // The group result callbacks take no action in this listener.
    @Override
    public void onSendGroupResult(DoTaskGroupResponse data, Object extra) {

    }

    @Override
    public void onSendGroupResultV2(DoTaskGroupResponseV2 data, Object extra) {

    }

    @Override
    public void onSendGroupError(Throwable e, Object extra) {

    }

    @Override
    public void onSendGroupErrorV2(Throwable e, Object extra) {

    }

    @Override
    public void onSendYZError(Throwable e, Object extra) {
      // GP mode lists the YZ tasks, so their failure ends its refresh as onSendError does.
      if (isGPMode()) {
        stopRefresh();
        idx++;
        updateTitle();
      }
    }

    @Override
    public void onSendYYPError(Throwable e, Object extra) {

    }

    @Override
    public void doOnFirst(int run) {

    }

    @Override
    public void doOnCompleted(int run) {

    }

    @Override
    public void doOnError(int run) {

    }
  };

  /**
   * Shared click handler. The go-to-top button scrolls the list back to position 0; any other
   * view, such as the done and error entries, goes to onClickTitleWrapper.
   */
  private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v == null)
        return;
      if (v == mGotoTopView) {
        mListView.smoothScrollToPosition(0);
        return;
      }
      onClickTitleWrapper(v);
    }
  };
  /**
   * One-shot listener. It unregisters itself on the first callback, whether or not that callback
   * succeeds, and startRequestData registers it again for each request. A successful fix is
   * stored, passed to SendDataManager, and the rows are rebuilt with a title update.
   */
  private LocationManager.onLocationListener mOnLocationListener = new LocationManager.onLocationListener() {
    @Override
    public void onLocationChanged(boolean success, AMapLocation location) {
      LocationManager.getInstance().unRegisterLocationListener(this);
      if (success) {
        mCurrentLocation = location;
        getSendDataManager().setSendGroupLocation(mCurrentLocation);
        refreshDataList();
      }
    }
  };

  /**
   * Group whose call button was pressed last. onCallClicked sets it; callAliQin and the smart-call
   * option read it.
   */
  private WayItemGroup mItemGroup;
  /**
   * Labels for the call options dialog (normal dial, free call). showCallOptionsPopup overwrites
   * the second entry to show the smart-call state.
   */
  private String[] mCallStrArr = {"普通拨号", "免费呼叫"};

  /**
   * Resets SmartCallConfig and subscribes to group changes before restoring data, then creates the
   * adapter. When the system recreates the fragment, the three saved data sets are written back
   * into SendDataManager, so the list can be shown before a new server load finishes.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SmartCallConfig.reset();
    getSendDataManager().addGroupItemDataListener(mGroupItemDataListener);
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(KEY_DELIVER_GROUP_WAYBILL)) {
        WayBillGroupData group = savedInstanceState.getParcelable(KEY_DELIVER_GROUP_WAYBILL);
        getSendDataManager().setSendGroupResult(group);
      }
      if (savedInstanceState.containsKey(KEY_SUCCESS_WAYBILL)) {
        WayBillData data = savedInstanceState.getParcelable(KEY_SUCCESS_WAYBILL);
        getSendDataManager().setSendCompeletedResult(data);
      }
      if (savedInstanceState.containsKey(KEY_FAILUE_WAYBILL)) {
        WayBillData data = savedInstanceState.getParcelable(KEY_FAILUE_WAYBILL);
        getSendDataManager().setSendErrorResult(data);
      }
    }
    mListAdapter = new DispatchAdapter(this);
  }

  /**
   * Saves the manager's current waiting, completed and failed data so that onCreate can restore
   * them.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(KEY_DELIVER_GROUP_WAYBILL, getSendDataManager().getSendGroupResult());
    outState.putParcelable(KEY_SUCCESS_WAYBILL, getSendDataManager().getSendCompeletedResult());
    outState.putParcelable(KEY_FAILUE_WAYBILL, getSendDataManager().getSendErrorResult());
  }

  /**
   * The base header layout is inflated first. The send layout is then inflated directly into
   * mRootLayout (attachToRoot true), and the root from initDefaultHeader is returned.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = initDefaultHeader(inflater, container);
    inflater.inflate(R.layout.fragment_send, mRootLayout, true);
    return mRootView;
  }

  /**
   * Each call looks up the manager for the current industry type through getInstance rather than
   * caching it in a field.
   */
  protected SendDataTaskManager getSendDataTaskManager() {
    return SendDataTaskManager.getInstance(getIndustryType());
  }

  protected SendDataManager getSendDataManager() {
    return SendDataManager.getInstance(getIndustryType());
  }

  @Override
  protected SearchViewHolder makeSearchViewHolder(View root) {
    return new SearchViewHolder(root, false);
  }

  /**
   * Sets up the title bar. The search box and the voice icon open SearchActivity instead of taking
   * typed input here. The map button shows only in normal, YYP and intercept modes.
   */
  private void setTitleView() {
    mTitleHolder.mScanView.setVisibility(View.GONE);
    mTitleHolder.mEdInVoice.setVisibility(View.VISIBLE);
    mTitleHolder.mSearchEdit.setOnClickListener(mSearchClickImpl);
    mTitleHolder.mEdInVoice.setOnClickListener(mSearchClickImpl);
    mTitleHolder.mRightView.setVisibility(isNormalMode() || isYYPMode() || isInterceptMode() ? View.VISIBLE : View.GONE);
    mTitleHolder.mRightView.setText(R.string.trans_map);
    mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracker.getInstance().click(new NodeClick("Click_CN_map"));
        gotoMap();
      }
    });
  }

  /**
   * Aggregate users who have V2 group data get the in-app POI map fragment. Everyone else gets
   * MarkersActivity in a new task, with the industry type passed along. Returns early when the
   * fragment has no context.
   */
  private void gotoMap() {
    if (getContext() == null) {
      return;
    }
    if (UserManager.isAggregate() && getSendDataManager().getSendGroupResultV2() != null) {
      showFragment(MarkerPoiFragmentV2.newInstance(getIndustryType()), true, true);
    } else {
      Intent intent = new Intent(getContext(), MarkersActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("key_industry_type", getIndustryType());
      getContext().startActivity(intent);
    }
  }

  /**
   * Wires both copies of the search bar, the sticky one above the list and the one inside the list
   * headers, to the same search and scan actions, so whichever copy is visible while scrolling
   * behaves the same. Scan opens the scanner with request code 39321.
   */
  private void initSearch() {
    View stickSearchView = mStickSearchView.findViewById(R.id.send_list_search_text);
    View stickScanView = mStickSearchView.findViewById(R.id.send_list_search_scan);

    stickSearchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracker.getInstance().click(new NodeClick("Click_CN_search"));
        SearchActivity.startSearchActivity(BaseDispatchingFragment.this, 1);
      }
    });
    stickScanView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracker.getInstance().click(new NodeClick("Click_CN_scan"));
        XCommonManager.openZpbScan(39321, BaseDispatchingFragment.this);
      }
    });

    View listSearchView = mListSearchItemView.findViewById(R.id.send_list_search_text);
    View listScanView = mListSearchItemView.findViewById(R.id.send_list_search_scan);

    listSearchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracker.getInstance().click(new NodeClick("Click_CN_search"));
        SearchActivity.startSearchActivity(BaseDispatchingFragment.this, 1);
      }
    });
    listScanView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracker.getInstance().click(new NodeClick("Click_CN_scan"));
        XCommonManager.openZpbScan(39321, BaseDispatchingFragment.this);
      }
    });
  }

  /**
   * The header wrapper is added first and the search row second, so the search row sits below the
   * counts. Both headers are added before setAdapter, as older ListView versions require.
   * mScanInputView is taken from the title holder here, so initView and registerView must run
   * after this method.
   */
  @Override
  protected void findView(View rootView, Bundle savedInstanceState) {
    setTitleView();

    mEmptyContent = ItemHolder.findElementById(rootView, R.id.app_content_empty);
    mStickSearchView = rootView.findViewById(R.id.layout_send_list_search);
    mStickOfflineRetryView = (TextView) rootView.findViewById(R.id.offline_retry_btn);
    mListView = (SmoothListView) rootView.findViewById(R.id.send_content_listview);

    mListView.addHeaderView(getHeaderWrapper().getHeaderView());

    mListSearchItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_send_list_search, null, false);
    mListOfflineRetryView = (TextView) mListSearchItemView.findViewById(R.id.offline_retry_btn);
    mListView.addHeaderView(mListSearchItemView);

    mListView.setAdapter(mListAdapter);

    initSearch();

    rootView.findViewById(R.id.send_type_sended_layout).setOnClickListener(mOnViewClickListener);
    rootView.findViewById(R.id.send_type_senderror_layout).setOnClickListener(mOnViewClickListener);

    mScanInputView = mTitleHolder.mSearchEdit;
    mScanInputView.setHint(R.string.voice_secarch_hint);

    // On PDA devices the field becomes focusable in touch mode after 300 ms, so a hardware scanner
    // can type into it.
    if (AppConfig.isThisPDA()) {
      mScanInputView.postDelayed(new Runnable() {
        @Override
        public void run() {
          mScanInputView.setFocusableInTouchMode(true);
          mScanInputView.setFocusable(true);
        }
      }, 300);
    }

    mGotoTopView = rootView.findViewById(R.id.fragment_send_goto_top_id);
    // The filter button shows only when a subclass enables showFilterBtn. Its dialog takes the
    // subclass's getFilterSrcData and reports the user's choice to onFilterSelected.
    rootView.findViewById(R.id.fragment_send_filter).setVisibility(
        showFilterBtn() ? View.VISIBLE : View.GONE
    );
    rootView.findViewById(R.id.fragment_send_filter).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FilterDialogFragment dialog = new FilterDialogFragment();
        dialog.setDatas(getFilterSrcData());
        dialog.setRowDataTitle("运单类型");
        dialog.setOnSelectListener(new FilterDialogFragment.OnSelectListener() {
          @Override
          public void onSelected(FilterDialogFragment.IFilterData[] selectDatas) {
            onFilterSelected(selectDatas);
          }
        });
        dialog.show(getFragmentManager(), "");
      }
    });
  }

  /**
   * Built on the first call and reused afterwards. It inflates against mListView, and its first
   * call comes from findView once the list has been found.
   */
  protected ListHeaderWrapper getHeaderWrapper() {
    if (headerWrapper == null) {
      headerWrapper = new ListHeaderWrapper(mListView);
    }
    return headerWrapper;
  }

  /**
   * Hook; the base class ignores the selection.
   */
  protected void onFilterSelected(FilterDialogFragment.IFilterData[] selectDatas) {
    // default.
  }

  protected boolean showFilterBtn() {
    return false;
  }

  /**
   * Hook that supplies the rows of the filter dialog; the base returns null.
   */
  protected List<FilterDialogFragment.IFilterData>[] getFilterSrcData() {
    return null;
  }

  /**
   * If the data changed while this page was open, the change flag is cleared and the activity
   * result is set to RESULT_OK with key_dispatching_num true, telling the calling activity about
   * the change. Back handling then continues in the superclass.
   */
  @Override
  public boolean onBackPressed() {
    if (getSendDataManager().isChanged()) {
      getSendDataManager().setChanged(false);
      Intent intent = new Intent();
      intent.putExtra("key_dispatching_num", true);
      getActivity().setResult(Activity.RESULT_OK, intent);
    }

    return super.onBackPressed();
  }

  /**
   * Hides the search group and shows the title with its count tip. The smart group-call button
   * appears only when SmartCallConfig enables it and opens SmartCallGroupFragment. The list allows
   * pull-to-refresh but not load-more.
   */
  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    mTitleHolder.mSearchGroup.setVisibility(View.GONE);
    mTitleHolder.mTitleView.setText(R.string.send_send_title_no_count);
    mTitleHolder.mTitleCountTipView.setVisibility(View.VISIBLE);

    mTitleHolder.mRightView0.setText("智能群呼");
    mTitleHolder.mRightView0.setVisibility(View.GONE);
    if (SmartCallConfig.isSmartCallEnable()) {
      mTitleHolder.mRightView0.setVisibility(View.VISIBLE);
    }
    mTitleHolder.mRightView0.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showFragment(SmartCallGroupFragment.newInstance(getIndustryType()), true, true);
      }
    });

    mGotoTopView.setVisibility(View.GONE);
    updateTitleWrapper();

    mScanInputView.requestFocus();
    mListView.setLoadMoreEnable(false);
    mListView.setRefreshEnable(true);
    mListView.stopLoadMore();
  }

  /**
   * Makes the adapter both the scroll listener and the refresh listener, and registers with the
   * host activity for raw key and touch events. getActivity must be a BaseActivity at this point,
   * or the cast throws.
   */
  @Override
  protected void registerView(View rootView, Bundle savedInstanceState) {
    mListView.setOnScrollListener(this.mListAdapter);
    mListView.setSmoothListViewListener(this.mListAdapter);
    ((BaseActivity) getActivity()).setOnDispatchEventListener(mOnDispatchEventListener);

    mTitleHolder.setInputListener(mOnEditorActionListener);
    mGotoTopView.setOnClickListener(mOnViewClickListener);
    registerEventListener();

  }

  /**
   * Each EventWaybillUpdate triggers a silent reload without the refresh spinner; errors and
   * completion are ignored.
   */
  private void registerEventListener() {
    mWaybillUpdateSubscription = EventHelper.getInstance().toObserverable(EventWaybillUpdate.class)
        .subscribe(new Subscriber<EventWaybillUpdate>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(EventWaybillUpdate event) {
            loadDataFromMtopSilent();
          }
        });
  }

  /**
   * Looks the code up in the waiting groups, then in the failed data, then in the completed data,
   * so a waybill found in several lists resolves to the first match in that order. A miss plays
   * the error sound and shows the no-order hint for TIME_SHOW_NOORDER. A hit plays the success
   * sound and opens the detail page.
   */
  @Override
  protected void onZbarSearch(String scanResult) {
    WayBillItem item = SendDataManager.getItemById(scanResult, getSendDataManager().getSendGroupResult());
    if (item == null) {
      item = SendDataManager.getItemById(scanResult, getSendDataManager().getSendErrorResult());
    }
    if (item == null) {
      item = SendDataManager.getItemById(scanResult, getSendDataManager().getSendCompeletedResult());
    }

    if (item == null) {
      playError();
      getHeaderWrapper().showNoOrder(TIME_SHOW_NOORDER, true);
    } else {
      playSuccess();
      goSendDetail(item);
    }
  }

  /**
   * Cuts the code from the given range, clears the input so the next scan starts empty, then
   * searches. Text of one character or less is ignored, as is a range that runs past the text. For
   * example, "AB12" with start 0 and count 4 searches "AB12", while "A" is dropped.
   */
  private void parseScanResult(CharSequence msgcode, int start, int before, int count) {
    if (count <= 1) {
      return;
    }
    if (msgcode == null || msgcode.length() < start + count) {
      return;
    }
    if (mScanInputView != null) {
      mScanInputView.setText("");
    }
    onZbarSearch(msgcode.subSequence(start, start + count).toString());
  }

  /**
   * Opens the detail page with MSG_FRAGMENT_REQUEST_DETAIL so onActivityResult can refresh when it
   * closes; the mode and industry type are passed along.
   */
  protected void goSendDetail(WayBillItem item) {
    DetailActivity.startDetailActivity(this, item, MSG_FRAGMENT_REQUEST_DETAIL, mode, getIndustryType());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == MSG_FRAGMENT_REQUEST_DETAIL) {
      onDetailPageResult();
    }
  }

  /**
   * A set change flag only rebuilds the rows from cached data. In GP mode the list is also
   * reloaded from the server on every return.
   */
  protected void onDetailPageResult() {
    if (getSendDataManager().isChanged()) {
      refreshDataList();

    }
    if (isGPMode()) {
      loadDataFromMtop();
    }
  }

  /**
   * Posts the refocus 100 ms later; clearScanFocus removes any such pending message.
   */
  private void requestScanFocus() {
    if (mHandler != null) {
      mHandler.sendEmptyMessageDelayed(MSG_SCANTEXT_REQUESTFOCUS, 100);
    }
  }

  private void clearScanFocus() {
    if (mHandler != null) {
      mHandler.removeMessages(MSG_SCANTEXT_REQUESTFOCUS);
    }
  }

  /**
   * Unsubscribes from waybill events and clears the activity's dispatch listener only if it is
   * still this fragment's, so a listener that another fragment set in the meantime stays in place.
   */
  @Override
  public void onDestroyView() {
    mScanInputView.setOnEditorActionListener(null);
    if (mWaybillUpdateSubscription != null) {
      mWaybillUpdateSubscription.unsubscribe();
      mWaybillUpdateSubscription = null;
    }
    mRootView = null;
    if (getActivity() instanceof BaseActivity) {
      BaseActivity baseAty = (BaseActivity) getActivity();
      if (baseAty.getOnDispatchEventListener() == mOnDispatchEventListener) {
        baseAty.setOnDispatchEventListener(null);
      }
    }
    super.onDestroyView();
  }

  /**
   * Refocuses the scan field, loads from the server when forced or in GP mode, and asks
   * OfflineSign whether signs that failed while offline are waiting. When check reports 1, both
   * retry banners show how many waybills were not signed because of the network, with the retry
   * text at the end clickable and coloured.
   */
  @Override
  public void onResume() {
    super.onResume();
    mScanInputView.requestFocus();

    if (forceLoad || isGPMode()) {
      forceLoad = false;
      loadDataFromMtop();
    }
    OfflineSign.getInstance().check(new Action<Integer>() {
      @Override
      public void call(Integer count) {
        if (1 == count.intValue()) {
          mStickOfflineRetryView.setVisibility(View.VISIBLE);
          mListOfflineRetryView.setVisibility(View.VISIBLE);
          SpannableStringBuilder ssb = new SpannableStringBuilder();
          ssb.append("您有").append(String.valueOf(OfflineSign.getInstance().containCount())).
              append("单由于网络问题未签收成功, 立即重试");

          // The span covers the last four characters of the builder, the retry words at the end of
          // the message; the colour span below uses the same range.
          ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              showBusy(true);
              // Retries the stored signs. A result of 1 hides both banners. Otherwise the toast
              // text is chosen in this order: an MtopException's message, or the network error
              // string when that message is blank; then any other throwable's message; and a fixed
              // text when no throwable comes back.
              OfflineSign.getInstance().compensate(OfflineSign.sKeepCount, new Action2<Integer, Throwable>() {
                  @Override
                  public void call(Integer result, Throwable thr) {
                    showBusy(false);

                    if (result.intValue() == 1) {
                      mStickOfflineRetryView.setVisibility(View.GONE);
                      mListOfflineRetryView.setVisibility(View.GONE);
                    } else {
                      if (thr != null) {
                        if (thr instanceof MtopMgr.MtopException) {
                          MtopMgr.MtopException mtopThr = (MtopMgr.MtopException) thr;
                          String msg = mtopThr.getErrorMsg();
                          if (StringUtils.isBlank(msg)) {
                            showInfoToast(com.milavan.middleware.common.R.string.err_network);
                          } else {
                            showInfoToast(msg);
                          }
                        } else {
                          showInfoToast(thr.getMessage());
                        }
                      } else {
                        CNToast.showLong(getActivity(), "重试出错了, 请检查网络稍后再试");
                      }
                    }
                  }
                }
              );
            }
          }, ssb.length() - 4, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C5)), ssb.length() - 4, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          // LinkMovementMethod is what lets the ClickableSpan receive taps; the same text and
          // method are set on both banners.
          mStickOfflineRetryView.setMovementMethod(LinkMovementMethod.getInstance());
          mStickOfflineRetryView.setText(ssb);
          mListOfflineRetryView.setMovementMethod(LinkMovementMethod.getInstance());
          mListOfflineRetryView.setText(ssb);
        }
      }
    });

    querySmartCallResult();
  }

  /**
   * Releases the adapter, removes the task listener, and sets mHandler to null so queued messages
   * are dropped. It then cancels the YYP timers, unsubscribes from group changes and dismisses a
   * call popup that is showing, all before the superclass runs.
   */
  @Override
  public void onDestroy() {
    if (mListAdapter != null) {
      mListAdapter.onDestroy();
    }
    removeTaskResultListenerCallback(mOnResultListener);
    mHandler = null;
    clearGroupTimer();
    getSendDataManager().removeGroupItemDataListener(mGroupItemDataListener);

    if (mCallPhonePopup != null && mCallPhonePopup.isShowing()) {
      mCallPhonePopup.dismiss();
      mCallPhonePopup = null;
    }

    super.onDestroy();
  }

  /**
   * Acts only in YYP-mine mode, cancelling the timer of each non-null group in the sorted YYP
   * list.
   */
  private void clearGroupTimer() {
    if (isYYPMineMode()) {
      List<WayItemGroup> groupList = getSendDataManager().getSortedYYPItemResult();
      for (WayItemGroup group : groupList) {
        if (null != group) {
          group.cancelTimer();
        }
      }
    }
  }

  /**
   * Registers the result listener before starting the load, so the first result is not missed; the
   * keyboard is closed 500 ms later.
   */
  @Override
  protected void loadData(View rootView, Bundle savedInstanceState) {
    addTaskResultListenerCallback(mOnResultListener);
    if (mHandler != null) {
      mHandler.sendEmptyMessageDelayed(MSG_HIDE_SOFTINPUT, 500);
    }
    loadDataFromMtop();
  }

  /**
   * Same as loadDataFromMtop but runs at once and does not show the pull-to-refresh spinner; the
   * waybill update event uses it. Returns when the fragment has no context.
   */
  public void loadDataFromMtopSilent() {
    if (getContext() == null) {
      return;
    }
    if (!LocationManager.getInstance().isListenerExist(mOnLocationListener)) {
      LocationManager.getInstance().
          registerLocationListener(getContext(), mOnLocationListener);
    }
    startRequestData();
  }

  /**
   * Waits 300 ms, then, if the fragment still has a context, makes sure the location listener is
   * registered, starts the request and shows the refresh spinner.
   */
  public void loadDataFromMtop() {
    mListView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getContext() == null) {
          return;
        }
        if (!LocationManager.getInstance().isListenerExist(mOnLocationListener)) {
          LocationManager.getInstance().
              registerLocationListener(getContext(), mOnLocationListener);
        }
        startRequestData();
        mListView.startRefresh();
      }
    }, 300);
  }

  private void stopRefresh() {
    if (mListView != null)
      mListView.stopRefresh();
  }

  @Override
  protected void refreshData(View rootView, Bundle savedInstanceState) {
    refreshDataList();

    if (mHandler != null) {
      mHandler.sendEmptyMessageDelayed(MSG_HIDE_SOFTINPUT, 500);
    }
  }

  private void onClickTitleWrapper(View v) {
    int id = v.getId();
    if (id == R.id.send_type_sended_layout) {
      Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_done_entry"));
      showFragment(getDispatchedFragment(), true, true);

    } else if (id == R.id.send_type_senderror_layout) {
      Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_error_entry"));
      showFragment(getDispatchErrorFragment(), true, true);
    }
  }

  protected abstract Fragment getDispatchedFragment();

  protected abstract Fragment getDispatchErrorFragment();

  @Override
  public PermissionManager.PermissionDef getPermission() {
    return PermissionManager.PermissionDef.PAGE_SEND;
  }

  /**
   * loadData returns false when no request was started. The spinner is stopped here at once,
   * because the result listener, which normally stops it, has nothing to report.
   */
  protected void startRequestData() {
    if (!LocationManager.getInstance().isListenerExist(mOnLocationListener)) {
      LocationManager.getInstance().registerLocationListener(getContext(), mOnLocationListener);
    }
    boolean success = getSendDataTaskManager().loadData(getPermission().getCode(), this);
    if (!success) {
      stopRefresh();
    }
  }

  /**
   * Rebuilds the rows from SendDataManager's waiting groups. When smart calling is enabled, the V2
   * group data is handed to SmartCallManager first. A null or empty list shows the empty view and
   * clears the adapter; otherwise the rows are replaced.
   */
  protected void refreshDataList(boolean isUpdateTitle, boolean newIteration) {
    if (SmartCallConfig.isSmartCallEnable()) {
      mTitleHolder.mRightView0.setVisibility(View.VISIBLE);
      SmartCallManager.getInstance().setWayBillGroupDataV2(getSendDataManager().getSendGroupResultV2());
    }
    if (isUpdateTitle) {
      updateTitleWrapper();
    }
    List<WayItemGroup> groups = getSendDataManager().getWaitGroupWayItems();
    if (groups == null || groups.size() == 0) {
      mEmptyContent.setVisibility(View.VISIBLE);
      mListAdapter.clear();
    } else {
      // Posted so that the query runs after clearAndAdd below has given the adapter its new data,
      // which querySmartCallResult reads through mListAdapter.getData().
      mListView.post(new Runnable() {
        @Override
        public void run() {
          querySmartCallResult();
        }
      });
      mEmptyContent.setVisibility(View.GONE);
      mListAdapter.clearAndAdd(groups);
    }

  }

  /**
   * Short form that also updates the title.
   */
  protected void refreshDataList() {
    refreshDataList(true, false);
  }

  private void updateTitleWrapper() {
    getHeaderWrapper().updateTitleWrapper();
  }

  /**
   * Hook; when it returns true, the header shows the arrow next to the pending count.
   */
  public boolean needSendViewArrow() {
    return false;
  }

  /**
   * Adjusts the feedback request built by the superclass. GP mode sets recipience type 4, back
   * type 410 and rec type "2". Other modes set recipience type 1; waybill type 2 switches to back
   * type 510 and recipience type 0, type 3 to back type 610, and other types keep the superclass's
   * back type. The remark is cleared in every case.
   */
  @Override
  public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem item) {
    DoFedbackRequest request = super.getDoFedbackRequest(location, item);
    if (isGPMode()) {

      request.setRecipienceType(4);
      request.setBackType(410);
      request.setRecType("2");
    } else {
      request.setRecipienceType(1);
      if (item.getWaybillType() == 2) {
        request.setBackType(510);
        request.setRecipienceType(0);
      } else if (item.getWaybillType() == 3) {
        request.setBackType(610);
      }
    }
    request.setFeedbackRemark("");
    return request;
  }

  /**
   * After a sign submit succeeds, hides the busy state, plays the success sound and rebuilds the
   * rows; GP mode also reloads from the server.
   */
  @Override
  public void doSubmitSuccess(DoFedbackRequest request, DoFedbackResponse response) {
    showBusy(false);
    playSuccess();

    refreshDataList();
    if (isGPMode()) {
      loadDataFromMtop();
    }
  }

  @Override
  protected int getPayMethod() {
    return 1;
  }

  @Override
  protected boolean useNewUI() {
    return true;
  }

  /**
   * Collects the group's selected waybills in list order and returns an empty list when none are
   * selected. group.mItems must not be null.
   */
  protected ArrayList<WayBillItem> findSelectedWayBills(WayItemGroup group) {
    Iterator<WayBillItem> iterator = group.mItems.iterator();
    ArrayList<WayBillItem> list = new ArrayList<WayBillItem>();
    while (iterator.hasNext()) {
      WayBillItem wayBill = iterator.next();
      if (wayBill.isSelected()) {
        list.add(wayBill);
      }
    }
    return list;
  }

  /**
   * Same selection as above, but returns the waybill numbers.
   */
  protected ArrayList<String> findSelectedWayBillNos(WayItemGroup group) {
    Iterator<WayBillItem> iterator = group.mItems.iterator();
    ArrayList<String> list = new ArrayList<String>();
    while (iterator.hasNext()) {
      WayBillItem wayBill = iterator.next();
      if (wayBill.isSelected()) {
        list.add(wayBill.getWaybillNo());
      }
    }
    return list;
  }

  /**
   * Logs the position and result code; in GP mode any child fragment result triggers a server
   * reload.
   */
  @Override
  protected void onFragmentResult(int postion, int resultCode, Object obj) {
    super.onFragmentResult(postion, resultCode, obj);
    Dlog.e("OnFragmentResult", "" + postion + ":" + resultCode);
    if (isGPMode()) {
      loadDataFromMtop();
    }
  }

  /**
   * Reads the group from the view's ItemHolder tag, which invalidateItemEX sets. A null group or
   * one without items shows an error dialog. The group is stored in mItemGroup before branching,
   * because callAliQin and the smart-call option read it. With smart calling enabled the user
   * chooses between normal dial and free call; otherwise the call is placed at once.
   */
  private void onCallClicked(View v) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    ItemHolder holder = (ItemHolder) v.getTag();
    if (holder == null) {
      return;
    }
    WayItemGroup group = (WayItemGroup) holder.getData();

    if (group == null || group.mItems == null || group.mItems.size() == 0) {
      showMessageDlg("信息有误，请查看电子面单");
      return;
    }
    this.mItemGroup = group;
    if (SmartCallConfig.isSmartCallEnable()) {
      showCallOptionsPopup(v, group);
    } else {
      callAliQin(group);
    }
  }

  /**
   * Option 1 is reset to the free-call label on every show, because mCallStrArr is a field and may
   * still hold an earlier state. The option is disabled, with a changed label, when a smart call
   * for this group is already running or the phone number has reached its limit; the running check
   * comes first. Index 0 dials normally and index 1 starts a smart call.
   */
  private void showCallOptionsPopup(View anchor, final WayItemGroup group) {
    if (group == null) {
      return;
    }

    mCallStrArr[1] = "免费呼叫";
    boolean smartFunEnable = true;
    if (SmartCallManager.getInstance().isSmartCalling(group)) {
      mCallStrArr[1] = "呼叫中，稍后再试";
      smartFunEnable = false;

    } else if (SmartCallManager.getInstance().isOverLimits(group.mPhone)) {
      mCallStrArr[1] = "免费呼叫（已达上限）";
      smartFunEnable = false;
    }

    CallOptionsDialog.Builder.get()
        .setItems(mCallStrArr)
        .addPrimaryItemIndex(0)
        .addPrimaryItemIndex(1)
        .setEnable(1, smartFunEnable)
        .setBottomSingleItem("取消")
        .setOnListItemClick(new CallOptionsDialog.OnListItemClick() {
          @Override
          public void onClick(int index, String label) {
            if (index == 0) {
              callAliQin(group);
            } else if (index == 1) {
              smartCall(mItemGroup);
            }
          }
        }).build()
        .show(getActivity());
  }

  /**
   * Redraws the rows when smart-call results arrive, so updateCallState can show them.
   */
  private SmartCallManager.SmartCallBack<Object> mSmartCallResultBack = new SmartCallManager.SmartCallBack<Object>() {

    @Override
    public void onSmartCallBack(Object obj) {
      if (mListAdapter != null) {
        mListAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * After a smart call is placed, asks for the results so the rows can show the new state.
   */
  private SmartCallManager.SmartCallBack<Object> mSmartCallBack = new SmartCallManager.SmartCallBack<Object>() {
    @Override
    public void onSmartCallBack(Object obj) {
      querySmartCallResult();
    }
  };

  /**
   * Redraws the rows once the call limits for the listed numbers are known.
   */
  private SmartCallManager.SmartCallBack<Object> mSmartCallLimitBack = new SmartCallManager.SmartCallBack<Object>() {
    @Override
    public void onSmartCallBack(Object obj) {
      if (mListAdapter != null) {
        mListAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * Sets the group's AOI from SmartCallManager and records the click with the waybill ids and
   * contact details. If checkMobileValid passes, it then places a smart call for this one group.
   */
  private void smartCall(final WayItemGroup group) {
    final String aoi = SmartCallManager.getInstance().getAoi(group);
    group.setAoi(aoi);
    Tracker.getInstance().click(new SmartCallNodeClick("smart_call_once").
        addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)).
        addParam("mobile", group.mPhone).
        addParam("name", group.mName).addParam("address", group.mAddress).
        setDesc("智能呼叫按钮"));

    if (checkMobileValid(group)) {

      List<WayItemGroup> list = new ArrayList<WayItemGroup>();
      list.add(group);
      SmartCallManager.getInstance().smartCall(getContext(), list, mSmartCallBack);
    }
  }

  /**
   * A group passes when it has items and a phone number that is non-empty and contains no '*'. A
   * masked number such as "138****0000" is rejected with a dialog.
   */
  private boolean checkMobileValid(WayItemGroup group) {
    if (group == null || group.mItems == null || group.mItems.size() == 0) {
      showMessageDlg("信息有误，请查看电子面单");
      return false;
    }
    if (TextUtils.isEmpty(group.mPhone) || group.mPhone.contains("*")) {
      showMessageDlg("号码有误，请查看电子面单");
      return false;
    }
    return true;
  }

  /**
   * Does nothing when smart calling is off or there are no waiting groups. Otherwise it asks
   * SmartCallManager for recent call results and for the call limits of the numbers in the
   * adapter's current rows; each answer comes back through its own callback.
   */
  private void querySmartCallResult() {
    if (!SmartCallConfig.isSmartCallEnable()) {
      return;
    }
    List<WayItemGroup> list = getSendDataManager().getWaitGroupWayItems();
    if (list != null && list.size() > 0) {
      List<String> mobileList = new ArrayList<String>();
      for (WayItemGroup group : list) {
        if (!TextUtils.isEmpty(group.mPhone)) {
          mobileList.add(group.mPhone);
        }
      }

      SmartCallManager.getInstance().queryCallResult(mSmartCallResultBack);
      SmartCallManager.getInstance().querySmartCallLimit(SmartCallUtils.getWayItemGroupMobileList(mListAdapter.getData()), mSmartCallLimitBack);
    }

  }

  /**
   * Records the dial click, marks mItemGroup as called, and dials the group's first waybill
   * through callAliqinMobile; a group without items shows a dialog instead. The waybill comes from
   * mItemGroup, which onCallClicked sets to the same group before this runs.
   */
  private void callAliQin(final WayItemGroup group) {
    Tracker.getInstance().click(new NodeClick("Click_CN_dial").addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
    mItemGroup.called = true;
    if (mItemGroup.mItems != null && mItemGroup.mItems.size() > 0) {
      WayBillItem item = mItemGroup.mItems.get(0);
      callAliqinMobile(item);
    } else {
      showMessageDlg("无法使用app拨打，请查看电子面单");
    }
  }

  /**
   * GP mode signs only the selected waybills. With none selected, a toast appears. Otherwise a
   * confirm dialog shows the count; on confirm the selection is read again, and one waybill is
   * signed on its own or several in a batch, both with code 10003. Other modes open
   * BatchSignFragment with code 410 for the whole group and use the group's waybill type as the
   * request code.
   */
  public void onSignClicked(final WayItemGroup item) {
    if (isGPMode()) { //团配单独处理，因为要选中才能操作
      int selectedCount = 0;
      for (WayBillItem it : item.mItems) {
        if (it.isSelected()) {
          selectedCount++;
        }
      }
      if (selectedCount == 0) {

        showInfoToast(R.string.appzpb_sign_nobill_note);
        return;
      }

      SpannableString content = new SpannableString("是否确认共签收" + selectedCount + "单包裹?");
      // The blue span starts after the seven-character prefix and covers the digits plus the next
      // character. For selectedCount 12 the text is "是否确认共签收12单包裹?", and the span runs from 7 to
      // 10, over "12单".
      content.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 7 + String.valueOf(selectedCount).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      DialogCommonBuilder.create(getContext()).setTitle("代收").setContent(content).setClickListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          if (which == DialogInterface.BUTTON_POSITIVE) {
            List<WayBillItem> list = findSelectedWayBills(item);
            if (list == null || list.size() == 0) {
              showInfoToast(R.string.appzpb_sign_nobill_note);
              return;
            } else if (list.size() == 1) {
              WayBillItem first = list.get(0);
              doSingleSignAction(first, 10003);
            } else {
              doBatchSignAction(list, 10003, true);
            }
          }
        }
      }).show();
    } else {
      Fragment fragment = BatchSignFragment.instantiate(getContext(),
          410, BatchSignFragment.class.getName(), item, true, getIndustryType(), null);
      showFragmentForResult(fragment, true, true, item.mWaybillType);
    }
  }

  /**
   * Stores the mode and forwards it to both managers. Call it before loading, because the result
   * callbacks check the mode when they arrive.
   */
  public void changeMode(int mode) {
    this.mode = mode;
    getSendDataTaskManager().setMode(mode);
    getSendDataManager().changeMode(mode);
  }

  public boolean isNormalMode() {
    return this.mode == MODE_NORMAL;
  }

  public boolean isGPMode() {
    return this.mode == MODE_GP;
  }

  public boolean isYYPMode() {
    return this.mode == MODE_YYP;
  }

  public boolean isInterceptMode() {
    return this.mode == MODE_INTERCEPT;
  }

  public boolean isYYPMineMode() {
    return this.mode == MODE_YYP_MINE;
  }

  /**
   * Needs at least one selected waybill; otherwise a toast appears. After the user confirms, a
   * TransferWayBillRequest is sent with the selected numbers. Success needs a response whose data
   * is a TransferWayBillResponse.Data with success set; the transferred items are then removed
   * from the cached YYP result, which is stored back, and the rows are rebuilt. Any other outcome
   * shows a failure toast, or the server message for an AppMtopHelper.MtopException.
   */
  private void transmitClick(WayItemGroup group) {
    final ArrayList<String> wayBillNos = findSelectedWayBillNos(group);
    final ArrayList<WayBillItem> wayBillList = findSelectedWayBills(group);
    if (wayBillNos == null || wayBillNos.size() == 0) {
      showInfoToast(R.string.appzpb_sign_nobill_note);
      return;
    }


    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        final TransferWayBillRequest request = new TransferWayBillRequest(wayBillNos);
        request.asyncRequest(new AppMtopHelper.OnMtopResultListener() {
          @Override
          public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object obj) {

            if (response == null) {
              CNToast.showShort(getContext(), "转众包失败，请重试");
              return;
            }
            Object data = response.getData();
            if (!(data instanceof TransferWayBillResponse.Data)) {
              CNToast.showShort(getContext(), "转众包失败，请重试");
              return;
            }
            TransferWayBillResponse.Data respData = (TransferWayBillResponse.Data) data;
            if (respData == null || !respData.success) {
              CNToast.showShort(getContext(), "转众包失败，请重试");
              return;
            }
            CNToast.showShort(getContext(), "转众包成功");
            WayBillData sendYYPResult = getSendDataManager().getSendYYPResult();
            if (sendYYPResult != null && sendYYPResult.getResult() != null) {
              // removeAll matches by WayBillItem.equals, so it removes the selected items or items
              // equal to them.
              sendYYPResult.getResult().removeAll(wayBillList);
            }
            getSendDataManager().setSendYYPResult(sendYYPResult);
            refreshDataList();
          }

          @Override
          public void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable e, Object obj) {
            if (e instanceof AppMtopHelper.MtopException) {
              AppMtopHelper.MtopException mtopException = (AppMtopHelper.MtopException) e;

              CNToast.showShort(getContext(), mtopException.getRetMsg());
            } else {
              CNToast.showShort(getContext(), "转众包失败，请重试");
            }
          }

          @Override
          public void onLoading(BaseMtopRequest request, Object obj) {

          }
        }, null);
      }
    };


    final ConfirmDialogFragmentV2 confirmDlg = ConfirmDialogFragmentV2.
        newInstance(null, "确认转众包配送吗？", "确认", "取消", 0);
    confirmDlg.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
      @Override
      public void onClickYes(int ft) {
        runnable.run();
      }

      @Override
      public void onClickNo(int ft) {

      }
    });
    confirmDlg.show(getFragmentManager(), "TransmitClickDialog");
  }

  public void addTaskResultListenerCallback(SendDataTaskManager.OnTaskResultListener listener) {
    getSendDataTaskManager().addOnTaskResultListener(listener);
  }

  public void removeTaskResultListenerCallback(SendDataTaskManager.OnTaskResultListener listener) {
    getSendDataTaskManager().deleteOnTaskResultListener(listener);
  }

  /**
   * True when any waybill in the group has supplier code "xpm247"; a null or empty group gives
   * false. getItems() must not return null.
   */
  public boolean hasBeiSiTeWaybill(WayItemGroup group) {
    if (null == group || group.getItems().isEmpty()) {
      return false;
    }
    for (int i = 0; i < group.getItems().size(); i++) {
      if (!TextUtils.isEmpty(group.getItems().get(i).getSupplierCode()) &&
          group.getItems().get(i).getSupplierCode().equals("xpm247")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Holds the list header with the pending, done and error counts, the no-order hint and the sort
   * button. It is added as the first list header, and its updates also write to the title bar so
   * both show the same count.
   */
  public class ListHeaderWrapper {
    protected View mHeaderView;

    public TextView mSendView;
    public TextView mSendCountView;
    private TextView mSendOkView;
    private TextView mSendErrorView;

    public View mSendTitleLeftContentView;
    private View mSendUnknownNoView;
    private ImageView mSendViewArrow;
    private TextView mTopSendSortBtn;

    /**
     * Inflated against the list without being attached; findView adds it to the list as a header.
     */
    public ListHeaderWrapper(ViewGroup parent) {
      mHeaderView = LayoutInflater.from(getActivity()).inflate(getLayoutRes(), parent, false);

      //防止onClick穿透
      mHeaderView.setOnClickListener(null);

      mSendTitleLeftContentView = ItemHolder.findElementById(mHeaderView, R.id.layout_send_title_left_content_id);
      mTopSendSortBtn = (TextView) ItemHolder.findElementById(mHeaderView, R.id.send_sort_btn);
      mTopSendSortBtn.setSelected(true);
      mTopSendSortBtn.setOnClickListener(mOnSendSortBtnClickListener);

      mSendView = (TextView) ItemHolder.findElementById(mHeaderView, R.id.send_type_unsend);
      mSendCountView = (TextView) ItemHolder.findElementById(mHeaderView, R.id.send_type_unsend_num);
      mSendOkView = (TextView) ItemHolder.findElementById(mHeaderView, R.id.send_type_sended);
      mSendErrorView = (TextView) ItemHolder.findElementById(mHeaderView, R.id.send_type_senderror);
      mSendUnknownNoView = ItemHolder.findElementById(mHeaderView, R.id.fragment_send_noorder_id);
      mSendViewArrow = (ImageView) ItemHolder.findElementById(mHeaderView, R.id.send_type_unsend_arrow);
    }

    /**
     * Subclasses may supply another header layout; it must contain every id looked up in the
     * constructor.
     */
    protected int getLayoutRes() {
      return R.layout.layout_send_title;
    }

    public View getHeaderView() {
      return mHeaderView;
    }

    /**
     * Picks the updater for the current mode, then shows or hides the arrow according to
     * needSendViewArrow.
     */
    protected void updateTitleWrapper() {
      if (isNormalMode() || isYYPMode() || isInterceptMode()) {
        updateTitleWrapperNormal();
      } else if (isGPMode()) {
        updateTitleWrapperYZ();
      } else if (isYYPMineMode()) {
        updateTitleWrapperYYP();
      }
      if (mSendViewArrow != null) {
        mSendViewArrow.setVisibility(needSendViewArrow() ? View.VISIBLE : View.GONE);
      }
    }

    /**
     * Counts come from SendDataManager; intercept mode replaces the pending count with the
     * intercept count. The done and error badges show only when their count is above zero, with a
     * background, 9 dp padding on each side and 8 dp at the bottom. At zero their text and
     * background are cleared, so no empty badge remains.
     */
    protected void updateTitleWrapperNormal() {
      Context context = getContext();
      int count = getSendDataManager().getSendResultSize();
      int ok = getSendDataManager().getComplectedSize();
      int error = getSendDataManager().getErroredSize();
      if (isNormalMode()) {
        mTitleHolder.mTitleView.setText(R.string.send_send_title_no_count);
        mSendView.setText(R.string.send_send_title_no_count);
      } else if (isYYPMode()) {
        mTitleHolder.mTitleView.setText(R.string.send_send_yyp_title_no_count);
        mSendView.setText(R.string.send_send_yyp_title_no_count);
      } else if (isInterceptMode()) {
        count = getSendDataManager().getSendInterceptResultSize();
        mTitleHolder.mTitleView.setText("拦截件");
        mSendView.setText("拦截件");
      }
      mTitleHolder.mTitleCountTipView.setText(String.valueOf(count));
      mSendCountView.setText(String.valueOf(count));

      if (ok > 0) {
        mSendOkView.setText(context.getString(R.string.send_sended_title_alias, String.valueOf(ok)));
        mSendOkView.setBackgroundResource(R.drawable.appzpb_dispatch_title_dispatched_bg);
        mSendOkView.setPadding((int) ScreenUtils.dpToPx(Config.sContext, (float) 9), 0, (int) ScreenUtils.dpToPx(Config.sContext, (float) 9), (int) ScreenUtils.dpToPx(Config.sContext, (float) 8));
      } else {
        mSendOkView.setText("");
        mSendOkView.setBackgroundDrawable(null);
      }
      if (error > 0) {
        String err = String.valueOf(error);
        // The number is wrapped in a white font tag and the whole string is parsed with
        // Html.fromHtml, so only the count is white inside the localized text.
        err = "<font color=\"#FFFFFF\">" + err + "</font>";
        mSendErrorView.setText(Html.fromHtml(context.getString(R.string.send_senderror_title_alias, String.valueOf(err))));
        mSendErrorView.setBackgroundResource(R.drawable.appzpb_dispatch_title_error_state_bg);
        mSendErrorView.setPadding((int) ScreenUtils.dpToPx(Config.sContext, (float) 9), 0, (int) ScreenUtils.dpToPx(Config.sContext, (float) 9), (int) ScreenUtils.dpToPx(Config.sContext, (float) 8));
      } else {
        mSendErrorView.setText("");
        mSendErrorView.setBackgroundDrawable(null);
      }
      changeTopSendSortBtnState();
    }

    /**
     * GP mode shows the collected count in both places and clears both badges.
     */
    protected void updateTitleWrapperYZ() {
      int count = getSendDataManager().getSendYZResultSize();
      mSendView.setText("已代收");
      mTitleHolder.mTitleView.setText("已代收");
      mSendCountView.setText(String.valueOf(count));
      mTitleHolder.mTitleCountTipView.setText(String.valueOf(count));
      mSendOkView.setText("");
      mSendOkView.setBackgroundDrawable(null);
      mSendErrorView.setText("");
      mSendErrorView.setBackgroundDrawable(null);
      changeTopSendSortBtnState();
    }

    /**
     * YYP-mine mode shows its own count and title and clears both badges.
     */
    protected void updateTitleWrapperYYP() {
      int count = getSendDataManager().getSendYYPResultSize();
      mSendView.setText("我的预约配");
      mTitleHolder.mTitleView.setText("我的预约配");
      mSendCountView.setText(String.valueOf(count));
      mTitleHolder.mTitleCountTipView.setText(String.valueOf(count));
      mSendOkView.setText("");
      mSendOkView.setBackgroundDrawable(null);
      mSendErrorView.setText("");
      mSendErrorView.setBackgroundDrawable(null);
      changeTopSendSortBtnState();
    }

    /**
     * Toggles the sort button's selected state and rebuilds the rows without a title update,
     * passing the negated state as newIteration.
     */
    private View.OnClickListener mOnSendSortBtnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean isSelected = !v.isSelected();
        v.setSelected(isSelected);
        changeTopSendSortBtnState();
        refreshDataList(false, !isSelected);
      }
    };

    /**
     * The base class hides the sort button after every header update.
     */
    protected void changeTopSendSortBtnState() {
      mTopSendSortBtn.setVisibility(View.GONE);
    }

    /**
     * The delay is in milliseconds, as sendEmptyMessageDelayed takes it. Hiding also removes any
     * pending hide message.
     */
    protected void showNoOrder(int delaySecond, boolean visible) {
      if (visible) {
        mSendUnknownNoView.setVisibility(View.VISIBLE);
        if (mHandler != null) {
          mHandler.sendEmptyMessageDelayed(MSG_HIDE_NOORDERMESSAGE, delaySecond);
        }
      } else {
        mSendUnknownNoView.setVisibility(View.GONE);
        mHandler.removeMessages(MSG_HIDE_NOORDERMESSAGE);
      }
    }
  }

  /**
   * Adapter for WayItemGroup rows that also serves as the list's refresh listener. A row is a
   * section title, a normal group or an intercept group. The content row at mSelectIdx is drawn
   * expanded unless forceItemExt overrides this, and mItemHolder remembers the expanded holder so
   * that a click elsewhere can collapse it.
   */
  public class DispatchAdapter extends NUmbraAdapter<WayItemGroup> implements SmoothListView.ISmoothListViewListener {

    private static final int ITEM_TYPE_TITLE = 0;
    private static final int ITEM_TYPE_ITEM = 1;
    private static final int ITEM_TYPE_INTERCEPT = 2;
    /**
     * Holder of the expanded row; it is replaced whenever a row is drawn expanded.
     */
    private ItemHolder mItemHolder;
    /**
     * List position of the expanded row; invalidateItemView clamps it when the data shrinks.
     */
    private int mSelectIdx = 0;
    /**
     * When a child holder is created, decides whether the batch operation area shows and whether
     * waybills are selectable.
     */
    private boolean batchOptEnable = true;
    /**
     * Divider between waybill rows in the expanded panel, loaded once in the constructor.
     */
    private Drawable mDivider;
    /**
     * Stops a row's countdown when its view leaves the window, so rows scrolled off screen stop
     * ticking; the digital timer listener below does the same.
     */
    private final View.OnAttachStateChangeListener mChronometerDetachListener = new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {

      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        ((CountdownView) view).stop();
      }
    };
    private final View.OnAttachStateChangeListener mDigitalTimerDetachListener = new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {

      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        ((DigitalTimer) view).stop();
      }
    };


    /**
     * fg supplies the context for the base adapter, and the outer fragment's context loads the
     * divider, so the adapter must be built while the fragment is attached.
     */
    public DispatchAdapter(BaseDispatchingFragment fg) {
      super(fg.getContext());
      mDivider = BaseDispatchingFragment.this.getContext().getResources().getDrawable(R.drawable.v_divider);
    }

    /**
     * ITEM_TYPE_ITEM and any unknown type share the content layout.
     */
    @Override
    protected int getLayoutId(ItemHolder holder) {
      switch (holder.mItemType) {
        case ITEM_TYPE_TITLE:
          return R.layout.appzpb_dispatch_item_title;
        case ITEM_TYPE_ITEM:
        default:
          return R.layout.appzpb_dispatch_item_content;
        case ITEM_TYPE_INTERCEPT:
          return R.layout.appzpb_dispatch_item_intercept;
      }
    }

    /**
     * Runs once for each newly created row view. If no expanded holder is remembered yet, the
     * first content row created becomes it. A recreated row at the remembered position takes over
     * as mItemHolder.
     */
    @Override
    protected void onFinishCreateView(ItemHolder holder) {
      if (mItemHolder == null && (holder.mItemType == ITEM_TYPE_ITEM || holder.mItemType == ITEM_TYPE_INTERCEPT)) {
        mItemHolder = holder;
        mSelectIdx = mItemHolder.mPostion;
      }
      if (mItemHolder != null && mItemHolder.mPostion == holder.mPostion) {
        mItemHolder = holder;
      }
      // Consumes clicks so they do not reach the views below
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      };
      holder.getConvertView().setOnClickListener(listener);
      holder.setOnClickListener(R.id.appzpb_dispatch_item_ex, listener);

      // Tapping a collapsed row makes it the selected one. The old expanded holder is redrawn
      // first so it collapses, then the tapped one is redrawn expanded.
      holder.setOnClickListener(R.id.appzpb_dispatch_item, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ItemHolder holder = (ItemHolder) v.getTag();
          if (holder == null) {
            return;
          }

          mSelectIdx = holder.mPostion;
          if (mItemHolder != null) {
            invalidateItemView(mItemHolder);
          }
          invalidateItemView(holder);
        }
      });

      // Handles the four action buttons of an expanded row. Each button's tag is the row's
      // ItemHolder, set in invalidateItemEX, and the group is read from it.
      View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ItemHolder holder = (ItemHolder) v.getTag();
          if (holder == null) {
            return;
          }

          int id = v.getId();
          final WayItemGroup group = (WayItemGroup) holder.getData();
          // Detain opens BatchDetainFragment with code 400 and request code 4097.
          if (id == R.id.appzpb_dispatch_item_ex_detain) {
            Tracker.getInstance().click(new NodeClick("Click_CN_detain")
                .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));

            Fragment fragment = BatchDetainFragment.instantiate(BaseDispatchingFragment.this.getContext(),
                400, BatchDetainFragment.class.getName(), group, getIndustryType());
            showFragmentForResult(fragment, true, true, 4097);
          } else if (id == R.id.appzpb_dispatch_item_ex_reject) {
            // "More" builds a list of options. A group with exactly one intercepting waybill gets
            // sign and navigate, plus detain outside GP mode. Other groups get navigate, plus the
            // reject entry when showActionReject is set and the waybill type is 1, 2 or 3. The
            // chosen option is matched by its label, so a null reject name matches nothing.
            Tracker.getInstance().click(new NodeClick("Click_CN_more")
                .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
            String rejectName = null;
            if (group.showActionReject) {
              switch (group.mWaybillType) {
                case 1:
                  rejectName = getString(R.string.send_detail_rejection);
                  break;
                case 2:
                  rejectName = getString(R.string.send_detail_callback_rejection);
                  break;
                case 3:
                  rejectName = getString(R.string.send_detail_rejection);
                  break;
                default:
                  break;
              }
            }
            String[] arrReject = null;
            if (group.mItems != null && group.mItems.size() == 1 &&
                group.mItems.get(0).isIntercepting()) {
              if (isGPMode()) {
                arrReject = new String[]{"签收", "导航"};
              } else {
                arrReject = new String[]{"签收", "滞留", "导航"};
              }
            } else {
              arrReject = (rejectName == null) ? new String[]{"导航"} : new String[]{"导航", rejectName};
            }
            final String finalRejectName = rejectName;

            CallOptionsDialog.Builder
                .get()
                .setItems(arrReject)
                .addPrimaryItemIndex(0)
                .addPrimaryItemIndex(1)
                .addPrimaryItemIndex(2)
                .setBottomSingleItem(BaseDispatchingFragment.this.getString(R.string.cancel))
                .setOnBottomSingleItemClick(new CallOptionsDialog.OnBottomSingleItemClick() {
                  @Override
                  public void onClick(String cancelLabel) {

                  }
                }).setOnListItemClick(new CallOptionsDialog.OnListItemClick() {
              @Override
              public void onClick(int index, String label) {
                if (label.equals(finalRejectName)) {
                  Tracker.getInstance().click(new NodeClick("Click_CN_reject")
                      .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
                  rejectWaybillItems(group);
                } else if (label.equals("导航")) {
                  Tracker.getInstance().click(new NodeClick("Click_CN_nav")
                      .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
                  // Navigation uses only the first waybill, and an empty group is skipped.
                  List<WayBillItem> items = group.mItems;
                  if (!ListUtils.isEmpty(items)) {
                    StartAction.startNavi(getActivity(), items.get(0));
                  }
                } else if (label.equals("签收")) {
                  Tracker.getInstance().click(new NodeClick("Click_CN_sign")
                      .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
                  // The sign choice here follows the same type rules as clickSign below.
                  TrackSignWorkFlow.track(2, null);
                  switch (group.mWaybillType) {
                    case 1:
                      onSignClicked(group);
                      break;
                    case 2: {
                      List<WayBillItem> list = findSelectedWayBills(group);
                      if (list == null || list.size() == 0) {
                        showInfoToast(R.string.appzpb_sign_nobill_note);
                        return;
                      }
                      String message = getString(R.string.send_detail_replace_sign);
                      if (group.mWaybillType == 2) {
                        message = getString(R.string.send_detail_callback_sign);
                      }
                      if (hasBeiSiTeWaybill(group)) {
                        showConfirmDlgV2(message, "贝斯特的单子没有填写重量，请至运单详情取件", "确认",
                            null, null, 1);
                        return;
                      }
                      showSpSignDialog(message, list);
                      break;
                    }
                    case 3:
                      List<WayBillItem> list = findSelectedWayBills(group);
                      if (list == null || list.size() == 0) {
                        showInfoToast(R.string.appzpb_sign_nobill_note);
                        return;
                      }
                      String message = getString(R.string.send_detail_replace_sign);
                      if (group.mWaybillType == 2) {
                        message = getString(R.string.send_detail_callback_sign);
                      }
                      showSpSignDialog(message, list);
                      break;
                    default:
                      break;
                  }
                } else if (label.equals("滞留")) {
                  Tracker.getInstance().click(new NodeClick("Click_CN_detain")
                      .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
                  Fragment fragment = BatchDetainFragment.instantiate(BaseDispatchingFragment.this.getContext(),
                      400, BatchDetainFragment.class.getName(), group, getIndustryType());
                  showFragmentForResult(fragment, true, true, 4097);
                }
              }
            }).build().show(BaseDispatchingFragment.this.getActivity());
          } else if (id == R.id.appzpb_dispatch_item_ex_sign) {
            // Sub-intercepting groups open the first waybill's detail. Intercepting groups start
            // InterceptScanFragment, with the waybill number filled in only when the group holds
            // exactly one waybill. All other groups go through the normal sign flow.
            if (group.isSubIntercepting()) {
              DetailActivity.startDetailActivity(XCommonManager.getContext(), group.getItems().get(0), getIndustryType());
            } else if (group.isIntercepting()) {
              InterceptScanFragment scanFragment = new InterceptScanFragment();
              String waybillNum = null;
              if (group.mItems != null && group.mItems.size() == 1) {
                waybillNum = group.mItems.get(0).getWaybillNo();
              }
              scanFragment.setWayBillNum(waybillNum);
              BaseDispatchingFragment.this.showFragmentForResult(scanFragment, true, true, REQ_START_INTERCEPT_CODE);
            } else {
              clickSign(group);
            }
          } else if (id == R.id.appzpb_dispatch_item_ex_transmit) {
            Tracker.getInstance().click(new NodeClick("Click_CN_transfer"));
            transmitClick(group);
          }
        }

        // Signs by waybill type. Type 1 goes through onSignClicked. Types 2 and 3 need a selection
        // and a confirm via showSpSignDialog, with type 2 using the callback-sign text; for type
        // 2, a group where hasBeiSiTeWaybill is true gets an information dialog instead. Other
        // types do nothing.
        private void clickSign(WayItemGroup group) {
          Tracker.getInstance().click(new NodeClick("Click_CN_sign")
              .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(group)));
          TrackSignWorkFlow.track(2, null);
          switch (group.mWaybillType) {
            case 1:
              onSignClicked(group);
              break;
            case 2: {
              List<WayBillItem> list = findSelectedWayBills(group);
              if (list == null || list.size() == 0) {
                showInfoToast(R.string.appzpb_sign_nobill_note);
                return;
              }
              String message = getString(R.string.send_detail_replace_sign);
              if (group.mWaybillType == 2) {
                message = getString(R.string.send_detail_callback_sign);
              }

              if (hasBeiSiTeWaybill(group)) {
                showConfirmDlgV2(message, "贝斯特的单子没有填写重量，请至运单详情取件", "确认",
                    null, null, 1);
                return;
              }
              showSpSignDialog(message, list);
              break;
            }
            case 3: {
              List<WayBillItem> list = findSelectedWayBills(group);
              if (list == null || list.size() == 0) {
                showInfoToast(R.string.appzpb_sign_nobill_note);
                return;
              }
              String message = getString(R.string.send_detail_replace_sign);
              if (group.mWaybillType == 2) {
                message = getString(R.string.send_detail_callback_sign);
              }
              showSpSignDialog(message, list);
              break;
            }
            default:
              break;
          }
        }
      };

      // In GP mode the detain button is hidden when the row is created.
      if (isGPMode()) {
        View v = holder.findViewById(R.id.appzpb_dispatch_item_ex_detain);
        if (v != null) {
          v.setVisibility(View.GONE);
        }
      }
      holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_detain, click);
      holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_reject, click);
      holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_sign, click);
      holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_transmit, click);
      holder.setOnClickListener(R.id.appzpb_dispatch_item_call, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onCallClicked(v);
        }
      });

    }

    /**
     * The confirm dialog uses id 1, and onClickYes acts only for that id. One selected waybill is
     * signed on its own and more go through the batch action, both with code 10003.
     */
    private void showSpSignDialog(String title, final List<WayBillItem> list) {
      String content = "是否确认" + title + "?";
      showConfirmDlgV2(title, content, "确认", "取消",
          new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int ft) {
              if (ft == 1) {
                if (list.size() == 1) {
                  WayBillItem item = list.get(0);
                  doSingleSignAction(item, 10003);
                } else {
                  doBatchSignAction(list, 10003);
                }
              }
            }

            @Override
            public void onClickNo(int ft) {

            }
          }, 1);
    }

    /**
     * Types 1 and 3 open BatchDetainFragment with code 420 and type 2 with 520; the waybill type
     * is the request code. Other types do nothing.
     */
    private void rejectWaybillItems(WayItemGroup group) {
      Fragment fragment = null;
      switch (group.mWaybillType) {
        case 1:
        case 3:
          fragment = BatchDetainFragment.instantiate(BaseDispatchingFragment.this.getContext(), 420,
              BatchDetainFragment.class.getName(), group, getIndustryType());
          showFragmentForResult(fragment, true, true, group.mWaybillType);
          break;
        case 2:
          fragment = BatchDetainFragment.instantiate(BaseDispatchingFragment.this.getContext(), 520,
              BatchDetainFragment.class.getName(), group, getIndustryType());
          showFragmentForResult(fragment, true, true, group.mWaybillType);
          break;
        default:
          break;
      }
    }

    /**
     * Must match the three ITEM_TYPE_ values used by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
      return 3;
    }

    /**
     * A non-empty mTitle makes a section title. Otherwise intercepting groups get the intercept
     * layout and all others the content layout.
     */
    @Override
    public int getItemViewType(int position) {
      WayItemGroup group = getItem(position);
      if (!TextUtils.isEmpty(group.mTitle)) {
        return ITEM_TYPE_TITLE;
      } else {
        if (group.isIntercepting()) {
          return ITEM_TYPE_INTERCEPT;
        }
        return ITEM_TYPE_ITEM;
      }
    }

    /**
     * A content row is drawn expanded when its position equals mSelectIdx, or as forceItemExt says
     * when that returns non-null. The selection is first clamped to the last row: if row 9 was
     * selected and the list shrinks to 5 rows, row 4 becomes the expanded one. The transfer button
     * is updated for both forms.
     */
    @Override
    protected void invalidateItemView(ItemHolder holder) {
      invalidateItemViewBefore(holder);
      switch (holder.mItemType) {
        case ITEM_TYPE_TITLE:
          invalidateTitle(holder);
          break;
        case ITEM_TYPE_ITEM:
        case ITEM_TYPE_INTERCEPT:
          boolean isEX = false;
          if (mSelectIdx >= getCount()) {
            mSelectIdx = getCount() - 1;
          }
          View item = holder.findViewById(R.id.appzpb_dispatch_item);
          View itemEx = holder.findViewById(R.id.appzpb_dispatch_item_ex);
          // The tag lets the row's click handler find its holder.
          if (item != null) {
            item.setTag(holder);
          }

          if (holder.mPostion == mSelectIdx) {
            isEX = true;
          }

          if (forceItemExt() != null) {
            isEX = forceItemExt();
          }

          if (!isEX) {
            if (item != null) {
              item.setVisibility(View.VISIBLE);
            }
            itemEx.setVisibility(View.GONE);
            WayItemGroup group = (WayItemGroup) holder.getData();
            if (group.isIntercepting()) {
              invalidateInterceptItem(holder);
            } else {
              invalidateItem(holder);
            }
          } else {
            if (item != null) {
              item.setVisibility(View.GONE);
            }
            itemEx.setVisibility(View.VISIBLE);
            invalidateItemEX(holder);
            mItemHolder = holder;
          }
          TextView transmitView = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_transmit);
          View transmitDividerView = holder.findViewById(R.id.appzpb_dispatch_item_ex_transmit_divider);
          WayItemGroup group = (WayItemGroup) holder.getData();

          updateTransmitAction(group, transmitView, transmitDividerView, isEX);

          break;
        default:
          break;
      }
    }

    public boolean isBatchOptEnable() {
      return batchOptEnable;
    }

    public void setBatchOptEnable(boolean batchOptEnable) {
      this.batchOptEnable = batchOptEnable;
    }

    /**
     * The section title is the title text followed by the count in brackets, e.g. "Nearby(3)".
     */
    private void invalidateTitle(ItemHolder holder) {
      WayItemGroup group = (WayItemGroup) holder.getData();
      holder.setText(R.id.appzpb_dispatch_title_name, group.mTitle + "(" + group.mCount + ")");
    }

    /**
     * Intercept rows show only the name and the address.
     */
    private void invalidateInterceptItem(ItemHolder holder) {
      WayItemGroup wayItemGroup = (WayItemGroup) holder.getData();
      holder.setText(R.id.appzpb_dispatch_item_name, String.valueOf(wayItemGroup.mName));
      holder.setText(R.id.appzpb_dispatch_item_address, wayItemGroup.mAddress);
    }

    /**
     * Fills a collapsed row: tags, name, waybill count, address, portrait tags, flags, call state,
     * picked state, countdown and time. The layout holding the call-state, sham-sign and
     * compensation labels is hidden when all three are hidden and shown when any one is visible.
     */
    private void invalidateItem(ItemHolder holder) {
      WayItemGroup group = (WayItemGroup) holder.getData();
      TagsLayout tl_tags = (TagsLayout) holder.findViewById(R.id.tl_tags);
      if (tl_tags != null) {
        tl_tags.setHideOverflow(true);
        if (group.getDownTagInfoList() != null && group.getDownTagInfoList().size() > 0) {
          tl_tags.setTagInfoList(group.getDownTagInfoList(), false);
          tl_tags.setVisibility(View.VISIBLE);
        } else {
          tl_tags.setVisibility(View.GONE);
        }
      }
      TagsLayout tl_tags_up = (TagsLayout) holder.findViewById(R.id.tl_tags_up);
      if (tl_tags_up != null) {
        tl_tags_up.setHideOverflow(true);
        if (group.getUpTagInfoList() != null && group.getUpTagInfoList().size() > 0) {
          tl_tags_up.setTagInfoList(group.getUpTagInfoList(), false);
          tl_tags_up.setVisibility(View.VISIBLE);
        } else {
          tl_tags_up.setVisibility(View.GONE);
        }
      }
      holder.setText(R.id.appzpb_dispatch_item_name, String.valueOf(group.mName));
      holder.setText(R.id.appzpb_dispatch_item_num, String.valueOf(group.mItems.size()));
      holder.setText(R.id.appzpb_dispatch_item_address, group.mAddress);
      final View time_layout = holder.findViewById(R.id.appzpb_dispatch_item_call_time_layout);
      showUserPortraitViews(holder, group, false);
      TextView callState_shamsign = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_shamsign);
      if (group.isTypeNeedShow("1")) {
        callState_shamsign.setVisibility(View.VISIBLE);
      } else {
        callState_shamsign.setVisibility(View.GONE);
      }
      View compensationView = holder.findViewById(R.id.appzpb_dispatch_item_compensation);
      if (group.showCompensation()) {
        compensationView.setVisibility(View.VISIBLE);
      } else {
        compensationView.setVisibility(View.GONE);
      }

      TextView smallCallState_telephone = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_call_status);
      updateCallState(holder, group, smallCallState_telephone, false);

      updateAllPickedState(group, holder, false);

      updateCountDown(group, holder);

      AppointmentTimeView tvTime = (AppointmentTimeView) holder.findViewById(R.id.appzpb_dispatch_item_time);
      // Outside the YYP modes, the appointment time shows only when a subclass enables
      // needAppointmentTime and the group has a time; the YYP modes always show the booking window
      // labelled "预约".
      if (!isYYPMode() && !isYYPMineMode()) {
        if (needAppointmentTime()) {
          WayBillItem.AppointmentTimeResult appointmentTimeResult = group.getGroupAppointmentTime();
          if (appointmentTimeResult != null && appointmentTimeResult.existAppointmentTime()) {
            tvTime.updateTime(appointmentTimeResult.time.first, appointmentTimeResult.time.second, appointmentTimeResult.type);
          } else {
            tvTime.setVisibility(View.GONE);
          }
        } else {
          tvTime.setVisibility(View.GONE);
        }
      } else {
        tvTime.updateTime(group.getGroupBookStartTime(), group.getGroupBookEndTime(), "预约");
      }

      if (smallCallState_telephone.getVisibility() == View.GONE && callState_shamsign.getVisibility() == View.GONE && compensationView.getVisibility() == View.GONE) {
        time_layout.setVisibility(View.GONE);
      } else {
        time_layout.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Stops and resets both timers, hides their area, and lets the name block span the row aligned
     * to the right, since no countdown sits above it.
     */
    private void hiddenCountDown(ItemHolder holder) {
      View countdownParent = holder.findViewById(R.id.appzpb_dispatch_item_countdown_parent);
      countdownParent.setVisibility(View.GONE);
      CountdownView chronometer = (CountdownView) holder.findViewById(R.id.appzpb_dispatch_item_chronometer);
      chronometer.stop();
      DigitalTimer digitalTimer = (DigitalTimer) holder.findViewById(R.id.appzpb_dispatch_item_digitaltimer);
      digitalTimer.reset();

      View nameParent = holder.findViewById(R.id.appzpb_dispatch_item_name_parent);
      RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      nameParent.setLayoutParams(nameLayoutParams);
    }

    /**
     * Shows a countdown only when some waybill has a fresh tag and a non-zero receipt time; the
     * earliest such time is used. The deadline is two hours after receipt, measured against server
     * time. A receipt 100 minutes ago leaves 20 minutes and gives the warning style; a receipt 150
     * minutes ago gives -30 minutes and the overdue timer.
     */
    private void updateCountDown(WayItemGroup group, final ItemHolder holder) {
      View countdownParent = holder.findViewById(R.id.appzpb_dispatch_item_countdown_parent);
      View nameParent = holder.findViewById(R.id.appzpb_dispatch_item_name_parent);
      boolean needShowCountDown = false;
      long receiptTime = -1;
      if (group != null && group.getItems() != null
          && group.getItems().size() != 0) {
        for (WayBillItem item : group.getItems()) {
          if (item.hasFreshTag()) {
            needShowCountDown = true;
            if (item.getReceiptTime() != 0 && (receiptTime == -1 || item.getReceiptTime() < receiptTime))
              receiptTime = item.getReceiptTime();
          }
        }
      }
      if (!needShowCountDown || receiptTime == -1) {
        hiddenCountDown(holder);
        return;
      }
      countdownParent.setVisibility(View.VISIBLE);
      // With a countdown shown, the name block moves below it and aligns left.
      RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      nameLayoutParams.addRule(RelativeLayout.BELOW, R.id.appzpb_dispatch_item_countdown_parent);
      nameParent.setLayoutParams(nameLayoutParams);
      long remainMillis = 2 * 60 * 60 * 1000 + receiptTime - TimeUtil.getServerTimeStamp();
      changeCountdownStyle(remainMillis, holder);
    }

    /**
     * Countdown text style: size 15 for both digits and suffixes, in the given colour.
     */
    private DynamicConfig getDynamicConfig(int color) {
      DynamicConfig.Builder dynamicBuilder = new DynamicConfig.Builder();
      dynamicBuilder.setTimeTextSize(15);
      dynamicBuilder.setSuffixTextSize(15);
      dynamicBuilder.setTimeTextColor(color);
      dynamicBuilder.setSuffixTextColor(color);
      return dynamicBuilder.build();
    }

    /**
     * Styles a row's countdown and can call itself again. Both timers are stopped, and the detach
     * listeners are removed and re-added so each is attached once. More than 30 minutes left uses
     * the normal colour and "剩余"; 30 minutes or less uses the warning colour and "即将超时". At zero
     * or below, the CountdownView is hidden and the DigitalTimer counts up from the overdue time;
     * remainMillis of -1800000 starts it at 30 minutes.
     */
    private void changeCountdownStyle(long remainMillis, final ItemHolder holder) {
      final TextView countdownLab = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_countdown_lab);
      final CountdownView chronometer = (CountdownView) holder.findViewById(R.id.appzpb_dispatch_item_chronometer);
      final DigitalTimer digitalTimer = (DigitalTimer) holder.findViewById(R.id.appzpb_dispatch_item_digitaltimer);
      chronometer.stop();
      digitalTimer.reset();

      chronometer.removeOnAttachStateChangeListener(mChronometerDetachListener);
      chronometer.addOnAttachStateChangeListener(mChronometerDetachListener);
      digitalTimer.removeOnAttachStateChangeListener(mDigitalTimerDetachListener);
      digitalTimer.addOnAttachStateChangeListener(mDigitalTimerDetachListener);

      int normalColor = Color.parseColor("#333333");
      int warnColor = Color.parseColor("#FF5E26");
      if (remainMillis > 0) {

        DynamicConfig dynamicConfig;
        final boolean countDown;
        if (remainMillis > 30 * 60 * 1000) {
          countDown = false;
          countdownLab.setText("剩余");
          countdownLab.setTextColor(normalColor);
          dynamicConfig = getDynamicConfig(normalColor);
        } else {
          countDown = true;
          countdownLab.setText("即将超时");
          countdownLab.setTextColor(warnColor);
          dynamicConfig = getDynamicConfig(warnColor);
        }

        chronometer.dynamicShow(dynamicConfig);
        chronometer.setVisibility(View.VISIBLE);
        digitalTimer.setVisibility(View.GONE);
        chronometer.start(remainMillis);
        final boolean finalCountDown = countDown;
        // In the normal style, a check every second restyles the row once the time drops below 30
        // minutes. That restyled call has countDown true, so the switch happens once. When the
        // countdown ends, styling with 0 moves the row to the overdue timer.
        chronometer.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
          @Override
          public void onInterval(CountdownView cv, long remainTime) {
            if (!finalCountDown && remainTime < 30 * 60 * 1000) {
              changeCountdownStyle(remainTime, holder);
            }
          }
        });
        chronometer.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
          @Override
          public void onEnd(CountdownView cv) {
            BaseDispatchingFragment.DispatchAdapter.this.changeCountdownStyle(0, holder);
          }
        });
      } else if (remainMillis <= 0) {
        countdownLab.setText("已超时+");
        countdownLab.setTextColor(warnColor);
        digitalTimer.setTextColor(warnColor);
        digitalTimer.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.GONE);
        digitalTimer.setCurrentTime(-remainMillis);
        digitalTimer.start();
      }
    }

    /**
     * Intercepting groups are skipped. The "partial" label shows when any waybill in the group is
     * not fully picked and hides when all are, using the view id of the collapsed or expanded
     * form. getItems must not return null.
     */
    private void updateAllPickedState(WayItemGroup group, ItemHolder holder, boolean isExtended) {
      //  intercepting的订单要忽略取件状态
      if (null == group || null == holder || group.isIntercepting()) {
        return;
      }
      TextView textView = (TextView) holder.findViewById(isExtended ? R.id.appzpb_dispatch_item_allpicked_ex : R.id.appzpb_dispatch_item_allpicked);
      if (textView == null) {
        return;
      }
      boolean allPicked = true;
      for (WayBillItem item : group.getItems()) {
        if (!item.isAllPicked()) {
          allPicked = false;
          break;
        }
      }
      textView.setVisibility(allPicked ? View.GONE : View.VISIBLE);
      textView.setText(R.string.appzpb_partial);
      textView.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_2));
    }

    /**
     * A recent smart-call result takes precedence over the stored call state. Connected shows its
     * intent text and hides the sham-sign label of the same form; unconnected and calling show the
     * server text or a default; other states hide the label. Without a smart result, the queried
     * state decides: -1 shows failure, 1 shows success, anything else hides. Returns early when
     * resources cannot be read, for example when the fragment is detached.
     */
    private void updateCallState(ItemHolder holder, WayItemGroup group, TextView smallCallState_telephone, boolean isExtended) {
      if (smallCallState_telephone == null) {
        return;
      }
      if (group == null) {
        return;
      }
      Resources res;
      try {
        res = getResources();
      } catch (Exception e) {
        return;
      }
      if (res == null) {
        return;
      }
      SCallResultResponse.SCallResult smartResult = SmartCallManager.getInstance().getSmartCallRecentResult(group);
      if (smartResult != null) {
        if (smartResult.isCallStateConnected()) {
          if (isExtended) {
            holder.findViewById(R.id.appzpb_dispatch_item_shamsign_ex).setVisibility(View.GONE);
          } else {
            holder.findViewById(R.id.appzpb_dispatch_item_shamsign).setVisibility(View.GONE);
          }
          smallCallState_telephone.setVisibility(View.VISIBLE);
          smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_success, 0, 0, 0);
          smallCallState_telephone.setText(String.valueOf(smartResult.displayIntent));
          smallCallState_telephone.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_1));
          smallCallState_telephone.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_1);

        } else if (smartResult.isCallStateUnconnected()) {
          smallCallState_telephone.setVisibility(View.VISIBLE);
          smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_failed, 0, 0, 0);
          smallCallState_telephone.setText(TextUtils.isEmpty(smartResult.callStatusDesc) ? "未接通" : smartResult.callStatusDesc);
          smallCallState_telephone.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_2));
          smallCallState_telephone.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_2);

        } else if (smartResult.isCallStateCalling()) {
          smallCallState_telephone.setVisibility(View.VISIBLE);
          smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_calling, 0, 0, 0);
          smallCallState_telephone.setText(TextUtils.isEmpty(smartResult.callStatusDesc) ? "呼叫中" : smartResult.callStatusDesc);
          smallCallState_telephone.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_3));
          smallCallState_telephone.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_3);

        } else {
          smallCallState_telephone.setVisibility(View.GONE);
          smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          smallCallState_telephone.setText("");
        }

        return;
      }

      QueryCallStateItem queryCallStateItem = getSendDataManager().getCallStateByUser(group);

      if (queryCallStateItem == null) {
        smallCallState_telephone.setVisibility(View.GONE);
      } else if (queryCallStateItem.getStatusCode() == -1) {
        smallCallState_telephone.setVisibility(View.VISIBLE);
        smallCallState_telephone.setText(R.string.appzpb_call_fail);
        smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_failed, 0, 0, 0);
        smallCallState_telephone.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_2));
        smallCallState_telephone.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_2);
      } else if (queryCallStateItem.getStatusCode() == 1) {
        smallCallState_telephone.setVisibility(View.VISIBLE);
        smallCallState_telephone.setText(R.string.appzpb_call_ok);
        smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dispatch_list_small_call_state_success, 0, 0, 0);
        smallCallState_telephone.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_1));
        smallCallState_telephone.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_a_1);
      } else {
        smallCallState_telephone.setVisibility(View.GONE);
        smallCallState_telephone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        smallCallState_telephone.setText("");
      }
    }

    /**
     * Rebuilds the tag strip from scratch on every bind, because row views are reused. The order
     * is: waybill-type tag for types 2 and 3; then, in the collapsed form only, money above zero
     * and the "2" and "3" tags; then the intercept tag when getInterceptFlag is 1. The VIP marker,
     * flag "5", uses the view of the current form.
     */
    private void showUserPortraitViews(ItemHolder holder, WayItemGroup group, boolean isExtended) {
      if (BaseDispatchingFragment.this.getContext() == null || !isAdded()) {
        return;
      }
      LinearLayout user_portraitView = (LinearLayout) holder.findViewById(R.id.ll_user_portrait);
      user_portraitView.removeAllViews();
      LayoutInflater layoutInflater = LayoutInflater.from(BaseDispatchingFragment.this.getContext());

      int willTypeName = getWillTypeNameId(group.mWaybillType);
      if (willTypeName > 0) {
        TextView tvUserInfo = (TextView) layoutInflater.inflate(R.layout.item_dipatching_user_portrait_tag, user_portraitView, false);
        tvUserInfo.setText(willTypeName);
        user_portraitView.addView(tvUserInfo);
      }
      boolean statusVip = group.isTypeNeedShow("5");
      if (!isExtended) {
        BigDecimal money = group.getMoney();
        if (money != null && money.doubleValue() > 0) {
          TextView tvUserInfo = (TextView) layoutInflater.inflate(R.layout.item_dipatching_user_portrait_tag, user_portraitView, false);
          tvUserInfo.setText("￥" + money.toString());
          user_portraitView.addView(tvUserInfo);
        }

        if (group.isTypeNeedShow("2")) {
          TextView tvUserInfo = (TextView) layoutInflater.inflate(R.layout.item_dipatching_user_portrait_tag, user_portraitView, false);
          tvUserInfo.setText(R.string.user_portrait_cui);
          tvUserInfo.setSelected(true);
          user_portraitView.addView(tvUserInfo);
        }

        if (group.isTypeNeedShow("3")) {
          TextView tvUserInfo = (TextView) layoutInflater.inflate(R.layout.item_dipatching_user_portrait_tag, user_portraitView, false);
          tvUserInfo.setText(R.string.user_portrait_chao);
          tvUserInfo.setSelected(true);
          user_portraitView.addView(tvUserInfo);
        }

        View vip_info = holder.findViewById(R.id.appzpb_dispatch_item_vip);
        if (vip_info != null) {
          if (!statusVip) {
            vip_info.setVisibility(View.GONE);
          } else {
            vip_info.setVisibility(View.VISIBLE);
          }
        }
      } else {
        View vip_info = holder.findViewById(R.id.appzpb_dispatch_item_ex_vip);
        if (vip_info != null) {
          if (!statusVip) {
            vip_info.setVisibility(View.GONE);
          } else {
            vip_info.setVisibility(View.VISIBLE);
          }
        }
      }

      if (group.getInterceptFlag() == 1) {
        TextView tvUserInfo = (TextView) layoutInflater.inflate(R.layout.item_dipatching_user_portrait_tag, user_portraitView, false);
        tvUserInfo.setText(R.string.send_item_intercept_id);
        tvUserInfo.setSelected(true);
        user_portraitView.addView(tvUserInfo);
      }
    }

    /**
     * Returns 0 for types without a tag, and the caller adds no tag then.
     */
    private int getWillTypeNameId(int willType) {
      switch (willType) {
        case 2:
          return R.string.send_item_return_id;
        case 3:
          return R.string.send_item_replace_id;
        default:
          return 0;
      }
    }

    /**
     * The transfer button shows only in the expanded form and only when the group allows transfer.
     * The time left is the group's transfer end minus server time. With 90000 ms left, the text
     * updates every second with the formatted time until the end; zero or less disables the button
     * at once.
     */
    private void updateTransmitAction(final WayItemGroup group, final TextView transmitView, View dividerView, boolean isExtended) {
      // Any timer already running for this group is cancelled and dropped first. Each rebind then
      // starts at most one fresh timer, held by the group itself.
      group.cancelTimer();
      group.setTimer(null);
      if (group.showActionTransmit && isExtended) {
        transmitView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        final long endTimeStamp = group.getTransferEndTs();
        long nowTimeStamp = TimeUtil.getServerTimeStamp();
        final long remainMillis = endTimeStamp - nowTimeStamp;
        CNLog.d("updateTransmitAction (end/now/remain) = " + new Date(endTimeStamp).toString() + " == " + new Date(nowTimeStamp).toString() + " == " + remainMillis);
        if (remainMillis <= 0) {
          transmitView.setEnabled(false);
          transmitView.setText("无法转众包");
        } else {
          CountDownTimer timer = group.getTimer();
          // A fresh timer is created on each bind from the current remaining time and kept on the
          // group. It stops updating its TextView once that view is bound to another group.
          if (timer == null) {
            timer = new CountDownTimer(remainMillis, 1000) {
              // The view's tag is the ItemHolder set in invalidateItemEX; a holder that now
              // carries another group means the row view was reused.
              private boolean isViewRebound() {
                Object tag = transmitView.getTag();
                return tag instanceof ItemHolder && ((ItemHolder) tag).getData() != group;
              }

              @Override
              public void onTick(long millisUntilFinished) {
                if (isViewRebound()) {
                  cancel();
                  return;
                }
                String displayTime = FormatUtil.formatRemainTime(millisUntilFinished);
                CNLog.d("updateTransmitAction (remain/display) = " + remainMillis + " == " + displayTime);
                transmitView.setEnabled(true);
                transmitView.setText("我要转众包 " + displayTime);
              }

              @Override
              public void onFinish() {
                if (isViewRebound()) {
                  return;
                }
                transmitView.setEnabled(false);
                transmitView.setText("无法转众包");
              }
            };
            group.setTimer(timer);
          }
          timer.start();
        }
      } else {
        transmitView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
      }
    }

    /**
     * Fills an expanded row. The action buttons get the holder as their tag so the shared click
     * listener can find the group, and their visibility follows the group's showAction flags. The
     * sign label follows the waybill type and is replaced for sub-intercepting and intercepting
     * groups.
     */
    private void invalidateItemEX(ItemHolder holder) {
      if (BaseDispatchingFragment.this.getContext() == null) {
        return;
      }
      WayItemGroup group = (WayItemGroup) holder.getData();
      TagsLayout tl_tags_exView = (TagsLayout) holder.findViewById(R.id.tl_tags_ex);
      if (tl_tags_exView != null) {
        tl_tags_exView.setHideOverflow(true);
        if (group.getDownTagInfoList() != null && group.getDownTagInfoList().size() > 0) {
          tl_tags_exView.setTagInfoList(group.getDownTagInfoList(), false);
          tl_tags_exView.setVisibility(View.VISIBLE);
        } else {
          tl_tags_exView.setVisibility(View.GONE);
        }
      }
      TagsLayout tl_tags_up_exView = (TagsLayout) holder.findViewById(R.id.tl_tags_up_ex);
      if (tl_tags_up_exView != null) {
        tl_tags_up_exView.setHideOverflow(true);
        if (group.getUpTagInfoList() != null && group.getUpTagInfoList().size() > 0) {
          tl_tags_up_exView.setTagInfoList(group.getUpTagInfoList(), false);
          tl_tags_up_exView.setVisibility(View.VISIBLE);
        } else {
          tl_tags_up_exView.setVisibility(View.GONE);
        }
      }
      holder.setText(R.id.appzpb_dispatch_item_name_ex, String.valueOf(group.mName));
      holder.setText(R.id.appzpb_dispatch_item_num_ex, String.valueOf(group.mItems.size()));
      holder.setText(R.id.appzpb_dispatch_item_address_ex, group.mAddress);
      holder.setTag(R.id.appzpb_dispatch_item_call, holder);
      TextView detainTv = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_detain);
      detainTv.setTag(holder);
      TextView rejectTv = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_reject);
      rejectTv.setTag(holder);
      TextView signTv = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_sign);
      View signDividerView = holder.findViewById(R.id.appzpb_dispatch_item_ex_sign_divider);
      signTv.setTag(holder);

      TextView transmitView = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_transmit);
      View transmitDividerView = holder.findViewById(R.id.appzpb_dispatch_item_ex_transmit_divider);
      transmitView.setTag(holder);

      detainTv.setVisibility(group.showActionDetain ? View.VISIBLE : View.GONE);
      signTv.setVisibility(group.showActionSign ? View.VISIBLE : View.GONE);
      signDividerView.setVisibility(group.showActionSign ? View.VISIBLE : View.GONE);
      transmitView.setVisibility(group.showActionTransmit ? View.VISIBLE : View.GONE);
      transmitDividerView.setVisibility(group.showActionTransmit ? View.VISIBLE : View.GONE);

      showUserPortraitViews(holder, group, true);
      detainTv.setText(R.string.send_detail_detained);
      switch (group.mWaybillType) {
        case 1:
          signTv.setText(R.string.send_detail_sign);
          break;
        case 2:
          signTv.setText(R.string.send_detail_callback_sign);
          break;
        case 3:
          signTv.setText(R.string.send_detail_replace_sign);
          break;
        default:
          break;
      }
      if (group.isSubIntercepting()) {
        signTv.setText("立即查看");
      } else if (group.isIntercepting()) {
        signTv.setText("立即拦截");
      }

      TextView shamsign_ex = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_shamsign_ex);
      if (group.isTypeNeedShow("1")) {
        shamsign_ex.setVisibility(View.VISIBLE);
      } else {
        shamsign_ex.setVisibility(View.GONE);
      }
      View compensationView = holder.findViewById(R.id.appzpb_dispatch_item_compensation_ex);
      if (group.showCompensation()) {
        compensationView.setVisibility(View.VISIBLE);
      } else {
        compensationView.setVisibility(View.GONE);
      }

      TextView smallCallState_telephone = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_call_status_ex);
      updateCallState(holder, group, smallCallState_telephone, true);

      updateAllPickedState(group, holder, true);

      View view = holder.findViewById(R.id.ll_batch_opt);
      if (isBatchOptEnable()) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }

      // The waybill rows are rebuilt in a new container on each bind, reusing pooled child views.
      // The previous container is kept as the layout's tag and the pool as that container's tag.
      // Emptying the old container detaches the pooled views; this must happen before they are
      // added to the new one, because a view that still has a parent cannot be added again.
      ViewGroup layout = (ViewGroup) holder.findViewById(R.id.appzpb_dispatch_items);
      LinearLayout container = new LinearLayout(BaseDispatchingFragment.this.getContext());
      container.setOrientation(LinearLayout.VERTICAL);
      container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
      container.setDividerDrawable(mDivider);
      List<WayBillItem> items = group.mItems;
      int size = items.size();
      LinearLayout leaf = null;
      if (layout.getTag() != null) {
        leaf = (LinearLayout) layout.getTag();
        leaf.removeAllViews();
      }
      List<View> viewPool;
      if (leaf != null && leaf.getTag() != null) {
        viewPool = (List<View>) leaf.getTag();
      } else {
        viewPool = new ArrayList<View>();
      }
      layout.removeAllViews();
      int viewPoolSize = viewPool.size();
      // Index i reuses the i-th pooled view when one exists; otherwise a new ItemChildHolder is
      // created, set up and added to the pool. Five waybills with a pool of three reuse three
      // views and add two, so the pool grows to five.
      for (int i = 0; i < size; i++) {
        ItemChildHolder childHolder = null;
        if (i < viewPoolSize) {
          childHolder = (ItemChildHolder) viewPool.get(i).getTag();
        }
        if (childHolder == null) {
          childHolder = new ItemChildHolder(mInflater, container, getIndustryType()) {
            @Override
            protected void onItemClick(View view, WayBillItem item) {
              // In YYP-mine mode, tapping a waybill does not open its detail.
              if (isYYPMineMode()) {
                return;
              }
              Tracker.getInstance().click(new NodeClick("Click_CN_waybill_item")
                  .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(item)));
              goSendDetail(item);
              TrackSignWorkFlow.track(3, null);
            }
          };
          // The subclass hooks override the batch flag when they return non-null. These settings
          // are applied only when a child holder is created, so a reused view keeps the settings
          // it was created with.
          childHolder.setSelectEnable(isBatchOptEnable());
          childHolder.setShowTime(wayBillItemShowTime());
          if (wayBillItemSelectEnable() != null) {
            childHolder.setSelectEnable(wayBillItemSelectEnable());
          }
          if (wayBillItemClickEnable() != null) {
            childHolder.setClickEnable(wayBillItemClickEnable());
          }
          viewPool.add(childHolder.root);
        }
        container.addView(childHolder.root);
        childHolder.invalidate(items.get(i));
      }
      container.setTag(viewPool);
      // More than three waybills go into a ScrollView 3.5 rows of 40 dp tall, 280 px on a 2x
      // density screen, so the row stays compact and scrolls inside itself.
      if (items.size() > 3) {
        final int containerHeight = (int) (ScreenUtils.dpToPxInt(BaseDispatchingFragment.this.getContext(), 40) * 3.5f);
        ScrollView scrollView = new ScrollView(BaseDispatchingFragment.this.getContext()) {
          @Override
          public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
              case MotionEvent.ACTION_DOWN:
                mListView.requestDisallowInterceptTouchEvent(true);
                break;
              case MotionEvent.ACTION_CANCEL:
                mListView.requestDisallowInterceptTouchEvent(false);
                break;
              default:
                break;
            }
            return super.onInterceptTouchEvent(ev);
          }
        };
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
        layout.addView(scrollView, flp);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(flp);
        scrollView.addView(container, llp);
      } else {
        layout.addView(container);
      }
      // The container is kept on the layout so the next bind can take back its pooled views.
      layout.setTag(container);
      AppointmentTimeView tvTimeEx = (AppointmentTimeView) holder.findViewById(R.id.appzpb_dispatch_item_time_ex);
      if (!isYYPMode() && !isYYPMineMode()) {
        if (needAppointmentTime()) {
          WayBillItem.AppointmentTimeResult appointmentTimeResult = group.getGroupAppointmentTime();
          if (appointmentTimeResult != null && appointmentTimeResult.existAppointmentTime()) {
            tvTimeEx.updateTime(appointmentTimeResult.time.first, appointmentTimeResult.time.second, appointmentTimeResult.type);
          } else {
            tvTimeEx.setVisibility(View.GONE);
          }
        } else {
          tvTimeEx.setVisibility(View.GONE);
        }
      } else {
        tvTimeEx.updateTime(group.getGroupBookStartTime(), group.getGroupBookEndTime(), "预约");
      }

    }

    /**
     * The go-to-top button hides at position 0 and appears past position 20; between them it keeps
     * its last state. The sticky search bar shows once the first visible position is above 1.
     * While position 1 scrolls off, the title fades in with alpha = scrolled pixels / 44 dp, so 22
     * dp gives 0.5; at zero scroll it is hidden, and past position 1 it is fully shown.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
      if (firstVisibleItem == 0) {
        mGotoTopView.setVisibility(View.GONE);
      } else if (firstVisibleItem > 20) {
        mGotoTopView.setVisibility(View.VISIBLE);
      }

      if (firstVisibleItem > 1) {
        mStickSearchView.setVisibility(View.VISIBLE);
      } else {
        mStickSearchView.setVisibility(View.GONE);
      }

      View firstView = view.getChildAt(0);
      if (firstView != null) {
        int top = -firstView.getTop();
        int dp44 = ScreenUtils.dpToPxInt(Config.sContext, 44);
        if (top > 0 && top <= dp44 && firstVisibleItem == 1) {
          float alpha = (float) top / dp44;
          mTitleHolder.mTitleView.setAlpha(alpha);
          mTitleHolder.mTitleCountTipView.setAlpha(alpha);
        } else if (top == 0 && firstVisibleItem <= 1) {
          mTitleHolder.mTitleView.setAlpha(0);
          mTitleHolder.mTitleCountTipView.setAlpha(0);
        } else if (firstVisibleItem > 1) {
          mTitleHolder.mTitleView.setAlpha(1f);
          mTitleHolder.mTitleCountTipView.setAlpha(1f);
        }

      }
    }

    /**
     * Pull-to-refresh starts the request directly, without the 300 ms delay of loadDataFromMtop.
     */
    @Override
    public void onRefresh() {
      startRequestData();
    }

    @Override
    public void onLoadMore() {
    }
  }

  /**
   * Hook: null lets the selection decide which row is expanded; TRUE expands every content row and
   * FALSE collapses every one.
   */
  public Boolean forceItemExt() {
    return null;
  }

  /**
   * Hook that enables the appointment time on rows outside the YYP modes.
   */
  public boolean needAppointmentTime() {
    return false;
  }

  /**
   * Hook passed to each new ItemChildHolder to show a time on waybill rows.
   */
  public boolean wayBillItemShowTime() {
    return false;
  }

  /**
   * Hook; null keeps the ItemChildHolder's default click setting.
   */
  public Boolean wayBillItemClickEnable() {
    return null;
  }

  /**
   * Hook; a non-null value replaces the batch flag for waybill selection.
   */
  public Boolean wayBillItemSelectEnable() {
    return null;
  }

  /**
   * Hook run at the start of each invalidateItemView call, before any form is drawn.
   */
  public void invalidateItemViewBefore(ItemHolder holder) {
  }
}
