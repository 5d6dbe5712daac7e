/*
 * Connects to a Bluetooth MPOS card reader and runs card payments on it through
 * ME3xDeviceControllerImpl. connect uses the reader address saved in XPayManager; if there is
 * none, it shows a scan dialog listing bonded and discovered devices. Picking one saves its
 * address and connects on a background task. While the dialog is open, its list observes
 * BluetoothManager broadcasts, and destory removes that observer, unregisters the receiver, stops
 * discovery and closes the dialog. A separate observer tears down the device controller when the
 * connected reader disconnects or unbonds. Payment results go to the caller's listener, and
 * consume transactions with a reference number are stored through XPayDaoManager.
 */
package com.milavan.wireless.middleware.pay.mpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.common.bridge.SimpleAsynModel;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.umbra.common.util.Duo;
import com.milavan.umbra.common.util.FieldUtil;
import com.milavan.umbra.common.util.ValidateUtil;
import com.milavan.wareless.middleware.pay.R;
import com.milavan.wireless.middleware.pay.XPayDaoManager;
import com.milavan.wireless.middleware.pay.XPayManager;
import com.milavan.wireless.middleware.pay.bluetooth.BluetoothManager;
import com.milavan.wireless.middleware.pay.bluetooth.IBluethObersver;
import com.milavan.wireless.middleware.pay.mpos.bean.request.ConsumeNotifyRequest;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;
import com.quavanex.framework.base.CommonException;
import com.quavanex.framework.util.DvStrUtils;
import com.newland.sdk.spdbtrans.ISpdbTransResult;
import com.newland.sdk.spdbtrans.SpdbTransData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

class MPOSFragment {

    /**
     * context, what and listener are set by connect and reused later by the dialog's item click.
     * showBluetoothScanDialog therefore needs connect to have run first.
     */
    private Activity context;
    /**
     * Non-null while a scan dialog exists; destory clears it.
     */
    private Dialog mDialog;
    private IUmbraListener listener;
    private int what;
    /**
     * Rebuilt for each dialog; destory must remove this same instance from BluetoothManager.
     */
    private PopupRecycleImpl recycleImpl;
    private MPOSObserverImpl mposObserver = new MPOSObserverImpl();

    public MPOSFragment() {
        // Each instance registers its own observer with the shared manager, and the shown code
        // never removes it.
        BluetoothManager.getInstance().addIBluethObersver(mposObserver);
    }

    /**
     * Compares the event's device with the connected one by address, so events for other devices,
     * or any event when nothing is connected, leave the controller alone. Other action codes are
     * ignored.
     */
    private static class MPOSObserverImpl implements IBluethObersver {

        @Override
        public void onBluethDevieceObserver(int action, BluetoothDevice device) {
            switch (action) {
                case IBluethObersver.ACTION_DISCONNECT:
                case IBluethObersver.ACTION_BOND_NONE:
                    BluetoothDevice connectDevice = ME3xDeviceControllerImpl.getInstance().getConnectedDevice();
                    if(connectDevice != null) {
                        if (connectDevice.getAddress().equals(device.getAddress())) {
                            ME3xDeviceControllerImpl.getInstance().destroy();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings ("unchecked")
    private static <V extends View> V findElementById(View frame, int id) {
        return (V) frame.findViewById(id);
    }

    /**
     * 连接用户的设备
     *
     */
    public void connect(int what, Activity activity, IUmbraListener listener) {
        // Kept so a device picked later in the dialog connects with the same request code and
        // listener.
        this.what = what;
        this.context = activity;
        this.listener = listener;
        String blueAddress = XPayManager.getInstance().getMPOSAddress();
        if(ValidateUtil.validateEmpty(blueAddress)) {
            showBluetoothScanDialog();
        } else {
            // In the shown code, findDevice returns null only when there is no default adapter, so
            // a missing adapter also leads to the scan dialog.
            BluetoothDevice device = BluetoothManager.getInstance().findDevice(blueAddress);
            if(device == null) {
                showBluetoothScanDialog();
            }else {
                onConnect(what, listener, device);
            }
        }
    }

    /**
     * 支付操作
     */
    public void pay(Duo<Double, String> media, IUmbraListener listener, int what, String elecsign) {
        // media.m1 is passed as the amount and media.m2 as the order string. The result callback
        // carries media, so the listener gets the order back with the outcome.
        ME3xDeviceControllerImpl
                .getInstance()
                .consume(new ISpdbTransResultImpl(listener, what, media), elecsign, media.m1, buildOrderNos(media.m2));
    }

    private void onConnect(int what, IUmbraListener listener, BluetoothDevice device) {
        // The device is the task input; the task's Boolean result is handled by SimpleAsynModel
        // for this what and listener.
        SimpleAsynModel
                .doTask(what, listener, device, new MPOSConnoectTask());
    }

    private String buildOrderNos(String orderStr) {
        // Appends a comma and a space, for example "A100" becomes "A100, ".
        return orderStr + ", ";
    }

    private static class MPOSConnoectTask implements SimpleAsynModel.ISimpleTask<BluetoothDevice, Boolean> {

        @Override
        public Boolean onExecute(int what, BluetoothDevice in) throws Throwable {
            // Stays false only when connect throws CommonException, which is swallowed. Any other
            // throwable leaves onExecute after the finally block.
            boolean result = false;
            try {
                ME3xDeviceControllerImpl.getInstance().connect(in);
                result = true;
            } catch (CommonException e) {
                e.printStackTrace();
            } finally {
                // quit this worker thread's looper and drop it from Looper's thread-local
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                    // sThreadLocal is static, so the looper passed to get is ignored, and remove
                    // clears the entry for the calling thread.
                    Field futureField = FieldUtil.getField(looper, "sThreadLocal", Looper.class);
                    Method method = FieldUtil.getMethod("remove", ThreadLocal.class);
                    method.invoke(futureField.get(looper));
                }
            }
            return result;
        }
    }

    /**
     * The dialog's device list is keyed by address and kept in step with BluetoothManager
     * broadcasts through mBaseAdapter.
     */
    private static class PopupRecycleImpl extends RecycleViewHelper<BluetoothDevice> implements IBluethObersver {

        public PopupRecycleImpl(Activity context) {
            super(context);
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.pay_mpos_choose_item;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            BluetoothDevice device = (BluetoothDevice) holder.getData();
            // Unnamed devices, common during discovery, show their address instead.
            holder.setText(R.id.pay_mpos_choose_item_tv, ValidateUtil.validateEmpty(device.getName()) ? device.getAddress() : device.getName());
        }

        @Override
        public void onBluethDevieceObserver(int action, BluetoothDevice device) {
            switch (action) {
                case ACTION_ADD: {
                    // A device found again replaces its existing row, for example a bonded device
                    // already listed, so discovery never duplicates an address.
                    int addIdx = findIdxByAddress(device.getAddress());
                    if (addIdx > -1) {
                        mBaseAdapter.replace(addIdx, device);
                    } else {
                        mBaseAdapter.add(device);
                    }
                }
                break;
                case ACTION_DISCONNECT:
                    // A disconnected device is removed from the list.
                    BluetoothDevice removedDevice = findDeviceByAddress(device.getAddress());
                    if(removedDevice != null) {
                        mBaseAdapter.remove(removedDevice);
                        String address = removedDevice.getAddress();
                    }
                    break;
                case ACTION_BOND_BONDING:
                case ACTION_BOND_BONDED:
                case ACTION_BOND_NONE:
                    // Bond changes only refresh rows already shown; unknown devices are not added.
                    int idx = findIdxByAddress(device.getAddress());
                    if (idx > -1) {
                        mBaseAdapter.replace(idx, device);
                    }
                    break;
            }
        }

        /**
         * Linear scan that returns the position, or -1 when no row has that address; address must
         * not be null.
         */
        private int findIdxByAddress(String address) {
            int idx = 0;
            for (BluetoothDevice device : (List<BluetoothDevice>) mBaseAdapter.getData()) {
                if (address.equals(device.getAddress())) {
                    return idx;
                }
                idx++;
            }
            return -1;
        }

        private BluetoothDevice findDeviceByAddress(String address) {
            for (BluetoothDevice device : (List<BluetoothDevice>) mBaseAdapter.getData()) {
                if (address.equals(device.getAddress())) {
                    return device;
                }
            }
            return null;
        }

        /**
         * Refills with bonded devices so they stay visible while a new scan adds the others.
         */
        private void clear() {
            mBaseAdapter.clear();
            initBondedDevice();
        }

        private PopupRecycleImpl addAll(List<BluetoothDevice> devices) {
            mBaseAdapter.addAll(devices);
            return this;
        }

        private void initBondedDevice() {
            List<BluetoothDevice> devices = BluetoothManager.getInstance().getBondedDevice();
            // Guards against the null that getBondedDevice returns when nothing is bonded.
            if (devices != null && devices.size() > 0) {
                mBaseAdapter.addAll(devices);
            }
        }

    }

    /**
     * Passes payment SDK callbacks to the caller's listener. The listener is fetched on each call,
     * and callbacks are skipped when it is null. Both outcomes call beforeHandlerMessage with the
     * order and what first.
     */
    static class ISpdbTransResultImpl extends UmbraAsynStub implements ISpdbTransResult {

        int what;

        Duo<Double, String> mOrder;

        public ISpdbTransResultImpl(IUmbraListener<?, ?> listener, int what, Duo<Double, String> order) {
            super(listener);
            this.what = what;
            this.mOrder = order;
        }

        @Override
        public void onFail(String code, String message, SpdbTransData spdbTransData) {
            IUmbraListener listener = getUmbraListener();
            if (listener != null) {
                listener.beforeHandlerMessage(mOrder, what);
                // The listener receives the SDK message; the failure code is not passed on.
                listener.onError(mOrder, what, message, null);
            }
        }

        @Override
        public void onSucc(SpdbTransData spdbTransData) {
            IUmbraListener listener = getUmbraListener();
            if (listener != null) {
                listener.beforeHandlerMessage(mOrder, what);
                // Only consume transactions with a non-empty reference number are stored, keyed by
                // the order string. The listener gets the full data either way.
                if(TransType.CONSUME == TransType.parseTransTypeFromCode(spdbTransData.transType)) {
                    if(!DvStrUtils.isEmpty(spdbTransData.refNo)) {
                        XPayDaoManager.insert(mOrder.m2, spdbTransData);
                    }
                }
                listener.onHandlerResult(mOrder, what, spdbTransData);
            }
        }

        @Override
        public void onProgress(String code, String message, SpdbTransData spdbTransData) {

        }
    }



    /**
     * Builds a card-consume notification from a completed transaction plus the electronic
     * signature. reqTime is transDate followed directly by transTime, with no separator.
     */
    public static void consumeByCard(SpdbTransData spdbTransData, String elecset) {
        ConsumeNotifyRequest request = new ConsumeNotifyRequest();
        request.setAmount(spdbTransData.amount)  //金额
                .setPan(spdbTransData.payerAcctNo) //卡号
                .setMid(spdbTransData.merchantNO)
                .setTid(spdbTransData.terminalNo)
                .setRrn(spdbTransData.refNo)
                .setSystrace(spdbTransData.old_voucherNo)
                .setBatchNo(spdbTransData.batchNo)
                .setTransType("01") // 1:刷卡
                .setElecSign(elecset)
                .setReqTime(spdbTransData.transDate + spdbTransData.transTime);

        // The signature is saved locally under old_voucherNo, the same value sent as systrace,
        // before the notification goes out.
        XPayDaoManager.updateElecsign(spdbTransData.old_voucherNo, elecset);
        MPOSService.getInstance().cardConsumeNotify(request);
    }

    public void showBluetoothScanDialog() {
        // Prevents stacking dialogs; a dialog that exists but is hidden is replaced.
        if(mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        // Non-cancelable, so back does not simply dismiss it. The key listener below handles back
        // on key release through destory, which also stops the receiver and discovery.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Only the release is consumed; the press returns false.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            destory();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        final View popUpView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pay_mops_choose, null);
        RecyclerView recyclerView = (RecyclerView) popUpView.findViewById(R.id.popup_recyclerview);
        // Anonymous subclass that adds click handling. A pick saves the address so the next
        // connect skips the dialog, tears the dialog down, then connects with the stored what and
        // listener.
        recycleImpl = (PopupRecycleImpl) new PopupRecycleImpl(context) {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, long itemId) {
                RVItemHolder holder = (RVItemHolder) itemView.getTag();
                if(holder == null || holder.getData() == null) {
                    return;
                }
                BluetoothDevice device = (BluetoothDevice) holder.getData();
                XPayManager.getInstance().setMPOSAddress(device.getAddress());
                destory(); // 销毁dilog
                onConnect(MPOSFragment.this.what, MPOSFragment.this.listener , device);
            }
        }.init(recyclerView);
        // The list starts with bonded devices; discovery broadcasts add the rest.
        recycleImpl.addAll(BluetoothManager.getInstance().getBondedDevice());
        findElementById(popUpView, R.id.pay_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destory();
            }
        });
        findElementById(popUpView, R.id.pay_retry_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the list to bonded devices, then restarts discovery even if a scan is
                // already running.
                recycleImpl.clear();
                BluetoothManager.getInstance().retryDiscovery();
            }
        });
        window.setContentView(popUpView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = window.getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed width of 280dp, converted to pixels.
        lp.width = DensityUtil.dip2px(context, 280);
        window.setAttributes(lp);
        window.setBackgroundDrawable(null);
        // Runs after the view is posted. The observer is added before the receiver is registered,
        // so the first broadcasts reach the list.
        popUpView.post(new Runnable() {
            @Override
            public void run() {
                BluetoothManager.getInstance().addIBluethObersver(recycleImpl);
                BluetoothManager.getInstance().register();
                BluetoothManager.getInstance().startDiscovery();
            }
        });
    }

    /**
     * Reverses the posted setup. mDialog is nulled so the next showBluetoothScanDialog builds a
     * new dialog.
     */
    private void destory() {
        BluetoothManager.getInstance().unRegister();
        BluetoothManager.getInstance().removeIBluethObersver(recycleImpl);
        BluetoothManager.getInstance().cancelDiscovery();
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
