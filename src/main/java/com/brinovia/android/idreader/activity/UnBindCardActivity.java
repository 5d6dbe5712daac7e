/*
 * Shows a screen that always reads NFC and passes each tag from foreground dispatch to a static
 * OnNfcTagListener set by the caller. The title and tips text come from launch extras. The worker
 * number, name, id and other fields are filled later by a local ACTION_UPDATE_NFC_WORKER
 * broadcast. A local close broadcast finishes the screen, and onDestroy unregisters both receivers
 * and clears the static listener.
 */
package com.brinovia.android.idreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milavan.nfc.NfcReaderService;
import com.milavan.nfc.TagReader;
import com.milavan.zkt.idcard.reader.R;
import com.quanetia.config.QuaneTiaSdk;
import com.brinovia.android.idreader.dialog.ConfirmDialog;
import com.brinovia.android.idreader.dialog.MyDialog;
import com.brinovia.android.idreader.listener.OnNfcTagListener;

/**
 * 解绑人员时显示指定的信息
 *
 */
public class UnBindCardActivity extends FragmentActivity {
    /**
     * Same string as ReadCardActivity.ACTION_CLOSE_READ_ID_CARD, so one broadcast closes both
     * screens.
     */
    public static final String ACTION_CLOSE_NFC_ID_CARD = "ACTION_CLOSE_NFC_ID_CARD";
    /**
     * The four EXTRA_WORKER_* extras on this broadcast fill the worker fields.
     */
    public static final String ACTION_UPDATE_NFC_WORKER = "ACTION_UPDATE_NFC_WORKER";

    //标题
    public static final String EXTRA_TITLE = "title";
    /**
     * Launch extra; if it is absent, the layout's own tips text stays.
     */
    public static final String EXTRA_NFC_TIPS = "nfc_tips";
    /**
     * These four keys are read from the update broadcast, not from the launch intent.
     */
    public static final String EXTRA_WORKER_NUM = "nfc_worker_num";
    public static final String EXTRA_WORKER_NAME = "nfc_worker_name";
    public static final String EXTRA_WORKER_ID = "nfc_worker_id";
    public static final String EXTRA_WORKER_OTHERS = "nfc_worker_others";

    private final static String TAG = UnBindCardActivity.class.getName();
    private TextView showTabMsgTitle;
    private ImageButton imgBtnBack;

    private TextView nfcTips;
    private TextView nfcWorkerNum;
    private TextView nfcWorkerName;
    private TextView nfcWorkerId;
    private TextView nfcWorkerOthers;

    /**
     * Always created in onCreate, so onNewIntent and the lifecycle methods find it set.
     */
    private NfcReaderService mNfcReaderService;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zkt_activity_unbind_card);

        // Initialises the SDK only when it reports itself uninitialised.
        if (!QuaneTiaSdk.getInstance().isInit()) {
            QuaneTiaSdk.getInstance().init(this.getApplicationContext());
        }
        
        imgBtnBack = (ImageButton) this.findViewById(R.id.img_btn_back);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTabMsgTitle = (TextView) findViewById(R.id.showTabMsg);
        nfcTips = (TextView) findViewById(R.id.zkt_nfc_tips);
        nfcWorkerNum = (TextView) findViewById(R.id.zkt_nfc_worker_num);
        nfcWorkerName = (TextView) findViewById(R.id.zkt_nfc_worker_name);
        nfcWorkerId = (TextView) findViewById(R.id.zkt_nfc_worker_id);
        nfcWorkerOthers = (TextView) findViewById(R.id.zkt_nfc_worker_others);

        // Both receivers are local to the app and are removed in onDestroy.
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(mCloseReadCardBroadcastReceiver,
                                  new IntentFilter(ACTION_CLOSE_NFC_ID_CARD));
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(mUpdateNfcWorkerBroadcastReceiver,
                                  new IntentFilter(ACTION_UPDATE_NFC_WORKER));
        if (getIntent().getExtras() != null && getIntent().getStringExtra(EXTRA_TITLE) != null) {
            showTabMsgTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        }

        if (getIntent().getExtras() != null && getIntent().getStringExtra(EXTRA_NFC_TIPS) != null) {
            nfcTips.setText(getIntent().getStringExtra(EXTRA_NFC_TIPS));
        }


        // The true argument requests NFC unconditionally, where ReadCardActivity passes its
        // needNfc flag.
        mNfcReaderService = new NfcReaderService(UnBindCardActivity.this, true);
         int ret = mNfcReaderService.initNfc();
         // No NFC hardware: the dialog's button finishes the screen.
         if (NfcReaderService.NFC_NOT_SUPPORT == ret) {
             MyDialog.showToastDialog(R.string.zkt_nfc_not_support,
                                      getBaseContext()
                                              .getResources()
                                              .getString(R.string.zkt_sure),
                                      UnBindCardActivity.this,
                                      new ConfirmDialog.ClickListener() {
                                          @Override
                                          public void onViewClick(View v) {
                                              finish();
                                          }
                                      });
         } else if (NfcReaderService.NFC_NOT_OPEN == ret) {
             // NFC is off: the button opens the system NFC settings in a new task and finishes
             // this screen, which must then be launched again.
             MyDialog.showToastDialog(R.string.zkt_nfc_not_open,
                                      getBaseContext()
                                              .getResources()
                                              .getString(R.string.zkt_sure),
                                              UnBindCardActivity.this,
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

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is active only while resumed and is turned off again in onPause.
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
        TagReader tagReader = mNfcReaderService.onNewIntent(intent);
        // Tags are dropped when the service returns null or no listener is set.
        if (null != tagReader && null != mOnNfcTagListener) {
            mOnNfcTagListener.onNfcTag(tagReader);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getBaseContext())
                .unregisterReceiver(mUpdateNfcWorkerBroadcastReceiver);
        LocalBroadcastManager.getInstance(getBaseContext())
                .unregisterReceiver(mCloseReadCardBroadcastReceiver);
        // Clearing the static listener means the caller has to set it again for the next launch.
        if (null != mOnNfcTagListener) {
            mOnNfcTagListener = null;
        }
    }

    /**
     * Static and shared by every instance; set through setOnNfcTagListener before tags arrive.
     */
    public static OnNfcTagListener mOnNfcTagListener;

    /**
     * Finishes on the shared close action, which needs no extras.
     */
    private BroadcastReceiver mCloseReadCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private BroadcastReceiver mUpdateNfcWorkerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras leaves all four fields unchanged.
            if (intent.getExtras() == null) {
                return;
            }
            
            // Each field shows its extra when non-empty and is blanked otherwise, so a broadcast
            // carrying only a name shows that name and clears the number, id and others left from
            // the previous worker.
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_WORKER_NUM))) {
                nfcWorkerNum.setText(intent.getStringExtra(EXTRA_WORKER_NUM));
            } else {
                nfcWorkerNum.setText(""); 
            }

            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_WORKER_NAME))) {
                nfcWorkerName.setText(intent.getStringExtra(EXTRA_WORKER_NAME));
            } else {
                nfcWorkerName.setText(""); 
            }

            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_WORKER_ID))) {
                nfcWorkerId.setText(intent.getStringExtra(EXTRA_WORKER_ID));
            } else {
                nfcWorkerId.setText(""); 
            }

            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_WORKER_OTHERS))) {
                nfcWorkerOthers.setText(intent.getStringExtra(EXTRA_WORKER_OTHERS));
            } else {
                nfcWorkerOthers.setText(""); 
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null stops tag delivery.
     */
    public static void setOnNfcTagListener(OnNfcTagListener mNfcTagListener) {
        mOnNfcTagListener = mNfcTagListener;
    }
}
