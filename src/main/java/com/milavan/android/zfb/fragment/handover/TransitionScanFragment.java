/*
 * Provides the shared screen for transfer-handover scanning: a header, a content panel that
 * switches among normal, success, warning and error looks, a text input, and an optional camera
 * barcode panel. Codes come from the input through onSubmit or from the camera through
 * handleResult. Each code is trimmed, checked for quick repeats by isAllowSubmit, stored, and
 * handed to requestData, which subclasses fill in. Network replies come back through
 * ScanSubscriber, which turns failures into warning or error modes. The camera panel is toggled
 * from a menu action view and follows the resume/pause cycle, with starts delayed 500 ms and
 * releases 10 ms on the panel's parent view, while running batch totals live in static fields
 * cleared when the view is destroyed.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanBatchContentInfo;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanContentView;
import com.milavan.android.zfb.widget.TransScanHeaderView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.tmszbar.BarcodeFormat;
import com.milavan.wireless.tmszbar.Result;
import com.milavan.wireless.tmszbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 中转交接扫描基类 Fragment
 *
 */
public abstract class TransitionScanFragment extends PermissionFragment implements
    ScanInputView.OnSubmitContentListener, ZBarScannerView.ResultHandler {

  public final static String TAG = TransitionScanFragment.class.getSimpleName();
  /**
   * Prefix of a return code that marks a business warning; ScanSubscriber.onError shows codes
   * starting with it in warning mode instead of error mode.
   */
  protected final static String PERFIX_WARN = "FAIL_BIZ_WARN_";

  /**
   * These are color resource ids, not color values; setContentMode resolves them through getColor
   * before use, while initActionBar hands BG_COLOR_NORMAL straight to setBackgroundResource.
   */
  protected final int BG_COLOR_SUCCESS = R.color.apk_zfb_color5;
  protected final int BG_COLOR_ERROR = R.color.apk_zfb_color6;
  protected final int BG_COLOR_WARNING = R.color.apk_zfb_color7;
  protected final int BG_COLOR_NORMAL = R.color.colorPrimary;

  protected final int TOOLBAR_COLOR_SUCCESS = R.color.apk_zfb_color14;
  protected final int TOOLBAR_COLOR_ERROR = R.color.apk_zfb_color15;
  protected final int TOOLBAR_COLOR_WARNING = R.color.apk_zfb_color16;
  protected final int TOOLBAR_COLOR_NORMAL = R.color.colorPrimary;

  /**
   * Time of the last submit attempt, accepted or not; it starts at construction time and is
   * compared against SCAN_REPEAT_MIN_DURATION in isAllowSubmit.
   */
  private long mLastRequestSubmitTime = System.currentTimeMillis();
  public final long SCAN_REPEAT_MIN_DURATION = 350; // 扫描防重间隔

  private View mContainerView; // 最外层View
  protected TransScanHeaderView mHeaderView; // Header View
  protected TransScanContentView mContentView; // Content View
  private TransScanInputView mInputView; // Input View

  protected View mInfoParentView; // 内容View（默认为 Content View，扫描区打开时调整其高度）
  private View zpb_sdt; // 闪光灯
  protected ZBarScannerView zbarScannerView; // 二维码扫描区
  protected View mZbarLayoutView; // 二维码扫描View布局

  protected RelativeLayout mZbarParentView; // 二维码扫描区的父类组件

  private String mBarCode; // 二维码输入框中的条码（包含扫描的和手动输入的）

  protected View mBottomRightButtonLayout; // 底部右侧按钮的父布局
  protected Button mBottomRightButton; // 底部右侧按钮
  /**
   * Allows only one inflation attempt of the camera layout; once cleared, a failed attempt is
   * never retried.
   */
  private boolean mIsFirstZbarLayout = true;

  // 本地保存的交接批次货量信息
  public static float handoverBatchWeight = 0;
  public static float handoverBatchVolume = 0;
  public static int handoverBatchCount = 0;

  /**
   * 交接批次货量-重量，需要在成功后调用该方法
   *
   * @param weight
   */
  public void addBatchWeight(float weight) {
    // The totals are static, so they pile up across every instance of every subclass until
    // cleanBatchData resets them; for example, successes adding 1.5 and 2.0 give 3.5.
    handoverBatchWeight += weight;
  }

  /**
   * 交接批次货量-体积，需要在成功后调用该方法
   *
   * @param volume
   */
  public void addBatchVolume(float volume) {
    handoverBatchVolume += volume;
  }

  /**
   * 交接批次货量-单量，需要在成功后调用该方法
   */
  public void addBatchCount() {
    handoverBatchCount += 1;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without attaching to the container; every id looked up in findView must exist in
    // this layout.
    View view = inflater.inflate(R.layout.apk_zfb_fragment_trans_scan, container, false);
    CNLog.d(TAG, "onCreateView:" + this.getClass().getSimpleName());
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the static totals here means a batch's totals last only as long as this fragment's
    // view.
    cleanBatchData();

  }

  private void cleanBatchData() {
    handoverBatchVolume = 0;
    handoverBatchWeight = 0;
    handoverBatchCount = 0;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Returns the toolbar to the normal color so a success, warning or error color does not carry
    // over to the next page.
    setToolbarBackground(getColor(BG_COLOR_NORMAL));

  }

  @Override
  protected void findView(View contentView, Bundle savedInstanceState) {
    super.findView(contentView, savedInstanceState);
    mHeaderView = (TransScanHeaderView) contentView.findViewById(R.id.trans_scan_header);
    mContentView = (TransScanContentView) contentView.findViewById(R.id.trans_scan_content);
    mInputView = (TransScanInputView) contentView.findViewById(R.id.trans_scan_inputview);
    mContainerView = contentView.findViewById(R.id.trans_scan_back_view);

    mZbarParentView = (RelativeLayout) contentView.findViewById(R.id.appzpb_zbar_view_parent);

    // 默认显示的区域
    mInfoParentView = mContentView;

    mBottomRightButtonLayout = contentView.findViewById(R.id.bottom_right_button_layout);
    // Hidden by default; a subclass has to show it explicitly.
    mBottomRightButtonLayout.setVisibility(View.GONE);
    mBottomRightButton = (Button) contentView.findViewById(R.id.bottom_right_button);
  }

  @Override
  protected void initView(View contentView, Bundle savedInstanceState) {
    initActionBar();
    // Focus goes to the input so typed or keyed codes land there and reach onSubmit through the
    // listener set next.
    mInputView.requestFocus();
    mInputView.setOnSubmitContentListener(this);
    // The header's change-vehicle button forwards to changeVehicleClick, which does nothing unless
    // a subclass overrides it.
    mHeaderView.setChangeVehicleButtonClickListener(new TransScanHeaderView.ChangeVehicleButtonClickListener() {
      @Override
      public void onChangeVehicleClick() {
        changeVehicleClick();
      }
    });

  }

  private boolean isCreateZbarLayout() {
    return mZbarLayoutView != null;
  }

  /**
   * Returns true when the camera layout already exists. Otherwise it makes a single attempt to
   * inflate it, find the scanner view and flash button, and add it to fill mZbarParentView. Any
   * exception shows a toast, clears mZbarLayoutView and returns false; because mIsFirstZbarLayout
   * is cleared before trying, every later call then returns false.
   */
  private boolean createZbarLayout() {
    if (isCreateZbarLayout()) {
      return true;
    }
    if (!mIsFirstZbarLayout) {
      return false;
    }
    mIsFirstZbarLayout = false;
    try {
      // With a null root the inflated view gets no layout params of its own; it receives
      // MATCH_PARENT params when added below.
      mZbarLayoutView = LayoutInflater.from(this.getContext()).inflate(R.layout.apk_zfb_layout_zbar, null);
    } catch (Exception e) {
      Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
      mZbarLayoutView = null;
      return false;
    }
    if (isCreateZbarLayout()) {
      try {
        zbarScannerView = (ZBarScannerView) mZbarLayoutView.findViewById(R.id.appzpb_zbar_view1);
        zpb_sdt = mZbarLayoutView.findViewById(R.id.zpb_sdt1);
        mZbarParentView.addView(mZbarLayoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The flash button is routed to mOnClickListener, which toggles the scanner's flash.
        zpb_sdt.setOnClickListener(mOnClickListener);
      } catch (Exception e) {
        Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        mZbarLayoutView = null;
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void registerView(View contentView, Bundle savedInstanceState) {
    super.registerView(contentView, savedInstanceState);
    // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
    setHasOptionsMenu(true);
    // Starts with the camera panel hidden and the content view at full height; this dereferences
    // mInfoParentView and mZbarParentView, so findView must have set them first.
    setOpenCameraView(false); // 默认关闭
  }

  @Override
  public void onSubmit(String barCode) {
    // Null and whitespace-only input is ignored; otherwise the code is trimmed, so "  A123 "
    // becomes "A123".
    if (barCode == null) {
      return;
    }
    barCode = barCode.trim(); // 获取输入的内容
    if (barCode.length() < 1) {
      return;
    }
    // Compares against the last accepted code; only accepted codes are stored, so a rejected
    // repeat leaves mBarCode unchanged.
    if (isAllowSubmit(barCode, getBarCode())) {
      setBarCode(barCode);
      requestData(barCode); // 请求数据
    }
  }

  /**
   * Hook for subclasses; the default does nothing with the accepted code.
   */
  protected void requestData(String barCode) {
    // 子类实现需要做的事
  }

  public abstract String getTitle();

  private void initActionBar() {
    String title = getTitle();
    // With a blank title the activity title and toolbar are left as they are.
    if (!StringUtils.isEmpty(title)) {
      getActivity().setTitle(title);
      showCustomTitle(true, title);
      showBackButton(true);
      if (isToolbarShowing()) {
        getToolbarWrap().setViewState(EnumViewState.Success);
        getToolbarWrap().setBackgroundResource(BG_COLOR_NORMAL);
      }
    }
  }

  public void changeVehicleClick() {
    // 子类实现
  }

  /**
   * 切换到指定的Fragment
   *
   * @param fragment
   */
  public void showFragment(Fragment fragment) {
    // Silently does nothing when the activity is gone or finishing, or the fragment is null.
    if (getActivity() == null || getActivity().isFinishing() || fragment == null) {
      return;
    }

    // TransitionActivity is checked first; an activity that is neither type leaves the call with
    // no effect.
    if (getActivity() instanceof TransitionActivity) {
      ((TransitionActivity) getActivity()).showFragment(fragment);
    } else if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).showFragment(fragment, true, true, null);
    }
  }

  /**
   * 显示车牌号
   *
   * @param isShow
   * @param vehicleNo
   */
  public void showVehicleLicence(boolean isShow, String vehicleNo) {
    if (mHeaderView == null) {
      return;
    }
    // The vehicle view shows only when isShow is true and vehicleNo is non-empty, so passing true
    // with an empty number hides it.
    if (!StringUtils.isEmpty(vehicleNo) && isShow) {
      mHeaderView.hideVehicalView(false);
      mHeaderView.setVehicalCodeText(vehicleNo);
    } else {
      mHeaderView.hideVehicalView(true);
    }
  }

  /**
   * 是否显示输入框
   *
   * @param isShow
   */
  public void showInputView(boolean isShow) {
    mInputView.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  /**
   * 显示Header内容信息
   *
   * @param headerInfoList
   */
  public void showHeaderInfoView(List<ScanHeaderViewContent> headerInfoList) {
    if (mHeaderView == null) {
      return;
    }
    // The list must be non-null; an empty list hides the header info instead of showing an empty
    // block.
    if (headerInfoList.size() == 0) {
      mHeaderView.hideHeadInfoView();
      return;
    }
    mHeaderView.showHeadInfoView(headerInfoList);
  }

  /**
   * 隐藏 Header 内容信息
   */
  public void hideHeaderInfoView() {
    if (mHeaderView == null) {
      return;
    }
    mHeaderView.hideHeadInfoView();
  }

  /**
   * 显示 Header 中的Batch信息
   *
   * @param headerScanBatchInfo
   */
  public void showHeaderBatchView(ScanBatchContentInfo headerScanBatchInfo) {
    if (mHeaderView == null) {
      return;
    }
    mHeaderView.showBatchHeaderInfoView(headerScanBatchInfo);
  }

  /**
   * 隐藏 Header 中的Batch信息
   */
  public void hideHeaderBatchView() {
    if (mHeaderView == null) {
      return;
    }
    mHeaderView.hideBatchHeaderInfoView();
  }

  /**
   * 设置ActionBar的背景
   *
   * @param color
   */
  protected void setToolbarBackground(int color) {
    // No-op when the toolbar is hidden; the argument is a resolved color, not a resource id.
    if (isToolbarShowing()) { // 当前显示ToolBar
      getToolbarWrap().setBackgroundColor(color);
    }
  }

  /**
   * 设置View的模式
   *
   * @param mode
   */
  public void setContentMode(ScanContentMode mode) {
    setContentMode(mode, true);
  }

  /**
   * 设置View的模式
   *
   * @param mode
   * @param isNeedSound
   */
  public void setContentMode(ScanContentMode mode, boolean isNeedSound) {
    // Each mode sets the toolbar state, the page and toolbar colors, and the content look. The
    // three result modes also select all input text, so the next code typed replaces the last one,
    // and they play their sound when isNeedSound is true. Normal mode does neither. Any other
    // value, null included, takes the normal branch but is still stored as mCurrentMode.
    if (mode == ScanContentMode.ERROR) {
      if (isToolbarShowing()) {
        getToolbarWrap().setViewState(EnumViewState.Error);
      }
      setBackgroundColor(getColor(BG_COLOR_ERROR));
      setToolbarBackground(getColor(TOOLBAR_COLOR_ERROR));
      mContentView.setErrorMode();
      mInputView.selectAll();
      if (isNeedSound) {
        playError();
      }
    } else if (mode == ScanContentMode.SUCCESS) {
      if (isToolbarShowing()) {
        getToolbarWrap().setViewState(EnumViewState.Success);
      }
      setBackgroundColor(getColor(BG_COLOR_SUCCESS));
      setToolbarBackground(getColor(TOOLBAR_COLOR_SUCCESS));
      mContentView.setSuccessMode();
      mInputView.selectAll();
      if (isNeedSound) {
        playSuccess();
      }
    } else if (mode == ScanContentMode.WARNING) {
      if (isToolbarShowing()) {
        getToolbarWrap().setViewState(EnumViewState.Warn);
      }
      setBackgroundColor(getColor(BG_COLOR_WARNING));
      setToolbarBackground(getColor(TOOLBAR_COLOR_WARNING));
      mContentView.setWarningMode();
      mInputView.selectAll();
      if (isNeedSound) {
        playWarn();
      }
    } else { // 默认正常模式
      if (isToolbarShowing()) {
        // Normal mode reuses the Success toolbar state, not a state of its own.
        getToolbarWrap().setViewState(EnumViewState.Success);
      }
      setBackgroundColor(getColor(BG_COLOR_NORMAL));
      setToolbarBackground(getColor(TOOLBAR_COLOR_NORMAL));
      mContentView.setNormalMode();
    }
    // The stored mode gates every update method below; it is null until the first call, so those
    // updates do nothing before then.
    mCurrentMode = mode;
  }

  /**
   * 设置错误模式下的提示信息
   *
   * @param message
   */
  public void updateErrorViewMsg(String message) {
    // 防止错误提示作用到非错误提示页面
    if (mCurrentMode == ScanContentMode.ERROR) {
      mContentView.setErrorContentText(message);
    }
  }

  /**
   * 更新正常模式下的内容
   *
   * @param Content
   * @param StringValue
   */
  public void updateNormalViewContent(String Content, String StringValue) {
    // Ignored unless the panel is currently in NORMAL mode.
    if (mCurrentMode == ScanContentMode.NORMAL) {
      mContentView.setNormalContentText(Content, StringValue);
    }
  }

  /**
   * 更新成功模式下的内容
   *
   * @param title
   * @param subtitle
   */
  public void updateSuccessViewMsg(String title, String subtitle) {
    // 防止成功信息作用到非成功提示页面
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      // Passes an empty third line so the three-argument form can share one content call.
      mContentView.setSuccessContentText(title, subtitle, "");
    }
  }

  public void updateSuccessViewMsg(String title, String subtitle, String subTitle2) {
    // 防止成功信息作用到非成功提示页面
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessContentText(title, subtitle, subTitle2);
    }
  }

  /**
   * 更新成功提示框的字体大小
   *
   * @param titleSize   主标题的字体大小，dp为单位
   * @param contentSize 副标题的字体大小，dp为单位
   */
  public void updateSuccessViewTextSize(int titleSize, int contentSize) {
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessContentTextSize(titleSize, contentSize);
    }
  }

  /**
   * 成功后ICON是否显示
   *
   * @param isShow
   */
  public void updateSuccessViewIconShow(boolean isShow) {
    if (mCurrentMode == ScanContentMode.SUCCESS) {
      mContentView.setSuccessIconShow(isShow);
    }
  }


  /**
   * 更新警告提示框的错误信息
   *
   * @param message
   */
  public void updateWarningViewMsg(String message) {
    // 防止警告信息作用到非警告提示页面
    if (mCurrentMode == ScanContentMode.WARNING) {
      mContentView.setWarningContentText(message);
    }
  }

  public void finishButtonClick() {
    // 子类实现
  }

  /**
   * 是否需要显示Finish菜单
   */
  private boolean isShowFinish = false;

  /**
   * The flag is read by onCreateOptionsMenu when the menu is built. When the page's toolbar shows,
   * its right view also becomes a 完成 button that calls finishButtonClick.
   */
  public void showFinishButton(boolean isShow) {
    isShowFinish = isShow;
    // The page's own bar hides the activity's bar and the menu on it, so 完成 is its right word.
    if (isShow && isToolbarShowing()) {
      getToolbarWrap().getRightView().setText("完成");
      getToolbarWrap().getRightView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finishButtonClick();
        }
      });
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Both menus must contain menu_action_scan with an action view, since both are dereferenced
    // below without checks.
    if (isShowFinish) {
      inflater.inflate(R.menu.apk_zfb_menu_scan_finish, menu); // 定义右侧菜单
    } else {
      inflater.inflate(R.menu.apk_zfb_menu_scan, menu); // 定义右侧菜单
    }
    // ActionBar添加右侧自定义按钮
    MenuItem searchItem = menu.findItem(R.id.menu_action_scan);
    View view = searchItem.getActionView();
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap flips the camera panel between shown with the camera and hidden with the camera
        // closed.
        if (isOpenCameraView()) {
          setOpenCameraView(false);
        } else {
          setOpenCameraView(true);
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // action_finish only appears when the finish menu was inflated.
    if (R.id.action_finish == item.getItemId()) {
      finishButtonClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void playSuccess() {
    // The sound names are passed to TtsEngine.playAudioFileImmediately by playSound.
    playSound("right.wav");
  }

  @Override
  protected void playWarn() {
    playSound("warn.wav");
  }

  @Override
  protected void playError() {
    playSound("error.wav");
  }

  @Override
  protected void doVibrator() {
    TtsEngine.instance().doVibrator();
  }

  @Override
  protected void playSound(String type) {
    TtsEngine.instance().playAudioFileImmediately(type);
  }

  /**
   * 设置扫描入库的背景颜色
   *
   * @param color
   */
  protected void setBackgroundColor(int color) {
    // Colors the whole outer view behind header, content and input; expects a resolved color.
    mContainerView.setBackgroundColor(color);
  }

  private ScanContentMode mCurrentMode;

  public enum ScanContentMode {
    NORMAL,
    SUCCESS,
    ERROR,
    WARNING
  }

  /**
   * 是否允许提交，根据重复提交的时间判断
   *
   * @param barCode
   * @param lastBarCode
   * @return
   */
  protected boolean isAllowSubmit(String barCode, String lastBarCode) {
    // Accepts when at least 350 ms have passed since the previous attempt or when the code differs
    // from the last accepted one; the time is updated on every call, even a rejected one. Example
    // with code A last tried at 0 ms: A at 200 is rejected, A at 500 is rejected again (only 300
    // since 200), and A at 900 is accepted. barCode must be non-null, and a null lastBarCode
    // always accepts.
    long currTimeMillis = System.currentTimeMillis();
    boolean isAllowSubmit = ((currTimeMillis - mLastRequestSubmitTime) >= SCAN_REPEAT_MIN_DURATION || !barCode.equals(lastBarCode));
    mLastRequestSubmitTime = currTimeMillis;
    return isAllowSubmit;
  }

  /**
   * 保存当前扫描的条码，可用于防重
   *
   * @param barCode
   */
  protected void setBarCode(String barCode) {
    mBarCode = barCode;
  }

  protected String getBarCode() {
    return mBarCode;
  }

  @Override
  public void onResume() {
    super.onResume();
    // openCamera acts only when the panel was toggled on, so resuming with the panel closed leaves
    // the camera off.
    openCamera(); // 打开二维码相机
  }

  @Override
  public void onPause() {
    super.onPause();
    // closeCamera acts only if a start had been scheduled, so pausing with the camera off changes
    // nothing.
    closeCamera(); // 关闭二维码相机
  }

  // 控制 Fragment 中的扫描的页面
  private boolean isOpenCameraView = false;

  private boolean isOpenCameraView() {
    return isOpenCameraView;
  }

  private void setOpenCameraView(boolean isOpen) {
    isOpenCameraView = isOpen;
    if (isOpenCameraView()) {
      // 显示扫描布局
      mInfoParentView.getLayoutParams().height = ScreenUtils.dpToPxInt(getContext(), 250);
      mInfoParentView.requestLayout();
      mZbarParentView.setVisibility(View.VISIBLE);
      openCamera(); // 打开扫描的
    } else {
      mInfoParentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      mInfoParentView.requestLayout();
      // INVISIBLE, unlike GONE, keeps the panel's space in layout while hidden.
      mZbarParentView.setVisibility(View.INVISIBLE);
      closeCamera(); // 关闭扫描的
    }
  }

  /******************************** ZBar *****************************************/
  private boolean isOpenCamera() {
    return !isFirstRun;
  }

  /**
   * True means no camera start is pending or running; openCamera clears it and closeCamera sets it
   * back, so each acts once per pair of calls.
   */
  protected boolean isFirstRun = true;
  private Runnable mStartCameraRunnable; // 延迟打开相机的任务
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Only the flash button is given this listener.
      if (v == zpb_sdt) {
        // 点击了切换闪光灯
        zbarScannerView.toggleFlash();
      }
    }
  };

  /**
   * Does nothing unless the panel is open and no start is already pending. It builds the layout if
   * needed, then posts initCamera on mZbarParentView so closeCamera can cancel it. Exceptions from
   * initCamera are only logged, and isFirstRun stays false.
   */
  private void openCamera() {
    if (!isOpenCameraView()) {
      return;
    }
    if (isFirstRun) {
      isFirstRun = false;
      if (!isCreateZbarLayout()) {
        if (!createZbarLayout()) {
          return;
        }
      }
      mStartCameraRunnable = new Runnable() {
        @Override
        public void run() {
          try {
            initCamera();
          } catch (Exception ex) {
            DebugLog.d(ex.toString());
          }

        }
      };
      // The 500 ms delay gives the panel time to become visible and be laid out before the camera
      // starts.
      mZbarParentView.postDelayed(mStartCameraRunnable, 500);
    }
  }

  private void closeCamera() {
    if (!isFirstRun) {
      isFirstRun = true;
      // If the layout is missing, closeCamera tries to create it so there is a view to post on;
      // should that fail, isFirstRun has already been reset.
      if (!isCreateZbarLayout()) {
        if (!createZbarLayout()) {
          return;
        }
      }
      // A start still queued on the same view is cancelled, then release is posted 10 ms later.
      mZbarParentView.removeCallbacks(mStartCameraRunnable);
      mZbarParentView.postDelayed(new Runnable() {
        @Override
        public void run() {
          releaseCamera();
        }
      }, 10);
    }
  }

  protected void initCamera() {
    // A null or empty format list keeps the scanner's own formats; scanning starts only if the
    // view is not already scanning.
    List<BarcodeFormat> formats = getSupportFormat();
    if (formats != null && !formats.isEmpty()) {
      zbarScannerView.setFormats(formats);
    }
    zbarScannerView.setVisibility(View.VISIBLE);
    zbarScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
    zbarScannerView.startCamera(); // Start camera
    zbarScannerView.setFlash(false);
    zbarScannerView.setAutoFocus(true);
    if (!zbarScannerView.getScanState()) {
      zbarScannerView.startScan();
    }
  }

  /**
   * Defaults to CODE128 only, in a new list each call; subclasses override this to accept other
   * barcode formats.
   */
  protected List<BarcodeFormat> getSupportFormat() {
    List<BarcodeFormat> formats = new ArrayList<>();
    formats.add(BarcodeFormat.CODE128);
    return formats;
  }

  private void releaseCamera() {
    // Stops scanning, then the camera, then unregisters this handler, so late results no longer
    // reach onSubmit.
    zbarScannerView.stopScan();
    zbarScannerView.stopCamera(); // Stop camera
    zbarScannerView.removeResultHandler();
  }

  @Override
  public boolean handleResult(Result rawResult) {
    // Null, missing or blank contents are ignored. Otherwise the trimmed text goes through
    // onSubmit, so camera codes face the same repeat check as typed ones. Returns false in every
    // case.
    if (rawResult == null || rawResult.getContents() == null || "".equals(rawResult.getContents().trim())) {
      return false;
    }
    String result = rawResult.getContents().trim();
    if (!StringUtils.isBlank(result)) {
      onSubmit(result);
    }
    return false;
  }

  /**
   * 网络请求订阅事件
   *
   * @param <T>
   */
  public abstract class ScanSubscriber<T extends BaseOutDo> extends
      MtopMgr.MtopSubscriber<T> {

    public ScanSubscriber(Class<T> tClass) {
      super(tClass);
    }

    @Override
    public void onError(Throwable e) {
      // Failures arriving while the fragment is not resumed are dropped. Only MtopException is
      // handled: onRequestError gets the response first, then a return code like "FAIL_BIZ_WARN_X"
      // shows warning mode and any other code shows error mode. Other throwables, and null, cause
      // no visible change.
      if (!isResumed()) {
        return;
      }
      if (e != null && e instanceof MtopMgr.MtopException) {
        final MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
        if (onRequestError(mtopException.getMtopResponse())) { // 处理完了错误
          return;
        }
        String code = mtopException.getRetCode();
        if (!StringUtils.isBlank(code) && code.startsWith(PERFIX_WARN)) { // 警告
          showWarn(mtopException.getErrorMsg());
        } else { // 错误
          showError(mtopException.getErrorMsg());
        }
      }
    }

    @Override
    public final void onNext(T response) {
      if (!isResumed()) {
        return;
      }
      super.onNext(response);
    }

    private void showError(String msg) {
      // Plays the error sound through setContentMode, then writes the message directly; this works
      // because the mode was just set to ERROR.
      setContentMode(TransitionScanFragment.ScanContentMode.ERROR);
      mContentView.setErrorContentText(msg);
    }

    private void showWarn(String msg) {
      setContentMode(TransitionScanFragment.ScanContentMode.WARNING);
      mContentView.setWarningContentText(msg);
    }
  }

  /**
   * 请求出错时，用于处理错误消息的钩子方法
   *
   * @param response
   * @return 返回true表示请求错误已经被拦截，不继续处理，false则按默认处理方式处理
   */
  protected boolean onRequestError(MtopResponse response) {
    // The default false lets the built-in warning or error display run; override it and return
    // true to handle the response yourself.
    return false;
  }

}
