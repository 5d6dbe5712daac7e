/*
 * Shows one of two error screens in a red toolbar, chosen by the integer "exceptionType" extra of
 * the launching intent. Type 1 shows OutboundUndoneFragment, which takes its count from
 * DataManager; type 2 shows WarningFragment with the "exceptionMsg" extra as its text. Any other
 * value, including a missing extra, leaves the fragment container empty. Both the back key and the
 * toolbar's left button finish the activity.
 */
package com.milavan.y2.android.transition.exception;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.y2library.base.BaseActivity;

public class ExceptionActivity extends BaseActivity {
    private static final String TAG = "ExceptionActivity";

    private int mExceptionType;
    private String mExceptionMsg;

    private OutboundUndoneFragment mOutboundUndoneFragment;
    private WarningFragment mWarningFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_waybill_activity);
        // A missing extra gives 0, which matches no case in initFragment, so nothing is shown in
        // the container.
        mExceptionType = getIntent().getIntExtra("exceptionType", 0);
        mExceptionMsg = getIntent().getStringExtra("exceptionMsg");

        setRedToolbar();

        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean onToolBarLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each branch uses replace, so at most one fragment sits in fragment_container. The warning
     * fragment's setters run before its transaction is committed, so the message is in place when
     * its onViewCreated reads it.
     */
    private void initFragment() {
        switch (mExceptionType) {
            case 1:
                if (mOutboundUndoneFragment == null) {
                    mOutboundUndoneFragment = new OutboundUndoneFragment();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, mOutboundUndoneFragment);
                transaction.commit();
                break;
            case 2:
                if (mWarningFragment == null) {
                    mWarningFragment = new WarningFragment();
                }
                // This branch runs only for type 2, so the type passed here is always 2.
                mWarningFragment.setWarningType(mExceptionType);
                mWarningFragment.setWarningMsg(mExceptionMsg);
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.replace(R.id.fragment_container, mWarningFragment);
                transaction1.commit();
                break;
            default:
                break;
        }
    }

    private void setRedToolbar() {
        //状态栏变成红色
        setToolbarBackground(R.color.colorBackgroundRed);
        setToolBarLeftIcon(R.drawable.ic_back_white);
    }
}
