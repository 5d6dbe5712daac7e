/*
 * Embeds the same session list as a child of a business fragment, so it can sit inside a host
 * screen instead of its own activity. The title is set first; the list is added only if the IM
 * engine has initialised, and otherwise the fragment stays visible with no list. Every resume
 * still marks the app as in the foreground and re-initialises channel topics, whether or not the
 * list was added.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.log.CNLog;
import com.milavan.sdk.msg.CourierSessionFragment;
import com.milavan.wireless.cdss.AppLifecycle;
import com.milavan.wireless.im.IMServiceEngine;

public class HomeMessageFragment extends BusinessFragment {
    @Override
    protected int getLayoutId() {
        return com.milavan.android.cnwhapp.R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set before the init check so it shows even when no list is added.
        TextView toolbarTitle = (TextView) view.findViewById(com.milavan.android.cnwhapp.R.id.im_toolbar_title);
        toolbarTitle.setText("消息");

        if (!IMServiceEngine.isInitSuccess()) {
            CNLog.e("IM_CONVERSATION_PAGE", "enter conversation page error");
            return;
        }

        CourierSessionFragment f = new CourierSessionFragment();
        Bundle b = new Bundle();
        b.putBoolean("IS_SHOW_HEAD", false);
        f.setArguments(b);
        // The child fragment manager ties the nested list's lifecycle to this fragment.
        getChildFragmentManager().beginTransaction()
                .replace(com.milavan.android.cnwhapp.R.id.fragment_content, f)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppLifecycle.enterForeground();
            IMServiceEngine.getInstance().getChannelModule().initTopics();
        } catch (Throwable throwable) {
            // Only the throwable's message is logged, so its type and stack trace are lost.
            CNLog.e("IM_CONVERSATION_PAGE", throwable.getMessage());
        }
    }


}
