/*
 * Shows a pull-to-refresh list of Bluetooth devices, with bonded devices first and then devices
 * reported by discovery, and connects to a device when its row is tapped. Device events arrive
 * through the IBluetoothObserver callback from the BluetoothManager singleton, and the fragment
 * matches them to rows by address. Connection-service messages arrive through MyHandler, which is
 * registered from onResume to onPause, and any state change triggers a full refresh. The adapter
 * is handed the same mDevices list that the lookup helpers search, so every edit goes through
 * adapter methods that notify the view. The receiver and observer stay registered from
 * onActivityCreated to onDestroyView.
 */
package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListFragment extends BaseNewFragment implements IBluetoothObserver, SmoothListView.ISmoothListViewListener {

    /**
     * Milliseconds before the refresh indicator is hidden, both after onResume shows it and after
     * each refresh() call.
     */
    private static final int REFRESH_DELAY_TIME = 1500;

    private SmoothListView mListView;
    private BluetoothManager mBluetoothManager;
    /**
     * The adapter is built over this same list instance, so a position found by findIdxByAddress
     * is also the adapter row.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    private BluetoothDeviceListAdapter mListAdapter;

    /**
     * Null between onPause and the next onResume.
     */
    private MyHandler mHandler;

    /**
     * MyHandler calls this on the thread whose looper was current when MyHandler was built. It
     * routes the three BluetoothService message kinds and ignores every other what value.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BluetoothService.MESSAGE_STATE_CHANGE:
                handleBluetoothStateChanged(msg);
                break;

            case BluetoothService.MESSAGE_READ:
                handleBluetoothRead(msg);
                break;

            case BluetoothService.MESSAGE_TOAST:
                handleBluetoothToast(msg);
                break;
        }
    }

    /**
     * Every listed connection state leads to the same refresh, so bonded devices are re-read and
     * discovery restarts whenever the service changes state. Row status texts are recomputed from
     * BluetoothDeviceState when rows bind.
     */
    private void handleBluetoothStateChanged(Message msg) {
        switch (msg.arg1) {
            case BluetoothService.STATE_NONE:
            case BluetoothService.STATE_LISTEN:
            case BluetoothService.STATE_CONNECTING:
            case BluetoothService.STATE_CONNECTED:
                refresh();
                break;
        }
    }

    /**
     * Shows the "toast" string from the message bundle as a long toast. A missing bundle or an
     * empty string shows nothing.
     */
    private void handleBluetoothToast(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String toast = bundle.getString("toast");
            if (!TextUtils.isEmpty(toast)) {
                CNToast.showLong(getContext(), toast);
            }
        }
    }

    /**
     * Only logs the bytes. arg1 holds the byte count, so just the filled part of the buffer is
     * decoded, using the platform default charset.
     */
    private void handleBluetoothRead(Message msg) {
        byte[] buffer = (byte[]) msg.obj;
        CNLog.d("data from bluetooth: " + new String(buffer, 0, msg.arg1));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothManager = BluetoothManager.getInstance();
        mBluetoothManager.checkBluetoothOpen();
        mHandler = new MyHandler(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_bluetooth_device_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBluetoothManager.register();
        mBluetoothManager.addBluetoothObserver(this);
        mListAdapter.clear();
        mListAdapter.addBondedDevice();
        mBluetoothManager.startDiscovery();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle(R.string.apk_zfb_fragment_device_select);

        mListView = (SmoothListView) view.findViewById(R.id.listView);
        mListView.setSmoothListViewListener(this);
        mListView.setLoadMoreEnable(false);
        mListView.setRefreshEnable(true);
        mListView.stopLoadMore();
        mListAdapter = new BluetoothDeviceListAdapter(getContext(), mDevices);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the handler is released in onPause, so it is recreated when resuming
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        mBluetoothManager.registerMessage(mHandler);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.startRefresh();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.stopRefresh();
                    }
                }, REFRESH_DELAY_TIME);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mBluetoothManager.unregisterMessage(mHandler);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        mBluetoothManager.unRegister();
        mBluetoothManager.removeBluetoothObserver(this);
        mBluetoothManager.cancelDiscovery();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * One shared runnable is posted by every refresh.
     */
    private Runnable mStopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mListView.stopRefresh();
        }
    };

    /**
     * Only hides the refresh indicator while Bluetooth is off, although checkBluetoothOpen may
     * start turning it on.
     * Bonded devices are re-added before discovery restarts, so new found events are matched
     * against them.
     */
    private void refresh() {
        if (!mBluetoothManager.checkBluetoothOpen()) {
            mListView.postDelayed(mStopRefreshRunnable, REFRESH_DELAY_TIME);
            return;
        }
        // Clearing the list also drops devices that discovery found earlier. The restarted
        // discovery can report them again.
        mListAdapter.clear();
        mListAdapter.addBondedDevice();
        mBluetoothManager.retryDiscovery();
        mListView.postDelayed(mStopRefreshRunnable, REFRESH_DELAY_TIME);
    }

    @Override
    public void onBluetoothDeviceObserved(int state, BluetoothDevice device) {
        // state codes are the ones dispatched by BluetoothManager.onReceive
        switch (state) {
            // 4097 is BluetoothDeviceState.Bonding, which BluetoothManager.onReceive sends for
            // ACTION_FOUND. A known address gets its row replaced with the fresh device object,
            // and an unknown one is appended.
            case 4097:
                int idxFound = findIdxByAddress(device.getAddress());
                if (idxFound > -1) {
                    mListAdapter.replace(idxFound, device);
                } else {
                    mListAdapter.add(device);
                }
                break;

            // 4099 and 4100 come from bond changes to bonding and bonded, and 4101 from a change
            // to none. These only refresh an existing row, so a device that is not listed is not
            // added.
            case 4099:
            case 4100:
            case 4101:
                int idxBonded = findIdxByAddress(device.getAddress());
                if (idxBonded > -1) {
                    mListAdapter.replace(idxBonded, device);
                }
                break;

            // 4098 is sent for ACTION_ACL_DISCONNECTED. The matching row is removed using the
            // instance that the list actually holds.
            case 4098:
                BluetoothDevice dismissDevice = findDeviceByAddress(device.getAddress());
                if (dismissDevice != null) {
                    mListAdapter.remove(dismissDevice);
                    dismissDevice.getAddress();
                }
                break;
        }
    }

    /**
     * Linear search by address that returns the index in mDevices, or -1 for a null or unknown
     * address. With rows A, B, C and B's address, it returns 1.
     */
    private int findIdxByAddress(String address) {
        if (address == null) {
            return -1;
        }

        int idx = 0;
        for (BluetoothDevice device : mDevices) {
            if (address.equals(device.getAddress())) {
                return idx;
            } else {
                ++idx;
            }
        }

        return -1;
    }

    /**
     * Same search, but returns the stored instance, so remove() gets the object that is in the
     * list.
     */
    private BluetoothDevice findDeviceByAddress(String address) {
        if (address == null) {
            return null;
        }

        for (BluetoothDevice device : mDevices) {
            if (address.equals(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Every mutator edits the fragment's mDevices, which is the same list passed in as mData, and
     * then calls notifyDataSetChanged.
     */
    private final class BluetoothDeviceListAdapter extends NUmbraAdapter<BluetoothDevice> {

        public BluetoothDeviceListAdapter(Context context, List<BluetoothDevice> data) {
            super(context);
            mData = data;
        }

        @Override
        public void clear() {
            // Skips the notification when the list is already empty.
            if (!mDevices.isEmpty()) {
                mDevices.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Appends after any rows already listed, so callers clear first to avoid duplicates. A
         * null result, which getBondedDevice returns when Bluetooth is off or nothing is bonded,
         * leaves the list unchanged.
         */
        private void addBondedDevice() {
            List<BluetoothDevice> devices = mBluetoothManager.getBondedDevice();
            if (devices != null && devices.size() > 0) {
                mDevices.addAll(devices);
                mListAdapter.notifyDataSetChanged();
            }
        }

        public void add(BluetoothDevice object) {
            mDevices.add(object);
            notifyDataSetChanged();
        }

        @Override
        public void add(int index, BluetoothDevice object) {
            mDevices.add(index, object);
            notifyDataSetChanged();
        }

        public void replace(List<BluetoothDevice> devices) {
            // A null or empty list is ignored rather than clearing the rows.
            if (null == devices || 0 == devices.size()) {
                return;
            }

            mDevices.clear();
            mDevices.addAll(devices);
            notifyDataSetChanged();
        }

        public BluetoothDevice replace(int index, BluetoothDevice object) {
            // Keeps the new device at the same position and returns the old one. The index must be
            // in range, or remove throws IndexOutOfBoundsException.
            BluetoothDevice replacedItem = mDevices.remove(index);
            mDevices.add(index, object);
            notifyDataSetChanged();
            return replacedItem;
        }

        @Override
        public void remove(BluetoothDevice object) {
            // Removes by equals. An unknown device still causes a notify when the list is not
            // empty.
            if (!mDevices.isEmpty()) {
                mDevices.remove(object);
                notifyDataSetChanged();
            }
        }

        @Override
        protected int getLayoutId(ItemHolder holder) {
            return R.layout.apk_zfb_layout_item_bluetooth_device;
        }


        @Override
        protected void invalidateItemView(final ItemHolder itemHolder) {
            BluetoothDevice data = (BluetoothDevice) itemHolder.getData();
            if (data == null) {
                itemHolder.setText(R.id.tv_index, "");
                itemHolder.setText(R.id.tv_name, "");
                itemHolder.setText(R.id.tv_address, "");
                itemHolder.setText(R.id.tv_state, "");
                return;
            }

            String index = String.valueOf(itemHolder.mPostion + 1);
            String name = data.getName();
            String address = data.getAddress();
            itemHolder.setText(R.id.tv_index, index);
            itemHolder.setText(R.id.tv_name, name);
            itemHolder.setText(R.id.tv_address, address);

            String bondState = "";
            if (BluetoothDeviceState.isConnected(data)) {
                bondState = "已连接";
            } else if (BluetoothDeviceState.isConnecting(data)) {
                bondState = "连接中";
            } else if (BluetoothDeviceState.isBonded(data)) {
                bondState = "已配对";
            } else if (BluetoothDeviceState.isBonding(data)) {
                bondState = "配对中";
            }
            itemHolder.setText(R.id.tv_state, bondState);

            // The listener is replaced on each bind and reads the holder's data at click time, so
            // a recycled row acts on the device it now shows.
            itemHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothDevice device = (BluetoothDevice) itemHolder.getData();
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // When Bluetooth is not enabled, a toast says Bluetooth is being turned on and
                    // no connection is tried.
                    if (!bluetoothAdapter.isEnabled()) {
                        mBluetoothManager.checkBluetoothOpen();
                        CNToast.showShort(BluetoothDeviceListFragment.this.getContext(), "正在打开蓝牙...");
                        return;
                    }

                    if (device != null) {
                        // An already connected device is not reconnected. For an unbonded device,
                        // connect() only starts bonding.
                        if (!mBluetoothManager.isConnected(device)) {
                            mBluetoothManager.connect(device);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive.
     * Messages that arrive after it is collected are dropped.
     */
    static class MyHandler extends Handler {

        public MyHandler(BluetoothDeviceListFragment fragment) {
            weakReference = new WeakReference<BluetoothDeviceListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BluetoothDeviceListFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }

            weakReference.get().handleMessage(msg);
        }

        WeakReference<BluetoothDeviceListFragment> weakReference = null;
    }
}
