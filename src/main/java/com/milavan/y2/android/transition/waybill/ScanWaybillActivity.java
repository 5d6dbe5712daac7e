/*
 * Hosts waybill capture: a scanner fragment by default, and a manual-entry fragment pushed on
 * demand. Both report numbers to this activity through IWaybillNumberListener. A received number
 * is trimmed, stored in DataManager and sent to QueryScheduleCenterIdBusiness. Its callback either
 * stores the returned schedule center id and opens ScanBatchActivity, or clears the waybill and
 * reports the failure. mStackLevel mirrors the fragment stack and decides whether back pops the
 * form or finishes the activity. The toolbar switches between a black theme for scanning and a
 * white one for input.
 */
package com.milavan.y2.android.transition.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.ScanToneManager;
import com.milavan.y2.android.transition.batch.ScanBatchActivity;
import com.milavan.y2.android.transition.data.DataManager;
import com.milavan.y2.android.transition.exception.ExceptionActivity;
import com.milavan.y2.android.transition.mtop.business.QueryScheduleCenterIdBusiness;
import com.milavan.y2.android.transition.mtop.dto.ScheduleCenterIdDTO;
import com.milavan.y2.android.y2library.base.BaseActivity;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.mtop.event.ErrorEvent;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class ScanWaybillActivity extends BaseActivity implements IWaybillNumberListener {
    private static final String TAG = "ScanWaybillActivity";
    private static final String TAG_SCAN = "scan";
    private static final String TAG_INPUT = "input";
    /**
     * Counts shown layers: the scan fragment counts as 1 without being on the back stack, and each
     * pushed input form adds 1.
     */
    private int mStackLevel = 0;
    private ScanWaybillFragment mScanFragment;
    private InputWaybillFragment mInputFragment;

    /**
     * One query object is reused for every number; onCreate attaches mGetScheduleCenterIdCallback
     * to it.
     */
    private QueryScheduleCenterIdBusiness mQueryScheduleCenterIdBusiness = new QueryScheduleCenterIdBusiness();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_waybill_activity);
        setBlackToolbar();

        // After recreation the fragment manager has already restored both fragments, so they are
        // looked up by tag, not created again. A restored input form needs its listener reattached
        // and the white toolbar reapplied.
        if (savedInstanceState != null) {
            mScanFragment = (ScanWaybillFragment) getSupportFragmentManager().findFragmentByTag(TAG_SCAN);
            mInputFragment = (InputWaybillFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT);
            if (mInputFragment != null) {
                mInputFragment.setWaybillNumberListener(this);
                setWhiteToolbar();
                setToolBarRightVisibility(View.INVISIBLE);
            }
        }
        if (mScanFragment == null) {
            mScanFragment = new ScanWaybillFragment();
            initFragment();
        } else {
            // Restored with its back stack, which holds the input form when it was on top.
            mStackLevel = 1 + getSupportFragmentManager().getBackStackEntryCount();
        }
        // Set on both fresh and restored scan fragments, because the listener field is not kept
        // with saved fragment state.
        mScanFragment.setWaybillNumberListener(this);

        mQueryScheduleCenterIdBusiness.setCallback(mGetScheduleCenterIdCallback);
    }

    @Override
    protected boolean onToolBarLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onToolBarRightClick() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The form instance is created once and reused on later pushes, with its listener set at
        // creation.
        if (null == mInputFragment) {
            mInputFragment = new InputWaybillFragment();
            mInputFragment.setWaybillNumberListener(this);
        }
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.fragment_container, mInputFragment, TAG_INPUT);
        transaction.addToBackStack(null);
        // Goes from 1 to 2, so the next back press pops the form instead of finishing.
        ++mStackLevel;

        // Commit the transaction
        transaction.commit();

        setWhiteToolbar();
        setToolBarRightVisibility(View.INVISIBLE);
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Replace whatever is in the fragment_container view with the scan fragment
        transaction.replace(R.id.fragment_container, mScanFragment, TAG_SCAN);
        // Starts the count at 1; this transaction is not added to the back stack, so back never
        // removes the scan view.
        ++mStackLevel;

        // Commit the transaction
        transaction.commit();
    }

    private void setWhiteToolbar() {
        setToolbarBackground(R.color.colorBackgroundWhite);
        setToolBarLeftIcon(R.drawable.ic_back_black);
        setToolBarRightIcon(R.drawable.ic_edit_black);
    }

    private void setBlackToolbar() {
        setToolbarBackground(R.color.colorBackgroundBlack);
        setToolBarLeftIcon(R.drawable.ic_back_white);
        setToolBarRightIcon(R.drawable.ic_edit_white);
    }

    @Override
    public void onBackPressed() {
        hideIme();
        // With the form on top (level 2), back pops to the scan view and restores the black
        // toolbar; at level 1 the activity finishes.
        if (1 < mStackLevel) {
            getSupportFragmentManager().popBackStack();
            --mStackLevel;
            setBlackToolbar();
        } else {
            finish();
        }

        // Runs in both branches, bringing back the edit icon that onToolBarRightClick hid.
        setToolBarRightVisibility(View.VISIBLE);
    }

    @Override
    public void onGotWaybillNumber(String waybillNumber) {
        // Scanned values arrive untrimmed and manual input is only checked for emptiness, so
        // trimming here rejects blank values such as "  " before any request.
        String param = (null == waybillNumber) ? null : waybillNumber.trim();

        if (TextUtils.isEmpty(param)) {
            CNToast.showLong(this, "input param is null");
            return;
        }

        showProgressDialog();
        // Stored before the query; every failure path in the callback clears it again.
        DataManager.getInstance().setWaybill(param);
        String session = UserManager.getSession();
        String processType = "1";
        String waybillNum = param;
        String ownerId = UserManager.getUserIdStr();
        String cpCode = UserManager.getCpCode();
        mQueryScheduleCenterIdBusiness.queryScheduleCenterId(session, processType, waybillNum, ownerId, cpCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any waybill left from an earlier pass, for example after returning from
        // ScanBatchActivity.
        DataManager.getInstance().clearWaybill();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both fragments so they no longer call back into this destroyed activity.
        mScanFragment.setWaybillNumberListener(null);
        if (null != mInputFragment) {
            mInputFragment.setWaybillNumberListener(null);
        }
    }

    private BaseMTopBusiness.Callback mGetScheduleCenterIdCallback = new BaseMTopBusiness.Callback() {

        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "got ScheduleCenterId: " + JSON.toJSONString(data));
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
            closeProgressDialog();
            // A null payload is treated as a failure: the waybill is cleared and no batch screen
            // opens.
            if (null != data) {
                ScheduleCenterIdDTO scheduleCenterIdDTO = (ScheduleCenterIdDTO) data;
                LogUtil.i(TAG, "got ScheduleCenterId: " + scheduleCenterIdDTO.getResult());
                DataManager.getInstance().setScheduleCenterId(scheduleCenterIdDTO.getResult());
                startScanBatchActivity();
            } else {
                CNToast.showLong(ScanWaybillActivity.this, "No Data");
                DataManager.getInstance().clearWaybill();
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            closeProgressDialog();
            // An error event carrying the code SUCCESS is only logged; any other code plays the
            // wrong-scan tone and clears the waybill.
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "QueryScheduleCenterId ok");
            } else {
                LogUtil.i(TAG, "QueryScheduleCenterId failed: code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
                ScanToneManager.getInstance(ScanWaybillActivity.this).playWrong();
                DataManager.getInstance().clearWaybill();
                // Business errors open ExceptionActivity with type 2 and the server message; other
                // errors show that message as a toast and stay on this screen.
                if (QueryScheduleCenterIdBusiness.isBusinessError(errorEvent.getRetCode())) {
                    Intent intent = new Intent();
                    intent.setClass(ScanWaybillActivity.this, ExceptionActivity.class);
                    intent.putExtra("exceptionType", 2);
                    intent.putExtra("exceptionMsg", errorEvent.getRetMsg());
                    startActivity(intent);
                } else {
                    CNToast.showLong(ScanWaybillActivity.this, errorEvent.getRetMsg());
                }
            }
        }
    };

    private void startScanBatchActivity() {

        Intent intent = new Intent();
        intent.setClass(this, ScanBatchActivity.class);
        startActivity(intent);

    }

}
