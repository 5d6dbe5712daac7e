/*
 * Checks a scanned load order code with the server and, on success, plays a confirmation sound and
 * pushes UnLoadTruckScanPackageOrBillFragment with the code and the response data as arguments.
 * Input arrives through onSubmit, which trims the text, drops blank input and rapid repeats,
 * records the code and calls requestData. Request errors come back through ScanSubscriber, which
 * puts the message in the error tip view and plays an error sound; tapping that tip restores the
 * normal tip. initView uses mInputView, which findView assigns, so findView has to run first.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.UnLoadCheckLoadIdRequest;
import com.milavan.android.zfb.mtop.response.UnLoadCheckLoadIdResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.wrap.BaseNewMenuWrap;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class UnLoadTruckScanLoadIdFragment extends PermissionFragment implements ScanInputView.OnSubmitContentListener {
  /**
   * Return codes that start with this prefix are logged at debug level as warnings instead of as
   * errors; both kinds are shown to the user the same way.
   */
  protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";

  private View mContainerView;
  private TransScanInputView mInputView;
  private View tipsView;
  private View errorTipsView;
  private TextView errorTextView;
  /**
   * Last accepted code; isAllowSubmit compares new input against it. It starts as null, so the
   * first submission is never treated as a repeat.
   */
  private String mBarCode;
  /**
   * Time of the last submit attempt, set on every call to isAllowSubmit, whether the submission
   * was accepted or not.
   */
  private long mLastRequestSubmitTime = System.currentTimeMillis();
  /**
   * 扫描时相同的两次请求的间隔
   */
  public final long SCAN_REPEAT_MIN_DURATION = 350L;

  private Subscription mUnLoadCheckLoadIdSubscription;

  @Override
  public PermissionManager.Permission getPermission() {
    return PermissionManager.Permission.PAGE_SUBUNLOADCAR;
  }

  @Override
  public void onClear() {

  }

  @Override
  public void onSubmit(String content) {
    if (content == null)
      return;
    content = content.trim();
    if (content.length() < 1)
      return;

    if (isAllowSubmit(content, getBarCode())) {
      setBarCode(content);
      requestData(content);
    }
  }

  /**
   * Rejects input only when it matches the previous code and arrives less than 350 ms after the
   * last attempt. The timestamp is updated even on rejection, so a code repeating every 200 ms
   * stays blocked. Example: A at 0 ms is accepted; A at 200 ms is rejected; A at 500 ms is still
   * rejected (300 < 350); A at 900 ms is accepted (400).
   */
  protected boolean isAllowSubmit(String curContent, String preContent) {
    boolean allow = true;
    long curTs = System.currentTimeMillis();
    if (curTs - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION) {
      if (curContent.equals(preContent)) {
        allow = false;
      }
    }
    mLastRequestSubmitTime = curTs;
    return allow;
  }

  protected void setBarCode(String barCode) {
    this.mBarCode = barCode;
  }

  protected String getBarCode() {
    return mBarCode;
  }

  /**
   * Replaces the content of trans_fragment and adds the change to the back stack, so Back returns
   * to this scan. commitAllowingStateLoss keeps the commit from throwing if it happens after the
   * activity state was saved.
   */
  public void showFragment(Fragment fragment) {
    android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
    transaction.replace(R.id.trans_fragment, fragment, null);
    transaction.addToBackStack("");
    transaction.commitAllowingStateLoss();
  }

  /**
   * Sets the title and back button; when a toolbar is showing, it is switched to the success state
   * and colour.
   */
  private void initActionBar() {
  showBackButton(true);
  if (!StringUtils.isEmpty("取消装车扫描")) {
    getActivity().setTitle("取消装车扫描");
    showCustomTitle(true, "取消装车扫描");
  }
  if (isToolbarShowing()) {
    getToolbarWrap().setViewState(EnumViewState.Success);
    getToolbarWrap().setBackgroundResource(BaseNewMenuWrap.COLOR_SUCCESS);
  }
}

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    initActionBar();
    mInputView.requestFocus();
    mInputView.setOnSubmitContentListener(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.apk_zfb_fragment_unload_truck_scan_load_id, container, false);
  }

  @Override
  protected void findView(View rootView, Bundle savedInstanceState) {
    super.findView(rootView, savedInstanceState);
    tipsView = rootView.findViewById(R.id.unload_truck_scan_tips);
    errorTipsView = rootView.findViewById(R.id.unload_truck_scan_error_tips);
    errorTextView = (TextView) rootView.findViewById(R.id.unload_scan_content_error_text);
    mInputView = (TransScanInputView) rootView.findViewById(R.id.unload_truck_scan_inputview);
    mContainerView = rootView.findViewById(R.id.unload_truck_scan_back_view);
    mContainerView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    // Tapping the error tip dismisses it and brings back the normal tip.
    errorTipsView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showNormalTips();
      }
    });
  }

  protected void requestData(String barCode) {
    DebugLog.d("requestData: " + barCode);
    requestUnLoadCheckLoadId(barCode);
  }

  private void showNormalTips() {
    if (tipsView != null) {
      tipsView.setVisibility(View.VISIBLE);
    }
    if (errorTipsView != null) {
      errorTipsView.setVisibility(View.GONE);
    }
  }

  /**
   * The error text is set only when the error tip view exists, but the error sound plays either
   * way.
   */
  private void showErrorTips(String warn) {
    if (tipsView != null) {
      tipsView.setVisibility(View.GONE);
    }
    if (errorTipsView != null) {
      errorTextView.setText(warn);
      errorTipsView.setVisibility(View.VISIBLE);
    }
    playSound("error.wav");
  }

  /**
   * Returns true when the error has been handled and no tip should be shown.
   */
  protected boolean onRequestError(MtopResponse mtopResponse) {
    // The default handles nothing, so every MtopException falls through to the error tip display.
    return false;
  }

  /**
   * Base subscriber for this screen's requests; it ignores results and errors that arrive while
   * the fragment is not resumed.
   */
  protected abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
    public ScanSubscriber(Class<T> clazz) {
      super(clazz);
    }

    @Override
    public final void onNext(T result) {
      // onNext is final, so a subclass cannot skip this resumed check before the result reaches
      // super.onNext.
      if (!isResumed())
        return;
      super.onNext(result);
    }

    @Override
    public void onError(Throwable e) {
      if (!isResumed())
        return;
      // Only MtopException leads to a tip; other Throwable types produce no message or sound here.
      if (e != null && e instanceof MtopMgr.MtopException) {
        MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
        if (!onRequestError(mtopException.getMtopResponse())) {
          String code = mtopException.getRetCode();
          // A blank code, or one without the prefix, counts as an error. For example,
          // "FAIL_BIZ_WARN_X" goes to showWarn, and "FAIL_X" goes to showError.
          if (StringUtils.isBlank(code) || !code.startsWith(PERFIX_WARN)) {
            showError(mtopException.getErrorMsg());
          } else {
            showWarn(mtopException.getErrorMsg());
          }
        }
      }
    }

    /**
     * showError and showWarn differ only in log level; both call showErrorTips with the same
     * message.
     */
    private void showError(String msg) {
      DebugLog.e(msg);
      UnLoadTruckScanLoadIdFragment.this.showErrorTips(msg);
    }

    private void showWarn(String msg) {
      DebugLog.d(msg);
      UnLoadTruckScanLoadIdFragment.this.showErrorTips(msg);
    }
  }

  @Override
  protected void playSound(String assetWavFileName) {
    TtsEngine.instance().playAudioFileImmediately(assetWavFileName);
  }

  private void requestUnLoadCheckLoadId(final String barCode) {
    unsubscribeBeforeRequest(mUnLoadCheckLoadIdSubscription);
    mUnLoadCheckLoadIdSubscription = MtopMgr.requestMtop(
        new MtopMgr.OnMtopSubscribe<UnLoadCheckLoadIdRequest, UnLoadCheckLoadIdResponse>(
            getUnLoadCheckLoadIdRequest(barCode)),
        mMtopTransformer,
        new ScanSubscriber<UnLoadCheckLoadIdResponse>(UnLoadCheckLoadIdResponse.class) {
          @Override
          protected void onResult(UnLoadCheckLoadIdResponse result) {
            // Without data there is no navigation and no success sound.
            if (result == null || result.getData() == null) return;
            UnLoadCheckLoadIdResponse.Data data = result.getData();
            UnLoadTruckScanPackageOrBillFragment unLoadTruckScanPackageOrBillFragment = new UnLoadTruckScanPackageOrBillFragment();
            if (data != null) {
              Bundle bundle = new Bundle();
              // Argument keys under which the scanned code and the check result are handed to the
              // next fragment.
              bundle.putString("LoadOrderCodeString", barCode);
              bundle.putSerializable("UnLoadTruckData", data);
              unLoadTruckScanPackageOrBillFragment.setArguments(bundle);
            }
            // Plays the sound, pushes the next screen, then resets the tips so that going back
            // shows the normal prompt instead of an earlier error.
            playSound("right.wav");
            showFragment(unLoadTruckScanPackageOrBillFragment);
            showNormalTips();
          }
        });
  }

  private UnLoadCheckLoadIdRequest getUnLoadCheckLoadIdRequest(final String barCode) {
    UnLoadCheckLoadIdRequest request = new UnLoadCheckLoadIdRequest();
    request.setSession(UserManager.getSession());
    request.setPermissionCode(getPermission().getCode());
    // When no warehouse is selected, the shipper out code is left unset and the request is still
    // sent.
    if (LoginManager.getSelectWareHouse() != null) {
      request.setShipperOutCode(LoginManager.getSelectWareHouse().getShipperOutCode());
    }
    request.setLoadOrderCode(barCode);
    return request;
  }
}
