/*
 * Shows the message session list as a full-screen page with the app's bottom bar. onCreate closes
 * the page if the IM engine has not finished initialising; otherwise it sets up the bottom bar
 * helper and puts a session list fragment, with its header hidden, into the content container.
 * Each onResume sets the title, marks the app as in the foreground and re-initialises channel
 * topics, then resumes the bottom bar. The helper field links these callbacks, and onDestroy
 * releases it only if onCreate got far enough to create it.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.base.tab.HomeBottomBarHelper;
import com.milavan.android.log.CNLog;
import com.milavan.messagecenter.R;
import com.milavan.sdk.msg.BaseActivity;
import com.milavan.sdk.msg.CourierSessionFragment;
import com.milavan.wireless.cdss.AppLifecycle;
import com.milavan.wireless.im.IMServiceEngine;

@Route(path = "/app_home/message/activity")
public class HomeMessageActivity extends BaseActivity {
    private HomeBottomBarHelper mHomeBottomBarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a working IM engine the session list cannot load, so the page is closed at once.
        if (!IMServiceEngine.isInitSuccess()) {
            finish();
            CNLog.e("IM_CONVERSATION_PAGE", "enter conversation page error");
            // Returning skips creating the helper, so mHomeBottomBarHelper stays null for the rest
            // of this instance.
            return;
        }

        mHomeBottomBarHelper = new HomeBottomBarHelper();
        mHomeBottomBarHelper.init(this, 2);

        CourierSessionFragment f = new CourierSessionFragment();
        Bundle b = new Bundle();
        // The header is hidden because this activity sets its own title through setToolBarTitle.
        b.putBoolean("IS_SHOW_HEAD", false);
        f.setArguments(b);
        getSupportFragmentManager().beginTransaction()
                .replace(com.milavan.messagecenter.R.id.fragment_content, f)
                .commit();
    }

    @Override
    protected int getLayoutResource() {
        return com.milavan.android.cnwhapp.R.layout.activity_home_message;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolBarTitle("消息");

        // Any failure here is logged and not rethrown so that the bottom bar helper below still resumes.
        try {
            AppLifecycle.enterForeground();
            IMServiceEngine.getInstance().getChannelModule().initTopics();
        } catch (Throwable throwable) {
            CNLog.e("IM_CONVERSATION_PAGE", "resume foreground or init topics error: " + throwable);
        }

        // When onCreate calls finish, Android skips onResume, so the helper is always set by the
        // time this line runs.
        mHomeBottomBarHelper.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because onCreate may have returned early without creating the helper.
        if (mHomeBottomBarHelper != null) {
            mHomeBottomBarHelper.onDestory();
        }
    }

    @Override
    protected void onPause() {
        // Zero animations make leaving this tab page instant.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
