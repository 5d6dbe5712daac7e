/*
 * Hosts one H5 page in a screen that any caller opens through launch, which passes the URL, title
 * and close-after-load flag as intent extras. onCreate puts a WindvaneFragment for the URL, or the
 * scan fragment when the URL is empty, into the container. It keeps a reference only when that
 * fragment is a WindvaneFragment, so the right-item and title-bar setters do nothing on the scan
 * page. Back either finishes at once or falls to the default handling.
 */
package com.milavan.middleware.common.hybrid.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.windvane.WindvaneScanFragment;

/**
 * A screen showing one H5 page (a WindvaneFragment); opened with no URL, the URL scan page first.
 */
@Route(path = "/hybrid/h5")
public class TMSWindvaneActivity extends BaseActivity {

    static final String KEY_URL = "url";
    static final String KEY_TITLE = "title";
    static final String KEY_CLOSE_AFTER_LOAD = "close_after_load";

    private WindvaneFragment mFragment;
    private boolean mCloseAfterLoad;

    public static void launch(String url, String title) {
        launch(url, title, false);
    }

    /**
     * @param closeAfterLoad back closes the screen at once instead of going back in the page's
     *                       history
     */
    public static void launch(String url, String title, boolean closeAfterLoad) {
        Context context = XCommonManager.getContext();
        Intent intent = new Intent(context, TMSWindvaneActivity.class);
        // The activity is started from the application context, not from an activity, and Android
        // requires the new-task flag for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CLOSE_AFTER_LOAD, closeAfterLoad);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.middleware_activity_windvane);
        Intent intent = getIntent();
        mCloseAfterLoad = intent.getBooleanExtra(KEY_CLOSE_AFTER_LOAD, false);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.windvane_activity_container);
        // After a recreation the fragment manager has already restored the earlier fragment. A new
        // one is added only on a fresh start; replacing it again would throw away the restored
        // page and its state.
        if (shown == null) {
            // Without a URL the URL scan page comes first; the scanned URL then opens here.
            String url = intent.getStringExtra(KEY_URL);
            shown = TextUtils.isEmpty(url) ? WindvaneScanFragment.newInstance() : WindvaneFragment.launch(url, intent.getStringExtra(KEY_TITLE));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.windvane_activity_container, shown)
                    .commitNow();
        }
        mFragment = shown instanceof WindvaneFragment ? (WindvaneFragment) shown : null;
    }

    @Override
    public void onBackPressed() {
        // With the flag from launch's third argument, back never reaches the page's history or the
        // default handling.
        if (mCloseAfterLoad) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    public void setRightNavItem(String title, String titleColor, String icon, String iconUrl) {
        if (mFragment != null) {
            mFragment.setRightNavItem(title, titleColor, icon, iconUrl);
        }
    }

    public void setTitleBarVisibility(boolean visible) {
        if (mFragment != null) {
            mFragment.setTitleBarVisibility(visible);
        }
    }
}
