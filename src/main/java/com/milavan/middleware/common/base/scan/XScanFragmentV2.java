/*
 * Base screen for scanning barcodes with the camera, a bluetooth scanner or manual input, all of
 * which pass the code to onSubmit(code, true). onCreate caches the result colours and sends the
 * "init" tracking event. findView binds the views, and initView then wires the click listener,
 * builds the ScanController with its engine callback and schedules the bluetooth scan. onResume
 * and onPause drive a three-state camera flag, and one main-looper handler runs the scan-line
 * animation and the delayed screenshot. showSuccess, showWarning and showError colour the top bar
 * and hide the result list, then after a delay restore the bar, choose list visibility and call an
 * empty hook.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.constant.BizParamsHelper;
import com.milavan.middleware.common.base.scan.bluetooth.BleScanManager;
import com.milavan.middleware.common.base.scan.bluetooth.HS300;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.android.zfb.utils.MediaPlayerUtils;
import com.milavan.middleware.common.utils.ScanScreenShot;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.scan.alipayscan.CNMaScanResult;
import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ui.APTextureView;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * Subclasses customise it by overriding the protected hooks: getScanType, getScanEnableAI,
 * getScanAutoFocusByAI, getAdapter, getInputHintText, onStartManulInput and the do*Convert
 * callbacks.
 */
public abstract class XScanFragmentV2 extends SupercanFragment {

    /**
     * Request code passed to showFragmentForResult for the manual input fragment; onFragmentResult
     * sends any other code to the superclass.
     */
    protected static final int REQ_CODE_INPUT = 0x100;
    private static final int MSG_UPDATE_MOVE = 1; //动画移动消息
    /**
     * Lets startMove and stopMove run only once per state; the handler also checks it, so a
     * message already queued after stopMove does nothing.
     */
    private boolean mIsStartMove = false;
    protected boolean isFirstRun = true;
    /** how long a success or a warning stays shown before the list comes back, in ms */
    private long mTimeSuccessInterval = 2000;
    /**
     * Delay before showWarning restores the list; setTimeWarningInterval changes it, while
     * showError always waits a fixed 2000 ms.
     */
    private long mTimeWarningInterval = 2000;
    /**
     * Engine timestamp of the AI pre-recognition, set in onResultMa and read then reset to 0 in
     * notifyBarCodeResult; 0 means no value is pending.
     */
    private long mPreRecognitionTime = 0;

    /**
     * Ties the init event, success events and indicator timing together; it is the event name plus
     * current millis, so millis 1234 gives "Event_CN_camera_scan1234", and it is replaced when the
     * bluetooth scanner connects.
     */
    private String mScanChainId;
    /**
     * Becomes true once the bluetooth scanner connects and picks the event name and indicator call
     * in notifyBarCodeResult; nothing in this class sets it back to false.
     */
    private boolean mIsBluetoothScan = false;


    public TextView bt_siv_input;

    public ScanController mScanController;
    protected APTextureView zbarScannerView;
    private View mFakeRayView;
    private View zpb_sdt;
    private ImageView zpb_iv_move;
    private View mTopOneView;

    /**
     * Key looked up in the Orange config by the static block below.
     */
    private static final String SCAN_CONFIG_KEY = "scanenableai";
    //AI预识别开关
    private static boolean sEnableAI;

    static {
        // Runs once when the class loads, so the value holds for every instance in the process; a
        // missing config, a missing key or a null value leaves sEnableAI at false.
        JSONObject config = Config.getOrangeConfig();
        if (config != null && config.containsKey(SCAN_CONFIG_KEY)) {
            Boolean enableAI = config.getBoolean(SCAN_CONFIG_KEY);
            if (enableAI != null) {
                sEnableAI = enableAI;
                Log.d(XScanFragmentV2.class.getSimpleName(), "sEnableAI " + sEnableAI);
            }
        }
    }


    /**
     * Backing data for ListAdapter; addResultItem appends to it and rows show it with 1-based
     * numbering.
     */
    public List<String> scanResultList = new ArrayList<>();
    protected RecyclerView.Adapter scanResultAdapter;
    protected RecyclerView scanResultListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the show* methods: mGreen for success, mOrangle for warning, mRed for error.
        mGreen = getResources().getColor(R.color.zpb_camera_scan_default_bg);
        mOrangle = getResources().getColor(R.color.C8);
        mRed = getResources().getColor(R.color.C9);
        // Media player helper set up as a task handed to UmbraTPoolManager instead of being called
        // inline in onCreate.
        UmbraTPoolManager.submitHideTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerUtils.instance(XCommonManager.getContext());
            }
        });

        // Sets the camera chain id before any view exists, so notifyBarCodeResult always has an id
        // to report.
        initScanTracker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.appcommon_fragment_nscan, container, false);
        return contentView;
    }

    @Override
    protected void findView(View ziv, Bundle savedInstanceState) {
        // initView, initOnclick and the handler dereference mTopHolder and the views bound here,
        // so they assume this has run first.
        mTopHolder = new SupercanFragment.ScanTopHoler().init(ziv);
        findScanViews(ziv);
    }

    private void initScanTracker() {
        // Sends the "init" state on a new camera chain; rectify_timestamp here is the event's own
        // timestamp.
        mScanChainId = "Event_CN_camera_scan" + System.currentTimeMillis();
        NodeEvent nodeEvent = new NodeEvent("Event_CN_camera_scan")
                .setChainId(mScanChainId)
                .ignoreTrack()
                .setPage(Tracker.getInstance().getPageName(this));
        nodeEvent.addParams(new BizParamsHelper().setState("init").build());
        nodeEvent.addParam("rectify_timestamp", nodeEvent.getTimeStamp());
        Tracker.getInstance().event(nodeEvent);
    }

    private void initBluetoothScanTracker() {
        // Same as initScanTracker but opens a bluetooth chain; replacing mScanChainId means later
        // success events, and the clear calls in onDestroy, only use the bluetooth id.
        mScanChainId = "Event_CN_bluetooth_scan" + System.currentTimeMillis();
        NodeEvent nodeEvent = new NodeEvent("Event_CN_bluetooth_scan")
                .setChainId(mScanChainId)
                .ignoreTrack()
                .setPage(Tracker.getInstance().getPageName(this));
        nodeEvent.addParams(new BizParamsHelper().setState("init").build());
        nodeEvent.addParam("rectify_timestamp", nodeEvent.getTimeStamp());
        Tracker.getInstance().event(nodeEvent);
    }


    @Override
    public boolean notifyBarCodeResult(String code) {
        // Logs the success with the waybill code under the current mode's event name and chain,
        // feeds the duration indicator and schedules a screenshot; it always returns true.
        NodeEvent nodeEvent = new NodeEvent(mIsBluetoothScan ? "Event_CN_bluetooth_scan" : "Event_CN_camera_scan")
                .setChainId(mScanChainId)
                .ignoreTrack()
                .setPage(Tracker.getInstance().getPageName(this));
        nodeEvent.addParams(new BizParamsHelper().setState("success").setWaybillId(code).build());
        long successTimeStamp = nodeEvent.getTimeStamp();
        // Only when a pre-recognition time is pending and earlier than this event, it overrides
        // rectify_timestamp and reports the AI lead: pre 1000 and success 1350 give
        // aiRegTimeDuration 350.
        if (successTimeStamp > mPreRecognitionTime && mPreRecognitionTime != 0) {
            nodeEvent.addParam("rectify_timestamp", mPreRecognitionTime);
            NodeEvent aiNodeEvent = new NodeEvent("barcode_scanner_camera_scan_ai");
            aiNodeEvent.addParam("aiRegTimeDuration", successTimeStamp - mPreRecognitionTime);
            Tracker.getInstance().event(aiNodeEvent);
            Log.d("aiRegTimeDuration", "aiRegTimeDuration " + (successTimeStamp - mPreRecognitionTime));
        }
        // Cleared so a later scan without an AI result can't reuse this stale time.
        mPreRecognitionTime = 0;
        Tracker.getInstance().event(nodeEvent);

        //收益指标
        if (mIsBluetoothScan) {
            BizIndicatorManager.bluetoothScanSuccessDurationCalc(mScanChainId);
        } else {
            BizIndicatorManager.cameraScanSuccessDurationCalc(mScanChainId);
        }

        //扫码成功后n分钟左右抓一张用于分析用
        ScanScreenShot.tryUpload(this.getClass().getSimpleName());
        // Drops any pending grab so only the latest success schedules one, after the interval
        // given by ScanScreenShot.
        mHandler.removeMessages(MSG_TRY_SHOT_SCREEN);
        mHandler.sendEmptyMessageDelayed(MSG_TRY_SHOT_SCREEN, ScanScreenShot.getGrabIntervalAfterSuccess());

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the grab flag and the pending grab so the handler won't capture after the
        // fragment is destroyed.
        ScanScreenShot.clearGrabCameraScanFlag();
        mHandler.removeMessages(MSG_TRY_SHOT_SCREEN);

        //计时指标相关 生命周期统一处理
        BizIndicatorManager.cameraScanSuccessDurationClear(mScanChainId);
        BizIndicatorManager.bluetoothScanSuccessDurationClear(mScanChainId);
    }


    private TranslateAnimation mTranslateAnimation;

    /**
     * The casts must match the view types in appcommon_fragment_nscan; appzpb_scan_tips2 is also
     * bound here for the bluetooth tip.
     */
    private void findScanViews(View contentView) {
        mFakeRayView = contentView.findViewById(R.id.fake_ray_view);
        zbarScannerView = (APTextureView) contentView.findViewById(R.id.appzpb_zbar_view);
        zpb_sdt = contentView.findViewById(R.id.zpb_sdt);
        bt_siv_input = (TextView) contentView.findViewById(R.id.siv_input);
        zpb_iv_move = (ImageView) contentView.findViewById(R.id.zpb_iv_move);
        mTopOneView = contentView.findViewById(R.id.appcommon_xscan_one);
        scanResultListView = (RecyclerView) contentView.findViewById(R.id.rv_scan_result_name_list);
        appzpb_scan_tips2 = (TextView) contentView.findViewById(R.id.appzpb_scan_tips2);
        findSealView(contentView);
    }

    protected LinearLayout bottom_button_container;

    protected LinearLayout sealTagChecked;

    protected RelativeLayout rv_top_hint_container;

    protected TextView tv_top_hint;

    protected TextView tv_top_hint_right;

    protected TextView siv_input_left;

    protected TextView siv_input_right;

    /**
     * These views are optional: each is null-checked and hidden, so layouts without them still
     * work and subclasses can show them.
     */
    private void findSealView(View rootView) {

        bottom_button_container = (LinearLayout) rootView.findViewById(R.id.bottom_button_container);

        sealTagChecked = (LinearLayout) rootView.findViewById(R.id.seal_tag_check_ll);
        rv_top_hint_container = (RelativeLayout) rootView.findViewById(R.id.rv_top_hint_container);
        tv_top_hint = (TextView) rootView.findViewById(R.id.tv_top_hint);
        tv_top_hint_right = (TextView) rootView.findViewById(R.id.tv_top_hint_right);
        siv_input_left = (TextView) rootView.findViewById(R.id.siv_input_left);
        siv_input_right = (TextView) rootView.findViewById(R.id.siv_input_right);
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

    protected TextView appzpb_scan_tips2;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // The status bar starts green, the same colour used for success.
        changeStatusColor(mGreen);
        mTopHolder.tvTitleLeft.setText(title);
        // Order matters: listeners first, then the controller, then the bluetooth scan, whose
        // onSuccess calls mScanController.freeze.
        initOnclick();
        onInitScan();
        onInitBluetooth();
    }

    /**
     * Engine type used by onInitScan; subclasses override it to pick another barcode library.
     */
    protected MaEngineType getScanType() {
        return MaEngineType.DEFAULT;
    }

    protected boolean getScanEnableAI() {
        return sEnableAI;
    }


    private void onInitScan() {
        // Without an activity this returns early and mScanController stays null; the click
        // listener, initCamera and releaseCamera null-check it for that case.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        zbarScannerView.setVisibility(View.VISIBLE);
        mScanController = new ScanController();
        mScanController.init(activity, zbarScannerView);
        //设置码库类型
        mScanController.setScanType(getScanType());
        //开启预识别 根据Orange动态设置
        mScanController.enableAI(getScanEnableAI());
        mScanController.enableBarcodeRotate(false);
        mScanController.enableBarcodeOcr(true);
        mScanController.setAutoFocusAreaByAI(getScanAutoFocusByAI());
        mScanController.setEngineCallback(new ScanController.EngineCallback() {
            @Override
            public void onResultMa(CNMaScanResult cnMaScanResult) {
                // Only the first result is used and only when its text is not empty; the
                // pre-recognition time is stored before onSubmit for notifyBarCodeResult to read.
                if (cnMaScanResult.maScanResults.length > 0 && !TextUtils.isEmpty(cnMaScanResult.maScanResults[0].text)) {
                    mPreRecognitionTime = cnMaScanResult.preRecognitionTime;
                    Tracker.getInstance().commit(new NodeEvent("tms_normal_scan").setPage(XScanFragmentV2.class.getSimpleName()));
                    Tracker.getInstance().event(new NodeEvent("iot_barcode_scanner").addParam("scanmonitorinfo", cnMaScanResult.monitorInfo));
                    onSubmit(cnMaScanResult.maScanResults[0].text, true);
                }
            }
        });

        // The engine asks for the decode area on demand; ScanUtil derives it from mFakeRayView,
        // the preview size and the active camera.
        mScanController.setGetRectInterface(new ScanController.GetRectInterface() {
            @Override
            public Rect get() {
                return ScanUtil.getForceScanRect(mFakeRayView, zbarScannerView.getWidth(), zbarScannerView.getHeight(), mScanController.getBqcScanService().getCamera());
            }
        });
    }

    private void onInitBluetooth() {
        // Bound to the looper of the thread running initView; the 500 ms delay starts the
        // bluetooth scan after the camera set-up, unless the page has left by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the scan if the fragment left during the delay.
                if (getActivity() == null) {
                    return;
                }
                BleScanManager.getInstance().doScan(getActivity(), new BleScanManager.StateListener() {
                    @Override
                    public void onSuccess() {
                        // The UI work is moved to the UI thread with runOnUiThread; it freezes the
                        // camera preview, shows the scanner-mode tip and switches tracking to a
                        // bluetooth chain.
                        try {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mScanController.freeze();
                                        appzpb_scan_tips2.setVisibility(View.VISIBLE);
                                        appzpb_scan_tips2.setText("提示：您现在处于扫码枪模式");

                                        initBluetoothScanTracker();
                                        mIsBluetoothScan = true;
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onScanResult(String scanResult) {
                        // HS300 parses the raw scanner data; an empty parse is dropped, so only
                        // non-empty codes reach onSubmit.
                        String parsedData = HS300.getInstance().parseData(scanResult);
                        if (!TextUtils.isEmpty(parsedData)) {
                            Tracker.getInstance().commit(new NodeEvent("tms_bluetooth_scan").setPage(XScanFragmentV2.class.getSimpleName()).addParam("scanResult", parsedData));
                            onSubmit(parsedData, true);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }, 500l);
    }

    /**
     * Needs initScanResultListView first or the adapter is null; it scrolls to the last index, so
     * after three items it scrolls to position 2.
     */
    protected void addResultItem(String resultName) {
        scanResultList.add(resultName);
        scanResultAdapter.notifyDataSetChanged();
        scanResultListView.smoothScrollToPosition(scanResultList.size() - 1);
    }

    /**
     * Each call builds a new vertical layout manager and a new adapter from getAdapter; the items
     * in scanResultList are kept.
     */
    protected void initScanResultListView() {

        scanResultListView.setVisibility(View.VISIBLE);
        if (scanResultAdapter != null) {

            scanResultAdapter = null;
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        scanResultListView.setLayoutManager(manager);
        scanResultAdapter = getAdapter();
        scanResultListView.setAdapter(scanResultAdapter);
    }

    public RecyclerView.Adapter getAdapter() {

        return new ListAdapter();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener for all views, told apart by identity; the flash flag toggles even when
            // the controller is missing.
            if (v == zpb_sdt) {
                isFlashOpen = !isFlashOpen;
                if (mScanController != null) {
                    mScanController.turnFlash(isFlashOpen);
                }
            } else if (bt_siv_input == v) {
                onRightClick();
            } else if (mTopHolder.tvTitleRight == v) {
                Tracker.getInstance().click(new NodeClick("Click_CN_manual_input"));
                // onStartManulInput runs before the input fragment opens; a non-empty
                // getInputHintText picks the hinted variant, and the result comes back in
                // onFragmentResult under REQ_CODE_INPUT.
                if (TextUtils.isEmpty(getInputHintText())) {
                    onStartManulInput();
                    showFragmentForResult(ScanInputFragment.newInstance(), true, false, REQ_CODE_INPUT);
                } else {
                    onStartManulInput();
                    showFragmentForResult(ScanInputFragment.newInstance(getInputHintText()), true, false, REQ_CODE_INPUT);
                }
            } else if (mTopHolder.appzpb_top_back == v) {
                doBack();
            }
        }
    };

    private void initOnclick() {
        mTopHolder.tvTitleRight.setOnClickListener(mOnClickListener);
        zpb_sdt.setOnClickListener(mOnClickListener);
        bt_siv_input.setOnClickListener(mOnClickListener);
        // The back view is null-checked since the top holder may not have it; the other three are
        // expected to exist.
        if (mTopHolder.appzpb_top_back != null) {
            mTopHolder.appzpb_top_back.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    protected void doBack() {
        // Marks the host activity RESULT_OK before leaving; assumes the fragment is still
        // attached.
        getActivity().setResult(Activity.RESULT_OK);
        super.doBack();

    }

    protected void onBackClick() {
        doBack();
    }

    /**
     * With no scans it closes the keyboard and pops; otherwise it pops and shows FinishFragment
     * with time and mScanCount.
     */
    protected void onRightClick() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mScanCount == 0) {
            closeSoftInput();
            popBackStack();
        } else {
            popBackStack();
            //扫描成功x票
            showFragment(FinishFragment.newInstance(time, mScanCount), true, true);
        }

        final String className = activity.getComponentName().getClassName();
        // When hosted by the launcher DefaultActivity, a non-zero count routes to
        // /base/scan_finish and the activity then finishes.
        if (!TextUtils.isEmpty(className) && className.equals("com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity")) {
            //一封装的painter，此处需要路由到finish页面，否则看不到finish的结果。
            if (mScanCount != 0) {
                Router.getInstance().build("/base/scan_finish").paramLong("scan_time", time).paramInt("scan_count", mScanCount).route();
            }
            activity.finish();
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        switch (requestCode) {
            case REQ_CODE_INPUT:
                // A cancelled result, null data or empty text is ignored; otherwise
                // data.toString() is submitted like a scanned code.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final String code = data.toString();
                    if (!TextUtils.isEmpty(code)) {
                        onSubmit(code, true);
                    }
                }
                break;
            default:
                super.onFragmentResult(requestCode, resultCode, data);
                break;
        }
    }

    ///////////////////扫描线Move
    protected void startMove() {
        // Shows the scan line and posts the first MSG_UPDATE_MOVE after 10 ms; the handler starts
        // the animation.
        if (mIsStartMove) {
            return;
        }
        zpb_iv_move.setVisibility(View.VISIBLE);
        mIsStartMove = true;
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10l);
    }


    /**
     * initCamera moves UNINIT to INIT, releaseCamera moves any state to DESTORY, and onResume
     * resets to UNINIT.
     */
    private static final int STATE_CAMERA_UNINIT = 0;
    private static final int STATE_CAMERA_INIT = 1;
    private static final int STATE_CAMERA_DESTORY = 2;
    private int mCameraState = STATE_CAMERA_UNINIT;

    protected List<BarcodeFormat> getSupportFormat() {
        List<BarcodeFormat> list = new ArrayList<>();
        list.add(BarcodeFormat.CODE128);
        return list;
    }

    protected void initCamera() {
        // Synchronized on this, and only acts from UNINIT, so the controller is activated at most
        // once per resume.
        synchronized (this) {
            if (mCameraState != STATE_CAMERA_UNINIT) {
                return;
            }
            mCameraState = STATE_CAMERA_INIT;
            getSupportFormat();
            if (mScanController != null) {
                mScanController.active();
            }
            // Posted to the preview view so the scan line starts on its thread once the view is
            // ready.
            zbarScannerView.post(new Runnable() {
                @Override
                public void run() {
                    startMove();
                }
            });
        }
    }

    private void releaseCamera() {
        // Any state becomes DESTORY, which blocks a late initCamera: if onPause runs within the 50
        // ms after onResume, the delayed initCamera finds DESTORY and returns; freeze runs only
        // when the camera was active.
        synchronized (this) {
            if (mCameraState != STATE_CAMERA_INIT) {
                mCameraState = STATE_CAMERA_DESTORY;
                return;
            }
            mCameraState = STATE_CAMERA_DESTORY;
            if (mScanController != null) {
                mScanController.freeze();
            }
        }
    }

    protected void stopMove() {
        if (!mIsStartMove) {
            return;
        }
        // Hides the line and removes queued MSG_UPDATE_MOVE messages.
        zpb_iv_move.setVisibility(View.GONE);
        mIsStartMove = false;
        mHandler.removeMessages(MSG_UPDATE_MOVE);
    }

    private static final int MSG_TRY_SHOT_SCREEN = 0x111;
    /**
     * Requested flash state, toggled by the flash view's clicks.
     */
    private boolean isFlashOpen = false;

    /**
     * Bound to the main looper, so the animation and the screenshot both run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_MOVE) {
                if (mIsStartMove) {
                    // Height 0 means the preview is not laid out yet, so it polls again every 10
                    // ms.
                    if (zbarScannerView.getHeight() == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10l);
                        return;
                    }

                    // The scan-line animation only runs when AppConfig enables it.
                    if (AppConfig.openScanAnim()) {
                        if (mTranslateAnimation == null) {
                            // Travel is the preview height minus the top bar and top view, for
                            // example 1600 - 300 - 200 = 1100 px; the animation is built once, so
                            // later size changes are not applied.
                            int height = zbarScannerView.getMeasuredHeight() -
                                    mTopHolder.rl_zfb.getMeasuredHeight() - mTopOneView.getMeasuredHeight();
                            mTranslateAnimation = new TranslateAnimation(0, 0, 0, height);
                            mTranslateAnimation.setDuration(3000);
                            mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            //循环播放
                            mTranslateAnimation.setRepeatCount(Animation.INFINITE);
                        }

                        zpb_iv_move.startAnimation(mTranslateAnimation);
                    }

                }
            } else if (msg.what == MSG_TRY_SHOT_SCREEN) {
                //触发截图
                try {
                    // Exceptions are printed and swallowed so a failed grab cannot break the
                    // handler.
                    ScanScreenShot.grabCameraScan(zbarScannerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void setError(String cauese) {
        // Clears the four corner texts and shows mBarCode under the cause; the no-permission
        // string zpb_wqx is replaced by zpb_noqx, and the bar takes the current scanColor.
        if (getContext() == null) {
            return;
        }
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");

        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterBottom.setText(mBarCode);
        if (getString(R.string.zpb_wqx).equals(cauese)) {
            mTopHolder.tvScanCenterTop.setText(R.string.zpb_noqx);
        } else {
            mTopHolder.tvScanCenterTop.setText(cauese);
        }
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);
        changeStatusColor(scanColor);
    }

    protected void changeText(String left) {
        mTopHolder.tvSelectLeft.setText(left);
    }

    protected void changeRightText(String right) {
        mTopHolder.tvSelectRight.setText(right);
    }

    /**
     * Unlike success and warning, the restore delay here is fixed at 2000 ms.
     */
    protected void showError(final boolean isNeedShowList, String cauese) {
        //显示错误
        this.scanResultListView.setVisibility(View.INVISIBLE);
        // scanColor is set before the mode call so any code reading it there gets red.
        scanColor = mRed;
        setErrorMode(cauese);
        // Each call posts its own runnable, so quick repeated calls restore the bar several times.
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(isNeedShowList);
                doErrorConvert();
            }
        }, 2000);

    }

    /**
     * Same flow as the one-argument variant, but the message is the given string resource instead
     * of common_scan_success.
     */
    protected void showSuccess(final boolean isNeedShowList, int resId) {
        //显示成功
        this.scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mGreen;
        setSuccessMode(resId);
        //显示信息延迟就是2S
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(isNeedShowList);
                doSuccessConvert();
            }
        }, mTimeSuccessInterval);
    }

    protected void showSuccess(final boolean isNeedShowList) {
        //显示成功
        this.scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mGreen;
        setSuccessMode(getString(R.string.common_scan_success));
        //显示信息延迟就是2S
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(isNeedShowList);
                doSuccessConvert();
            }
        }, mTimeSuccessInterval);
    }

    /**
     * o and success pass through unchanged to setWarningMode.
     */
    protected void showWarning(final boolean isNeedShowList, String cauese, Object o, boolean success) {
        //显示告警
        this.scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mOrangle;
        setWarningMode(cauese, o, success);

        //显示信息延迟就是2S
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(isNeedShowList);
                doWarningConvert();
            }
        }, mTimeWarningInterval);
    }


    //显示转换
    private void showConvert(boolean isNeedShowList) {
        // isAdded guards the delayed runnable if the fragment was detached meanwhile; the bar goes
        // back to translucent black and the centre texts are cleared.
        if (isAdded()) {
            mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.alpha7_black));
            mTopHolder.tvScanCenterTop.setText("");
            mTopHolder.tvScanCenterBottom.setText("");
            scanResultListView.setVisibility(isNeedShowList ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Read when a show* call posts its runnable, so only later calls see the new value.
     */
    protected void setTimeSuccessInterval(long interval) {
        mTimeSuccessInterval = interval;
    }

    protected void setTimeWarningInterval(long interval) {
        mTimeWarningInterval = interval;
    }

    /**
     * Empty hooks that run after showConvert when the error, success or warning display ends.
     */
    protected void doErrorConvert() {
    }

    protected void doSuccessConvert() {
    }

    protected void doWarningConvert() {
    }


    protected boolean getScanAutoFocusByAI() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to UNINIT lets initCamera run again after a pause, 50 ms after resume.
        mCameraState = STATE_CAMERA_UNINIT;
        //当頁面显示出来的时候，初始化相机
        zbarScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCamera();
            }
        }, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseCamera only runs when the preview view was bound.
        if (zbarScannerView != null) {
            releaseCamera();
        }
        stopMove();
    }

    /**
     * Null means the manual input fragment opens without a hint.
     */
    public String getInputHintText() {
        return null;
    }

    /**
     * Reads scanResultList directly, so the row count always equals its size.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        public ListAdapter() {

        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_scan_result, parent, false);
            ListAdapter.ViewHolder vh = new ListAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder holder, final int position) {
            // Addition runs left to right before concatenation: position 0 with "A1" shows "1.
            // A1".
            holder.mTextView.setText(position + 1 + ". " + scanResultList.get(position));
        }

        @Override
        public int getItemCount() {
            return scanResultList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.result_txt);
            }
        }
    }

    /**
     * Hook called right before the manual input fragment opens.
     */
    public void onStartManulInput() {

    }

}
