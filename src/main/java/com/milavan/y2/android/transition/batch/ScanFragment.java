/*
 * Loads either whole batches or single packages onto the current load order from a scanned or
 * typed code, then shows the load order totals. Scanner results and typed numbers both go through
 * doLoad, which chooses the batch or package business call from the switch state and records the
 * code in mBatchCode or mPackageCode. Each business reports back through a callback, and a
 * completed call is reported through onError with the code SUCCESS. A completed load triggers
 * queryLoadOrderInfo, and its result reaches the views through mHandler. Callbacks are attached in
 * onViewCreated before the first query, and the scanner is enabled in onResume and disabled in
 * onPause.
 */
package com.milavan.y2.android.transition.batch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.barcode_scanner.BaseScanner;
import com.milavan.y2.android.barcode_scanner.ScannerFactory;
import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.ScanToneManager;
import com.milavan.y2.android.transition.data.DataManager;
import com.milavan.y2.android.transition.exception.ExceptionActivity;
import com.milavan.y2.android.transition.mtop.business.DoLoadByBatchBusiness;
import com.milavan.y2.android.transition.mtop.business.DoLoadByPackageBusiness;
import com.milavan.y2.android.transition.mtop.business.QueryLoadOrderInfoBusiness;
import com.milavan.y2.android.transition.mtop.business.QueryUnoutboundOrderListBusiness;
import com.milavan.y2.android.transition.mtop.dto.LoadOrderInfoDTO;
import com.milavan.y2.android.transition.mtop.dto.ScanBatchResultDTO;
import com.milavan.y2.android.transition.mtop.dto.UnoutboundOrderListDTO;
import com.milavan.y2.android.transition.mtop.response.QueryLoadOrderInfoResponse;
import com.milavan.y2.android.y2library.base.BaseActivity;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.mtop.event.ErrorEvent;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.utils.StringUtil;

/**
 * Acts as the host's click, switch and typed-number listener, so its three interface methods are
 * entry points driven by the UI.
 */
public class ScanFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        INumberListener {
    private static final String TAG = "ScanFragment";

    private BaseScanner mScanner;

    /**
     * Only the first onViewCreated of this instance plays the success tone when load info arrives;
     * later view recreations query with TYPE_SILENT_WHEN_SUCCESS.
     */
    private boolean mIsFirstIn = true;

    private TextView mTvScanType;
    private Switch mSwitch;
    private TextView mTvPlateNum;
    private TextView mTvPackageCount;
    private TextView mTvWeightSum;
    private TextView mTvVolumeSum;
    private TextView mTvDriverInfo;
    private TextView mTvCurrentScanCode;
    private TextView mTvCurrentScan;
    private TextView mTvBatchCapacity;
    private TextView mLabelBatchCapacity;


    /**
     * The four business objects live as long as the fragment; their callbacks are attached in
     * onViewCreated, so no request should be sent before that.
     */
    private QueryLoadOrderInfoBusiness mQueryLoadOrderInfoBusiness = new QueryLoadOrderInfoBusiness();
    private DoLoadByBatchBusiness mDoLoadByBatchBusiness = new DoLoadByBatchBusiness();
    private DoLoadByPackageBusiness mDoLoadByPackageBusiness = new DoLoadByPackageBusiness();
    private QueryUnoutboundOrderListBusiness mQueryUnoutboundOrderListBusiness = new QueryUnoutboundOrderListBusiness();

    /**
     * Forwards every scanned code to doLoad as is, without the trimming and empty check that
     * onGotNumber applies to typed input.
     */
    private BaseScanner.ScanResultListener mScanResultListener = new BaseScanner.ScanResultListener() {

        @Override
        public void onScanResult(String code) {
            LogUtil.i(TAG, "scan batch or package: " + code);
            doLoad(code);
        }

    };

    /**
     * Mirrors the switch: false means batch mode, true means package mode; doLoad reads it to
     * choose which request to send.
     */
    private boolean mIsPackageCollect = false;
    /**
     * Last code sent in each mode; both are cleared when the switch toggles, and mBatchCode is
     * reused by the not-outbound follow-up query.
     */
    private String mBatchCode;
    private String mPackageCode;

    private static final int MSG_ID_REFRESH_LOAD_ORDER_INFO = 1;
    private static final int MSG_ID_REFRESH_CURRENT_PACKAGE_COUNT = 2;

    /**
     * Passed as the request type to queryLoadOrderInfo and compared with response.getRequestType()
     * in the callback to decide whether a tone plays.
     */
    private static final int TYPE_PLAY_SUCCESS_TONE = 1;
    private static final int TYPE_SILENT_WHEN_SUCCESS = 2;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment, so view updates sent from the callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_ID_REFRESH_LOAD_ORDER_INFO:
                    refreshLoadOrderInfoUI((LoadOrderInfoDTO) msg.obj);
                    break;


                case MSG_ID_REFRESH_CURRENT_PACKAGE_COUNT:
                    // arg1 carries the count to show: the batch's package number, 1 after a
                    // package load, or 0 after any failed load.
                    mTvBatchCapacity.setText(String.valueOf(msg.arg1));
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Receives load order info; both paths close the progress dialog opened by onViewCreated or
     * doLoad.
     */
    private BaseMTopBusiness.Callback mGetLoadOrderInfoCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {

            LogUtil.i(TAG, "got LoadOrderInfo: " + JSON.toJSONString(data));

            LogUtil.v(TAG, "pid = " + Process.myPid() + ", " + "threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());

            // Closed before the null check, so the dialog also goes away when data is null.
            closeProgressDialog();

            if (data != null) {
                QueryLoadOrderInfoResponse response = (QueryLoadOrderInfoResponse) data;
                LoadOrderInfoDTO resultData = response.getData();
                int queryType = response.getRequestType();

                LogUtil.i(TAG, "got LoadOrderInfo: " + resultData.getDriverLicense());

                Message message = mHandler.obtainMessage(MSG_ID_REFRESH_LOAD_ORDER_INFO);
                message.obj = resultData;
                message.sendToTarget();

                // With TYPE_SILENT_WHEN_SUCCESS (2) no tone plays, which keeps a view recreation
                // quiet.
                if (TYPE_PLAY_SUCCESS_TONE == queryType) {
                    ScanToneManager.getInstance(getContext()).playRight();
                }

            }

        }

        @Override
        public void onError(ErrorEvent errorEvent) {

            closeProgressDialog();

            // A SUCCESS code arriving here only logs; the data itself comes through onData.
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "QueryLoadOrderInfo ok");
            } else {
                LogUtil.i(TAG, "QueryLoadOrderInfo failed: " + "code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());

                // Business errors open ExceptionActivity with the message and exceptionType 2; any
                // other failure is shown as a toast; both then play the wrong tone.
                if (QueryLoadOrderInfoBusiness.isBusinessError(errorEvent.getRetCode())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ExceptionActivity.class);
                    intent.putExtra("exceptionMsg", errorEvent.getRetMsg());
                    intent.putExtra("exceptionType", 2);
                    getActivity().startActivity(intent);
                } else {
                    CNToast.showLong(getActivity(), errorEvent.getRetMsg());
                }
                ScanToneManager.getInstance(getContext()).playWrong();
            }

        }
    };

    /**
     * onData shows the batch's package count; onError handles both completion and failure of the
     * batch load.
     */
    private BaseMTopBusiness.Callback mDoLoadByBatchCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {

            LogUtil.i(TAG, "DoLoadByBatch: " + JSON.toJSONString(data));

            LogUtil.v(TAG, "pid = " + Process.myPid() + ", " + "threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());

            if (data != null) {

                ScanBatchResultDTO resultData = (ScanBatchResultDTO) data;

                LogUtil.i(TAG, "got batch capacity: " + resultData.getPackageNum());

                Message message = mHandler.obtainMessage(MSG_ID_REFRESH_CURRENT_PACKAGE_COUNT);
                message.arg1 = resultData.getPackageNum();
                message.sendToTarget();

            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {

            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "DoLoadByBatch ok");
                // The dialog stays open here; the load info callback closes it after the refresh,
                // and TYPE_PLAY_SUCCESS_TONE makes it play the success tone.
                queryLoadOrderInfo(TYPE_PLAY_SUCCESS_TONE);
            } else {
                LogUtil.i(TAG, "DoLoadByBatch failed: " + "code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());

                // Resets the shown count to 0 on any failure before deciding how to report it.
                Message message = mHandler.obtainMessage(MSG_ID_REFRESH_CURRENT_PACKAGE_COUNT);
                message.arg1 = 0;
                message.sendToTarget();

                // 批次号未出库: query the orders that are not yet outbound
                if ("BATCH_NOT_OUTBOUND_ERROR".equals(errorEvent.getRetCode())) {
                    // The dialog is left open for this follow-up query;
                    // mGetUnoutboundOrderListCallback closes it. mBatchCode was set by doLoad
                    // before the request.
                    mQueryUnoutboundOrderListBusiness.queryUnoutboundOrderList(UserManager.getSession(), "1", mBatchCode, DataManager.getInstance().getScheduleCenterId());

                } else {
                    closeProgressDialog();
                    if (DoLoadByBatchBusiness.isBusinessError(errorEvent.getRetCode())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ExceptionActivity.class);
                        intent.putExtra("exceptionMsg", errorEvent.getRetMsg());
                        intent.putExtra("exceptionType", 2);
                        getActivity().startActivity(intent);
                    } else {
                        CNToast.showLong(getActivity(), errorEvent.getRetMsg());
                    }
                }
                // The wrong tone plays for every failure, including the not-outbound case that
                // goes on to a second query.
                ScanToneManager.getInstance(getContext()).playWrong();
            }

        }
    };

    /**
     * Package loads carry no useful data in onData; the count shown is fixed at 1 on completion
     * and 0 on failure.
     */
    private BaseMTopBusiness.Callback mDoLoadByPackageCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {

            LogUtil.i(TAG, "DoLoadByPackage: " + JSON.toJSONString(data));

            LogUtil.v(TAG, "pid = " + Process.myPid() + ", " + "threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());

        }

        @Override
        public void onError(ErrorEvent errorEvent) {

            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "DoLoadByPackage ok");
                Message message = mHandler.obtainMessage(MSG_ID_REFRESH_CURRENT_PACKAGE_COUNT);
                message.arg1 = 1;
                message.sendToTarget();
                // As in the batch path, the dialog stays open until the load info callback closes
                // it.
                queryLoadOrderInfo(TYPE_PLAY_SUCCESS_TONE);
            } else {
                LogUtil.i(TAG, "DoLoadByPackage failed: " + "code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
                closeProgressDialog();
                Message message = mHandler.obtainMessage(MSG_ID_REFRESH_CURRENT_PACKAGE_COUNT);
                message.arg1 = 0;
                message.sendToTarget();

                if (DoLoadByPackageBusiness.isBusinessError(errorEvent.getRetCode())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ExceptionActivity.class);
                    intent.putExtra("exceptionMsg", errorEvent.getRetMsg());
                    intent.putExtra("exceptionType", 2);
                    getActivity().startActivity(intent);
                } else {
                    CNToast.showLong(getActivity(), errorEvent.getRetMsg());
                }
                ScanToneManager.getInstance(getContext()).playWrong();
            }

        }
    };

    /**
     * Follow-up to a batch that is not yet outbound, listing its unshipped orders.
     */
    private BaseMTopBusiness.Callback mGetUnoutboundOrderListCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {

            LogUtil.i(TAG, "GetUnoutboundOrderList: " + JSON.toJSONString(data));

            LogUtil.v(TAG, "pid = " + Process.myPid() + ", " + "threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());

            closeProgressDialog();

            if (data != null) {

                UnoutboundOrderListDTO resultData = (UnoutboundOrderListDTO) data;

                LogUtil.i(TAG, "GetUnoutboundOrderList: ");

                // The list is stored in the DataManager singleton before ExceptionActivity starts
                // with exceptionType 1 and no message extra.
                DataManager.getInstance().setUnboundOrderList(resultData.getResult());
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExceptionActivity.class);
                intent.putExtra("exceptionType", 1);
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {

            closeProgressDialog();

            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "GetUnoutboundOrderList ok");
            } else {
                LogUtil.i(TAG, "GetUnoutboundOrderList failed: " + "code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());

                // Unlike the load callbacks, failures here only toast, with no tone; the wrong
                // tone was already played by the batch callback.
                CNToast.showLong(getActivity(), errorEvent.getRetMsg());
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_batch_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The scanner is created here but only receives codes after onResume enables it.
        mScanner = ScannerFactory.createScanner();

        mSwitch = (Switch) view.findViewById(R.id.batch_package_switch);
        mSwitch.setOnCheckedChangeListener(this);

        mTvScanType = (TextView) view.findViewById(R.id.tv_scan_type);
        mTvPlateNum = (TextView) view.findViewById(R.id.tv_plate_num);
        mTvPackageCount = (TextView) view.findViewById(R.id.tv_package_count);
        mTvWeightSum = (TextView) view.findViewById(R.id.tv_weight);
        mTvVolumeSum = (TextView) view.findViewById(R.id.tv_volume);
        mTvDriverInfo = (TextView) view.findViewById(R.id.tv_driver_info);
        mTvCurrentScan = (TextView) view.findViewById(R.id.tv_current_scan);
        mTvCurrentScanCode = (TextView) view.findViewById(R.id.tv_current_scan_code);
        mLabelBatchCapacity = (TextView) view.findViewById(R.id.label_sum);
        mTvBatchCapacity = (TextView) view.findViewById(R.id.tv_batch_capacity);

        // mIsPackageCollect keeps its value across view recreations, so the labels follow the
        // current mode rather than always batch.
        setScanTypeText();

        // Attached before the first query below so its result has a callback to arrive at.
        mQueryLoadOrderInfoBusiness.setCallback(mGetLoadOrderInfoCallback);
        mDoLoadByBatchBusiness.setCallback(mDoLoadByBatchCallback);
        mDoLoadByPackageBusiness.setCallback(mDoLoadByPackageCallback);
        mQueryUnoutboundOrderListBusiness.setCallback(mGetUnoutboundOrderListCallback);

        view.findViewById(R.id.btn_finish).setOnClickListener(this);

        // Both query paths end in mGetLoadOrderInfoCallback, which closes this dialog whether the
        // call succeeds or fails.
        showProgressDialog();
        if (mIsFirstIn) {
            mIsFirstIn = false;
            queryLoadOrderInfo(TYPE_PLAY_SUCCESS_TONE);
        } else {
            queryLoadOrderInfo(TYPE_SILENT_WHEN_SUCCESS);
        }
    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "onResume");
        super.onResume();
        // The factory result is checked because a null scanner would leave only typed input.
        if (mScanner != null) {
            mScanner.enableScanner(getActivity(), mScanResultListener);
        }

        // Restores the last code sent in the current mode after the view is rebuilt, shortened by
        // StringUtil.getSubStringFromTail with 6 as in doLoad.
        if (mIsPackageCollect && !TextUtils.isEmpty(mPackageCode)) {
            mTvCurrentScanCode.setText(StringUtil.getSubStringFromTail(mPackageCode, 6));
        } else if (!TextUtils.isEmpty(mBatchCode)) {
            mTvCurrentScanCode.setText(StringUtil.getSubStringFromTail(mBatchCode, 6));
        }


    }

    @Override
    public void onPause() {
        LogUtil.i(TAG, "onPause");
        super.onPause();
        if (mScanner != null) {
            // Disabled on every pause so scans are not delivered while the fragment is in the
            // background.
            mScanner.disableScanner(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // getActivity is null once the fragment is detached, so finish is skipped then.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onGotNumber(String num) {
        LogUtil.i(TAG, "got num: " + num);

        // Null input stays null and whitespace-only input trims to empty; both are rejected with a
        // toast, while " AB12 " is sent as "AB12".
        String codeTrimed = num == null ? null : num.trim();
        if (TextUtils.isEmpty(codeTrimed)) {
            CNToast.showLong(getActivity(), "input param is null");
            return;
        }

        doLoad(codeTrimed);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing both codes below keeps a batch code from being shown or reused as a package
        // code after the mode changes.
        mIsPackageCollect = isChecked;
        setScanTypeText();
        if (mIsPackageCollect) {
            // INVISIBLE keeps the views' space in the layout, so nothing else shifts when package
            // mode hides the batch count.
            mLabelBatchCapacity.setVisibility(View.INVISIBLE);//锁住隐藏，不需要占用容器，只需要invisible即可
            mTvBatchCapacity.setVisibility(View.INVISIBLE);
        } else {
            mLabelBatchCapacity.setVisibility(View.VISIBLE);
            mTvBatchCapacity.setVisibility(View.VISIBLE);
        }
        mBatchCode = null;
        mPackageCode = null;
        mTvCurrentScanCode.setText(null);

    }

    /**
     * Lets the host read the current mode without touching the switch.
     */
    public boolean isPackageCollect() {
        return mIsPackageCollect;
    }

    private void setScanTypeText() {
        if (mIsPackageCollect) {
            mTvScanType.setText(R.string.scan_package);
            mTvCurrentScan.setText(R.string.current_package);
        } else {
            mTvScanType.setText(R.string.scan_batch);
            mTvCurrentScan.setText(R.string.current_batch);
        }
    }

    /**
     * The host activity must be a BaseActivity; any other host makes the cast throw
     * ClassCastException.
     */
    private void showProgressDialog() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }

    private void closeProgressDialog() {
        ((BaseActivity) getActivity()).closeProgressDialog();
    }

    /**
     * Called only through mHandler; weight gets a "kg" suffix and volume the unit from the
     * volume_unit string resource.
     */
    private void refreshLoadOrderInfoUI(LoadOrderInfoDTO dto) {
        mTvPlateNum.setText(dto.getDriverLicense());
        mTvPackageCount.setText(dto.getPackageSum());
        mTvWeightSum.setText(String.valueOf(dto.getWeightSum()) + "kg");
        mTvVolumeSum.setText(String.valueOf(dto.getVolumeSum()) + getString(R.string.volume_unit));
        mTvDriverInfo.setText(dto.getDriverName() + "   " + dto.getDriverPhone());
    }

    /**
     * Session, waybill, user and schedule center are read fresh on each call, so changes in
     * UserManager or DataManager apply to the next load.
     */
    private void doLoad(String code) {
        String session = UserManager.getSession();
        String channel = "1";
        String waybill = DataManager.getInstance().getWaybill();
        String actionUserId = UserManager.getUserIdStr();
        String scheduleCenterId = DataManager.getInstance().getScheduleCenterId();

        // Opened before the request; each callback's failure path or the follow-up query's
        // callback closes it.
        showProgressDialog();

        // The code is recorded in the field for the current mode only, so onResume and the
        // not-outbound query see the last code of that mode.
        if (mIsPackageCollect) {
            mPackageCode = code;
            mDoLoadByPackageBusiness.doLoadByPackage(session, channel, waybill, code, actionUserId, scheduleCenterId);
        } else {
            mBatchCode = code;
            mDoLoadByBatchBusiness.doLoadByBatch(session, channel, waybill, code, actionUserId, scheduleCenterId);
        }

        // Shown right away, before the request completes, so it also stays visible after a failed
        // load.
        mTvCurrentScanCode.setText(StringUtil.getSubStringFromTail(code, 6));
    }

    /**
     * The messageId argument is one of the TYPE_ constants; the callback reads it back from
     * response.getRequestType() to choose whether to play the success tone.
     */
    private void queryLoadOrderInfo(int messageId) {
        String session = UserManager.getSession();
        String channel = "1";
        String waybill = DataManager.getInstance().getWaybill();
        String scheduleCenterId = DataManager.getInstance().getScheduleCenterId();
        mQueryLoadOrderInfoBusiness.queryLoadOrderInfo(session, channel, waybill, scheduleCenterId, messageId);
    }
}
