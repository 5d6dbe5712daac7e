/*
 * Hosts a single SMS fragment chosen by a tag, which is read from the launching intent's extras
 * or, failing that, from a query parameter on the intent's data URI. initView sets the toolbar up
 * as the action bar. It then builds the fragment through makeFragment and findFragment and adds it
 * to the root container. Key presses and the toolbar home button are first offered to the fragment
 * on top of the stack when it is an MFragment: a non-null Boolean answer is returned as is, and
 * null falls through to the default handling. Both setTitle overrides also write into a custom
 * TextView, because the action bar's own title is hidden.
 */
package com.milavan.android.sms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManagerUtil2;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSBaseFragment;
import com.milavan.android.sms.fragment.SMSBuyPackagesFragment;
import com.milavan.android.sms.fragment.SMSSelectTemplateFragment;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.annotation.UTPages;

/**
 * 短信功能Acitivity
 */
@UTPages(name = "Page_TMS_SmsAct")
@Route(path = "/sms/smsSend")
public class SMSActivity extends BaseActivity {

    /**
     * KEY_FRAGMENT is used both as the intent extra key and as the URI query parameter name; the
     * two FRAGMENT_ constants are the only tags findFragment maps to a fragment class.
     */
    public static final String KEY_FRAGMENT = "key_fragment";
    public static final String FRAGMENT_SMS_SELECT_TEMPLATE = "fragment_sms_select_templage";
    public static final String FRAGMENT_SMS_BUY_PACKAGE = "fragment_sms_buy_package";
    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

    }

    @Override
    protected void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment on top of the stack gets the key first; a null answer means it declined,
        // and the activity's default handling runs instead.
        Fragment stackTopFragment = FragmentManagerUtil2.getStackTopFragment(getSupportFragmentManager());
        if (stackTopFragment instanceof MFragment) {
            Boolean handled = ((MFragment) stackTopFragment).handleOnKeyDown(keyCode, event);
            if (handled != null) {
                return handled;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The built-in title is hidden so that titleView alone shows the title; this is why both
        // setTitle overrides copy the text into it.
        actionBar.setDisplayShowTitleEnabled(false);

        // makeFragment returns null for a missing or unknown tag or a failed instantiation;
        // showFragment then does nothing and the container stays empty.
        Fragment fragment = makeFragment();
        showFragment(fragment);
        setTitle(R.string.sms_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment stackTopFragment = FragmentManagerUtil2.getStackTopFragment(getSupportFragmentManager());
            if (stackTopFragment instanceof MFragment) {
                Boolean handled = ((MFragment) stackTopFragment).handleBackMenu();
                if (handled != null) {
                    return handled;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Relies on findView having already assigned titleView; if it has not, this line throws a
        // NullPointerException.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        titleView.setText(titleId);
    }

    protected Fragment makeFragment() {

        String fragmentTag = null;

        Intent intent = getIntent();
        // An intent extra takes precedence; the URI is consulted only when the extra is null or
        // empty.
        fragmentTag = intent.getStringExtra(KEY_FRAGMENT);

        // 兼容uri的写法
        if (TextUtils.isEmpty(fragmentTag)) {
            //uri
            Uri uri = getIntent().getData();
            // For example, a data URI carrying ?key_fragment=fragment_sms_buy_package resolves to
            // SMSBuyPackagesFragment.
            fragmentTag = uri == null ? null : uri.getQueryParameter(KEY_FRAGMENT);
            if (TextUtils.isEmpty(fragmentTag)) {
                return null;
            }
        }
        Class<? extends SMSBaseFragment> fragmentClazz = findFragment(fragmentTag);
        if (fragmentClazz == null) {
            return null;
        }

        Fragment fragment = null;
        try {
            // newInstance needs an accessible no-arg constructor; if it fails, the exception is
            // only printed and null is returned.
            fragment = fragmentClazz.newInstance();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // All intent extras, including KEY_FRAGMENT itself, become the fragment's
                // arguments; a URI-only launch may have no extras and so no arguments.
                fragment.setArguments(extras);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    private Class<? extends SMSBaseFragment> findFragment(String tag) {
        Class<? extends SMSBaseFragment> fragmentClazz = null;
        // tag is never null or empty here because makeFragment returns before reaching this call
        // in those cases; any tag other than the two cases yields null.
        switch (tag) {
            case FRAGMENT_SMS_SELECT_TEMPLATE:
                fragmentClazz = SMSSelectTemplateFragment.class;
                break;

            case FRAGMENT_SMS_BUY_PACKAGE:
                fragmentClazz = SMSBuyPackagesFragment.class;
                break;
        }
        return fragmentClazz;
    }

    private void showFragment(final Fragment fragment) {
        if (fragment == null) {
            return;
        }

        hideSoftKeyboard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frl_root, fragment);
        // The commit goes through even after the activity's state has been saved, so this add can
        // be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

}
