/*
 * Runs a scan screen that groups cross-border parcels into one package and tracks its weight. Each
 * scanned barcode is sent as a group request, or as a cancel request in revert mode, and each
 * reply updates the stored weight, waybill count and package code. A check weight in grams comes
 * from a Bluetooth scale through a main-looper Handler or from a CrossBorderEvent, and is shown in
 * g or kg. The finish button sends that check weight with the package code after confirmation.
 * EventBus registration in onCreate is paired with unregistering, and stopping the scale, in
 * onDestroy.
 */
package com.milavan.android.zfb.fragment.cross_border;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.fragment.cross_border.entity.DoPackCancelData;
import com.milavan.android.zfb.fragment.cross_border.entity.DoPackFinishData;
import com.milavan.android.zfb.fragment.cross_border.entity.DoPackGroupData;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoAdapterRequest;
import com.milavan.android.zfb.mtop.response.crossborder.DoCrossBorderPackFinishResponse;
import com.milavan.android.zfb.mtop.response.crossborder.DoCrossBorderPackGroupResponse;
import com.milavan.android.zfb.utils.Bluetooth_Scale;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.y2library.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class CrossBorderFragment extends ScanFragment {

    private ContentAlignTextView mTotalSetPkgView;
    private ContentAlignTextView mTotalWayBillView;

    /**
     * Group requests keep their own subscription; cancel and finish both store theirs in
     * mPackFinishedSubscription, so each of those two passes the other's pending request to
     * unsubscribeBeforeRequest.
     */
    private Subscription mPackGroupSubscription;
    private Subscription mPackFinishedSubscription;

    /**
     * Taken from the first group reply; while empty, the finish button refuses to submit, and a
     * finish or cancel reply with cleanBigBagInfo empties it again.
     */
    private String packageCode;
    private String mWeight;
    private String mCount;
    /**
     * Check weight in whole grams; it must be above zero before a finish can be confirmed.
     */
    private int mCheckWeight;
    private View mRevertView;
    private CheckBox weightLock;
    /**
     * Last device picked from the device list; onResume shows its name.
     */
    BluetoothDevice mChoosed;
    private TextView mBlueToothName;
    private ContentAlignTextView mBlueToothchoose;

    /**
     * Delivered by EventBus when a device is picked; the busy state is shown only when connect
     * returns true, and the CONNECT message clears it later.
     */
    public void onEventMainThread(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        this.mChoosed = device;
        if (bluetoothScale.connect(mChoosed)) {
            showBusy(true, false);
        }
    }

    private static final String NEGATIVE_SYMBOL = "-";

    /**
     * 如果大于等于这个数据，则单位换为kg
     */
    private static final int FORMAT_BOUND = 10000;


    /**
     * Message codes read by the handler in createHandle: CONNECT carries the result in arg1, where
     * 0 means failure, and DATA carries raw bytes under the key "weight".
     */
    private static final int BLUETOOTH_DATA_MESSAGE = 1;
    private static final int BLUETOOTH_CONNECT_MESSAGE = 2;
    private Bluetooth_Scale bluetoothScale;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Runs in onCreate so bluetoothScale exists before any device event arrives and before
        // onDestroy calls stop.
        createHandle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the chosen device name when the screen comes back from the device list;
        // mBlueToothName is already bound by findView at that point.
        if (mChoosed != null) {
            mBlueToothName.setText(mChoosed.getName());
        }
    }

    /**
     * 蓝牙创建handle
     */
    private void createHandle() {
        // The Handler runs on the main looper, so the toasts and view updates below happen on the
        // UI thread.
        bluetoothScale = new Bluetooth_Scale(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (null == msg) {
                    return;
                }
                if (msg.what == BLUETOOTH_CONNECT_MESSAGE) {
                    showBusy(false);
                    showToast(msg.arg1 == 0 ? getString(R.string.escale_connect_failed) : getString(R.string.escale_connect_success));
                } else {
                    // A checked lock drops every scale reading, which freezes the shown weight;
                    // connect results are still handled above.
                    if (weightLock.isChecked()) {
                        return;
                    }
                    switch (msg.what) {
                        case BLUETOOTH_DATA_MESSAGE:
                            bluetoothDeviceDataHandler(msg);
                            break;
                        default:
                            return;
                    }
                }
            }

            // Turns one scale frame into a numeric string: the bytes are copied as chars, and the
            // span from the first to the last ASCII digit is cut out. For the frame "  1.250kg",
            // that span is "1.250", which passes the format check and then goes to updateWeight.
            private void bluetoothDeviceDataHandler(Message msg) {
                if (msg == null) {
                    return;
                }
                byte[] weight = msg.getData().getByteArray("weight");
                if (weight == null || weight.length == 0) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder(16);
                int startIndex = -1;
                int endIndex = 0;
                for (int i = 0; i < weight.length; i++) {
                    stringBuilder.append((char) weight[i]);
                    // Only ASCII digits '0' to '9' set the range; startIndex is the first digit
                    // and endIndex the last one.
                    if (weight[i] <= 57 && weight[i] >= 48) {
                        if (startIndex < 0)
                            startIndex = i;
                        endIndex = i;
                    }
                }
                String wholeInfo = stringBuilder.toString();
                if (StringUtil.isEmpty(wholeInfo)) {
                    return;
                }
                // Any '-' anywhere in the frame counts as a negative reading, so a toast is shown
                // and the frame is dropped.
                if (wholeInfo.contains(NEGATIVE_SYMBOL)) {
                    showToast(R.string.apk_zfb_fragment_weight_is_negative);
                    return;
                }
                // A frame with no digits is dropped here.
                if (startIndex == -1) {
                    return;
                }
                // The span keeps any non-digit characters between the first and last digit, so "1
                // 2" reaches the pattern here and is rejected there.
                String temp = wholeInfo.substring(startIndex, endIndex + 1);
                if (StringUtil.isEmpty(temp)) {
                    return;
                }
                // 检查格式，并单位转换
                Pattern pattern = Pattern.compile("\\d+\\.\\d+$|^\\d+$");
                Matcher matcher = pattern.matcher(temp);
                if (!matcher.matches()) {
                    return;
                }
                // The tag holds the last numeric text that was applied, so repeated identical
                // readings skip the update. The comparison is on the number text only, not on the
                // unit.
                String value = (String) mTotalWayBillView.getTag();
                if (!temp.equals(value)) {
                    updateWeight(wholeInfo, temp);
                } else {
                    return;
                }
            }

            /**
             * 更新重量
             * @param wholeInfo 电子秤返回的完整数据
             * @param temp 数值部分，单位不确定
             */
            private void updateWeight(String wholeInfo, String temp) {
                if (StringUtil.isEmpty(temp)) {
                    return;
                }
                try {
                    if (StringUtil.isEmpty(wholeInfo)) {
                        return;
                    }
                    // The unit comes from the full frame, tested in this order: "kg" ×1000, "bl"
                    // ×453.5, any other "g" ×1, otherwise ×500. "kg" must be tested first because
                    // it also contains "g". Example: "1.250kg" gives 1250, and "2.5" with no unit
                    // gives 1250.
                    double originWeight = Double.parseDouble(temp);
                    if (wholeInfo.contains("kg")) {
                        originWeight *= 1000;
                    } else if (wholeInfo.contains("bl")) {
                        originWeight *= 453.5;
                    } else if ((wholeInfo.contains("g"))) {
                        originWeight *= 1;
                    } else {
                        originWeight *= 500;
                    }
                    // The tag is set only after parsing succeeds, so a failed frame does not block
                    // the same text from being applied later.
                    mTotalWayBillView.setTag(temp);
                    // Rounds to the nearest gram; for example 0.3 with "bl" gives 136.05, which
                    // becomes 136.
                    mCheckWeight = (int) Math.round(originWeight);
                    setCheckWeight(mCheckWeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the scale before unregistering, so no more readings reach a fragment that is being
        // destroyed.
        if (bluetoothScale != null) {
            bluetoothScale.stop();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_zfbfragment_cross_border_pack;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mTotalSetPkgView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_weight);
        mTotalWayBillView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_check_weight);
        mBlueToothName = (TextView) view.findViewById(R.id.czfb_border_bluetooth_device);
        mBlueToothchoose = (ContentAlignTextView) view.findViewById(R.id.zfb_border_bluetooth_choose);
        weightLock = (CheckBox) view.findViewById(R.id.zfb_lock_weight);
        // Opens the device list; the picked device comes back through the BluetoothDevice event
        // handler.
        mBlueToothchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NaviManager.showBloothDevices();
            }
        });
        final TextView finishView = mScanInputView.getFinishView();
        finishView.setVisibility(View.VISIBLE);
        finishView.setEnabled(true);

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRevertView is assigned further down in findView, but it is read only on click,
                // after findView has finished. In revert mode, the button cancels whatever barcode
                // is in the input box.
                boolean isCancel = mRevertView.isSelected();
                if (isCancel) {
                    doCancelPacked(mScanInputView.getScanNum());
                    return;
                }
                if (TextUtils.isEmpty(packageCode)) {
                    showToast(getString(R.string.apk_zfb_no_groups_now));
                    return;
                } else if (mCheckWeight <= 0) {
                    showToast(getString(R.string.apk_zfb_please_input_checked_weight));
                    return;
                } else {
                    ConfirmDialogFragment fragment = showConfirmDlg(getString(R.string.apk_zfb_if_complete_group), 0);
                    if (fragment != null) {
                        fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
                            @Override
                            public void onClickYes(int requestCd) {
                                // The finish request is sent only when the user confirms; "No"
                                // does nothing.
                                doPackFinished();
                            }

                            @Override
                            public void onClickNo(int requestCd) {
                            }
                        });
                    }
                }
            }
        });

        //切换撤销模式
        mRevertView = view.findViewById(R.id.zfb_action_revert);
        mRevertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles revert mode; the finish button text switches to match, and requestData
                // checks the same selected state.
                v.setSelected(!v.isSelected());
                finishView.setText(v.isSelected() ? R.string.apk_zfb_appzfb_cross_cancel : R.string.apk_zfb_appzfb_cross_finish);
            }
        });

        //软键盘遮盖完成按钮优化
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(view);
        // Hides the finish button while the soft keyboard is open and shows it again when the
        // keyboard closes.
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                finishView.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                finishView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);

        // Redraws the stored values and resets the scan prompt when the view is built.
        clearData();
        clearInputStatus();
        mScanInputView.getFinishView().setTextSize(20);

    }

    @Override
    protected void clearData() {
        // Resets no fields; it redraws the views from mWeight, mCheckWeight and mCount, so after
        // an empty reply the last known values stay on screen.
        setWeight(mWeight);
        setCheckWeight(mCheckWeight);
        setLeftContent(TextUtils.isEmpty(mCount) ? "" : mCount);
        showRightSubtitle(true);
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(
                genScanTitle(R.string.apk_zfb_appzfb_cross_border_orderid, R.string.apk_zfb_appzfb_cross_border_small_packid, R.string.apk_zfb_appzfb_cross_border_big_packid)
        );
        setScanInputType(16);
        setScanInputFormatEnable(true);
    }

    /**
     * Carries a check weight in grams; when it is posted on EventBus, onEventMainThread replaces
     * mCheckWeight with it.
     */
    public static class CrossBorderEvent {

        public int checkWeight;

    }

    public void onEventMainThread(CrossBorderEvent event) {
        if (event == null) {
            return;
        }
        mCheckWeight = event.checkWeight;
        setCheckWeight(mCheckWeight);
    }

    private void setWeight(String weight) {
        // The server weight text is shown with " kg" added; an empty or null value shows a blank.
        setDetailInfoText(mTotalSetPkgView, R.string.apk_zfb_appzfb_cross_border_weight, TextUtils.isEmpty(weight) ? "" : weight + " kg");
    }

    private void setCheckWeight(int checkWeight) {
        // Values below 10000 show as grams and larger values as kilograms with float division. For
        // example, 9999 shows "9999g" and 12345 shows "12.345 kg".
        setDetailInfoText(mTotalWayBillView, R.string.apk_zfb_appzfb_cross_border_check_weight,
                checkWeight < FORMAT_BOUND ? checkWeight + "g" : checkWeight / 1000.0f + " kg");
    }

    @Override
    protected void requestData(String barcode) {
        // Revert mode sends the scanned barcode to the cancel endpoint; otherwise the barcode is
        // added to the current group.
        super.requestData(barcode);

        //撤销模式下调用撤销接口
        if (mRevertView.isSelected()) {
            doCancelPacked(barcode);
        } else {
            doPackGroupAction(barcode);
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SET_CROSS_BORDER;
    }


    /**
     * Sends the check weight and package code. Only a reply with cleanBigBagInfo resets the
     * weight, check weight, count and package code and shows success; any other non-empty reply
     * leaves everything as it was.
     */
    private void doPackFinished() {
        unsubscribeBeforeRequest(mPackFinishedSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.data = DoPackFinishData.makePackData(mCheckWeight, packageCode);
        mPackFinishedSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<DoCrossBorderPackFinishResponse>(DoCrossBorderPackFinishResponse.class) {
            @Override
            protected void onResult(DoCrossBorderPackFinishResponse doPackGroupResponse) {
                if (doPackGroupResponse == null || doPackGroupResponse.getData() == null) {
                    clearInputStatus();
                    clearData();
                    return;
                }
                if (doPackGroupResponse.getData().cleanBigBagInfo) {
                    //全局数据需要重置
                    mWeight = "";
                    mCheckWeight = 0;
                    mCount = "";
                    packageCode = "";
                    //界面刷新会用到
                    setWeight("");
                    setLeftContent("");
                    setCheckWeight(mCheckWeight);
                    setSuccessMode(R.string.common_scan_success);
                }

            }
        });
    }


    private void doCancelPacked(String barcode) {
        // An empty barcode is refused before any request is made.
        if (TextUtils.isEmpty(barcode)) {
            CNToast.showShort(getContext(), R.string.apk_zfb_please_input_right_barcode);
            return;
        }
        unsubscribeBeforeRequest(mPackFinishedSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.data = DoPackCancelData.makePackData(barcode);
        mPackFinishedSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<DoCrossBorderPackGroupResponse>(DoCrossBorderPackGroupResponse.class) {
            @Override
            protected void onResult(DoCrossBorderPackGroupResponse doPackGroupResponse) {
                if (doPackGroupResponse == null || doPackGroupResponse.getData() == null) {
                    clearInputStatus();
                    clearData();
                    return;
                }
                // The cancel reply replaces the stored weight and count; the package code is
                // cleared only when cleanBigBagInfo is set.
                DoCrossBorderPackGroupResponse.PackResult pack = doPackGroupResponse.getData();
                setWeight(pack.weight);
                setLeftContent(pack.waybillCount);
                setSuccessMode(R.string.common_scan_success);
                mWeight = pack.weight;
                mCount = pack.waybillCount;
                if (pack.cleanBigBagInfo) {
                    packageCode = "";
                }

            }
        });
    }

    private void doPackGroupAction(String barcode) {
        // The current packageCode is sent with the barcode; it is empty on the first scan of a new
        // group.
        unsubscribeBeforeRequest(mPackGroupSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.data = DoPackGroupData.makePackData(barcode, packageCode);
        mPackGroupSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<DoCrossBorderPackGroupResponse>(DoCrossBorderPackGroupResponse.class) {
            @Override
            protected void onWarnDecoder(MtopResponse response) {
                // Warning responses are converted and passed to onResult, so a warning reply still
                // updates the screen like a normal result.
                onResult(AppMtopManager.ConvertResponseToOutputResult(response, mClazz));
            }

            @Override
            protected void onResult(DoCrossBorderPackGroupResponse doPackGroupResponse) {
                if (doPackGroupResponse == null || doPackGroupResponse.getData() == null) {
                    clearInputStatus();
                    clearData();
                    return;
                }
                final DoCrossBorderPackGroupResponse.PackResult pack = doPackGroupResponse.getData();
                // The first reply fixes the package code. A reply with a different code asks the
                // user first, and "Yes" switches to the new code and resets the check weight to 0.
                if (TextUtils.isEmpty(packageCode)) {
                    packageCode = pack.packageCode;
                } else if (!packageCode.equals(pack.packageCode)) {
                    ConfirmDialogFragment fragment = showConfirmDlg(getString(R.string.apk_zfb_if_change_group), 0);
                    if (fragment != null) {
                        fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
                            @Override
                            public void onClickYes(int requestCd) {
                                packageCode = pack.packageCode;
                                mCheckWeight = 0;
                                setCheckWeight(mCheckWeight);
                            }

                            @Override
                            public void onClickNo(int requestCd) {

                            }
                        });
                    }
                }
                // These updates run straight away, without waiting for the dialog answer, so the
                // weight and count come from the new reply even if the user keeps the old package
                // code.
                setWeight(pack.weight);
                setLeftContent(pack.waybillCount);
                mCount = pack.waybillCount;
                mWeight = pack.weight;
                setSuccessMode(R.string.common_scan_success);


            }
        });
    }
}
