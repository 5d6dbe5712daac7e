/*
 * Shows identity card data read through a Bluetooth-connected external reader, and drives the
 * background loop that polls for cards. ReadTask runs on its own thread. It connects and wakes the
 * device, then repeatedly finds, selects and decodes a card and posts numbered messages to
 * mHandler, which updates views, dialogs, voice prompts and toasts on the handler's looper. The
 * static readingState and isHidden flags and the last-find time held by QuaneTiaSdk are shared
 * between the loop and the UI, and they decide whether the loop pauses, sleeps or ends. In NFC
 * mode a decoded citizen waits in mCitizen until onNfcTag attaches a tag id and hands it to the
 * listener.
 */
package com.brinovia.android.idreader.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.nfc.TagReader;
import com.milavan.zkt.idcard.reader.R;
import com.quanetia.bluetooth.BluetoothManager;
import com.quanetia.config.QuaneTiaSdk;
import com.brinovia.android.idreader.activity.DeviceActivity;
import com.brinovia.android.idreader.dialog.ConfirmDialog;
import com.brinovia.android.idreader.dialog.ConfirmDialog.ClickListener;
import com.brinovia.android.idreader.dialog.LoadingDialog;
import com.brinovia.android.idreader.dialog.MyDialog;
import com.brinovia.android.idreader.dialog.WarnDialog;
import com.brinovia.android.idreader.listener.OnCitizenListener;
import com.brinovia.android.idreader.sam.Citizen;
import com.brinovia.android.idreader.sam.IdentityCardService;
import com.brinovia.android.idreader.service.PullManager;
import com.brinovia.android.idreader.service.ReadCardService;
import com.brinovia.android.idreader.utils.LogUtils;
import com.brinovia.android.idreader.utils.SharedPreferencesManager;
import com.brinovia.android.idreader.utils.Utils;
import com.brinovia.android.idreader.utils.voiceutil.VoiceHelper;

@SuppressLint("InflateParams")
public class ReadCardFragment extends Fragment {
	
	public static final String TAG = "ReadCardFragment";
	
	public static final int STOP_READING = -1;
	public static final int START_READING = 1;
	public static final int READ_CARD_SUCCEED = 2;
	public static final int READ_CARD_FAILED = -2;
	private static final int DATABASE_ADD_FAILED = -3;
	private static final int DATABASE_ADD_SUCCEED = 3;
	public static final int CHANGE_COUNT = 400;
	
	
	/**
	 * 标签“启动/停止读卡”状态切换
	 */
	private static final int MSG_SWITCH_STATE = 4;
	private static final int MSG_WAKEUP_FAIL = 5;
	
	public static final int SHOW_RESULT_MSG	   = 300;
	public static final int FINGER_READING	   = 100;
	public static final int FINGER_WAITING	   = 101;
	public static final int CARD_FINDING	   = 102;
	
	public static final int ENROLL_TMP		   = 200;
	public static final int ENROLL_FAILED	   = 201;
	public static final int VERIFY_TMP		   = 202;
	public static final int VERIFY_SUCCEED	   = 203;
	public static final int VERIFY_FAILED	   = 204;
	public static final int SHOW_CONFIRM_DIALOG= 205;
	public static final int READ_NFC = 206;
	public static final int SHOW_FINGER_DIALOG = 206;
	/**
	 * READ_NFC_SUCCESS and READ_NFC_FAILED reuse 203 and 204, so the handler's switch can list
	 * each of those values under only one name, and it uses these.
	 */
	public static final int READ_NFC_SUCCESS = 203;
	public static final int READ_NFC_FAILED = 204;
	
	private static final int STATE_IN_BLACKLIST = 6;
	
	/**
	 * Shared by every instance and by the reader thread. FINGER_READING makes the loop idle in
	 * one-second steps without looking for cards, and FINGER_WAITING lets it poll.
	 */
	private static volatile int readingState = FINGER_WAITING;
	/**
	 * Tracks the last state sent by the read-finger button; it starts false, so the first click
	 * sends true.
	 */
	boolean isOpen=false;
	/**
	 * Static and volatile so the reader thread sees visibility changes made on the UI thread; when
	 * true, the loop ends at its next check.
	 */
	private static volatile boolean isHidden;
	
	private View mView;
	private OnCitizenListener mCitizenListener;
	private ImageView imgPersonPic;
	private TextView tvPersonName;
	private TextView tvPersonSex;
	private TextView tvPersonNation;
	private TextView tvPersonBirth;
	private TextView tvPersonAddress;
	private TextView tvPersonID;
	private TextView tvPersonOffice;
	private TextView tvPersonDate;
	private Button btnReadFinger;
	private LinearLayout mLayout;
	private View mLineView;
	private TextView tvSwitchState;
	/**
	 * Citizen held in NFC mode between a card read and the matching tag; the reader thread, the
	 * dialog cancel listener and onNfcTag clear or replace it under mCitizenLock.
	 */
	private Citizen mCitizen;
	private LoadingDialog mLoadingDialog;
	private LoadingDialog mFingerReadDialog;
	private static LoadingDialog mFingerEnrollDialog;
	private Context mContext;
	private ConfirmDialog enrollDialog;
	private TextView tvNationtoCountry;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; the reader thread posts here and every case runs on that looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_READING:
				Log.d(TAG,"handle STOP_READING");//loading取消
				mLoadingDialog.stopAnimation();
				mLoadingDialog.hide();
				break;
			case CHANGE_COUNT:
				mFingerReadDialog.setLoadingText(mContext.getText(R.string.zkt_read_nfc)+" 尝试第 1 次中");
				break;
			case ENROLL_TMP:
				// Setting FINGER_READING pauses card polling until another case sets
				// FINGER_WAITING.
				mFingerEnrollDialog.show();
				mFingerEnrollDialog.startAnimation();
				readingState=FINGER_READING;
				break;	
			case ENROLL_FAILED:
				mFingerEnrollDialog.stopAnimation();
	        	mFingerEnrollDialog.hide();
				Toast.makeText(mContext, "读取工牌超时，请重试", Toast.LENGTH_LONG).show();
				readingState=FINGER_WAITING;
				Log.e(TAG, "ENROLL_FAILED : readingState = "+readingState);
				break;	
			case VERIFY_TMP: // 验证指纹
				mFingerEnrollDialog.stopAnimation();
        		mFingerEnrollDialog.hide();
				readingState=FINGER_READING;
				VoiceHelper.playVoice(0, VoiceHelper.VOICE_READ_SUC_FINGER);
				startReadingFingerResult();
				break;	
			case READ_NFC_FAILED:
				Log.e(TAG, "Handler VERIFY_FAILED");
				mFingerReadDialog.stopAnimation();
				mFingerReadDialog.hide();
				Toast.makeText(mContext, "读取工牌失败", Toast.LENGTH_SHORT).show();
				readingState=FINGER_WAITING;
				Log.e(TAG, "VERIFY_FAILED : readingState = "+readingState);
				break;	
			case READ_NFC_SUCCESS:
				mFingerReadDialog.stopAnimation();
				mFingerReadDialog.hide();
				VoiceHelper.playVoice(0, VoiceHelper.VOICE_CHECK_SUC);
				readingState=FINGER_WAITING;
				Log.e(TAG, "VERIFY_SUCCEED : readingState = "+readingState);
				break;		
			case SHOW_CONFIRM_DIALOG:
				Log.e(TAG, "Handler SHOW_CONFIRM_DIALOG");
				mLoadingDialog.stopAnimation();
				mLoadingDialog.hide();
				break;		
			case SHOW_RESULT_MSG: // 显示验证指纹时的消息
				String res=(String) msg.obj;
				Log.e(TAG, "Handler SHOW_RESULT_MSG : "+res);
				if(!TextUtils.isEmpty(res)){
					showToastText(res);
				}
				break;				
			case READ_CARD_SUCCEED:
				Log.d(TAG,"handle READ_CARD_SUCCEED");
				Citizen citizen = (Citizen) msg.obj;
				// Views update before the blacklist check. Both posts in ReadTask pass arg1 as 0,
				// so the warning only appears for a sender that passes STATE_IN_BLACKLIST.
				updateView(citizen);				
				if(msg.arg1==STATE_IN_BLACKLIST){//黑名单
					
					new WarnDialog(mContext, R.style.zkt_customDialog).setMessage(citizen.getName()+","+citizen.getId()+mContext.getString(R.string.zkt_inBlackList));
				}
				// DatabaseOperating only posts DATABASE_ADD_SUCCEED back, and the handler just
				// logs it.
				new Thread(new DatabaseOperating(citizen)).start();		
				// arg2 is 0 for a plain read and 1 in NFC mode, so this voice plays only in plain
				// mode; NFC mode plays VOICE_CHECK_SUC when the tag arrives.
				if(msg.arg2==0){
					VoiceHelper.playVoice(0, VoiceHelper.VOICE_READ_SUC);
				}
				break;
			case READ_CARD_FAILED:		
				Log.d(TAG,"read card failed");
				VoiceHelper.playVoice(0, VoiceHelper.VOICE_READ_FAI);
				Toast.makeText(mContext, mContext.getString(R.string.zkt_readCardFailed), Toast.LENGTH_LONG).show();
				break;
			case DATABASE_ADD_SUCCEED:
				Log.d(TAG,"handle DATABASE_ADD_SUCCEED");	
				break;
			case START_READING:
				mLoadingDialog.show();
				mLoadingDialog.startAnimation();	
				break;
			case MSG_SWITCH_STATE: // 更新界面上的切换状态
				updateSwitchState();
				break;
			case MSG_WAKEUP_FAIL: // 通知设备唤醒失败
				LogUtils.i("WAKEUP_FAIL", "设备唤醒失败");
				Toast.makeText(mContext, R.string.zkt_wakeupDeviceFaile,
						Toast.LENGTH_SHORT).show();
				break;
			// SHOW_FINGER_DIALOG has the value 206, the same as READ_NFC, so a READ_NFC message
			// also opens the NFC dialog.
			case SHOW_FINGER_DIALOG:
				mFingerReadDialog.show();
				mFingerReadDialog.startAnimation();	
				break;
			}
		}
	};
	private Handler mMainHandler;
	private Toast mToast = null;
	private ReadTask readTask = new ReadTask();
	/**
	 * This first thread is never started: startReadingCard replaces it with a fresh Thread over
	 * the same readTask, so mPullHandle and the decoder persist between runs.
	 */
	private Thread thread = new Thread(readTask);
	private boolean verifyOption =false;
	/**
	 * When true, decoded citizens wait for an NFC tag instead of going straight to the listener.
	 */
	private boolean mReadNfc = false;
	private Object mCitizenLock = new Object();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
		mView = inflater.inflate(R.layout.zkt_fragment_readcard, null);
		mContext=getActivity();
		initView();
		enrollDialog=new ConfirmDialog(mContext, R.style.zkt_customDialog);
		enrollDialog.setMessage("是否要验证指纹？");
		enrollDialog.dismiss();
		// Fills the views with an empty record of type "C", so the address row is visible and
		// every field starts blank.
		updateView(Citizen.getCitizen(null, "","","","","","","","","","","C"));
		return mView;
	}

	private void initView() {
		imgPersonPic = (ImageView) mView.findViewById(R.id.img_personPic);
		tvPersonName = (TextView) mView.findViewById(R.id.tv_PersonName);
		tvPersonSex = (TextView) mView.findViewById(R.id.tv_personSex);
		tvPersonNation = (TextView) mView.findViewById(R.id.tv_personNation);
		tvPersonBirth = (TextView) mView.findViewById(R.id.tv_personBirth);
		tvPersonAddress = (TextView) mView.findViewById(R.id.tv_personAdress);
		tvPersonID = (TextView) mView.findViewById(R.id.tv_personId);
		tvPersonOffice = (TextView) mView.findViewById(R.id.tv_personOffice);
		tvPersonDate = (TextView) mView.findViewById(R.id.tv_personDate);
		btnReadFinger = (Button) mView.findViewById(R.id.btn_readfinger);
		tvNationtoCountry=(TextView)mView.findViewById(R.id.personNation);// 设置民族国家整个tv
		mLayout=(LinearLayout)mView.findViewById(R.id.address_layout);
		mLineView=mView.findViewById(R.id.address_view_line);
		mLoadingDialog = new LoadingDialog(mContext, R.style.zkt_customDialog);
		mLoadingDialog.hide();
		mFingerReadDialog=new LoadingDialog(mContext, R.style.zkt_customDialog, true);
		mFingerReadDialog.setLoadingText(mContext.getText(R.string.zkt_read_nfc));
		mFingerReadDialog.hide();
		// Cancelling the NFC dialog drops the pending citizen, so onNfcTag ignores any tag read
		// afterwards.
		mFingerReadDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (mCitizen != null) {
					synchronized (mCitizenLock) {
						mCitizen = null;
					}

				}
			}
		});
		
		//录入指纹dialog
		mFingerEnrollDialog=new LoadingDialog(mContext, R.style.zkt_customDialog);
		mFingerEnrollDialog.setLoadingText(mContext.getText(R.string.zkt_fingerenroll));
		mFingerEnrollDialog.hide();
		
		// Looked up in the host activity, not in mView; it may be null here, so updateSwitchState
		// looks it up again.
		tvSwitchState = (TextView) getActivity().findViewById(R.id.tv_switchState);
		btnReadFinger.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VoiceHelper.controlFinger(0, !isOpen);
				isOpen=!isOpen;
			}
		});
		// A separate handler on the main looper, used to call the citizen listener on the UI
		// thread.
		mMainHandler = new Handler(Looper.getMainLooper());
	}
	
	private void updateView(Citizen citizen) {
		if (citizen == null) {
			Log.d(TAG,"updateView: citizen is null");
		} else {
			if(citizen.getPhotoBitmap()==null){
				imgPersonPic.setImageResource(R.drawable.zkt_default_photo);
			}else{
				imgPersonPic.setImageBitmap(citizen.getPhotoBitmap());
			}
			// getLicType must not be null here. Type "C" shows the address row and the nation
			// label; any other type hides the address and shows "name/English name" with a country
			// label.
			if (citizen.getLicType().equals("C")) { // 如果读取的是中华人民共和国身份证			
				/**
				 * 中华人民共和国身份证，直接读取address
				 */
				if (mLayout.getVisibility() == View.GONE) {
					mLayout.setVisibility(View.VISIBLE);
				}
				if (mLineView.getVisibility() == View.GONE) {
					mLineView.setVisibility(View.VISIBLE);
				}
				tvNationtoCountry.setText("民族:");// 设置为民族
				tvPersonName.setText(citizen.getName());
				tvPersonSex.setText(citizen.getSex());
				tvPersonNation.setText(citizen.getNation());
				tvPersonBirth.setText(citizen.getBirth());
				tvPersonID.setText(citizen.getId());
				tvPersonOffice.setText(citizen.getDepart());
				tvPersonDate.setText(citizen.getValidityTime());
				
				SpannableString ss = new SpannableString(getString(R.string.zkt_personAdress)+ " " + citizen.getAddress());
				// The color covers fixed positions 0 to 5 of the combined string, not the label's
				// actual length, so changing the label text does not move the span.
				ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.zkt_textColor)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tvPersonAddress.setText(ss);
			} else {
				if (mLayout.getVisibility() == View.VISIBLE) {
					mLayout.setVisibility(View.GONE);
				}
				if (mLineView.getVisibility() == View.VISIBLE) {
					mLineView.setVisibility(View.GONE);
				}
				tvNationtoCountry.setText("国家:");// 设置为国家
				tvPersonAddress.setText("");
				tvPersonName.setText(citizen.getName() + "/" + citizen.getEnName()); 
				tvPersonSex.setText(citizen.getSex());
				tvPersonNation.setText(citizen.getNation());
				tvPersonBirth.setText(citizen.getBirth());
				tvPersonID.setText(citizen.getId());
				tvPersonOffice.setText(citizen.getDepart());
				tvPersonDate.setText(citizen.getValidityTime());
				
			}
		}
	}

	private void showToastText(String s) {
		// One Toast is reused, so a new message replaces the text already on screen instead of
		// queuing behind it.
		if(mToast==null){
			mToast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
		}else{
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(s);
		}		
		mToast.show();
	}
	
	private class DatabaseOperating implements Runnable{
		private Citizen mCitizen;

		public DatabaseOperating(Citizen citizen) {		
			mCitizen = citizen;
		}

		@Override
		public void run() {
			mHandler.obtainMessage(DATABASE_ADD_SUCCEED).sendToTarget();

		}
	}

	/**
	 * Writes the static flag first so both the loop and updateSwitchState read the new value;
	 * hiding also hides the state label.
	 */
	public void setHiddenState(boolean isHidden) {
		Log.d(TAG,"Read Card Fragment Hidden State Change ------------------>" + isHidden);
		ReadCardFragment.isHidden = isHidden;
		updateSwitchState();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG,"onResume");
		setHiddenState(false);
		
		// Starts polling only if no reader thread is alive and the sleep timeout has not passed.
		startReadingCard();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"onStop");
		setHiddenState(true);
	}
	
	@Override
	public void onDestroy() {
		// Dismisses any dialog still showing so none stays attached after the fragment is
		// destroyed.
		dismissDialog(mLoadingDialog);
		dismissDialog(mFingerReadDialog);
		dismissDialog(mFingerEnrollDialog);
		super.onDestroy();		
	}
	
	private void dismissDialog(Dialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d(TAG,"-----------------------"+isVisibleToUser);
		// Pager visibility toggles the same hidden flag as onResume and onStop, and becoming
		// visible restarts polling.
		if (isVisibleToUser) {
			setHiddenState(false);
			startReadingCard();	
		}else{
			setHiddenState(true);
		}
	}

	private void startReadingCard() {
		// isAlive prevents two loops over the same ReadTask; isNeedSleep keeps a timed-out reader
		// off until the start label resets the last-find time.
		if(!thread.isAlive() && !isNeedSleep()){
			thread = new Thread(readTask);
			thread.start();
		}
	}
	private class ReadTask implements Runnable {
	
		private int mPullHandle;
		private IdentityCardService mIDCardService = new IdentityCardService();
		@Override
		public void run() {

			// Connecting the device if has
			if (DeviceActivity.currentDevice != null) {
				// connect pull
				mPullHandle = PullManager
						.connectPullByBluetooth(DeviceActivity.currentDevice);
				// Set appid
				PullManager.setIdReaderAppId();

				// Wake up the external device
				if (!PullManager.wakeUpDevice()) {
					// On wake-up failure the last-find time is cleared, the label is refreshed, a
					// toast is shown and the thread ends; a later startReadingCard retries from
					// the connect step.
					QuaneTiaSdk.getInstance().cleanLastFindCardTime();
					mHandler.obtainMessage(MSG_SWITCH_STATE).sendToTarget();
					mHandler.obtainMessage(MSG_WAKEUP_FAIL).sendToTarget();
					return;
				}
				VoiceHelper.controlFinger(0, true);
			}
			Log.d(TAG, "null device");

			// Each pass checks, in order, hidden, connection, sleep timeout and the paused state;
			// only then does it look for a card, and it waits 200 ms between passes.
			while (true) {
				if(isHidden){
					return;
				}
				// A lost connection ends the loop only while it is not paused, so a disconnect
				// during FINGER_READING is noticed after the pause ends.
				if (readingState !=FINGER_READING && !BluetoothManager.checkConnect()) {
					PullManager.cleanPullState();
					return;
				}

				// Check if need sleep(for save power)
				if (ReadCardFragment.isNeedSleep()) {
					// 停1 s 读最后一张卡，关模块电源
					Utils.threadSleep(1000);
					// After the final one-second wait the module is powered down and the label
					// refreshed; the second isNeedSleep check lets a start pressed during the wait
					// keep the loop going.
					PullManager.shoutDownExternalDevice();

					mHandler.obtainMessage(MSG_SWITCH_STATE).sendToTarget();
					if (ReadCardFragment.isNeedSleep()) {
						return;
					}
				}
				if(readingState==FINGER_READING){
					Utils.threadSleep(1000);
					continue;
				}else{
					if (ReadCardService.findCard(mPullHandle)) {
						if(isHidden){
							return;
						}
						// A new card while an NFC citizen is still pending counts as a failed tag
						// read: the NFC dialog closes and the pending citizen is dropped.
						if (mCitizen != null) {
							mHandler.obtainMessage(READ_NFC_FAILED).sendToTarget();
							synchronized (mCitizenLock) {
								mCitizen = null;
							}
						}
						mHandler.obtainMessage(START_READING).sendToTarget();
						if (ReadCardService.selectCard(mPullHandle)) {
							final Citizen citizen = mIDCardService.decodeIdCardDataFinger(ReadCardService.readCardFingerprint(mPullHandle));
							// Set before the null check so the loop treats the decode as in
							// progress; every branch below sets FINGER_WAITING again.
							readingState = FINGER_READING;
							if (citizen != null) {
								// In NFC mode the citizen is kept for onNfcTag, the views update
								// without the success voice, and the NFC dialog opens.
								if (mReadNfc) {
									synchronized (mCitizenLock) {
										mCitizen = citizen;
									}
									readingState = FINGER_WAITING;
									mHandler.obtainMessage(READ_CARD_SUCCEED,0,1, citizen).sendToTarget();
									mHandler.obtainMessage(STOP_READING).sendToTarget();
									// Refreshing the last-find time restarts the sleep countdown
									// after each successful read.
									QuaneTiaSdk.getInstance().setLastFindCardTime();
									mHandler.obtainMessage(SHOW_FINGER_DIALOG).sendToTarget();
								} else {
									// In plain mode the listener runs on the main looper, and the
									// view update and loading stop follow 100 ms later.
									mMainHandler.post(new Runnable() {
										@Override
										public void run() {
											if (mCitizenListener != null) {
												mCitizenListener.onReadCitizen(citizen);
											}
										}
									});
									readingState = FINGER_WAITING;
									mHandler.sendMessageDelayed(mHandler.obtainMessage(READ_CARD_SUCCEED,0,0, citizen), 100);
									mHandler.sendMessageDelayed(mHandler.obtainMessage(STOP_READING), 100);
									QuaneTiaSdk.getInstance().setLastFindCardTime();
								}
							}
						
							if(citizen == null){
								mHandler.obtainMessage(READ_CARD_FAILED).sendToTarget();
								mHandler.obtainMessage(STOP_READING).sendToTarget();
								readingState=FINGER_WAITING;
								// A failed decode waits 150 ms plus the 200 ms pass delay before
								// polling again.
								Utils.threadSleep(150);
							}						
						} else {
							mHandler.obtainMessage(READ_CARD_FAILED).sendToTarget();
							mHandler.obtainMessage(STOP_READING).sendToTarget();
							// A failed select still refreshes the last-find time, so a card that
							// cannot be selected keeps the reader awake.
							QuaneTiaSdk.getInstance().setLastFindCardTime();
						}

					}
				}

				Utils.threadSleep(200);
			}
		}
	}
	
	/**
	 * Returns true once more than sleepTime minutes have passed since the last card, and a
	 * sleepTime of 0 disables sleep. Example: sleepTime 5 gives 300000 ms, so a last find 301 s
	 * ago returns true and one 299 s ago returns false.
	 */
	public static  boolean isNeedSleep(){
		int sleepTime = SharedPreferencesManager.getSleepTime();// 单位为分钟
		long lastFindCardTime = QuaneTiaSdk.getInstance().getLastFindCardTime();
		if(sleepTime != 0 && System.currentTimeMillis()-lastFindCardTime > sleepTime * 60 * 1000){
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Sets the label to one of four states: hidden, not connected (a tap opens a dialog leading to
	 * DeviceActivity), start reading, or stop reading; isNeedSleep chooses between the last two.
	 */
	private void updateSwitchState() {
		if (tvSwitchState == null) {
			tvSwitchState = (TextView) getActivity().findViewById(
					R.id.tv_switchState);
		}
		if(tvSwitchState!=null){
			if(isHidden){
				tvSwitchState.setVisibility(View.GONE);
				return ;
			}
			tvSwitchState.setVisibility(View.VISIBLE);
			if (!BluetoothManager.checkConnect()) {
				tvSwitchState.setText(R.string.zkt_notConnected);
				tvSwitchState.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialog.showConfirmDialog(
								R.string.zkt_connectDeviceFirst,
								getActivity().getResources().getString(R.string.zkt_dialog_connect),
								getActivity(), new ClickListener() {

									@Override
									public void onViewClick(View v) {
										Intent intent = new Intent(getActivity(),
												DeviceActivity.class);
										startActivity(intent);
									}
								});
					}
				});
			} else {
				// While asleep the label offers start. Tapping refreshes the last-find time so
				// isNeedSleep turns false, restarts the loop, then redraws the label as stop.
				if (isNeedSleep()) {
					tvSwitchState.setText(R.string.zkt_startReadCard);
					tvSwitchState.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							QuaneTiaSdk.getInstance().setLastFindCardTime();
							startReadingCard();
							updateSwitchState();
						}
					});
				} else {
					tvSwitchState.setText(R.string.zkt_stopReadCard);
					tvSwitchState.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stop only clears the last-find time held by QuaneTiaSdk; the running
							// loop is not signalled directly and reacts only through its
							// isNeedSleep check.
							QuaneTiaSdk.getInstance().cleanLastFindCardTime();
							updateSwitchState();
						}
					});
				}
			}
		}
	}

	public boolean isReadNfc() {
		return mReadNfc;
	}

	public void setReadNfc(boolean readNfc) {
		mReadNfc = readNfc;
	}

	/**
	 * Called with a read tag, and a null reader is ignored. READ_NFC_SUCCESS is posted before the
	 * pending check, so the dialog closes and the check voice plays even when no citizen is
	 * waiting.
	 */
	public void onNfcTag(TagReader reader) {
		if (reader == null) {
			return;
		}
		mHandler.obtainMessage(READ_NFC_SUCCESS).sendToTarget();
		synchronized (mCitizenLock) {
			if (mCitizen != null) {
				mCitizen.setNfcId(reader.getIdAddress());
				// The listener runs on the caller's thread while mCitizenLock is held, then the
				// citizen is cleared, so one tag delivers it once.
				if (mCitizenListener != null) {
					mCitizenListener.onReadCitizen(mCitizen);
				}
				mCitizen = null;
			}
		}
	}

	public OnCitizenListener getCitizenListener() {
		return mCitizenListener;
	}

	public void setCitizenListener(OnCitizenListener citizenListener) {
		mCitizenListener = citizenListener;
	}

	/**
	 * Only shows a toast; VERIFY_TMP calls this after closing the enroll dialog.
	 */
	private void startReadingFingerResult() {
		Log.e(TAG, "startReadingFingerResult ");
		Toast.makeText(getActivity(), "读取指纹暂时不支持", Toast.LENGTH_SHORT).show();
	}
}
