/*
 * Base fragment for scan-result screens that recolours the page and plays a sound for each scan
 * outcome. Scanned text comes from the input view into onSubmit, which trims it, drops quick
 * repeats of the same code, stores it and passes it to the requestData hook. ScanSubscriber
 * handles request callbacks: it ignores them while the fragment is not resumed and turns errors
 * into a warning or error mode depending on the return code prefix. setContentMode paints the
 * backgrounds, records the mode and triggers TtsEngine sounds. Static batch totals are shared
 * across instances and reset in onDestroyView.
 */
package com.milavan.android.zfb.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class TransitionResultFragment extends PermissionFragment
        implements ConfirmDialogFragment.OnConfirmClickListener, ScanInputView.OnSubmitContentListener {
    public static final String TAG = "TransitionResultFragment";

    /**
     * 警告类错误码的前缀
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";

    /**
     * Static, so one set of totals exists for the whole process and is shared by every instance of
     * this class and its subclasses; the add methods only accumulate.
     */
    public static int handoverBatchCount = 0;
    public static float handoverBatchVolume = 0;
    public static float handoverBatchWeight = 0;

    public void addBatchWeight(float weight) {
        handoverBatchWeight += weight;
    }

    public void addBatchVolume(float volume) {
        handoverBatchVolume += volume;
    }

    public void addBatchCount() {
        handoverBatchCount += 1;
    }


    /**
     * The mode last passed to setContentMode decides which update*View methods have any effect.
     */
    public enum ScanContentMode {
        NORMAL, SUCCESS, ERROR, WARNING
    }

    protected TextView mTitleView;

    //集包号
    private TextView mSetPackageView;

    //核对装载信息 结果
    private TextView mCheckPackageNameView;
    private TextView mCheckPackageNumberView;
    private View mFinishView;
    private TransScanInputView mInputView;
    protected View mContentPrentView;

    protected View mInfoParentView;

    // 背景色
    protected final int BG_COLOR_SUCCESS = R.color.apk_zfb_bk_trans_result_default;
    protected final int BG_COLOR_ERROR = R.color.apk_zfb_color6;
    protected final int BG_COLOR_WARNING = R.color.apk_zfb_color7;
    protected final int BG_COLOR_NORMAL = R.color.apk_zfb_bk_trans_result_default;


    // actionbar背景色
    protected final int TOOLBAR_COLOR_SUCCESS = R.color.apk_zfb_bk_trans_result_default;
    protected final int TOOLBAR_COLOR_ERROR = R.color.apk_zfb_color15;
    protected final int TOOLBAR_COLOR_WARNING = R.color.apk_zfb_color16;
    protected final int TOOLBAR_COLOR_NORMAL = R.color.apk_zfb_bk_trans_result_default;

    /**
     * Stays null until setContentMode first runs, so every mode-guarded update method does nothing
     * before then.
     */
    private ScanContentMode mCurrentMode;
    /**
     * Set at construction, but the first scan passes anyway because mBarCode starts null and the
     * codes cannot match.
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two submissions of the same code.
     */
    public final long SCAN_REPEAT_MIN_DURATION = 350L;
    private String mBarCode;
    /**
     * Set by the finish button or setClickFinish and never cleared in this class.
     */
    private boolean mIsClickFinish = false;


    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the hook runs so a finishButtonClick override already sees
            // isClickFinish() return true.
            mIsClickFinish = true;
            finishButtonClick();
        }
    };

    private boolean isShowFinish = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apk_zfb_fragment_trans_result, container, false);
        CNLog.d(TAG, "onCreateView:" + getClass().getSimpleName());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the totals are static, this zeroes them for every instance, not just this one.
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
        // Puts the toolbar back to the normal colour so an error or warning colour does not stay
        // after this fragment leaves; it only has an effect where a subclass implements
        // setToolbarBackground.
        setToolbarBackground(getColor(BG_COLOR_NORMAL));
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        // Views cached here are dereferenced by initView, registerView and setContentMode, so this
        // lookup has to happen before those run.
        mSetPackageView = (TextView) root.findViewById(R.id.trans_result_setpackage);

        mCheckPackageNameView = (TextView) root.findViewById(R.id.trans_result_package_name);
        mCheckPackageNumberView = (TextView) root.findViewById(R.id.trans_result_package_num);
        mFinishView = root.findViewById(R.id.trans_result_finished);
        mInputView = (TransScanInputView) root.findViewById(R.id.trans_scan_inputview);
        mContentPrentView = root.findViewById(R.id.trans_result_parent);
        mTitleView = (TextView) root.findViewById(R.id.trans_result_title);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // With an empty title, neither a custom title nor a back button is shown.
        initActionBar();
        mInputView.requestFocus();
        mInputView.setOnSubmitContentListener(this);

    }

    @Override
    protected void registerView(View root, Bundle savedInstanceState) {
        super.registerView(root, savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        mFinishView.setOnClickListener(mOnViewClickListener);
    }

    public abstract String getTitle();

    private void initActionBar() {
        String title = getTitle();
        if (!StringUtils.isEmpty(title)) {
            showCustomTitle(true, title);
            showBackButton(true);
        }
    }


    /**
     * Replaces the activity's trans_fragment container with slide animations and adds a back-stack
     * entry, so Back returns here. commitAllowingStateLoss lets it commit after state is saved,
     * but then the change may be lost on restore. It needs an attached activity.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in,
                R.anim.slide_left_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out);
        transaction.replace(R.id.trans_fragment, fragment, null);
        transaction.addToBackStack("");
        transaction.commitAllowingStateLoss();
    }

    protected void updateContentView(String packageNum, String allBagNum, String scanNum) {
        // Only allBagNum is displayed, after a fixed label.
        mSetPackageView.setText("集包号 " + allBagNum);
    }

    /**
     * 更改页面显示，并播放对应的提示音。
     * <p>
     * 更改显示方式：内容主体展示区域及 actionbar 背景色；成功时重置标题文案
     *
     * @param mode 页面组件显示样式
     */
    public void setContentMode(ScanContentMode mode) {
        // Same as the two-argument form with sound enabled.
        setContentMode(mode, true);
    }

    /**
     * 更改页面显示。
     * <p>
     * 更改显示方式：内容主体展示区域及 actionbar 背景色；成功时重置标题文案
     *
     * @param mode        页面组件显示样式
     * @param playSuccess 是否播放对应的提示音
     */
    public void setContentMode(ScanContentMode mode, boolean playSuccess) {

        // Each non-normal branch paints the fragment background, the toolbar and the content
        // parent, for example ERROR uses color6, color15 and error.wav.
        if (mode == ScanContentMode.ERROR) {
            setBackgroundColor(getColor(BG_COLOR_ERROR));
            setToolbarBackground(getColor(TOOLBAR_COLOR_ERROR));
            mContentPrentView.setBackgroundColor(getColor(BG_COLOR_ERROR));
            if (playSuccess) {
                playError();
            }
        } else if (mode == ScanContentMode.SUCCESS) {
            setBackgroundColor(getColor(BG_COLOR_SUCCESS));
            setToolbarBackground(getColor(TOOLBAR_COLOR_SUCCESS));
            mContentPrentView.setBackgroundColor(getColor(BG_COLOR_SUCCESS));
            // Replaces any error or warning message that ScanSubscriber left in the title with the
            // fixed success label.
            mTitleView.setText("扫描运单抽检");

            if (playSuccess) {
                playSuccess();
            }

        } else if (mode == ScanContentMode.WARNING) {
            setBackgroundColor(getColor(BG_COLOR_WARNING));
            setToolbarBackground(getColor(TOOLBAR_COLOR_WARNING));
            mContentPrentView.setBackgroundColor(getColor(BG_COLOR_WARNING));
            if (playSuccess) {
                playWarn();
            }
        } else {
            // NORMAL, and a null mode, only reset the fragment and toolbar colours; the content
            // parent keeps its previous colour.
            setBackgroundColor(getColor(BG_COLOR_NORMAL));
            setToolbarBackground(getColor(TOOLBAR_COLOR_NORMAL));
        }
        // Recorded after painting so the update methods act on the new mode.
        mCurrentMode = mode;
    }

    public void updateErrorViewMsg(String errorMsg) {
        if (mCurrentMode == ScanContentMode.ERROR) {


        }
    }

    public void updateNormalViewContent(String text, String textSize) {
        if (mCurrentMode == ScanContentMode.NORMAL) {


        }


    }

    public void updateSuccessViewMsg(String text, String textDesc) {
        if (mCurrentMode == ScanContentMode.SUCCESS) {
            // textDesc goes to the number view and text to the name view, only in SUCCESS mode; in
            // other modes the call is silently ignored.
            mCheckPackageNumberView.setText(textDesc);
            mCheckPackageNameView.setText(text);
        }
    }

    public void updateSuccessViewMsg(String packageName, String alreadyCheckNumber, String totalCheckNumber) {
        if (mCurrentMode == ScanContentMode.SUCCESS) {
            mCheckPackageNumberView.setText(alreadyCheckNumber);
            mCheckPackageNameView.setText(totalCheckNumber);

        }
    }


    public void updateSuccessViewTextSize(int textSize, int textDescSize) {
        if (mCurrentMode == ScanContentMode.SUCCESS) {


        }
    }

    public void updateSuccessViewIconShow(boolean show) {
        if (mCurrentMode == ScanContentMode.SUCCESS) {


        }
    }

    public void updateWarningViewMsg(String warningMsg) {
        if (mCurrentMode == ScanContentMode.WARNING) {


        }
    }

    /**
     * Empty hooks; if a subclass does not override them, setContentMode only changes the content
     * parent colour.
     */
    protected void setBackgroundColor(int id) {
        // 子类实现
    }

    protected void setToolbarBackground(int resId) {
    }

    public void showFinishButton(boolean show) {
        isShowFinish = show;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item's custom action view takes its own clicks, which do not reach
        // onOptionsItemSelected, so the listener is attached directly and forwards to
        // onClickInput.
        inflater.inflate(R.menu.apk_zfb_menu_input, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_action_input);

        menuItem.getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickInput();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onClickInput() {
    }

    /**
     * 声音播放
     */
    @Override
    protected void playSuccess() {
        // setContentMode picks one of these three sound files according to the mode.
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
    protected void playSound(String path) {
        // Every sound goes through the TtsEngine singleton and plays at once.
        TtsEngine.instance().playAudioFileImmediately(path);
    }

    /**
     * Subclasses override this to send the request for an accepted code.
     */
    protected void requestData(String barCode) {

    }

    /**
     * Example: last submit at 1000 ms, now 1200 ms, same code, so 200 < 350 and the call returns
     * false; a different code returns true. The timestamp updates even on rejection, so repeats of
     * one code less than 350 ms apart keep being rejected. code must be non-null, while lastCode
     * may be null.
     */
    protected boolean isAllowSubmit(String code, String lastCode) {
        long nowTime = System.currentTimeMillis();
        // 两次扫描间隔<350 且为同一单时不允许提交
        boolean isAllow = nowTime - mLastRequestSubmitTime >= SCAN_REPEAT_MIN_DURATION
                || !code.equals(lastCode);
        // 记录提交时间
        mLastRequestSubmitTime = nowTime;
        return isAllow;
    }

    protected void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected boolean onRequestError(MtopResponse response) {
        return false;
    }

    protected ConfirmDialogFragment showConfirmDlg(String message, String yesTitle,
                                                   String noTitle, int position) {
        // Uses the manager that hosts this fragment and dismisses any dialog with the same tag
        // first, so at most one confirm dialog stays visible; this fragment gets its yes or no
        // clicks along with position.
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) fm.findFragmentByTag("ConfirmDialogFragment");
        if (confirmDialogFragment != null) {
            confirmDialogFragment.dismiss();
        }
        confirmDialogFragment = ConfirmDialogFragment.newInstance(message, position);
        confirmDialogFragment.setYesTitle(yesTitle);
        confirmDialogFragment.setNoTitle(noTitle);
        confirmDialogFragment.setOnConfirmClickListener(this);
        confirmDialogFragment.show(fm, "ConfirmDialogFragment");
        return confirmDialogFragment;
    }

    @Override
    public void onSubmit(String result) {
        // Null or whitespace-only input returns before the throttle, so it does not touch the
        // submit timestamp.
        if (result == null) {
            return;
        }
        result = result.trim();
        if (result.length() < 1) {
            return;
        }
        if (isAllowSubmit(result, getBarCode())) {
            // The code is stored before the request, so the next duplicate check compares against
            // it even if the request fails.
            setBarCode(result);
            requestData(result);
        }
    }

    @Override
    public void onClear() {

    }

    public boolean isClickFinish() {
        return mIsClickFinish;
    }

    /**
     * 设置点击了完成事件
     */
    protected void setClickFinish() {
        mIsClickFinish = true;
    }

    public void finishButtonClick() {
    }


    /**
     * Inner class, so it can read the fragment's resumed state and views; its constructor takes
     * the response class used by MtopSubscriber.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
        public ScanSubscriber(Class<T> clz) {
            super(clz);
        }

        @Override
        public void onError(Throwable throwable) {
            // Errors that arrive after the fragment stops being resumed are dropped, so a hidden
            // screen is never recoloured.
            if (!isResumed()) {
                return;
            }
            // Errors other than MtopException cause no UI change here.
            if (throwable != null && throwable instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException me = (MtopMgr.MtopException) throwable;

                // A true return from onRequestError means the subclass has handled the response,
                // so the default message is skipped.
                if (onRequestError(me.getMtopResponse())) {
                    return;
                }
                String retCode = me.getRetCode();
                // Example: retCode "FAIL_BIZ_WARN_X" shows a warning, while a blank code or one
                // without that prefix shows an error.
                if (!StringUtils.isBlank(retCode) && retCode.startsWith(PERFIX_WARN)) {
                    showWarn(me.getErrorMsg());
                } else {
                    showError(me.getErrorMsg());
                }
            }
        }

        @Override
        public final void onNext(T object) {
            if (!isResumed()) {
                return;
            }
            super.onNext(object);
        }

        private void showError(String errorMsg) {
            // The message stays in the title until a SUCCESS mode resets it.
            mTitleView.setText(errorMsg);
            setContentMode(ScanContentMode.ERROR);
        }

        private void showWarn(String warningMsg) {
            mTitleView.setText(warningMsg);
            setContentMode(ScanContentMode.WARNING);
        }
    }

    @Override
    public void onClickYes(int position) {

    }

    public void changeVehicleClick() {

    }

    @Override
    public void onClickNo(int position) {

    }
}
