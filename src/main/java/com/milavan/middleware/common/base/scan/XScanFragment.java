/*
 * Base fragment for scan screens that takes barcode text from two sources and passes it to
 * onSubmit. Those sources are the ZBar camera callback handleResult and, on PDA devices, an input
 * field whose editor action submits the trimmed text. onCreate reads the PDA flag, queues media
 * player setup and logs an "init" tracking event under a per-fragment chain id. findView binds the
 * shared top holder and the PDA views and hides optional bottom and seal views. initView then
 * shows or hides the PDA input and wires the click listeners. The title-right click ends the
 * session through onRightClick, and onDestroy clears the duration tracked under the chain id.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.constant.BizParamsHelper;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.android.zfb.utils.MediaPlayerUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.tmszbar.Result;
import com.milavan.wireless.tmszbar.ZBarScannerView;

/**
 * 扫描界面的基础fragment,包含头部布局,处理ZBarScannerView的扫描结果
 */

public abstract class XScanFragment extends SupercanFragment implements ZBarScannerView.ResultHandler {

    protected RelativeLayout rv_top_hint_container;
    protected LinearLayout bottom_button_container;
    protected TextView tv_top_hint;
    protected TextView tv_top_hint_right;

    protected LinearLayout sealTagChecked;

    protected TextView appzpb_scan_tips2;

    protected TextView siv_input_left;
    protected TextView siv_input_right;

    protected TextView sealTitle;

    public RelativeLayout mTipsLayout;
    public TextView mTipsTv;

    /**
     * Set once in onCreate from AppConfig. initView uses it to decide whether the PDA input area
     * is shown and gets the editor listener.
     */
    protected boolean isPDA;
    protected View pdaViewGroup;
    protected EditText pdaInput;
    /**
     * Built once per instance in initScanTracker. It ties together the init event, the success
     * events from the editor listener and the duration cleared in onDestroy.
     */
    private String mScanChainId;

    /**
     * One listener serves the title-right and back views. It tells them apart by identity against
     * the mTopHolder fields, so it only reacts when initOnclick has registered it on those exact
     * views.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTopHolder.tvTitleRight == v) {
                Tracker.getInstance().click(new NodeClick("Click_CN_manual_input"));
                onRightClick();
            } else if (mTopHolder.appzpb_top_back == v) {
                onBackClick();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before findView and initView run, because initView branches on it.
        isPDA = AppConfig.isThisPDA();
        // MediaPlayerUtils.instance is handed to the task pool instead of being called inline in
        // onCreate.
        UmbraTPoolManager.submitHideTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerUtils.instance(XCommonManager.getContext());
            }
        });
        initScanTracker();
    }

    private void initScanTracker() {
        // Event name plus the current time in milliseconds, so fragments created in different
        // milliseconds get different chain ids.
        mScanChainId = "Event_CN_laser_scan" + System.currentTimeMillis();
        // Logs state "init" under the chain id; later "success" events in the editor listener
        // reuse the same id.
        Tracker.getInstance().event(new NodeEvent("Event_CN_laser_scan")
                .setChainId(mScanChainId)
                .ignoreTrack()
                .setPage(Tracker.getInstance().getPageName(this))
                .addParams(new BizParamsHelper().setState("init").build())
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appzpb_fragment_nscan, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with laserScanSuccessDurationCalc in the editor listener, dropping whatever was
        // tracked for this chain id.
        BizIndicatorManager.laserScanSuccessDurationClear(mScanChainId);
    }

    @Override
    protected void findView(View mBaseView, Bundle savedInstanceState) {
        // mTopHolder must exist before findScanViews, which reads mTopHolder.rl_zfb, and before
        // initView and initOnclick use its fields.
        mTopHolder = new SupercanFragment.ScanTopHoler().init(mBaseView);
        pdaViewGroup = mBaseView.findViewById(R.id.appzpb_scan_fl_content_pda);
        pdaInput = (EditText) mBaseView.findViewById(R.id.appzpb_pda_inputnum);
        findScanViews(mBaseView);
    }


    private void findScanViews(View mBaseView) {

        // The helper watches rl_zfb for keyboard open and close; neither callback changes any
        // field of this fragment.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mTopHolder.rl_zfb);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Null once the fragment is detached, which the close callback must allow for.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
            }
        });

        mTipsLayout = mBaseView.findViewById(R.id.appzpb_pad_top_Layout);
        mTipsTv = mBaseView.findViewById(R.id.appzpb_pad_top_layout_tips_tv);

        findSealView(mBaseView);
    }

    private void findSealView(View mBaseView) {
        bottom_button_container = (LinearLayout) mBaseView.findViewById(R.id.bottom_button_container);
        sealTagChecked = (LinearLayout) mBaseView.findViewById(R.id.seal_tag_check_ll);
        sealTitle = (TextView) mBaseView.findViewById(R.id.appzpb_pda_scan_title);

        siv_input_left = (TextView) mBaseView.findViewById(R.id.siv_input_left);
        siv_input_right = (TextView) mBaseView.findViewById(R.id.siv_input_right);

        // Each of these views may be absent from the layout, hence the null checks; all start
        // hidden so subclasses can show them as needed.
        if (bottom_button_container != null) {
            bottom_button_container.setVisibility(View.GONE);
        }

        if (rv_top_hint_container != null) {
            rv_top_hint_container.setVisibility(View.GONE);
        }
        if (sealTagChecked != null) {
            sealTagChecked.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The status bar starts in mGreen; setError later switches both the top area and the
        // status bar to scanColor.
        changeStatusColor(mGreen);
        mTopHolder.tvTitleLeft.setText(title);
        // On a PDA the input takes focus so entered text lands in it and is submitted by the
        // editor listener. Otherwise the area is hidden and input only arrives through
        // handleResult.
        if (isPDA) {
            pdaViewGroup.setVisibility(View.VISIBLE);
            pdaInput.requestFocus();
            pdaInput.setOnEditorActionListener(mOnEditorActionListener);
        } else {
            pdaViewGroup.setVisibility(View.GONE);
        }
        initOnclick();


    }

    private void initOnclick() {
        // tvTitleRight is used without a null check, while the back view is optional.
        mTopHolder.tvTitleRight.setOnClickListener(mOnClickListener);
        if (mTopHolder.appzpb_top_back != null) {
            mTopHolder.appzpb_top_back.setOnClickListener(mOnClickListener);

        }
    }

    protected void onBackClick() {
        closeSoftInput();
        doBack();
    }

    /**
     * With mScanCount 0 it only closes the keyboard and pops the back stack. Otherwise it pops and
     * shows FinishFragment with time and count. Hosted in the named launcher activity with, say,
     * mScanCount 3, it also routes to "/base/scan_finish" with scan_count 3 and finishes the
     * activity.
     */
    protected void onRightClick() {
        Activity currentActivity = getActivity();
        // A detached fragment returns here before touching the back stack.
        if (currentActivity == null) {
            return;
        }
        if (mScanCount == 0) {
            closeSoftInput();
            popBackStack();
        } else {
            popBackStack();
            showFragment(FinishFragment.newInstance(time, mScanCount), true, true);
        }
        // The activity reference was captured before popBackStack, so it is still usable after the
        // fragment changes.
        ComponentName cName = currentActivity.getComponentName();
        String className = cName.getClassName();

        if (!TextUtils.isEmpty(className) && className.equals("com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity")) {
            if (mScanCount != 0) {
                Router.getInstance().
                        build("/base/scan_finish").
                        paramLong("scan_time", time).
                        paramInt("scan_count", mScanCount).
                        route();
            }
            currentActivity.finish();
        }
    }


    /**
     * Clears the four corner labels, enlarges the center-top text to the px40 dimension and shows
     * the current mBarCode beneath it. It then colors the top area and status bar with scanColor.
     */
    @Override
    public void setError(String errorStr) {

        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterBottom.setText(mBarCode);

        // Only an exact match with the zpb_wqx resource is replaced by zpb_noqx; any other message
        // is shown unchanged.
        if (getString(R.string.zpb_wqx).equals(errorStr)) {
            mTopHolder.tvScanCenterTop.setText(R.string.zpb_noqx);
        } else {
            mTopHolder.tvScanCenterTop.setText(errorStr);
        }
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);
        changeStatusColor(scanColor);

        mTopHolder.tvScanRightBottom.setText("");
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Accepts GO, DONE, NEXT and IME_NULL; Android reports IME_NULL for the Enter key of a
            // hardware keyboard.
            boolean spcialComit = (actionId == EditorInfo.IME_ACTION_GO)
                    | (actionId == EditorInfo.IME_ACTION_DONE) | (actionId == EditorInfo.IME_ACTION_NEXT)
                    | (actionId == EditorInfo.IME_NULL);
            // Any accepted action is consumed by returning true, even with blank input; other
            // actions return false and keep their default handling.
            if (spcialComit) {
                String inputstr = v.getText().toString().trim();
                if (!StringUtils.isBlank(inputstr)) {
                    if (isPDA) {
                        // Only the IME_NULL path counts as a laser scan. It logs "success" with
                        // the text as waybill id and calculates the duration under the chain id,
                        // while soft keyboard actions submit without this.
                        if (actionId == EditorInfo.IME_NULL) {
                            Tracker.getInstance().event(new NodeEvent("Event_CN_laser_scan").setChainId(mScanChainId).ignoreTrack()
                                    .setPage(Tracker.getInstance().getPageName(XScanFragment.this))
                                    .addParams(new BizParamsHelper().setState("success").setWaybillId(inputstr).build())
                            );
                            BizIndicatorManager.laserScanSuccessDurationCalc(mScanChainId);
                        }
                    }
                    onSubmit(inputstr, true);
                    if (isPDA) {
                        // Cleared after submitting so the next entry starts from an empty field.
                        pdaInput.setText("");
                    }
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void doBack() {
        // Sets RESULT_OK on the host activity before the base back handling runs; getActivity is
        // used without a null check.
        getActivity().setResult(Activity.RESULT_OK);
        super.doBack();
    }

    /**
     * Null results, null contents or whitespace-only contents return before submitting; anything
     * else is trimmed and sent to onSubmit. Every path returns false.
     */
    @Override
    public boolean handleResult(Result rawResult) {
        if (rawResult == null || rawResult.getContents() == null || "".equals(rawResult.getContents().trim())) {
            return false;
        }
        String inputstr = rawResult.getContents().trim();
        if (!StringUtils.isBlank(inputstr)) {
            onSubmit(inputstr, true);
        }
        return false;
    }

    /**
     * Writes the left selection label in the top holder; changeRightText does the same for the
     * right label.
     */
    protected void changeText(String text) {
        mTopHolder.tvSelectLeft.setText(text);
    }

    protected void changeRightText(String text) {
        mTopHolder.tvSelectRight.setText(text);
    }
}
