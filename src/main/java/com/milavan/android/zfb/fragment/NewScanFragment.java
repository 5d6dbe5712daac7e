/*
 * Abstract base for scanning screens, which receive codes either from the ScanInputViewNew field
 * or from a ring scanner connected over Bluetooth. Ring data arrives through BluetoothManager into
 * the weakly referencing ScanHandler, then handleMessage, then parseDongdaRingData. Ring scans are
 * written into the input view and fed to the same submit listener as typed or laser input. That
 * listener trims the code, drops a repeat of the same code within 150 ms, stores it, hands it to
 * onScanResult and records a tracker event. The result modes clear the input and drive the ring's
 * shake and beep feedback. The handler is registered from onCreate until onDestroy, and a
 * key-event subscription lives from onResume until onPause.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.bluetooth.BluetoothManager;
import com.milavan.android.zfb.bluetooth.seuic.SeuicRingUtils;
import com.milavan.android.zfb.bluetooth.seuic.SeuicRingVerify;
import com.milavan.android.zfb.utils.RxBus;
import com.milavan.middleware.common.base.scan.ScanInputViewNew;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public abstract class NewScanFragment extends BaseNewFragment {

    /**
     * Looked up in initView; the helpers that touch it assume initView has already run.
     */
    protected ScanInputViewNew mScanInputView;
    //运单是否重复扫
    private String mBarCode;

    /**
     * 获取最后一次请求的时间
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    /**
     * 扫码最小重复间隔
     */
    private final long SCAN_REPEAT_MIN_DURATION = 150;

    private int mScanCount = 0;
    /**
     * Created in each onResume and unsubscribed in onPause, so key events are only handled while
     * the fragment is resumed.
     */
    Subscription rxSubscription;

    /**
     * Set when the soft keyboard opens and cleared after each tracked submission, so only the next
     * submitted code is reported as typed by hand.
     */
    private boolean isHandyMode = false;

    /**
     * The string is passed straight to the view as hint text.
     */
    protected void setScanInputHint(String hintResourceId) {
        mScanInputView.setEditTextHint(hintResourceId);
    }

    /**
     * Called by ScanHandler on the main thread. One case handles bytes read from the ring and the
     * other handles a toast text; any other message is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 蓝牙读取数据
            case 2:
                handleBluetoothRead(msg);
                break;
            // 蓝牙提示信息
            case 4:
                handleBluetoothToast(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 处理指环显示信息
     *
     * @param msg
     */
    private void handleBluetoothToast(Message msg) {
        // The text comes from the bundle's "toast" key; a missing bundle or empty text shows
        // nothing.
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String toast = bundle.getString("toast");
            if (!TextUtils.isEmpty(toast)) {
                CNToast.showShort(getContext(), toast);
            }
        }
    }

    /**
     * 处理指环读取的数据
     *
     * @param msg
     */
    private void handleBluetoothRead(Message msg) {
        // msg.obj holds the read buffer and arg1 the number of valid bytes.
        byte[] bytes = (byte[]) msg.obj;
        if (bytes != null) {
            // Only the first arg1 bytes are parsed; if arg1 is larger than the buffer, copyOf pads
            // with zero bytes, and a negative arg1 throws.
            parseDongdaRingData(Arrays.copyOf(bytes, msg.arg1));
        }
    }

    /**
     * 处理东大阿派斯指环扫码
     */
    private void parseDongdaRingData(byte[] bytes) {
        // A null map means the bytes did not form a frame that SeuicRingVerify accepts, so it is
        // dropped.
        HashMap<String, String> dataMap = SeuicRingVerify.bytesToMap(bytes);
        if (dataMap == null) {
            return;
        }

        String data = dataMap.get("data");
        String command = dataMap.get("command");
        // A scan command both fills the input view and submits through the same listener, so ring
        // scans get the same trimming, repeat filter and tracking as typed ones.
        if ("02".equals(command)) {
            // 指环扫码
            mScanInputView.setEditTextContent(data);
            if (mOnSubmitContentListener != null) {
                mOnSubmitContentListener.onSubmit(data);
            }
        } else if ("01".equals(command)) {
            // 指环版本号
            String toast = "蓝牙指环版本号为：" + data;
            CNToast.showShort(getContext(), toast);
        } else if ("05".equals(command)) {
            // Only the two values checked here show a battery message; any other value is ignored.
            if (data.equals("F0")) {
                String toast = "指环电量低，请及时充电...";
                CNToast.showShort(getContext(), toast);
            } else if (data.equals("0F")) {
                String toast = "指环电量充足，请放心使用";
                CNToast.showShort(getContext(), toast);
            }
        }
    }

    /**
     * 通知指环成功了
     */
    private void notifyRingSuccess() {
        // One shake and one beep on the ring mark success, while three of each (notifyRingFailed)
        // mark an error or warning.
        SeuicRingUtils.shakeOnce();
        SeuicRingUtils.beepOnce();
    }

    /**
     * 通知指环失败了
     */
    private void notifyRingFailed() {
        SeuicRingUtils.shake3Times();
        SeuicRingUtils.beep3Times();
    }

    /**
     * 显示输入栏
     */
    protected void showScanInputView() {
        // Focus is requested so that the scanner or keyboard input goes straight into the field.
        mScanInputView.setVisibility(View.VISIBLE);
        mScanInputView.requestEditTextFocus();
    }

    /**
     * 隐藏输入栏
     */
    protected void hideScanInputView() {
        mScanInputView.setVisibility(View.GONE);
    }

    /**
     * The handler is registered from creation until onDestroy, so ring messages also reach a
     * fragment that is paused.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收蓝牙连接的消息
        BluetoothManager.getInstance().registerMessage(mHandler);
    }

    @Override
    protected void initView(View parentView, Bundle savedInstanceState) {
        super.initView(parentView, savedInstanceState);
        mScanInputView = (ScanInputViewNew) parentView.findViewById(R.id.scan_input_view);
        mScanInputView.setOnSubmitContentListener(mOnSubmitContentListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, any KeyEvent posted on the RxBus clears an input whose text is fully
        // selected, so the next input replaces the old code instead of being appended.
        rxSubscription = RxBus.getDefault().toObservable(KeyEvent.class).subscribe(new Action1<KeyEvent>() {
            @Override
            public void call(KeyEvent keyEvent) {
                if (mScanInputView.isSelectedAll) {
                    mScanInputView.isSelectedAll = false;
                    mScanInputView.clearInputArea();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the subscription made in onResume, so each resume starts with exactly one active
        // subscription.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; ScanHandler also unregisters
        // itself if the fragment has already been collected.
        super.onDestroy();
        // 取消注册收消息的方法
        BluetoothManager.getInstance().unregisterMessage(mHandler);
    }

    @Override
    protected void onNormalMode() {
        super.onNormalMode();
        // Normal and success modes clear the input for the next scan; error and warning modes keep
        // the text and only signal the ring.
        clearInputArea();
    }

    @Override
    protected void onSuccessMode() {
        super.onSuccessMode();
        clearInputArea();
        notifyRingSuccess();
    }

    @Override
    protected void onErrorMode() {
        super.onErrorMode();
        notifyRingFailed();
    }

    @Override
    protected void onWarningMode() {
        super.onWarningMode();
        notifyRingFailed();
    }

    private void trackBarcodeInput(String barcode) {
        String eventName = "barcode_input_by_laser";
        // The event name depends on whether the keyboard was shown before this submission.
        if (isHandyMode) {
            eventName = "barcode_input_by_hand";
        }
        DistCenter distCenter = UserManager.getSelectDistCenter();
        // Without a selected distribution centre, the event is sent with site id 0 and an empty
        // site name.
        long siteId = 0;
        String siteName = "";
        if (distCenter != null) {
            siteId = distCenter.getId();
            siteName = distCenter.getName();
        }
        Tracker.getInstance().event(new NodeEvent(eventName)
                .addParam("bar_code", barcode)
                .addParam("site_id", siteId)
                .addParam("site_name", siteName));
        // Reset after every tracked code, so the next scan counts as laser input unless the
        // keyboard is shown again.
        isHandyMode = false;
    }

    /**
     * 设置运单
     *
     * @param waybillNum
     */
    protected void setBarCode(String waybillNum) {
        mBarCode = waybillNum;
    }

    /**
     * 获得当前条码
     *
     * @return
     */
    protected String getBarCode() {
        return mBarCode;
    }

    /**
     * 获得当前扫描运单统计数量
     *
     * @return
     */
    protected String getScanNum() {
        return mScanInputView.getScanNum();
    }

    /**
     * 是否允许提交（短时间内重复扫描同一运单时不提交）
     *
     * @param waybillNum   运单号码
     * @param lastwayvbill 上次扫描的运单号码
     * @return
     */
    protected boolean isAllowSubmit(String waybillNum, String lastwayvbill) {
        // Example: the same code submitted at 1000 ms and again at 1100 ms gives a gap of 100,
        // which is under 150, so the second is rejected; a different code at 1100 ms is accepted.
        long tempTime = System.currentTimeMillis();
        // Both conditions must hold: a different code is always accepted, and so is the same code
        // once 150 ms have passed.
        if (tempTime - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION
                && waybillNum.equals(lastwayvbill)) {
            return false;
        }
        // The timestamp only moves on accepted submissions, so rejected repeats do not extend the
        // window.
        mLastRequestSubmitTime = tempTime;
        return true;
    }

    /**
     * 清除文本框及统计数量
     */
    public void clearInputArea() {
        mScanInputView.clearInputArea();
    }

    /**
     * Created as a field, before onCreate registers it with BluetoothManager.
     */
    protected ScanHandler mHandler = new ScanHandler(this);

    /**
     * Static, with only a weak reference, so the handler held by BluetoothManager does not keep a
     * destroyed fragment in memory.
     */
    static class ScanHandler extends Handler {
        WeakReference<NewScanFragment> weakReference;

        public ScanHandler(NewScanFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment has been collected, the handler removes itself from
            // BluetoothManager on the next message instead of delivering it.
            if (weakReference.get() == null) {
                // 释放
                BluetoothManager.getInstance().unregisterMessage(this);
                return;
            }
            weakReference.get().handleMessage(msg);
        }
    }

    /**
     * Used both by the input view and by ring scans; null or blank input is ignored.
     */
    private ScanInputViewNew.OnSubmitContentListener mOnSubmitContentListener = new ScanInputViewNew.OnSubmitContentListener() {
        @Override
        public void onSubmit(String key) {
            if (key == null) {
                return;
            }
            // Surrounding whitespace is removed before the repeat check, so " A1 " and "A1" count
            // as the same code.
            key = key.trim();
            if (key.length() < 1) {
                return;
            }
            // Stores the code before onScanResult runs, so subclasses can read it through
            // getBarCode while handling the result.
            if (isAllowSubmit(key, getBarCode())) {
                setBarCode(key);
                onScanResult(key);
                trackBarcodeInput(key);
            }
        }

        @Override
        public void onClear() {
            clearInputStatus();
        }
    };

    @Override
    protected void onKeyboardShowed(boolean result) {
        super.onKeyboardShowed(result);
        // Only the keyboard opening sets hand mode; closing it does not clear it, and it is
        // cleared by the next tracked submission.
        if (result) {
            isHandyMode = true;
        }
    }

    /**
     * 输入框清空时回调
     */
    protected void clearInputStatus() {
    }

    /**
     * 条码扫描
     *
     * @param code
     */
    protected abstract void onScanResult(String code);

}
