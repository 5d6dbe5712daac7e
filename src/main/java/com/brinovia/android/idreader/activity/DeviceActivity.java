/*
 * Lets the user pick a Bluetooth card reader: it lists devices found by discovery, shows the
 * connected device in a one-row swipe list, and connects to whichever listed device is tapped.
 * onCreate builds the views, creates the BluetoothManager, registers mReceiver and starts
 * discovery. mReceiver then fills mBtDevicesList and may tap, by itself, the device whose address
 * was saved after the last successful connection. Connection results arrive through
 * mConnectThreadListener, which on success moves the tapped device into currentDevice, saves its
 * address and closes the screen. Several fields are static (currentDevice, mBtManager,
 * chooseDeviceCallback, isRegisterBindReceiver), so their values outlive an activity instance, and
 * finish reports the outcome through chooseDeviceCallback.
 */
package com.brinovia.android.idreader.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.zkt.idcard.reader.R;
import com.taobao.weex.bridge.JSCallback;
import com.quanetia.bluetooth.BluetoothCtrl;
import com.quanetia.bluetooth.BluetoothManager;
import com.quanetia.config.QuaneTiaSdk;
import com.brinovia.android.idreader.adapter.DevicesListViewAdapter;
import com.brinovia.android.idreader.dialog.ConfirmDialog;
import com.brinovia.android.idreader.dialog.MyDialog;
import com.brinovia.android.idreader.dialog.PromptDialog;
import com.brinovia.android.idreader.dialog.RecordLoadingDialog;
import com.brinovia.android.idreader.manager.GPSManager;
import com.brinovia.android.idreader.service.PullManager;
import com.brinovia.android.idreader.utils.SdcardLogTools;
import com.brinovia.android.idreader.utils.voiceutil.VoiceHelper;
import com.brinovia.android.idreader.view.SwipeMenu;
import com.brinovia.android.idreader.view.SwipeMenuCreator;
import com.brinovia.android.idreader.view.SwipeMenuItem;
import com.brinovia.android.idreader.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceActivity extends FragmentActivity {
    public static final String TAG = DeviceActivity.class.getName();
    /**
     * Static, and replaced with a new BluetoothManager each time initBluetooth runs in onCreate.
     */
    public static BluetoothManager mBtManager;
    private ImageView imgLoadingCircle;
    private ImageButton imgBtnBack;
    private Animation animationLoadingCircle;
    private ListView lvExcistDevice;
    private SwipeMenuListView smlvConnectedDevice;
    public static final String CARD_DEVICE_NAME_PREFIX = "ID300";
    private static BluetoothAdapter mBtAdapter;
    /**
     * Holds the devices shown in lvExcistDevice, in row order, which the index-based code in
     * exchangeDevice and the auto-connect branch relies on; it never holds unnamed devices or the
     * device that was current when a device was found.
     */
    List<BluetoothDevice> mBtDevicesList;
    private Context context;
    private DevicesListViewAdapter mDevicesAdapter;
    /**
     * Preference key under which exchangeDevice stores the last connected address and onCreate
     * reads it back.
     */
    public static final String CARD_DEVICE_ADDRESS = "LAST_CARD_DEVICE_ADDRESS";
    /**
     * Static, so it survives a new activity instance; onCreate clears it when
     * BluetoothManager.checkConnect reports no link.
     */
    public static BluetoothDevice currentDevice;
    /**
     * Address to connect to automatically once discovery finds it; null or empty turns this off,
     * and it is set to empty after the first auto-tap so it fires only once.
     */
    private String mAutoConnectLastDeviceAddress;
    /**
     * Supplied by _mPairingRequest to BluetoothCtrl.setPin when a pairing request arrives.
     */
    public static final String PIN = "1234";
    /**
     * Receives the result map in finish and is cleared right after, so it is invoked at most once.
     */
    public static JSCallback chooseDeviceCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkt_activity_device);
        context = this;
        // Done before initView so the connected row and its swipe menu are built empty when the
        // link is already gone.
        if (!BluetoothManager.checkConnect()) {
            currentDevice = null;
            PullManager.cleanPullState();
        }
        // Order matters: doDiscovery uses mBtDevicesList and mDevicesAdapter from initView and
        // mBtManager from initBluetooth.
        initView();
        initBluetooth();
        doDiscovery();
        imgLoadingCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDiscovery();
            }
        });

        // Only loaded when nothing is connected; otherwise the field stays null and the receiver's
        // emptiness check skips auto-connect.
        if (currentDevice == null)
            mAutoConnectLastDeviceAddress = QuaneTiaSdk.getInstance().getSharedPreferencesManager().getSp().getString(CARD_DEVICE_ADDRESS, "");
        if (!GPSManager.isOpenGPS(DeviceActivity.this)) {
            //GPS 开关不可用
            MyDialog.showToastDialog(R.string.zkt_gps_not_open, getBaseContext().getResources().getString(R.string.zkt_go_open), DeviceActivity.this, new ConfirmDialog.ClickListener() {
                @Override
                public void onViewClick(View view) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void initView() {
        imgBtnBack = (ImageButton) findViewById(R.id.img_btn_back);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgLoadingCircle = (ImageView) findViewById(R.id.img_loadingCircle);
        animationLoadingCircle = AnimationUtils.loadAnimation(this, R.anim.zkt_loading);
        imgLoadingCircle.setAnimation(animationLoadingCircle);
        // The animation is attached to the spinner and then cancelled, so the spinner is idle
        // until RefreshLoadingState(true) starts it.
        animationLoadingCircle.cancel();

        smlvConnectedDevice = (SwipeMenuListView) findViewById(R.id.smlv_connectedDevice);
        // With no device the creator adds no items, so there is nothing to swipe; otherwise the
        // row gets a single Disconnect item at index 0.
        smlvConnectedDevice.setMenuCreator(getCreator(currentDevice == null));
        smlvConnectedDevice.setAdapter(new swipeViewAdapter(this, currentDevice));
        smlvConnectedDevice.setOnMenuItemClickListener(menuItemClickListener);

        lvExcistDevice = (ListView) findViewById(R.id.lv_excistDevice);

        mBtDevicesList = new ArrayList<>();

        // The adapter is given this same list, so each change made by the receiver or
        // exchangeDevice must be followed by notifyDataSetChanged.
        mDevicesAdapter = new DevicesListViewAdapter(mBtDevicesList, this);
        lvExcistDevice.setAdapter(mDevicesAdapter);
        lvExcistDevice.setOnItemClickListener(mDeviceClickListener);
    }

    private void initBluetooth() {
        mBtManager = new BluetoothManager();
        mBtAdapter = mBtManager.getDefaultAdapter();
        // enable() returns before the adapter is on; when it reaches STATE_ON, mReceiver runs
        // doDiscovery again, because a scan requested earlier may not have run.
        if (!mBtAdapter.isEnabled())
            mBtAdapter.enable();
        mBtManager.setConnectThreadListener(mConnectThreadListener);
        // Paired with onStop, which unregisters, and onRestart, which registers again.
        setReceiver(true);
    }

    private void doDiscovery() {
        Log.d(TAG, "doDiscovery");
        // Clearing first stops devices from an earlier scan staying listed; cancelling before
        // starting makes a running scan restart instead of being left as is.
        mBtDevicesList.clear();
        mDevicesAdapter.notifyDataSetChanged();
        mBtManager.cancelDiscovery();
        mBtManager.startDiscovery();
        RefreshLoadingState(true);
    }

    private BluetoothManager.ConnectThreadListener mConnectThreadListener = new BluetoothManager.ConnectThreadListener() {

        // Both filters go to the same receiver, so the single unregisterReceiver in bindFinish
        // removes both.
        @Override
        public void bindStart() {
            try {
                registerReceiver(_mPairingRequest, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
                registerReceiver(_mPairingRequest,
                        new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                );
                // The static flag lets bindFinish unregister only after a successful registration;
                // any exception is only logged.
                isRegisterBindReceiver = true;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        public void bindFinish() {
            try {
                if (isRegisterBindReceiver) {
                    unregisterReceiver(_mPairingRequest);
                    isRegisterBindReceiver = false;
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        // On success the tapped device becomes current, the row gets its Disconnect menu, a
        // success sound plays, and finish reports the device to the callback.
        @Override
        public void connectSuccess() {
            if (recordLoadingDialog != null)
                recordLoadingDialog.dismiss();
            Toast.makeText(DeviceActivity.this, R.string.zkt_connIsOk, Toast.LENGTH_SHORT).show();
            QuaneTiaSdk.getInstance().setLastFindCardTime();
            exchangeDevice();
            smlvConnectedDevice.setMenuCreator(getCreator(false));
            VoiceHelper.playLocalVoice(DeviceActivity.this, true);
            finish();
        }

        @Override
        public void connectFailed() {
            if (recordLoadingDialog != null)
                recordLoadingDialog.dismiss();
            // Any previously connected device is also dropped here, and shared link and pull state
            // are reset before the failure sound and toast.
            currentDevice = null;
            smlvConnectedDevice.setMenuCreator(getCreator(true));
            BluetoothManager.disConnectAndCleanState();
            PullManager.cleanPullState();

            VoiceHelper.playLocalVoice(DeviceActivity.this, false);
            Toast.makeText(DeviceActivity.this, R.string.zkt_connIsFail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void haveConnect() {
            Toast.makeText(DeviceActivity.this, R.string.zkt_haveConnected, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Index of the tapped row; exchangeDevice reads the device at this index on success, relying
     * on the list not being cleared or reordered before then.
     */
    private int nowPosition;
    private RecordLoadingDialog recordLoadingDialog;
    public static boolean isRegisterBindReceiver;
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Discovery is cancelled before connecting; the spinner stops only once the adapter
            // reports it is no longer discovering.
            mBtManager.cancelDiscovery();
            RefreshLoadingState(false);
            nowPosition = position;
            BluetoothDevice btDev = mBtDevicesList.get(position);
            SdcardLogTools.saveCrashInfo2File("connect bluetooth:" + btDev.getName());
            // The loading dialog is shown only when no link is up, but startConnect is called in
            // both cases; haveConnect or the other callbacks report the outcome.
            if (BluetoothManager.mBtConnectState != BluetoothManager.STATE_BT_CONNECTED) {
                recordLoadingDialog = new RecordLoadingDialog(context, R.style.zkt_customDialog);
                recordLoadingDialog.startAnimation();
                SdcardLogTools.saveCrashInfo2File("connect bluetooth:start loadingDialog");
            } else
                SdcardLogTools.saveCrashInfo2File("connect bluetooth:no start loadingDialog");
            mBtManager.startConnect(btDev);
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Index 0 is the only menu item, the Disconnect entry from getCreator(false). The
            // auto-connect address is dropped so the next scan does not tap the reader that was
            // just disconnected, then discovery restarts.
            if (BluetoothManager.checkConnect()) {
                switch (index) {
                    case 0:
                        PullManager.disconnect();
                        BluetoothManager.disConnectAndCleanState();

                        cleanState();
                        mAutoConnectLastDeviceAddress = null;
                        doDiscovery();
                        break;
                }
            } else {
                // Swiping when nothing is connected only shows a toast.
                Toast.makeText(context, getString(R.string.zkt_noConnect), Toast.LENGTH_SHORT).show();
            }

            return false;
        }
    };


    @Override
    public void onRestart() {
        super.onRestart();
        // Registers mReceiver again after onStop removed it.
        setReceiver(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Discovery is cancelled and the receiver removed while the screen is stopped;
        // unregistering a receiver that is not registered throws, which is caught and logged.
        mBtManager.cancelDiscovery();
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Each call adds one filter to the same receiver, so the single unregisterReceiver call
     * removes all four.
     */
    private void setReceiver(boolean set) {
        if (set) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(mReceiver, filter);

            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(mReceiver, filter);

            filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(mReceiver, filter);

            filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
        } else
            unregisterReceiver(mReceiver);

    }


    /**
     * The BroadcastReceiver that listens for discovered devices,
     * the end of discovery and disconnection of the current device
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice remoteDevice = null;

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "find device name = " + remoteDevice.getName() + "MAC = " + remoteDevice.getAddress());
                // BluetoothDevice.equals compares addresses, so a device reported twice during one
                // scan is listed once.
                if (mBtDevicesList.indexOf(remoteDevice) < 0) {// prevent duplicate entries

                    // Devices with an empty name are never listed, and the current device is
                    // skipped so it shows only in the connected row.
                    if (currentDevice != null) {
                        if (!remoteDevice.getAddress().equals(currentDevice.getAddress())) {
                            if (!TextUtils.isEmpty(remoteDevice.getName()))
                                mBtDevicesList.add(remoteDevice);
                        }
                    } else {
                        if (!TextUtils.isEmpty(remoteDevice.getName()))
                            mBtDevicesList.add(remoteDevice);
                    }
                    mDevicesAdapter.notifyDataSetChanged();
                    // The device was just appended, so it is the last row; for example, with two
                    // rows already listed the new one is at size 3 - 1 = 2. performItemClick runs
                    // mDeviceClickListener just as a user tap would.
                    if (currentDevice == null && !TextUtils.isEmpty(remoteDevice.getName()) && !TextUtils.isEmpty(mAutoConnectLastDeviceAddress) && !TextUtils.isEmpty(remoteDevice.getAddress()) && mAutoConnectLastDeviceAddress.equals(remoteDevice.getAddress())) {
                        int itemLocal = mBtDevicesList.size() - 1;
                        lvExcistDevice.performItemClick(
                                lvExcistDevice.getAdapter().getView(itemLocal, null, null),
                                itemLocal,
                                lvExcistDevice.getAdapter().getItemId(itemLocal));
                        mAutoConnectLastDeviceAddress = "";
                    }


                }

                // When discovery is finished, stop the loading animation
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The spinner is cancelled only if the adapter reports no discovery in progress.
                RefreshLoadingState(false);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Only a disconnect of currentDevice clears the connected row, or any ACL
                // disconnect when no device is set.
                remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (currentDevice == null || (remoteDevice != null && currentDevice.getAddress().equals(remoteDevice.getAddress()))) {
                    // Marks the manager as unconnected and rebuilds the connected row with no
                    // device.
                    BluetoothManager.upDataState(BluetoothManager.STATE_BT_NONE);
                    currentDevice = null;
                    smlvConnectedDevice.setAdapter(new swipeViewAdapter(DeviceActivity.this, currentDevice));
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Covers the adapter being switched on, for example after enable() in
                // initBluetooth, by starting a fresh scan.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
                    doDiscovery();
            }
        }
    };

    private BroadcastReceiver _mPairingRequest = new BroadcastReceiver() // receiver for getting pin matching request
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bond flag is true only for BOND_BONDED; BONDING and BOND_NONE both set it false.
            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                if (((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getBondState() == BluetoothDevice.BOND_BONDED)
                    BluetoothManager.setBondState(true);
                else
                    BluetoothManager.setBondState(false);
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Aborting the ordered broadcast keeps lower-priority receivers from getting the
                // request; the PIN is then set directly, and any failure is only logged.
                abortBroadcast();
                try {
                    BluetoothCtrl.setPin(remoteDevice, PIN);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
    };


    /**
     * Builds a prompt whose button dismisses it and, when finishIt is true, also finishes the
     * activity.
     */
    public void showToastDialog(int stringID, Context ctx, boolean finishIt) {
        final PromptDialog dialog = new PromptDialog(ctx, R.style.zkt_customDialog, R.layout.zkt_view_customdialog_promptstyle2);

        dialog.setMessage(stringID);
        dialog.onYesClick(new PromptDialog.ClickListener() {
            @Override
            public void onViewClick(View view) {
                dialog.dismiss();
                if (finishIt)
                    finish();
            }
        }, R.id.backgroundServer_sure);
    }

    /**
     * Backs the connected-device list, which always has exactly one row; getItem returns the
     * device, which may be null.
     */
    class swipeViewAdapter extends BaseAdapter {
        Context context;
        BluetoothDevice remoteDevice;

        public swipeViewAdapter(Context context, BluetoothDevice remoteDevice) {
            this.context = context;
            this.remoteDevice = remoteDevice;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return remoteDevice;
        }

        @Override
        public long getItemId(int position) {
            return 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new view is inflated on every call and the recycled one is ignored, which stays
            // cheap because there is only one row.
            view = LayoutInflater.from(context).inflate(R.layout.zkt_view_listview_device_connected, null);
            TextView conndeviceName = (TextView) view.findViewById(R.id.conndeviceName);
            ImageView img_hook = (ImageView) view.findViewById(R.id.img_hook);
            LinearLayout ll_currentDevice = (LinearLayout) view.findViewById(R.id.ll_currentDevice);
            // With no device the row shows placeholder text and hides the check mark; otherwise it
            // shows "name (address)" with the mark visible.
            if (remoteDevice == null) {
                conndeviceName.setText(getString(R.string.zkt_nullDevice));
                ll_currentDevice.setBackgroundColor(getResources().getColor(R.color.zkt_white));
                img_hook.setVisibility(View.GONE);
            } else {
                conndeviceName.setText(remoteDevice.getName() + " (" + remoteDevice.getAddress() + ")");
                ll_currentDevice.setBackgroundColor(getResources().getColor(R.color.zkt_white));
                img_hook.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }


    /**
     * Converts using the screen density, truncating the result; at density 2.0, 70 dp gives 140
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * true gives a creator that adds nothing; false gives one red Disconnect item, the index 0
     * handled by menuItemClickListener.
     */
    private SwipeMenuCreator getCreator(boolean isEmpty) {

        return isEmpty ? new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

            }
        } : new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem menuItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                menuItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                menuItem.setWidth(dp2px(70));
                // set item title
                menuItem.setTitle(getResources().getString(R.string.zkt_Disconnect));
                // set item title fontsize
                menuItem.setTitleSize(18);
                // set item title font color
                menuItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(menuItem);
            }
        };
    }

    /**
     * Starting is unconditional; stopping waits until the adapter reports no scan in progress, so
     * the spinner keeps turning while a scan still runs.
     */
    private void RefreshLoadingState(boolean needStart) {
        if (needStart)
            animationLoadingCircle.start();
        else {
            if (!mBtAdapter.isDiscovering())
                animationLoadingCircle.cancel();
        }
    }

    /**
     * Called on connectSuccess with nowPosition still set. With a device already current, it is
     * appended first, and since that adds at the end the tapped index still points at the same
     * device. Example: list [A, B], current C, tapped index 1: after the add the list is [A, B,
     * C], current becomes B, and remove(1) leaves [A, C].
     */
    public void exchangeDevice() {
        if (currentDevice == null) {
            //从无连接到一次连接
            currentDevice = mBtDevicesList.get(nowPosition);
        } else {
            //已有连接下，再次连接另一个设备
            mBtDevicesList.add(currentDevice);
            currentDevice = mBtDevicesList.get(nowPosition);
        }
        mBtDevicesList.remove(nowPosition);
        mDevicesAdapter.notifyDataSetChanged();

        smlvConnectedDevice.setAdapter(new swipeViewAdapter(DeviceActivity.this, currentDevice));

        //每次都设置最近要连接的设备
        PullManager.setBluetoothDevice(currentDevice);

        // commit writes synchronously; onCreate reads this address back as the next auto-connect
        // target.
        QuaneTiaSdk.getInstance().getSharedPreferencesManager().getEditor().putString(CARD_DEVICE_ADDRESS, currentDevice.getAddress()).commit();
    }

    /**
     * Clears the current device, removes the swipe menu items and rebuilds the connected row in
     * its empty form.
     */
    public void cleanState() {
        currentDevice = null;
        smlvConnectedDevice.setMenuCreator(getCreator(true));
        smlvConnectedDevice.setAdapter(new swipeViewAdapter(DeviceActivity.this, currentDevice));
    }

    /**
     * Called from the back button, connectSuccess and the location dialog. The callback gets name,
     * address and success true when a device is current, otherwise only success false, and is then
     * cleared so a second finish reports nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (chooseDeviceCallback != null) {
            Map<String, Object> map = new HashMap<>();
            if (currentDevice != null) {
                map.put("name", currentDevice.getName());
                map.put("address", currentDevice.getAddress());
                map.put("success", true);
            } else
                map.put("success", false);
            chooseDeviceCallback.invoke(map);
            chooseDeviceCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        // The sound pool is released before the superclass teardown.
        VoiceHelper.unloadSoundPool();
        super.onDestroy();
    }
}
