/*
 * Shows a login QR code and polls the server for its scan status until login, expiry or failure.
 * onViewCreated requests a QR payload through CNLoginManager. Network callbacks post messages to a
 * main-looper SafeHandler, and handleMessage routes each message id to a method that updates the
 * status overlay and the flags mQRCodeCreated, mQRCodeInvalid and mQRCodeCanceled. Once the image
 * is drawn, an inner countdown timer checks the token's status every 2.5 s for up to 90 s and
 * feeds results back through the same handler. A succeeded status pauses polling and runs
 * qrCodeLogin then checkAndBindAliPay, reporting the outcome to the host's OnQRLoginListener;
 * onPause stops polling and onResume restarts it while a created code and token remain.
 */
package com.milavan.loginsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.R;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.AliPayQRCodeInfo;
import com.milavan.loginsdk.network.response.LoginQRCodeInfo;
import com.milavan.loginsdk.network.response.LoginQRCodeStatusInfo;
import com.milavan.loginsdk.support.AdvancedCountDownTimer;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.SafeHandler;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.qr.IQRCodeAdapter;
import com.milavan.wireless.adapter.qr.IQRCodeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The host activity should implement OnQRLoginListener.
 */
public class QRCodeLoginFragment extends Fragment implements Handler.Callback {

    /**
     * Argument key for the business source; the SMS button also uses it as a key in the params map
     * it hands to the listener.
     */
    public static final String ARG_BIZ_SOURCE = "arg_biz_source";

    /**
     * Argument key for the identify id, which is also sent with the QR code request and in the SMS
     * login params.
     */
    public static final String ARG_IDENTIFY_ID = "arg_identify_id";

    // QR code status values, also used as the cancel message id
    private static final int LOGIN_QR_CODE_CANCEL = 6;

    /**
     * Status values from checkLoginQRCodeStatus, matched in onTick; statuses 2 and 3 are matched
     * as literals and both lead to the processing message.
     */
    private static final int LOGIN_QR_CODE_CREATED = 1;

    private static final int LOGIN_QR_CODE_LOGIN_SUCCEEDED = 4;

    private static final int LOGIN_QR_CODE_INVALID = 5;

    // handler message ids
    private static final int MSG_LOGIN_QR_CREATED_SUCCEEDED = 11;

    /**
     * Ids 11 to 16 stay clear of LOGIN_QR_CODE_CANCEL (6), which onTick posts as a message id
     * unchanged, so handleMessage can tell all seven apart.
     */
    private static final int MSG_LOGIN_QR_CREATE_FAILED = 12;

    private static final int MSG_LOGIN_QR_PROCESSING = 13;

    private static final int MSG_LOGIN_QR_LOGIN = 14;

    private static final int MSG_LOGIN_QR_INVALID = 15;

    private static final int MSG_LOGIN_QR_CHECK_FAILED = 16;

    /**
     * Length of the polling countdown in ms; with the 2500 ms interval that is 90000 / 2500 = 36
     * intervals before onFinish reports a timeout.
     */
    private static final long QR_LOGIN_TIME_OUT = 90000L;

    private static final long QR_LOGIN_POLLING_INTERVAL = 2500L;

    /**
     * Code and text passed to qrLoginFailed from onFinish when the countdown runs out.
     */
    private static final int LOGIN_QR_FAILED_CODE_TIME_OUT = 2001;

    private static final String LOGIN_QR_FAILED_DSC_TIME_OUT = "\u4e8c\u7ef4\u7801\u72b6\u6001\u8d85\u65f6";

    private String mBizSource;

    private String mIdentifyId;

    private TextView mDescTextView;

    /**
     * Set by loginQRCodeStatusCancel so that a cancel status returned by several polls in a row
     * shows its toast only once; the other status handlers clear it.
     */
    private boolean mQRCodeCanceled = false;

    /**
     * True once a payload has been accepted. It stops a second loginQRCodeCreated and tells
     * onResume it may restart polling; failure, invalidation, timeout and onDestroy clear it.
     */
    private boolean mQRCodeCreated = false;

    /**
     * True after an invalid status; while set, loginQRCodeCreated ignores payloads until the user
     * taps the overlay to retry.
     */
    private boolean mQRCodeInvalid = false;

    /**
     * Guards startCheckLoginQRStatus so a second call does not start another timer;
     * stopCheckLoginQRStatus and onFinish clear it.
     */
    private boolean mIsTimerRunning = false;

    /**
     * Handles callback results on the main thread; onDestroy destroys and nulls it, and every
     * sender checks for null so late results are dropped.
     */
    private SafeHandler mHandler = null;

    /**
     * Token from the QR payload; the timer polls with it and onResume uses it to restart polling.
     */
    private String mToken;

    /**
     * Current polling timer, or null when none is running.
     */
    private LoginQRStatusCountDownTimer loginQRStatusCountDownTimer = null;

    protected TextView mRegisterBtn;

    protected View mRootView;

    /**
     * Host activity, set in onAttach only when it implements OnQRLoginListener and cleared in
     * onDetach, so every use checks it for null.
     */
    protected OnQRLoginListener mListener;

    protected Button mSMSLoginBtn;

    private ImageView mQRImageView;

    private TextView mQRStatusTextView;

    private RelativeLayout mQRStatusLayout;

    /**
     * Looked up in onCreate; if it is null, loginQRCodeCreated treats the payload as a failure.
     */
    private IQRCodeAdapter mQRCodeAdapter;

    public QRCodeLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bizSource  Parameter 1.
     * @param identifyId Parameter 2.
     * @return A new instance of fragment QRCodeLoginFragment.
     */
    public static QRCodeLoginFragment newInstance(String bizSource, String identifyId) {
        QRCodeLoginFragment fragment = new QRCodeLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BIZ_SOURCE, bizSource);
        args.putString(ARG_IDENTIFY_ID, identifyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing identify id or business source finishes the host activity, but the rest of
        // onCreate still runs.
        if (getArguments() != null) {
            mBizSource = getArguments().getString(ARG_BIZ_SOURCE);
            mIdentifyId = getArguments().getString(ARG_IDENTIFY_ID);
        }
        if ((TextUtils.isEmpty(mIdentifyId) || TextUtils.isEmpty(mBizSource))
                && getActivity() != null) {
            getActivity().finish();
        }
        // Bound to the main looper so messages posted from network and timer callbacks are handled
        // on the UI thread.
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        mQRCodeAdapter = AdapterManager.getInstance().findAdapter(IQRCodeAdapter.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply every id looked up below: a missing button makes the following
        // setOnClickListener call throw.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mQRImageView = (ImageView) mRootView.findViewById(R.id.login_qr_image);
        mQRStatusTextView = (TextView) mRootView.findViewById(R.id.login_qr_status);
        mDescTextView = (TextView) mRootView.findViewById(R.id.login_qr_desc);
        // onAttach runs before onCreateView, so an implementing host already receives the
        // description view here.
        if (mListener != null) {
            mListener.setDescViewContent(mDescTextView);
        }
        mSMSLoginBtn = (Button) mRootView.findViewById(R.id.login_sms_check_btn);
        mSMSLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(ARG_IDENTIFY_ID, mIdentifyId);
                    params.put(ARG_BIZ_SOURCE, mBizSource);
                    mListener.onMobileLogin(params);
                }
            }
        });
        mRegisterBtn = (TextView) mRootView.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMobileRegister();
                }
            }
        });
        mQRStatusLayout = (RelativeLayout) mRootView.findViewById(R.id.login_qr_status_container);
        return mRootView;
    }

    /**
     * Subclasses may return another layout, as long as it keeps the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.fragment_qrcode_login;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once the views exist, because getLoginQRCode and its handlers
        // write to them.
        getLoginQRCode();
    }

    private void getLoginQRCode() {
        // Shows a non-clickable "generating" overlay so tapping it cannot start a second request
        // while this one is pending.
        mQRStatusTextView.setText(R.string.login_qr_generating);
        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(false);
        mQRStatusLayout.setVisibility(View.VISIBLE);
        CNLoginManager.getInstance().getLoginQRCode(getActivity(), mIdentifyId,
                new CNLoginCallback<LoginQRCodeInfo>() {
                    @Override
                    public void onSuccess(LoginQRCodeInfo loginQRCodeInfo) {
                        // A null payload posts nothing, so the generating overlay stays on screen.
                        if (loginQRCodeInfo != null && mHandler != null) {
                            CNLog.i("Message MSG_LOGIN_QR_CREATED_SUCCEEDED sending.");
                            Message message = Message.obtain();
                            message.what = MSG_LOGIN_QR_CREATED_SUCCEEDED;
                            Bundle bundle = new Bundle();
                            // The payload travels in the message bundle under the same key that
                            // handleMessage reads back.
                            bundle.putSerializable("LoginQRCodeInfo", loginQRCodeInfo);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        CNLog.e("Error Code=" + code + ", errorMsg==" + errorMsg);
                        if (mHandler != null) {
                            CNLog.i("Message MSG_LOGIN_QR_CREATE_FAILED sending.");
                            mHandler.sendEmptyMessage(MSG_LOGIN_QR_CREATE_FAILED);
                        }
                    }
                });
    }

    /**
     * Checks and accepts a payload, then asks the adapter to render its content as a QR bitmap;
     * polling starts only after the bitmap is shown.
     */
    private void loginQRCodeCreated(LoginQRCodeInfo loginQrCodeInfo) {
        // Clearing the cancel flag lets a cancel status on this new code show its toast again.
        mQRCodeCanceled = false;
        // A duplicate payload, or one arriving after an invalid status, is ignored.
        if (mQRCodeCreated || mQRCodeInvalid || loginQrCodeInfo == null) {
            return;
        }
        mQRCodeCreated = true;
        mToken = loginQrCodeInfo.getToken();
        String imageUrl = loginQrCodeInfo.getContent();
        // Empty content, an empty token or no adapter ends in the failure overlay, which also
        // clears mQRCodeCreated so a retry is accepted.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(mToken) || mQRCodeAdapter == null) {
            CNLog.e("Invalid loginQrCodeInfo.");
            loginQRCodeFailed();
            return;
        }
        CNLog.i("method loginQRCodeCreated called to generate QR code.");

        Bitmap logoBitmap = null;
        // A negative resource id means no logo; 0 or higher is decoded and drawn into the code.
        if (mListener != null && mListener.qrCodeLogoResId() >= 0) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), mListener.qrCodeLogoResId());
        }
        mQRCodeAdapter.generateQRCode(imageUrl, logoBitmap, new IQRCodeCallback() {
            @Override
            public void onSuccess(String content, Bitmap bitmap) {
                // On success the overlay is hidden, the bitmap is shown and polling starts with
                // the stored token.
                mSMSLoginBtn.setClickable(true);
                mQRStatusLayout.setClickable(false);
                mQRStatusLayout.setVisibility(View.GONE);

                mQRImageView.setImageBitmap(bitmap);
                mQRImageView.invalidate();

                if (!TextUtils.isEmpty(mToken)) {
                    startCheckLoginQRStatus(mToken);
                }
            }

            @Override
            public void onError(String content, Throwable throwable) {
                CNLog.e("Failed to generate QR code.");
                loginQRCodeFailed();
            }
        });

    }

    /**
     * check login QR code status every 2.5 seconds for up to 90 seconds
     */
    private synchronized void startCheckLoginQRStatus(String token) {
        // synchronized together with the flag makes a repeated call, such as from onResume, a
        // no-op while a timer runs.
        if (mIsTimerRunning) {
            return;
        }
        mIsTimerRunning = true;
        // Each start builds a new timer, so the 90 s window and the failure counter begin again.
        loginQRStatusCountDownTimer = new LoginQRStatusCountDownTimer(QR_LOGIN_TIME_OUT,
                QR_LOGIN_POLLING_INTERVAL, token);
        loginQRStatusCountDownTimer.start();
    }

    private synchronized void stopCheckLoginQRStatus() {
        // Only a running timer is cancelled and dropped, so calling this twice is harmless.
        if (mIsTimerRunning && loginQRStatusCountDownTimer != null) {
            mIsTimerRunning = false;
            loginQRStatusCountDownTimer.cancel();
            loginQRStatusCountDownTimer = null;
        }
    }

    /**
     * Pausing keeps the timer and mIsTimerRunning; onTick skips its checks until
     * resumeCheckLoginQRStatus is called.
     */
    private void pauseCheckLoginQRStatus() {
        if (loginQRStatusCountDownTimer != null) {
            CNLog.i("loginQRStatusCountDownTimer is paused.");
            loginQRStatusCountDownTimer.pause();
        }
    }

    private void resumeCheckLoginQRStatus() {
        if (loginQRStatusCountDownTimer != null) {
            loginQRStatusCountDownTimer.resume();
        }
    }

    /**
     * Routes each message id to its handler; returning false leaves the message to any later
     * handling the Handler framework does.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN_QR_CREATED_SUCCEEDED:
                CNLog.i("Received message MSG_LOGIN_QR_CREATED_SUCCEEDED");
                Bundle bundle = msg.getData();
                LoginQRCodeInfo loginQRCodeInfo = (LoginQRCodeInfo) bundle.getSerializable("LoginQRCodeInfo");
                loginQRCodeCreated(loginQRCodeInfo);
                break;
            case MSG_LOGIN_QR_CREATE_FAILED:
                CNLog.i("Received message Message MSG_LOGIN_QR_CREATE_FAILED");
                loginQRCodeFailed();
                break;
            case MSG_LOGIN_QR_PROCESSING:
                CNLog.i("Received message Message MSG_LOGIN_QR_PROCESSING");
                loginQRCodeLoginProcessing();
                break;
            case MSG_LOGIN_QR_LOGIN:
                CNLog.i("Received message Message MSG_LOGIN_QR_LOGIN");
                // A null token leads to no login attempt, and polling stays paused.
                if (msg.obj != null) {
                    loginQRCodeStatusSucceeded(msg.obj.toString());
                }
                break;
            case MSG_LOGIN_QR_INVALID:
                CNLog.i("Received message Message MSG_LOGIN_QR_INVALID");
                loginQRCodeStatusInvalid();
                break;
            case MSG_LOGIN_QR_CHECK_FAILED:
                CNLog.i("Received message Message MSG_LOGIN_QR_CHECK_FAILED");
                loginQRCodeCheckFailed();
                break;
            case LOGIN_QR_CODE_CANCEL:
                CNLog.i("Received message Message LOGIN_QR_CODE_CANCEL");
                loginQRCodeStatusCancel();
                break;
        }

        return false;
    }

    /**
     * Stops polling and turns the overlay into a retry button; the tap clears mQRCodeInvalid
     * before requesting a new code, otherwise loginQRCodeCreated would reject it.
     */
    private void loginQRCodeStatusInvalid() {

        mQRCodeCanceled = false;

        if (mQRCodeInvalid) {
            return;
        }
        mQRCodeInvalid = true;
        // 停止轮询
        stopCheckLoginQRStatus();

        mQRCodeCreated = false;

        mQRStatusTextView.setText(R.string.login_qr_continue_load);
        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(true);
        mQRStatusLayout.setVisibility(View.VISIBLE);
        mQRStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mQRCodeInvalid = false;
                getLoginQRCode();
            }
        });

    }

    /**
     * Shows a toast and hides the overlay but leaves the timer running, so polling keeps trying.
     */
    private void loginQRCodeCheckFailed() {

        mQRCodeCanceled = false;

        Toast.makeText(getActivity(), getString(R.string.login_qr_check_failed), Toast.LENGTH_LONG).show();

        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(false);
        mQRStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the login with the oaToken while polling is paused, then the Alipay binding check.
     */
    private void loginQRCodeStatusSucceeded(String token) {
        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(false);
        mQRStatusLayout.setVisibility(View.GONE);

        // Login first, then the Alipay check. The listener hears of success only after both steps.
        // A null Alipay result leads to no listener call.
        CNLoginManager.getInstance().qrCodeLogin(getActivity(), token, new CNLoginCallback<String>() {
            @Override
            public void onSuccess(String sessionId) {
                CNLoginManager.getInstance().checkAndBindAliPay(getActivity(), mBizSource, new CNLoginCallback<AliPayQRCodeInfo>() {
                    @Override
                    public void onSuccess(AliPayQRCodeInfo aliPayQRCodeInfo) {
                        if (aliPayQRCodeInfo != null) {
                            if (aliPayQRCodeInfo.isAuthenticated()) {
                                if (mListener != null) {
                                    mListener.qrLoginSucceeded(sessionId);
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.aliPayAuthentication(sessionId, aliPayQRCodeInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        CNLog.e("Error Code=" + code + ", errorMsg==" + msg);
                        if (mListener != null) {
                            // A true result resumes the paused polling; false leaves it paused.
                            boolean reset = mListener.qrLoginFailed(code, msg);
                            if (reset) {
                                resumeCheckLoginQRStatus();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mListener != null) {
                    boolean reset = mListener.qrLoginFailed(code, msg);
                    if (reset) {
                        resumeCheckLoginQRStatus();
                    }
                }
            }
        });
    }

    /**
     * Shows the "processing" text on the overlay while the code is scanned but not yet confirmed.
     */
    private void loginQRCodeLoginProcessing() {
        mQRCodeCanceled = false;
        mQRStatusTextView.setText(R.string.login_qr_login_processing);

        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(false);
        mQRStatusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and shows a toast; polling continues, so a later status can still change
     * the screen.
     */
    private void loginQRCodeStatusCancel() {

        if (mQRCodeCanceled) {
            return;
        }
        mQRCodeCanceled = true;
        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(false);
        mQRStatusLayout.setVisibility(View.GONE);
        Toast.makeText(getActivity(), R.string.login_qr_login_cancel, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the failure text and makes the overlay a tap target that requests a fresh code;
     * mQRCodeInvalid is left as it is.
     */
    private void loginQRCodeFailed() {

        mQRCodeCanceled = false;
        mQRCodeCreated = false;

        mQRStatusTextView.setText(R.string.login_qr_failed);
        mSMSLoginBtn.setClickable(true);
        mQRStatusLayout.setClickable(true);
        mQRStatusLayout.setVisibility(View.VISIBLE);
        mQRStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginQRCode();
            }
        });
    }

    @Override
    public void onResume() {
        // Restarts polling after onPause stopped it, but only while a code is shown; the restarted
        // timer gets a full 90 s again.
        if (mQRCodeCreated && !TextUtils.isEmpty(mToken)) {
            startCheckLoginQRStatus(mToken);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stopping here cancels the timer, so no status requests run while the fragment is paused.
        stopCheckLoginQRStatus();
        super.onPause();
    }


    /**
     * Each tick sends at most one status request and turns its result into a handler message; the
     * outer fragment's state is reached through its fields.
     */
    private class LoginQRStatusCountDownTimer extends AdvancedCountDownTimer {

        private String mToken;

        /**
         * True while a status request is pending, so a slow response makes later ticks skip rather
         * than stack requests.
         */
        private boolean isChecking;

        /**
         * Counts status request failures in a row; any successful response resets it to 0.
         */
        private int failedCount = 0;

        public LoginQRStatusCountDownTimer(long millisInFuture, long countDownInterval, String token) {
            super(millisInFuture, countDownInterval);
            this.mToken = token;
            this.failedCount = 0;
            this.isChecking = false;
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            CNLog.d("Time remaining " + millisUntilFinished);
            if (isPaused()) {
                CNLog.i("Skipped to check Login QR code status as timer is paused.");
                return;
            }
            // With no activity left the timer cancels itself and stops polling.
            if (getActivity() == null) {
                CNLog.i("Skipped to check Login QR code status as activity was closed.");
                cancel();
                return;
            }
            if (isChecking) {
                CNLog.i("Skipped as it is still checking.");
                return;
            }
            isChecking = true;
            CNLoginManager.getInstance().checkLoginQRCodeStatus(getActivity(), mToken, new CNLoginCallback<LoginQRCodeStatusInfo>() {
                @Override
                public void onSuccess(LoginQRCodeStatusInfo loginQRCodeStatusInfo) {
                    failedCount = 0;
                    int status = loginQRCodeStatusInfo.getStatus();
                    switch (status) {
                        case LOGIN_QR_CODE_CREATED:
                            CNLog.i("QR status LOGIN_QR_CODE_CREATED.");
                            break;
                        case 2:
                        case 3:
                            if (mHandler != null) {
                                CNLog.i("Message MSG_LOGIN_QR_PROCESSING sending.");
                                mHandler.sendEmptyMessage(MSG_LOGIN_QR_PROCESSING);
                            }
                            break;
                        // Polling pauses before the message is posted so later ticks do not poll
                        // again while the login runs; the oaToken travels in message.obj.
                        case LOGIN_QR_CODE_LOGIN_SUCCEEDED:
                            if (mHandler != null) {
                                // 暂停登录状态轮询
                                pauseCheckLoginQRStatus();
                                CNLog.i("Message MSG_LOGIN_QR_LOGIN sending.");
                                Message message = Message.obtain();
                                message.obj = loginQRCodeStatusInfo.getOaToken();
                                message.what = MSG_LOGIN_QR_LOGIN;
                                mHandler.sendMessage(message);
                            }
                            break;
                        case LOGIN_QR_CODE_INVALID:
                            if (mHandler != null) {
                                CNLog.i("Message MSG_LOGIN_QR_INVALID sending.");
                                mHandler.sendEmptyMessage(MSG_LOGIN_QR_INVALID);
                            }
                            break;
                        case LOGIN_QR_CODE_CANCEL:
                            if (mHandler != null) {
                                CNLog.i("Message LOGIN_QR_CODE_CANCEL sending.");
                                mHandler.sendEmptyMessage(LOGIN_QR_CODE_CANCEL);
                            }
                            break;
                        default:
                            CNLog.w("Invalid login QR code status " + status);
                            break;
                    }
                    // 标记检查结束
                    isChecking = false;
                }

                @Override
                public void onFailure(int code, String message) {
                    CNLog.e("Error Code=" + code + ", errorMsg==" + message);
                    failedCount++;
                    // From the third failure in a row on, each further failure posts the message:
                    // fail, fail, fail shows the toast, a fourth fail shows it again, and a
                    // success resets the count.
                    if (failedCount >= 3 && mHandler != null) {
                        // 连续3次获取登录状态失败, 展示失败提示, 保持轮询
                        mHandler.sendEmptyMessage(MSG_LOGIN_QR_CHECK_FAILED);
                    }
                    isChecking = false;
                }
            });
        }

        @Override
        public void onFinish() {
            CNLog.i("Timer finished.");
            // 重置二维码状态
            mQRCodeCreated = false;
            // Clearing both flags keeps onResume from restarting polling for this expired code and
            // allows a new timer later.
            mIsTimerRunning = false;
            isChecking = false;
            if (mListener != null) {
                mListener.qrLoginFailed(LOGIN_QR_FAILED_CODE_TIME_OUT, LOGIN_QR_FAILED_DSC_TIME_OUT);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is only logged; the fragment then runs
        // without callbacks.
        if (context instanceof OnQRLoginListener) {
            mListener = (OnQRLoginListener) context;
        } else {
            Log.w("CNLoginSDK", "No OnQRLoginListener implemented.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // The handler is destroyed first so callbacks arriving later find it null and post
        // nothing.
        if (mHandler != null) {
            mHandler.destroy();
            mHandler = null;
        }
        mQRCodeInvalid = false;
        mQRCodeCreated = false;
        recycleQRCodeBitmap(mQRImageView);
        mToken = null;
        super.onDestroy();
    }

    /**
     * Empty hook called from onDestroy with the QR image view; subclasses may override it to
     * release the bitmap.
     */
    protected void recycleQRCodeBitmap(ImageView qrImageView) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnQRLoginListener {

        /**
         * Called from onCreateView with the description text view when a listener is attached.
         */
        void setDescViewContent(TextView descView);

        void onMobileLogin(Map<String, Object> params);

        void onMobileRegister();

        /**
         * Return true to resume the paused status polling, false to leave it paused; timeout calls
         * ignore the result.
         */
        boolean qrLoginFailed(int code, String reason);

        void qrLoginSucceeded(String sessionId);

        /**
         * Called instead of qrLoginSucceeded when the Alipay check reports the account as not
         * authenticated.
         */
        void aliPayAuthentication(String sessionId, AliPayQRCodeInfo aliPayQRCodeInfo);

        /**
         * Return a negative value for no logo; otherwise the drawable resource is drawn into the
         * QR code.
         */
        int qrCodeLogoResId();
    }

}
