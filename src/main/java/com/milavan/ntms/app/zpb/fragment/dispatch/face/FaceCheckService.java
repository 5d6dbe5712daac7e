/*
 * Gates a fragment's screen behind face verification. checkFace returns early if a verification
 * succeeded on the same day of the year, and skips the whole check when the gray configuration
 * turns it off. Otherwise it requires the account's real-person status, asks the server whether a
 * face check is needed, and offers a dialog that starts the login SDK's face flow. Results come
 * back as local broadcasts: success records the date and submits the result, while failure or
 * cancel goes to checkFailedAction, which leaves the screen while mForceFace is true. The host
 * must forward onResume, where returning from the SDK arms a two-second cancel timeout that any
 * arriving broadcast removes.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.config.GrayConfiguration;
import com.milavan.ntms.app.zpb.mtop.manager.CheckFaceRecognitionManager;
import com.milavan.sdk.user.entity.User;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

import java.util.Calendar;

import mtopsdk.mtop.domain.MtopResponse;

public class FaceCheckService {
    private Activity mActivity;
    private Context mContext;
    private MFragment mFragment;
    private CheckFaceRecognitionManager mCheckFaceRecognitionManager;
    private Handler mHandler;
    private BroadcastReceiver mFaceVerifyFailedReceiver;
    private BroadcastReceiver mFaceVerifySuccessReceiver;
    private BroadcastReceiver mFaceAlipayVerifySuccessReceiver;
    private Runnable mWaitVerifyRunnable;

    /**
     * Static, so one successful verification is shared by every instance in the process. It is set
     * only by submitFaceAuthResult.
     */
    private static Calendar mVerifyDate;
    /**
     * Starts true and is cleared only when the gray configuration disables face checks; after
     * that, failures are only logged.
     */
    private boolean mForceFace;

    /**
     * True from the SDK launch until a result broadcast arrives or the next onResume.
     */
    private boolean mRequestIngFaceSDK;

    public FaceCheckService(MFragment fragment) {
        this.mFragment = fragment;
        mActivity = fragment.getActivity();
        // The fragment must be attached here, because getActivity() is dereferenced. The
        // application context is what the local broadcast receivers are registered and
        // unregistered on.
        mContext = fragment.getActivity().getApplicationContext();
        mCheckFaceRecognitionManager = new CheckFaceRecognitionManager();
        mRequestIngFaceSDK = false;
        mForceFace = true;
        // Bound to the main looper so the timeout runnable runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void onResume() {
        // Only the first resume after startFaceAuthSDK arms the timeout. The flag is cleared
        // below, so later resumes do nothing.
        if (!mRequestIngFaceSDK) return;
        if (mRequestIngFaceSDK) {
            //如果从FaceSDK中断或失败，返回时只弹出一次
            mFragment.showBusy(true);
            mWaitVerifyRunnable = new Runnable() {
                @Override
                public void run() {
                    mFragment.showBusy(false);
                    unRegisterReceiver();
                    checkFailedAction("user_cancel");
                }
            };
            // Gives a result broadcast 2000 ms to arrive. If one does, unRegisterReceiver removes
            // this runnable; otherwise the runnable unregisters the receivers and reports a user
            // cancel.
            mHandler.postDelayed(mWaitVerifyRunnable, 2000);
            mRequestIngFaceSDK = false;
        }
    }

    public void toRealVerify() {
        if (mActivity != null) {
            Intent toAccountActivity = new Intent(mActivity, AccountActivity.class);
            mActivity.startActivity(toAccountActivity);
        }
    }

    public void checkFace() {
        // For example, if verification succeeded on day 120 of the year, a check on day 120
        // returns at once, while a check on day 121 clears the date and runs again.
        if (mVerifyDate != null) {
            Calendar now = Calendar.getInstance();
            if (mVerifyDate.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                //今天监测过
                return;
            } else {
                //检测脏数据
                mVerifyDate = null;
            }
        }

        // Turning the check off also clears mForceFace, so any later checkFailedAction will not
        // leave the screen.
        if(!GrayConfiguration.getInstance().needFaceVerify()){
            mForceFace = false;
            return;
        }

        // The dialog cannot be cancelled. Its positive button opens the account screen, and its
        // negative button calls checkFailedAction with a null hint, so no tracking event is sent.
        // Either way the server check is skipped.
        if (!isRealVerifyed()) {
            //没有实人认证
            CNDialog.Builder builder = CNDialog.Builder.get();
            builder.setTitle("实人未认证");
            builder.setMessage("您的账号需要进行实人认证，请在 我的=>个人信息=>账户安全 页面进行实人认证");
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toRealVerify();
                }
            });
            builder.setNegativeButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFailedAction(null);
                }
            });
            builder.setCancelable(false);
            builder.build().show(mActivity);
            return;
        }

        // Creates a new manager that replaces the constructor's; submitFaceAuthResult later uses
        // this one.
        mFragment.showBusy(true);
        mCheckFaceRecognitionManager = new CheckFaceRecognitionManager();
        mCheckFaceRecognitionManager.checkNeedFaceRecognition(new CheckFaceRecognitionManager.NeedCheckFaceRecognitionCallback() {
            @Override
            public void onNeedFaceCheck(boolean result) {
                mFragment.showBusy(false);
                // A false result shows nothing and leaves mVerifyDate unset, so the next checkFace
                // asks the server again.
                if (result) showFaceCheckDialog();
            }

            @Override
            public void onNetworkError(MtopResponse response) {
                mFragment.showBusy(false);
                CNDialog.Builder builder = CNDialog.Builder.get();
                builder.setTitle("网络异常");
                builder.setMessage("请连接网络后再进入");
                builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A network error finishes the activity whatever mForceFace is.
                        mActivity.finish();
                    }
                });
                builder.setCancelable(false);
                builder.build().show(mActivity);
            }
        });
    }

    private void showFaceCheckDialog() {
        CNDialog.Builder builder = CNDialog.Builder.get();
        builder.setTitle("身份认证");
        builder.setMessage("您的账号需要进行身份验证，是否进入人脸识别验证");
        builder.setPositiveButton("去验证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFaceAuthSDK();
            }
        });
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFailedAction("user_cancel");
            }
        });
        builder.setCancelable(false);
        builder.build().show(mActivity);
    }

    private void startFaceAuthSDK() {
        // The flag is set and the receivers registered before navigating, so the following
        // onResume arms the timeout and no result broadcast is missed.
        mRequestIngFaceSDK = true;
        registerReceiver();
        CNLoginManager.navFaceVerify(mActivity);
    }

    /**
     * A missing account service or user counts as verified. Only a present user whose status is
     * not 1 fails.
     */
    private boolean isRealVerifyed() {
        IAccountService iAccountService = ServiceContainer.getInstance().getService(IAccountService.class);
        if (iAccountService != null) {
            User user = iAccountService.getUserWithType("type_session_person");
            if (user != null) {
                if (user.getFaceVerificationStatus() != 1) {
                    //实人认证失败
                    return false;
                }
            }

        }
        return true;
    }

    private void registerReceiver() {
        // Each receiver clears the flag and unregisters all three receivers plus the timeout, so
        // only the first broadcast acts.
        mFaceVerifyFailedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mRequestIngFaceSDK = false;
                unRegisterReceiver();
                checkFailedAction("verify_failed");
            }
        };
        mFaceVerifySuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mRequestIngFaceSDK = false;
                unRegisterReceiver();
                submitFaceAuthResult();
            }
        };

        mFaceAlipayVerifySuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mRequestIngFaceSDK = false;
                unRegisterReceiver();
                submitFaceAuthResult();
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mFaceVerifyFailedReceiver,
                new IntentFilter(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name()));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mFaceAlipayVerifySuccessReceiver,
                new IntentFilter(CNLoginAction.CN_NOTIFY_ALIPAY_VERIFY_SUCCESS.name()));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mFaceVerifySuccessReceiver,
                new IntentFilter(CNLoginAction.CN_NOTIFY_FACE_VERIFY_SUCCESS.name()));
    }

    /**
     * Each reference is nulled after it is unregistered, so a second call does nothing. Removing
     * an armed timeout also hides the busy indicator it was waiting behind.
     */
    private void unRegisterReceiver() {
        if (mFaceVerifyFailedReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFaceVerifyFailedReceiver);
            mFaceVerifyFailedReceiver = null;
        }
        if (mFaceVerifySuccessReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFaceVerifySuccessReceiver);
            mFaceVerifySuccessReceiver = null;
        }
        if (mFaceAlipayVerifySuccessReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFaceAlipayVerifySuccessReceiver);
            mFaceAlipayVerifySuccessReceiver = null;
        }
        if (mWaitVerifyRunnable != null) {
            mFragment.showBusy(false);
            mHandler.removeCallbacks(mWaitVerifyRunnable);
            mWaitVerifyRunnable = null;
        }
    }

    private void submitFaceAuthResult() {
        Tracker.getInstance().event(new NodeEvent("face_verify_successs"));
        // The date is recorded before the server submission, and the submission callback ignores
        // its result.
        mVerifyDate = Calendar.getInstance();
        mCheckFaceRecognitionManager.submitFaceRecognition(new CheckFaceRecognitionManager.SubmitFaceRecognitionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
            }
        });
    }

    /**
     * When mForceFace is set, it pops the fragment if the back stack holds more than one entry,
     * otherwise finishes the activity, then shows a toast. A null hint sends no tracking event.
     */
    private void checkFailedAction(String hint) {
        if (mForceFace) {
            FragmentManager fm = mFragment.getFragmentManager();
            if (fm != null) {
                if (fm.getBackStackEntryCount() > 1) {
                    mFragment.popBackStack();
                } else {
                    mActivity.finish();
                }
                CNToast.showShort(XCommonManager.getContext(), "未通过验证，无法进入");
            }
        }
        if(hint != null){
            Tracker.getInstance().event(new NodeEvent("face_verify_failed")
                    .addParam("reason", hint));
        }
    }


}
