/*
 * Base screen with a Toolbar used as the action bar, a back arrow and a custom title TextView,
 * into which a subclass's fragment is placed. initView installs the toolbar, then adds the
 * fragment from makeFragment to frl_root; a null fragment leaves that area empty. Both setTitle
 * overrides also update the TextView, so findView must run before either is called.
 */
package com.milavan.ntms.app.zpb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.ntms.app.zpb.R;

public abstract class ToolBarActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
    }

    @Override
    protected void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        titleView.setText(titleId);
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The built-in title is hidden so only titleView shows the text.
        supportActionBar.setDisplayShowTitleEnabled(false);

        showFragment(makeFragment());
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added rather than replaced. It is committed allowing state loss so the
        // commit does not throw if state has already been saved.
        ft.add(R.id.frl_root, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Called once from initView; it may return null to show nothing.
     */
    protected abstract Fragment makeFragment();

}
