/*
 * Hosts the ID-card reading screen. It makes sure the SDK is initialised, hands the static citizen
 * listener to the fragment declared in the layout and, when NFC is requested, passes tags from
 * foreground dispatch to that fragment. It listens for Bluetooth ACL disconnects and for a local
 * close broadcast, and prompts for a device whenever none is set. The Bluetooth link can outlive
 * the screen: onDestroy either drops it at once, when closed by broadcast, or posts the drop ten
 * minutes later on a static main-thread handler, which the next onCreate cancels.
 */
package com.brinovia.android.idreader.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.nfc.NfcReaderService;
import com.milavan.nfc.TagReader;
import com.milavan.zkt.idcard.reader.R;
import com.quanetia.bluetooth.BluetoothManager;
import com.quanetia.config.QuaneTiaSdk;
import com.brinovia.android.idreader.dialog.ConfirmDialog;
import com.brinovia.android.idreader.dialog.MyDialog;
import com.brinovia.android.idreader.fragments.ReadCardFragment;
import com.brinovia.android.idreader.listener.OnCitizenListener;
import com.brinovia.android.idreader.listener.OnUploadImageListener;
import com.brinovia.android.idreader.service.PullManager;

/**
 * 读卡界面
 *
 */
public class ReadCardActivity extends FragmentActivity {
    /**
     * Its value is the same string as UnBindCardActivity.ACTION_CLOSE_NFC_ID_CARD, so one local
     * broadcast with it finishes both screens while they are registered.
     */
    public static final String ACTION_CLOSE_READ_ID_CARD = "ACTION_CLOSE_NFC_ID_CARD";

    //标题
    public static final String EXTRA_TITLE = "title";

    /**
     * Boolean launch extra; when it is absent or false no NfcReaderService is created and the
     * fragment is told not to read NFC.
     */
    public static final String EXTRA_NEED_NFC = "needNfc";

    private static final String TAG = ReadCardActivity.class.getName();


    private TextView showTabMsgTitle;
    private ImageButton imgBtnBack;

    /**
     * Static and bound to the main looper, so the delayed disconnect posted in onDestroy survives
     * this instance and can be cancelled by a later instance's onCreate.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared object across instances; posting and removing this same instance is what lets
     * removeCallbacks find the pending disconnect.
     */
    private static Runnable mCloseBlueRunable = new Runnable() {
        @Override
        public void run() {
            BluetoothManager.disConnectAndCleanState();
        }
    };
    //10分钟连接时间
    private static long AUTO_CLOSE_TIME = 10 * 60 * 1000;

    private TextView switchState;
    private ImageButton imageDevice;

    /**
     * Declared in the layout; it receives the citizen listener, the NFC flag and each NFC tag.
     */
    private ReadCardFragment mReadCardFragment;

    private NfcReaderService mNfcReaderService;

    /**
     * Set only by the close broadcast; it decides in onDestroy whether the Bluetooth link is
     * dropped at once or after the delay.
     */
    private boolean mAutoClose = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkt_activity_read_card);

        // Initialises the SDK only when it reports itself uninitialised, so repeated launches skip
        // it.
        if (!QuaneTiaSdk.getInstance().isInit()) {
            QuaneTiaSdk.getInstance().init(this.getApplicationContext());
        }

        switchState = (TextView) findViewById(R.id.tv_switchState);
        imageDevice = (ImageButton) findViewById(R.id.deviceSelect);
        imageDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReadCardActivity.this,
                        DeviceActivity.class));
            }
        });

        imgBtnBack = (ImageButton) this.findViewById(R.id.img_btn_back);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTabMsgTitle = (TextView) findViewById(R.id.showTabMsg);
        // The listener is copied from the static field here, so callers must set it through
        // setCitizenListener before starting this screen.
        mReadCardFragment = (ReadCardFragment) getSupportFragmentManager()
                .findFragmentById(R.id.read_card_fragment);
        mReadCardFragment.setCitizenListener(mCitizenListener);
        // System-wide registration, undone by unregisterReceiver in onDestroy; the local receiver
        // below is undone there too.
        registerReceiver(mReceiver, new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECTED));
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(mCloseReadCardBroadcastReceiver,
                                  new IntentFilter(ACTION_CLOSE_READ_ID_CARD));
        // Without the extra, the title from the layout stays.
        if (getIntent().getExtras() != null && getIntent().getStringExtra(EXTRA_TITLE) != null) {
            showTabMsgTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        }

        // Cancels a disconnect posted by a previously destroyed instance, so returning within ten
        // minutes keeps the existing Bluetooth link.
        mHandler.removeCallbacks(mCloseBlueRunable);
        //有可能是蓝牙断开，未连接跳过提示
        if (DeviceActivity.currentDevice == null) {
            // The dialog button opens DeviceActivity on top; this screen stays open underneath.
            MyDialog.showConfirmDialog(R.string.zkt_connectDeviceFirst,
                                       getBaseContext()
                                               .getResources()
                                               .getString(R.string.zkt_dialog_connect),
                                       ReadCardActivity.this,
                                       new ConfirmDialog.ClickListener() {
                                           @Override
                                           public void onViewClick(View v) {
                                               startActivity(new Intent(ReadCardActivity.this,
                                                                        DeviceActivity.class));
                                           }
                                       });

        }

        // With no extras at all, mNeedNfc keeps its default of false.
        if (getIntent().getExtras() != null) {
            mNeedNfc = getIntent().getBooleanExtra(EXTRA_NEED_NFC, false);
        }
        mReadCardFragment.setReadNfc(mNeedNfc);
        if (mNeedNfc) {
            mNfcReaderService = new NfcReaderService(ReadCardActivity.this, mNeedNfc);
            // Any result other than the two checked below continues without a dialog.
            int ret = mNfcReaderService.initNfc();
            if (NfcReaderService.NFC_NOT_SUPPORT == ret) {
                MyDialog.showToastDialog(R.string.zkt_nfc_not_support,
                                         getBaseContext()
                                                 .getResources()
                                                 .getString(R.string.zkt_sure),
                                         ReadCardActivity.this,
                                         new ConfirmDialog.ClickListener() {
                                             @Override
                                             public void onViewClick(View v) {
                                                 finish();
                                             }
                                         });
            } else if (NfcReaderService.NFC_NOT_OPEN == ret) {
                // NFC exists but is switched off: the button opens the system NFC settings and
                // closes this screen, so it has to be launched again after NFC is enabled.
                MyDialog.showToastDialog(R.string.zkt_nfc_not_open,
                                         getBaseContext()
                                                 .getResources()
                                                 .getString(R.string.zkt_sure),
                                         ReadCardActivity.this,
                                         new ConfirmDialog.ClickListener() {
                                             @Override
                                             public void onViewClick(View v) {
                                                 Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                 startActivity(intent);
                                                 finish();
                                             }
                                         });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is null when NFC was not requested; dispatch is active only between onResume
        // and onPause.
        if (mNfcReaderService != null) {
            mNfcReaderService.enableForegroundDispatch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcReaderService != null) {
            mNfcReaderService.disableForegroundDispatch();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null tag reader is ignored.
        TagReader tagReader = mNfcReaderService.onNewIntent(intent);
        if (null != tagReader && null != mReadCardFragment) {
            mReadCardFragment.onNfcTag(tagReader);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getBaseContext())
                .unregisterReceiver(mCloseReadCardBroadcastReceiver);
        // Closed by broadcast: disconnect now. Otherwise, for example via the back button, the
        // disconnect runs 10 * 60 * 1000 = 600000 ms later, unless a new instance cancels it
        // first.
        if (mAutoClose) {
            mCloseBlueRunable.run();
        } else {
            mHandler.postDelayed(mCloseBlueRunable, AUTO_CLOSE_TIME);
        }

        // Clearing the static listeners means the caller must set them again before the next
        // launch.
        if (null != mCitizenListener) {
            mCitizenListener = null;
        }

        if (null != mUploadImageListener) {
            mUploadImageListener = null;
        }
    }

    /**
     * Static, so it is shared by every instance and must be set before onCreate copies it into the
     * fragment.
     */
    public static OnCitizenListener mCitizenListener;

    /**
     * Setting mAutoClose before finish() makes onDestroy disconnect immediately instead of
     * scheduling the disconnect.
     */
    private BroadcastReceiver mCloseReadCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAutoClose = true;
            finish();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Resets the Bluetooth state, the pull state and the SDK's last find-card time. It
            // then makes the status label open the connect-first prompt. Only a disconnect of
            // the reader counts, or any ACL disconnect when no reader is set.
            BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // With a reader set but no EXTRA_DEVICE in the intent, the broadcast is ignored.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && (DeviceActivity.currentDevice == null
                    || (remoteDevice != null && DeviceActivity.currentDevice.getAddress().equals(remoteDevice.getAddress())))) {
                Log.d(TAG, "THE CURRENT CONN IS DIS:---------->");
               BluetoothManager.upDataState(BluetoothManager.STATE_BT_NONE);
               // With currentDevice cleared, the next onCreate of this screen shows the
               // connect-first dialog.
               DeviceActivity.currentDevice = null;
               PullManager.cleanPullState();
               Toast.makeText(context,
                        R.string.zkt_bluetoothConnectLost,
                        Toast.LENGTH_SHORT).show();
               QuaneTiaSdk.getInstance().cleanLastFindCardTime();
               switchState.setText(R.string.zkt_notConnected);
               // Makes the status label a tap target for the same connect prompt that onCreate
               // shows.
               switchState.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       MyDialog.showConfirmDialog(R.string.zkt_connectDeviceFirst, 
                                                  getBaseContext().getResources()
                                                          .getString(R.string.zkt_dialog_connect),
                                                  ReadCardActivity.this,
                                                  new ConfirmDialog.ClickListener() {
                                                      @Override
                                                      public void onViewClick(View v) {
                                                          startActivity(new Intent(ReadCardActivity.this, 
                                                                                   DeviceActivity.class));
                                                      }
                                                  });
                   }
               });
            }
        }
    };

    public static void setCitizenListener(OnCitizenListener citizenListener) {
        mCitizenListener = citizenListener;
    }

    public static OnUploadImageListener mUploadImageListener;
    /**
     * Default false; onCreate overwrites it only when the launching intent has extras.
     */
    private boolean mNeedNfc = false;

    /**
     * Takes the wider OnCitizenListener type but stores it only when it is null or also an
     * OnUploadImageListener; any other listener is ignored and the previous value stays.
     */
    public static void setOnUploadImageListener(OnCitizenListener listener) {
        if (listener == null || listener instanceof OnUploadImageListener) {
            mUploadImageListener = (OnUploadImageListener) listener;
        }
    }
}
