/*
 * Shows an AliPay QR code for the user to scan, then polls the login manager for the code's status
 * until it is confirmed, fails, expires or the poll timer runs out. The biz source and the QR code
 * info come in through the arguments, and onViewCreated shows the image and starts an
 * AliPayQRStatusCountDownTimer that checks every 2.5 seconds for 200 seconds. The status and
 * network callbacks post message codes to a SafeHandler on the main looper. handleMessage then
 * sends each code to a method that updates the views and tells the host activity through
 * OnAliPayAuthListener. The flags mQRCodeCreated, mQRCodeInvalid and mIsTimerRunning are shared by
 * these paths and stop the code from being shown twice or two timers from running at once.
 */
package com.milavan.loginsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.milavan.loginsdk.data.ErrorCode;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.AliPayQRCodeInfo;
import com.milavan.loginsdk.network.response.AliPayQRStatus;
import com.milavan.loginsdk.support.AdvancedCountDownTimer;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.SafeHandler;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;

/**
 * Implements Handler.Callback so that the SafeHandler built in onCreate hands its messages to
 * handleMessage on the main thread.
 */
public class AliPayAuthFragment extends Fragment implements Handler.Callback{
    /**
     * newInstance writes these Bundle keys and onCreate reads them back.
     */
    public static final String ARG_BIZ_SOURCE = "arg_biz_source";
    public static final String ARG_ALIPAY_QR_CODE_INFO = "arg_alipay_qr_code_info";


    /**
     * 认证页面回调接口
     *
     */
    public interface OnAliPayAuthListener {
        /**
         * 用户点击了退出按钮<br>
         */
        void authenticateQuit();

        /**
         * 身份校验成功<br>
         */
        void authenticateSucceeded();

        /**
         * 身份校验失败<br>
         * @param failedCode
         * @param failedMsg
         */
        boolean authenticateFailed(String failedCode, String failedMsg);
    }

    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach, so every use is null-checked.
     */
    private OnAliPayAuthListener mListener;
    protected View mRootView;


    private ImageView mAliPayAuthImage;
    private Button mAliPayAuthQuitBtn;
    private TextView mAliPayAuthStatus;
    private TextView mAliPayAuthStatusDesc;
    private RelativeLayout mAliPayAuthQRContainer;

    private String mBizSource;
    private AliPayQRCodeInfo mAliPayQRCodeInfo;
    /**
     * Created by startCheckAliPayQRStatus and set to null by stopCheckAliPayQRStatus; pause and
     * resume act on it only while it is non-null.
     */
    private AliPayQRStatusCountDownTimer qrStatusCountDownTimer;
    /**
     * True once the current code is shown and polling has started. onResume uses it to restart
     * polling, and the auth-failed, invalid and timeout paths clear it.
     */
    private boolean mQRCodeCreated = false;
    /**
     * While true, aliPayQRCodeCreated ignores calls; only a tap on the container after an invalid
     * code clears it.
     */
    private boolean mQRCodeInvalid = false;
    private IImageAdapter mImageAdapter;
    private SafeHandler mHandler = null;
    /**
     * Stops two timers from polling at once; startCheckAliPayQRStatus sets it, and
     * stopCheckAliPayQRStatus and the timer's onFinish clear it.
     */
    private boolean mIsTimerRunning = false;

    /**
     * 获取默认实例 <br>
     *
     * @return  AliPayAuthFragment
     */
    public static AliPayAuthFragment newInstance(String bizSource, AliPayQRCodeInfo aliPayQRCodeInfo) {
        AliPayAuthFragment fragment = new AliPayAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BIZ_SOURCE, bizSource);
        args.putSerializable(ARG_ALIPAY_QR_CODE_INFO, aliPayQRCodeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public AliPayAuthFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBizSource = getArguments().getString(ARG_BIZ_SOURCE);
            mAliPayQRCodeInfo = (AliPayQRCodeInfo) getArguments().getSerializable(ARG_ALIPAY_QR_CODE_INFO);
        }
        // Bound to the main looper so that messages posted from the request callbacks are handled
        // on the thread where views may be changed.
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        // aliPayQRCodeCreated checks this for null, and in that case skips the image but still
        // starts polling.
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_alipay_auth;
    }

    private void initView(View rootView) {
        mAliPayAuthImage = (ImageView) rootView.findViewById(R.id.alipay_auth_image);

        mAliPayAuthQuitBtn = (Button) rootView.findViewById(R.id.alipay_auth_quit_btn);
        mAliPayAuthQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.authenticateQuit();
                }
            }
        });

        mAliPayAuthStatus = (TextView) rootView.findViewById(R.id.alipay_auth_status);
        mAliPayAuthStatusDesc = (TextView) rootView.findViewById(R.id.alipay_qr_status_desc);

        mAliPayAuthQRContainer = (RelativeLayout) rootView.findViewById(R.id.alipay_auth_status_container);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the code from the arguments and starts polling. aliPayQRCodeCreated reads the
        // image URL and token of mAliPayQRCodeInfo without a null check, so the arguments must
        // have carried it.
        aliPayQRCodeCreated();
    }

    private static final int MSG_ALIPAY_QR_CREATED = 0x1;
    private static final int MSG_ALIPAY_QR_CREATE_FAILED = 0x2;
    private static final int MSG_ALIPAY_QR_PROCESSING = 0x3;
    private static final int MSG_ALIPAY_QR_BIND = 0x4;
    private static final int MSG_ALIPAY_QR_INVALID = 0x5;
    private static final int MSG_ALIPAY_QR_AUTH_FAILED = 0x6;
    private static final int MSG_ALIPAY_QR_CHECK_FAILED = 0x7;

    @Override
    public boolean handleMessage(Message msg) {
        int msgWhat = msg.what;
        switch (msgWhat) {
            case MSG_ALIPAY_QR_CREATED:
                CNLog.i("Message MSG_ALIPAY_QR_CREATED received.");
                aliPayQRCodeCreated();
                break;
            case MSG_ALIPAY_QR_CREATE_FAILED:
                CNLog.i("Message MSG_ALIPAY_QR_CREATE_FAILED received.");
                aliPayQRCodeCreatedFailed();
                break;
            case MSG_ALIPAY_QR_PROCESSING:
                CNLog.i("Message MSG_ALIPAY_QR_PROCESSING received.");
                aliPayQRCodeProcessing();
                break;
            case MSG_ALIPAY_QR_BIND:
                CNLog.i("Message MSG_ALIPAY_QR_BIND received.");
                aliPayQRCodeAuth();
                break;
            case MSG_ALIPAY_QR_INVALID:
                CNLog.i("Message MSG_ALIPAY_QR_INVALID received.");
                aliPayQRCodeInvalid();
                break;
            case MSG_ALIPAY_QR_AUTH_FAILED:
                CNLog.i("Message MSG_ALIPAY_QR_AUTH_FAILED received.");
                if (msg.obj != null && msg.obj instanceof AliPayQRStatus) {
                    aliPayQRCodeAuthFailed((AliPayQRStatus)msg.obj);
                }
                break;
            case MSG_ALIPAY_QR_CHECK_FAILED:
                CNLog.i("Message MSG_ALIPAY_QR_CHECK_FAILED received.");
                aliPayQRCodeCheckFailed();
                break;
            default:
                CNLog.w("Invalid message " + msgWhat);
        }
        return false;
    }

    /**
     * Returns at once while a code is already shown or is marked invalid. Otherwise it marks the
     * code as shown, hides the status overlay, loads the image and starts polling with the code's
     * token.
     */
    private void aliPayQRCodeCreated() {
        if (mQRCodeCreated || mQRCodeInvalid) {
            return;
        }
        CNLog.i("aliPayQRCodeCreated is called.");
        mQRCodeCreated = true;
        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthQRContainer.setClickable(false);
        mAliPayAuthQRContainer.setVisibility(View.GONE);

        if (mImageAdapter != null) {
            mImageAdapter.loadImage(mAliPayAuthImage, mAliPayQRCodeInfo.getImgUrl());
        }
        startCheckAliPayQRStatus(mAliPayQRCodeInfo.getToken());
    }

    /**
     * Runs when the request in checkAliPayBind fails. It shows the failure text over the QR area
     * and makes the overlay tappable, so the user can send the request again.
     */
    private void aliPayQRCodeCreatedFailed() {
        CNLog.i("aliPayQRCodeCreatedFailed is called.");

        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthStatus.setText(R.string.alipay_qr_create_failed);
        mAliPayAuthQRContainer.setClickable(true);
        mAliPayAuthStatusDesc.setVisibility(View.GONE);
        mAliPayAuthQRContainer.setVisibility(View.VISIBLE);
        mAliPayAuthQRContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAliPayBind();
            }
        });
    }

    /**
     * Runs for status 2. It shows the authorizing text and its description over the code, and the
     * overlay stays untappable.
     */
    private void aliPayQRCodeProcessing() {
        CNLog.i("aliPayQRCodeProcessing is called.");

        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthStatus.setText(R.string.alipay_qr_authing);
        mAliPayAuthStatusDesc.setVisibility(View.VISIBLE);
        mAliPayAuthQRContainer.setClickable(false);
        mAliPayAuthQRContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for status 3. The timer was paused before this message was posted, so it stays paused
     * while the host handles success.
     */
    private void aliPayQRCodeAuth() {
        CNLog.i("aliPayQRCodeAuth is called.");

        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthQRContainer.setClickable(false);
        mAliPayAuthQRContainer.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.authenticateSucceeded();
        }
    }

    /**
     * Runs for status 5, with the timer already paused. Clearing mQRCodeCreated keeps onResume
     * from restarting polling. Polling resumes only if the listener returns true from
     * authenticateFailed, and otherwise stays paused.
     */
    private void aliPayQRCodeAuthFailed(AliPayQRStatus qrStatus) {
        CNLog.i("aliPayQRCodeAuthFailed is called.");

        mQRCodeCreated = false;
        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthQRContainer.setClickable(false);
        mAliPayAuthQRContainer.setVisibility(View.GONE);
        if (mListener != null && mListener.authenticateFailed(qrStatus.getFailedCode(), qrStatus.getFailedMsg())) {
            resumeCheckAliPayQRStatus();
        }
    }

    /**
     * Runs for status 4. The guard makes any later invalid message do nothing. Polling is stopped
     * rather than paused, so a new timer starts only after the user taps the overlay and
     * checkAliPayBind returns a fresh code.
     */
    private void aliPayQRCodeInvalid() {
        CNLog.i("aliPayQRCodeInvalid is called.");

        if (mQRCodeInvalid) {
            return;
        }

        mQRCodeInvalid = true;
        stopCheckAliPayQRStatus();
        mQRCodeCreated = false;
        mAliPayAuthStatus.setText(R.string.alipay_qr_invalid);
        mAliPayAuthStatusDesc.setVisibility(View.GONE);
        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthQRContainer.setClickable(true);
        mAliPayAuthQRContainer.setVisibility(View.VISIBLE);
        mAliPayAuthQRContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the request lets the created message that follows pass
                // the guard in aliPayQRCodeCreated.
                mQRCodeInvalid = false;
                checkAliPayBind();
            }
        });

    }

    /**
     * Runs when a status request fails. It shows a toast and hides the overlay but leaves the
     * timer running, so the next tick tries again.
     */
    private void aliPayQRCodeCheckFailed() {
        CNLog.i("aliPayQRCodeCheckFailed is called.");

        String checkFailedMsg = getString(R.string.alipay_qr_check_failed);
        Toast.makeText(getActivity(), checkFailedMsg, Toast.LENGTH_LONG).show();

        mAliPayAuthQuitBtn.setClickable(true);
        mAliPayAuthQRContainer.setVisibility(View.GONE);
    }

    /**
     * Synchronized with stopCheckAliPayQRStatus so that the flag and the timer field change
     * together. 200000 ms at 2500 ms steps gives up to 80 ticks before onFinish.
     */
    private synchronized void startCheckAliPayQRStatus(String token) {
        if (!mIsTimerRunning) {
            mIsTimerRunning = true;
            CNLog.i("startCheckAliPayQRStatus called to start the timer.");
            qrStatusCountDownTimer = new AliPayQRStatusCountDownTimer(200000, 2500, token);
            qrStatusCountDownTimer.start();
        }
    }

    /**
     * Cancels and drops the timer; onPause and the invalid-code path call it. A later start builds
     * a new timer with the full 200 seconds, not what was left.
     */
    private synchronized void stopCheckAliPayQRStatus() {
        if (mIsTimerRunning) {
            if (qrStatusCountDownTimer != null) {
                mIsTimerRunning = false;
                CNLog.i("pauseCheckAliPayQRStatus called to stop the timer.");
                qrStatusCountDownTimer.cancel();
                qrStatusCountDownTimer = null;
            }
        }
    }

    /**
     * Keeps the timer object and mIsTimerRunning. While isPaused() is true, onTick returns early
     * on any tick it gets.
     */
    private void pauseCheckAliPayQRStatus() {
        if (qrStatusCountDownTimer != null) {
            CNLog.i("pauseCheckAliPayQRStatus called to pause the timer.");
            qrStatusCountDownTimer.pause();
        }
    }

    private void resumeCheckAliPayQRStatus() {
        if (qrStatusCountDownTimer != null) {
            CNLog.i("resumeCheckAliPayQRStatus called to resume the timer.");
            qrStatusCountDownTimer.resume();
        }
    }

    /**
     * Asks for a new QR code for mBizSource. On success it stores the response and posts the
     * created message, so the new image and token are used on the main thread. On failure it posts
     * the create-failed message to show the retry overlay.
     */
    private void checkAliPayBind() {
        CNLoginManager.getInstance().checkAndBindAliPay(getActivity(), mBizSource, new CNLoginCallback<AliPayQRCodeInfo>() {
            @Override
            public void onSuccess(AliPayQRCodeInfo response) {
                mAliPayQRCodeInfo = response;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_ALIPAY_QR_CREATED);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_ALIPAY_QR_CREATE_FAILED);
                }
            }
        });
    }

    /**
     * Polls the status of one token. isChecking allows only one status request at a time, and
     * failedCount goes back to zero after any non-null response.
     */
    private class AliPayQRStatusCountDownTimer extends AdvancedCountDownTimer {
        private String mToken;
        private int failedCount;
        private boolean isChecking;


        public AliPayQRStatusCountDownTimer(long millisInFuture, long countDownInterval, String token) {
            super(millisInFuture, countDownInterval);
            mToken = token;
            failedCount = 0;
            isChecking = false;
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            CNLog.d("Time remaining " + millisUntilFinished);

            if (isPaused()) {
                CNLog.i("Skipped to check Login QR code status as timer is paused.");
                return;
            }

            if (getActivity() == null) {
                CNLog.i("Skipped to check AliPay QR code status as activity was closed.");
                cancel();
                return;
            }

            if (isChecking) {
                CNLog.i("Skipped as it is still checking.");
                return;
            }

            isChecking = true;
            CNLoginManager.getInstance().checkAliPayQRCodeStatus(getActivity(), mToken, new CNLoginCallback<AliPayQRStatus>() {
                @Override
                public void onSuccess(AliPayQRStatus response) {
                    // A null response clears isChecking so the next tick tries again, and
                    // failedCount is left as it was.
                    if (response == null) {
                        CNLog.e("AliPayQRStatus is null, something goes wrong.");
                        isChecking = false;
                        return;
                    }
                    failedCount = 0;

                    // Going by the message each case posts, statuses 1 to 5 mean created, scanned,
                    // authorized, invalid and auth failed. Status 1 only logs, and any other value
                    // logs an error.
                    switch (response.getStatus()) {
                        case 1:
                            CNLog.i("QR status ALIPAY_BIND_STATUS_CREATED.");
                            break;
                        case 2:
                            CNLog.i("Message ALIPAY_BIND_STATUS_SCAN sending.");
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_ALIPAY_QR_PROCESSING);
                            }
                            break;
                        case 3:
                            CNLog.i("Message ALIPAY_BIND_STATUS_AUTH sending.");
                            if (mHandler != null) {
                                // Pausing before posting stops later ticks from sending more
                                // requests while the host handles success.
                                pauseCheckAliPayQRStatus();
                                mHandler.sendEmptyMessage(MSG_ALIPAY_QR_BIND);
                            }
                            break;
                        case 4:
                            CNLog.i("Message ALIPAY_BIND_STATUS_INVALID sending.");
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_ALIPAY_QR_INVALID);
                            }
                            break;
                        case 5:
                            CNLog.i("Message ALIPAY_BIND_STATUS_AUTHFAILED sending.");
                            Message msg = Message.obtain();
                            msg.what = MSG_ALIPAY_QR_AUTH_FAILED;
                            msg.obj = response;
                            if (mHandler != null) {
                                // Pausing before posting stops further checks while the failure
                                // is being handled.
                                pauseCheckAliPayQRStatus();
                                mHandler.sendMessage(msg);
                            }
                            break;
                        default:
                            CNLog.e("Invalid status.");
                    }
                    // Cleared after the switch so the next tick that is not paused can send a new
                    // request.
                    isChecking = false;

                }

                @Override
                public void onFailure(int code, String message) {
                    CNLog.e("Error Code=" + code + ", errorMsg==" + message);
                    // The condition holds after every increment, so each failed request posts the
                    // check-failed message.
                    failedCount ++;
                    if (failedCount >= 0 && mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_ALIPAY_QR_CHECK_FAILED);
                    }
                    isChecking = false;

                }
            });
        }

        @Override
        public void onFinish() {
            CNLog.i("Timer finished.");
            mQRCodeCreated = false;
            mIsTimerRunning = false;

            if(mListener != null) {
                mListener.authenticateFailed(String.valueOf(ErrorCode.ALIPAY_QR_CODE_TIMER_FINISH),
                        "\u4e8c\u7ef4\u7801\u72b6\u6001\u8d85\u65f6");
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts polling only for a code that is still shown. onPause dropped the old timer, so
        // polling starts over with the full time.
        if (mQRCodeCreated && !TextUtils.isEmpty(mAliPayQRCodeInfo.getToken())) {
            startCheckAliPayQRStatus(mAliPayQRCodeInfo.getToken());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stopping rather than pausing drops the timer, so no status requests run while the
        // fragment is in the background.
        stopCheckAliPayQRStatus();
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity itself must implement OnAliPayAuthListener; if it doesn't, quit,
        // success and failure are never reported.
        if (context instanceof OnAliPayAuthListener) {
            mListener = (OnAliPayAuthListener) context;
        } else {
            CNLog.w("No OnAliPayAuthListener implemented.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Once the handler is destroyed and set to null, the null checks in the callbacks skip
        // posting after the fragment is gone.
        if (mHandler != null) {
            mHandler.destroy();
            mHandler = null;
        }
        super.onDestroy();
    }
}
