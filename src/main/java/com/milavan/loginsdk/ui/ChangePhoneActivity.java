/*
 * Runs a multi-step phone number change as a stack of fragment screens in one container. A fresh
 * start fetches user info and picks the main mobile or the security mobile by the account flag,
 * then shows a bound or an unbound start screen. Each screen reports a button press to onclik with
 * a tag, and that tag chooses the next screen. The outcome goes to the change-mobile callback held
 * by CNLoginManager: onSuccess with the new number, or onFailure with the user-cancel code when
 * the user leaves from the first screen or cancels the grab step. Across recreation the current
 * number, the new number and the top fragment are saved and restored.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.R;
import com.milavan.loginsdk.data.Constants;
import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.widget.CNTitleBar;
import com.milavan.loginsdk.widget.LoadingDialog;

import java.util.List;

public class ChangePhoneActivity extends AppCompatActivity implements BasePhoneFragment.OnBtnclikListener{
    private static final String TAG = "ChangePhoneActivity";

    private static final String SUB_ACCOUNT = "0";
    /**
     * Compared with getMainAccountFlag(); any other value, including null, is handled as a sub
     * account.
     */
    private static final String MAIN_ACCOUNT = "1";
    /**
     * Each tag names a screen in addFragment and is also the tag that screen puts in its
     * ClickData, so it must equal the fragment's own constant. For example,
     * CHANGE_PHONE_SUCCESS_FRAGMENT matches ChangePhoneSuccessFragment's TAG, and
     * GRAB_PHONE_FRAGMNET_CANCEL matches GrabPhoneFragment's TAG_CANCEL.
     */
    private static final String BUNDLE_PHONE_FRAGMENT = "BundlePhoneFragment";
    private static final String UNBUNDLE_PHONE_FRAGMNET = "UnbundlePhoneFragment";
    private static final String VERIFY_SMS_CODE_FRAGMNET = "VerifySmsCodeFragment";
    private static final String VERIFY_NEW_MOBILE_FRAGMNET = "VerifyNewMobileFragment";
    private static final String VERIFY_NEW_MOBILE_FRAGMNET_FAIL = "VerifyNewMobileFragmentFail";
    private static final String CHANGE_PHONE_SUCCESS_FRAGMENT = "ChangePhoneSuccessFragment";
    private static final String GRAB_PHONE_FRAGMNET = "GrabPhoneFragment";
    private static final String GRAB_PHONE_FRAGMNET_CANCEL = "GrabPhoneFragmentCancel";

    /**
     * The new number reported through onSuccess. It is set from the ClickData of the new-mobile
     * step or the grab step.
     */
    private String mChangeMobile;
    /**
     * The currently bound number, set in handleAccount and passed to VerifySmsCodeFragment.
     */
    private String mMbileNumber;
    /**
     * Assigned in addFragment or on restore, so it is null until the first screen is added.
     */
    private FragmentManager mFragmentManager;
    private CNTitleBar titleBar;
    /**
     * Holds the top fragment only so it can be saved and get its click listener back after
     * recreation.
     */
    private BasePhoneFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnloginsdk_activity_change_phone);
        titleBar = (CNTitleBar) findViewById(R.id.changePhone_title_bar);
        titleBar.setTitle("更换手机号");

        // With one back stack entry left (the first screen), the title bar back reports a cancel
        // and closes. On the success screen it reports success instead of going back. Otherwise it
        // pops one screen.
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentManager.getBackStackEntryCount() == 1) {
                    getchangeMobileCallback();
                    finish();
                } else {
                    if (isSuccessFragment()) {
                        changeMobileSuccess();
                    } else {
                        mFragmentManager.popBackStack();
                    }
                }
            }
        });

        // Only a fresh start loads user info. On recreation the fragment manager rebuilds the
        // stack itself, but fragment instances are new, so the top one needs this activity set
        // again as its listener.
        if (savedInstanceState == null) {
            initData();
        }else {
            mFragmentManager = getSupportFragmentManager();
            // The key must match the one used in onSaveInstanceState.
            mCurrentFragment = (BasePhoneFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mCurrentFragment");
            if (mCurrentFragment != null) {
                mCurrentFragment.setClickListner(this);
            }
            mMbileNumber = savedInstanceState.getString("mMbileNumber");
            mChangeMobile = savedInstanceState.getString("mChangeMobile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // The top screen is taken as the last entry of getFragments(). The cast relies on every
        // screen added here extending BasePhoneFragment.
        mCurrentFragment = fragmentList.isEmpty() ? null : (BasePhoneFragment) fragmentList.get(fragmentList.size() -1);

        if (mCurrentFragment != null) {
            getSupportFragmentManager().putFragment(outState, "mCurrentFragment", mCurrentFragment);
        }

        // Null strings are skipped; getString then returns null on restore, so the field ends up
        // the same.
        if (mMbileNumber != null) {
            outState.putString("mMbileNumber", mMbileNumber);
        }

        if (mChangeMobile != null) {
            outState.putString("mChangeMobile", mChangeMobile);
        }

        super.onSaveInstanceState(outState);

    }

    /**
     * Returns true only when the last fragment in the manager's list is the success screen. It
     * returns false when no screen was ever added (manager still null) or the list is empty.
     */
    private boolean isSuccessFragment(){
        if (mFragmentManager != null) {
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            if (fragmentList.size() == 0) {
                return false;
            }
            Fragment lastFragment = fragmentList.get(fragmentList.size() - 1);
            if (lastFragment instanceof ChangePhoneSuccessFragment) {
                return true;
            }
        }
        return false;
    }

    private void initData() {
        CNLog.d(TAG, "开始请求数据");
        // The dialog is dismissed in both callback outcomes.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        CNLoginManager.getInstance().getUserInfo(getApplicationContext(), new CNLoginCallback<CnUserInfo>() {
            @Override
            public void onSuccess(CnUserInfo cnUserInfo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (cnUserInfo != null) {
                    if (MAIN_ACCOUNT.equals(cnUserInfo.getMainAccountFlag())) {
                        CNLog.d(TAG ,"account is mainAccount");
                        handleAccount(cnUserInfo.getMobile());
                    }else {
                        CNLog.d(TAG, "account is subAccount");
                        handleAccount(cnUserInfo.getSecurityMobile());
                    }
                }else {
                    // A null user info and a failed request both end on ErrorFragment. It gets no
                    // listener, so the flow stops there until the user goes back.
                    ErrorFragment errorFragment = ErrorFragment.newInstance("数据为空，请稍后重试");
                    addFragment(errorFragment, "ErrorFragment");
                    CNLog.e(TAG, "请求数据报错");

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ErrorFragment errorFragment = ErrorFragment.newInstance(msg);
                addFragment(errorFragment, "ErrorFragment");
                CNLog.e(TAG, msg);
            }
        });
    }

    /**
     * A non-null number, even an empty string, leads to the bound screen. A null number leads to
     * the unbound screen, whose next step skips SMS verification of the old number.
     */
    private void handleAccount(String mobile){
        if (mobile != null) {
            CNLog.d(TAG, mobile);
            mMbileNumber = mobile;
            BundlePhoneFragment bundlePhoneFragment = BundlePhoneFragment.newInstance(mobile);
            bundlePhoneFragment.setClickListner(this);
            addFragment(bundlePhoneFragment, BUNDLE_PHONE_FRAGMENT);
        }else {
            UnbundlePhoneFragment unbundlePhoneFragment = UnbundlePhoneFragment.newInstance();
            unbundlePhoneFragment.setClickListner(this);
            addFragment(unbundlePhoneFragment, UNBUNDLE_PHONE_FRAGMNET);
            CNLog.d(TAG, "无绑定手机");
        }
    }

    /**
     * Replaces the container and pushes a back stack entry, so the entry count equals the number
     * of screens shown. A null fragment is ignored. The user info answer may come after the state
     * was saved (the user left during loading), so the commit allows state loss rather than
     * throwing; a finished screen drops it.
     */
    private void addFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        mFragmentManager = getSupportFragmentManager();
        List<Fragment> list = mFragmentManager.getFragments();
        // Skip if the fragment with this tag is already on top
        if (list.size() > 0) {
            Fragment old = list.get(list.size() - 1);
            Fragment current = mFragmentManager.findFragmentByTag(tag);
            // findFragmentByTag returns null for an unused tag, which never equals a real top
            // fragment. So only a repeat request for the screen already on top, such as a second
            // tap after the first commit ran, stops here without pushing a duplicate entry.
            if (old == current) {
                return;
            }
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.cnloginsdk_slide_right_in, R.anim.cnloginsdk_slider_right_out);
        transaction.replace(R.id.cnloginsdk_fragment_container, fragment, tag);
        // An unnamed entry per screen keeps getBackStackEntryCount() equal to the number of
        // screens, which the back handling relies on.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Routes by the tag of the screen that sent the click. The bound and SMS-code steps lead on to
     * new-mobile verification, and a failed verification leads to the grab screen. Both new-mobile
     * and grab success lead to the success screen. Tags not listed here are ignored.
     */
    @Override
    public void onclik(BasePhoneFragment.ClickData data) {
        if (BUNDLE_PHONE_FRAGMENT.equals(data.getTag())) {
            VerifySmsCodeFragment verifySmsCodeFragment = VerifySmsCodeFragment.newInstance(mMbileNumber);
            verifySmsCodeFragment.setClickListner(this);
            addFragment(verifySmsCodeFragment, VERIFY_SMS_CODE_FRAGMNET);
        } else if (VERIFY_SMS_CODE_FRAGMNET.equals(data.getTag())) {
            VerifyNewMobileFragment verifyNewMobileFragment = VerifyNewMobileFragment.newInstance();
            verifyNewMobileFragment.setClickListner(this);
            addFragment(verifyNewMobileFragment, VERIFY_NEW_MOBILE_FRAGMNET);
        } else if (VERIFY_NEW_MOBILE_FRAGMNET.equals(data.getTag())) {
            // Stored before the success screen is built, so changeMobileSuccess and the saved
            // state both carry the new number.
            mChangeMobile = data.getMobile();
            ChangePhoneSuccessFragment changePhoneSuccessFragment = ChangePhoneSuccessFragment.newInstance(mChangeMobile);
            changePhoneSuccessFragment.setClickListner(this);
            addFragment(changePhoneSuccessFragment, CHANGE_PHONE_SUCCESS_FRAGMENT);
        } else if (CHANGE_PHONE_SUCCESS_FRAGMENT.equals(data.getTag())) {
            changeMobileSuccess();
        } else if (VERIFY_NEW_MOBILE_FRAGMNET_FAIL.equals(data.getTag())) {
            // The check code, security code, mobile and description come from the failed
            // new-mobile step and pass unchanged into the grab screen's arguments.
            GrabPhoneFragment grabPhoneFragment = GrabPhoneFragment.newInstance(data.getCheckCode(), data.getSecurityCode(), data.getMobile(), data.getDesc());
            grabPhoneFragment.setClickListner(this);
            addFragment(grabPhoneFragment, GRAB_PHONE_FRAGMNET);
        } else if (GRAB_PHONE_FRAGMNET.equals(data.getTag())) {
            mChangeMobile = data.getMobile();
            ChangePhoneSuccessFragment changePhoneSuccessFragment = ChangePhoneSuccessFragment.newInstance(mChangeMobile);
            changePhoneSuccessFragment.setClickListner(this);
            addFragment(changePhoneSuccessFragment, CHANGE_PHONE_SUCCESS_FRAGMENT);
        } else if (UNBUNDLE_PHONE_FRAGMNET.equals(data.getTag())) {
            VerifyNewMobileFragment verifyNewMobileFragment = VerifyNewMobileFragment.newInstance();
            verifyNewMobileFragment.setClickListner(this);
            addFragment(verifyNewMobileFragment, VERIFY_NEW_MOBILE_FRAGMNET);
        } else if (GRAB_PHONE_FRAGMNET_CANCEL.equals(data.getTag())){
            getchangeMobileCallback();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back on the first screen reports a cancel before finishing. In every case the
        // event still goes to super, whose default back handling pops the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragmentManager != null && mFragmentManager.getBackStackEntryCount() == 1 ) {
            getchangeMobileCallback();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports the user-cancel code and message through onFailure. With no callback registered it
     * does nothing, and callers still finish.
     */
    private void getchangeMobileCallback() {
        CNChangeMobileCallback changeMobileCallback = CNLoginManager.getInstance().getCnChangeMobileCallback();
        if (changeMobileCallback != null) {
            changeMobileCallback.onFailure(Constants.USER_CANCEL_CODE, Constants.USER_CANCEL_MSG);
        }
    }

    /**
     * Reports mChangeMobile and closes the screen even when no callback is registered.
     */
    private void changeMobileSuccess() {
        CNChangeMobileCallback changeMobileCallback = CNLoginManager.getInstance().getCnChangeMobileCallback();
        if (changeMobileCallback != null) {
            changeMobileCallback.onSuccess(mChangeMobile);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback registered on the manager so it does not outlive this screen. A
        // screen rebuilt after a rotation keeps it, as the flow goes on there.
        if (isFinishing()) {
            CNLoginManager.getInstance().setCnChangeMobileCallback(null);
        }
    }
}
