/*
 * Weighs parcels at pickup: a Bluetooth scale streams readings into the weight view, and each
 * scanned barcode is sent with that weight as a receive or weighing operation. The scale handler,
 * running on the main looper, stores the parsed number as the weight view's tag and shows number
 * plus unit as its text. requestData reads the tag back, validates it in CheckWeight and builds
 * the request in getDmsOperateMtopeRequest. A device arrives through onEventMainThread, which
 * connects it, and the handler's connection message ends the busy state. Checking the lock box
 * makes the handler ignore new readings, so the tag stays fixed across scans.
 */
package com.milavan.android.zfb.fragment;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateOption;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardOtherRecive;
import com.milavan.android.zfb.utils.Bluetooth_Scale;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import rx.Subscription;

/**
 * 揽收称重Fragmnet,接收(收件)
 */

public class WeightFragment extends ScanFragment implements View.OnClickListener {
    private CheckBox mChkRecieve, mChkLockWeight;
    private ContentAlignTextView mWayBillNumView, mWeightView;
    private String mWaybillNo;
    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_weight;
    }

    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mChkRecieve = (CheckBox) rootView.findViewById(R.id.fragment_weight_receive_waybill);
        // A click on the receive box re-checks it, so clicking can never clear it; its state picks
        // RECEIVE over WEIGHTING in the request.
        mChkRecieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //只单选
                mChkRecieve.setChecked(true);

            }
        });
        mChkLockWeight = (CheckBox) rootView.findViewById(R.id.fragment_weight_lock_weight);
        int add = getResources().getDimensionPixelSize(R.dimen.space3);
        // Moves the lock box's left edge to the receive box's left plus the space3 dimension,
        // keeping its other three edges.
        mChkLockWeight.layout(mChkRecieve.getLeft() + add, mChkLockWeight.getTop(), mChkLockWeight.getRight(), mChkLockWeight.getBottom());
        mWayBillNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_num);
        mWeightView = (ContentAlignTextView) rootView.findViewById(R.id.catv_weight);
        mTextViewChoose = (TextView) rootView.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) rootView.findViewById(R.id.layout_bluetooth_choose);
        mLayoutChoose.setOnClickListener(this);

    }

    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    /**
     * Empties the subtitle, distribution direction and both detail rows; the weight tag is left
     * alone, so a stored reading survives a reset.
     */
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setWeight("");
    }


    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String str) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, str);
    }


    /**
     * Any exception from the display update is printed and swallowed, so the view keeps its
     * previous text.
     */
    private void setWeight(String str) {
        try{
            setDetailInfoText(mWeightView, R.string.apk_zfb_scan_weight, str);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // The scan reaches the server only with a valid weight; a still-subscribed earlier request
        // is dropped first so two results cannot interleave.
        if (!CheckWeight())
            return;
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(content)),
                mMtopTransformer,new ScanSubscriber<DoReturnDmsBackwardOtherRecive>(DoReturnDmsBackwardOtherRecive.class) {

            @Override
            protected void onResult(DoReturnDmsBackwardOtherRecive result) {
                // A null response or null data changes nothing; otherwise the row shows
                // upPackageId, the scan count rises and success mode is set.
                if (result != null && result.getData() != null) {
                    DoReturnDmsBackwardOtherRecive.Data data = result.getData();
                    setWayBillNum(data.getUpPackageId());
                    addScanCount();
                    mWaybillNo = null;
                    setSuccessMode(R.string.common_scan_success);
                }

            }

            private void showError(String errString) {
                setErrorMode(errString);
            }

            private void showWarnText(String text) {
                setWarningModeText(text);
            }

            private void showWarn(String errString) {
                setWarningMode(errString);
            }


        });
    }

    /**
     * Accepts the tag only if it is non-blank and its value times 1000, truncated to int, is
     * positive: "0.0004" gives 0 and is rejected, "1.25" gives 1250 and passes. The shown text
     * must also contain the tag, otherwise the stability message appears.
     */
    private boolean CheckWeight() {
        if(mWeightView.getTag()==null|| StringUtils.isNullOrEmptyOrSpace(mWeightView.getTag().toString().trim())) {
            showToast(R.string.apk_zfb_fragment_weight_weight_is_null);
            return false;
        }else {
            BigDecimal bigDecimal=new BigDecimal(mWeightView.getTag().toString().trim());
            int amount=bigDecimal.multiply(new BigDecimal(1000)).intValue();
            if(amount<=0) {
                showToast(R.string.apk_zfb_fragment_weight_weight_is_null);
                return false;
            }
        }
        if (!mWeightView.getText().toString().contains(mWeightView.getTag().toString()))
        {
            showToast(R.string.apk_zfb_fragment_weight_weight_is_Stable);
            return false;
        }

        return true;
    }
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String content) {
        DmsOperateMtopParamRequest operateRequest = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(operateRequest, getPermission().getCode());

        DmsOperateParamRequest request = new DmsOperateParamRequest();
        request.setOperateAction(mChkRecieve.isChecked() ? "RECEIVE" : "WEIGHTING");
        request.setBarcode(content);
        String amount = mWeightView.getTag().toString().trim();
        BigDecimal bigDecimal=new BigDecimal(amount);
        // The weight is sent scaled by 1000 without truncation, so a tag of "1.25" becomes
        // 1250.00.
        request.setCheckPackageWeight(bigDecimal.multiply(new BigDecimal(1000)));
        DmsOperateOption option = new DmsOperateOption();
        // The option carries the same action as the request, both read from the receive box.
        option.setAction(mChkRecieve.isChecked() ? "RECEIVE" : "WEIGHTING");
        request.setOption(option);
        operateRequest.setData(JSON.toJSONString(request));
        return operateRequest;
    }
    private Bluetooth_Scale mBl_Scale;
    private Subscription mSubscription;
    Bundle bundle;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Created on the main looper, so the scale's messages are handled on the UI thread and may
        // touch views.
        mBl_Scale = new Bluetooth_Scale(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what 2 reports a connection attempt, arg1 0 meaning failure; it ends the busy
                // state begun in onEventMainThread and is handled even while the weight is locked.
                if (msg.what == 2) {
                    showBusy(false);
                    showToast(msg.arg1 == 0 ? "电子秤连接失败" : "电子秤连接成功");
                }
                else {
                    if (mChkLockWeight.isChecked()) {
                        return;
                    }
                    if (msg.what == 1) {

                        bundle = msg.getData();
                        byte[] bufData = bundle.getByteArray("weight");
                        // Shorter readings are dropped because the digit scan reads indices 6 to
                        // 13.
                        if (bufData.length < 14) return;
                        // index of the last digit and of the first digit in bytes 6..13
                        int end = 0;
                        int begin = -1;
                        int i = 6;
                        do {
                            if (bufData[i] >= 0x30 && bufData[i] < 0x3A) {
                                if (begin < 0)
                                    begin = i;
                                end = i;
                            }
                            i++;
                        } while (i < 14);

                        // With no digit found begin stays -1; end can never be 0 after a digit is
                        // found, since the scan starts at index 6.
                        if (end == 0 || begin == -1) return;
                        // If bytes 6 to 13 are " 01.250 ", begin is 7 and end is 12, so szVal is
                        // "01.250" and type is every byte from index 13 on: the trailing space
                        // plus whatever follows.
                        String szVal = new String(bufData, begin, end - begin + 1);
                        String type = new String(bufData, end + 1, bufData.length - end - 1);
                        // A '-' at index 6 counts as unstable: tag and text are cleared, so
                        // CheckWeight blocks scans until a valid reading arrives.
                        if (bufData[6] == '-') {
                            showToast(R.string.apk_zfb_fragment_weight_weight_is_Stable);
                            mWeightView.setTag("");
                            mWeightView.setTag("");
                            setWeight("");
                            return;
                        }
                        String patternAmount = "\\d+\\.\\d+$|^\\d+$";
                        Pattern pattern = Pattern.compile(patternAmount);
                        // matches() needs the whole value to be digits, or digits, one dot and
                        // digits; a value such as "1 2" or "1.2.3" clears the tag and leaves only
                        // the unit text shown.
                        if(!pattern.matcher(szVal).matches()){
                            showToast(R.string.apk_zfb_fragment_weight_weight_is_Stable);
                            mWeightView.setTag("");
                            mWeightView.setTag("");
                            setWeight("" + type);
                            return;
                        }

                        // The tag keeps the bare number for CheckWeight and the request, while the
                        // text shows number and unit.
                        mWeightView.setTag(szVal);

                        setWeight(szVal + type);
                    }

                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // The scale is stopped before the superclass teardown, and EventBus is unregistered last.
        if (mBl_Scale != null) mBl_Scale.stop();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //避免造成内存泄露
        unsubscribe(mSubscription);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the chosen device's name again when the page returns to the foreground.
        if(mChoosed!=null)
            mTextViewChoose.setText(mChoosed.getName());
    }

    /**
     * EventBus delivers a device here on the main thread; the busy indicator appears only when
     * connect returns true and is hidden by the handler's what 2 message.
     */
    public void onEventMainThread(BluetoothDevice dev) {
        if (dev == null) return;
        mChoosed = dev;
        if (mBl_Scale.connect(mChoosed)) {
            showBusy(true, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_bluetooth_choose) {
            onChoose();
        }
    }

    BluetoothDevice mChoosed;
    private TextView mTextViewChoose;
    private ShortcutRelativeLayout mLayoutChoose;

    public void onChoose() {
        // Opens the device list; the chosen device is expected back through onEventMainThread.
        NaviManager.showBloothDevices();
    }
    boolean mconfirmed = false;

    @Override
    protected void onScanNumChange(int num) {
        // The header's left content shows the scan count text on every change.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_WEIGHT;
    }
}
