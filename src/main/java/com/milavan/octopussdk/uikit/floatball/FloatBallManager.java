/*
 * Adds a notice banner to an activity's content view and wires its callbacks. Opening a row
 * navigates and logs a link hit; closing stops and removes the banner and logs a close hit. The
 * view tag ties each activity to at most one banner.
 */
package com.milavan.octopussdk.uikit.floatball;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.octopussdk.INavigator;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.uikit.notice.NoticeAdapter;
import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.milavan.octopussdk.uikit.notice.OnNoticeCloseListener;
import com.milavan.octopussdk.uikit.notice.OnUrlOpenListener;
import com.milavan.octopussdk.util.CollectionUtils;
import com.milavan.octopussdk.widget.verticalbannerview.VerticalBannerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Floats a rolling notice banner over the top of an activity's content. A row click opens its
 * URL through the navigator; closing a row removes the banner.
 */
public class FloatBallManager {

    /**
     * Tag that marks the banner, letting show find and replace an earlier one.
     */
    private static final String TAG_FLOAT = "octopus_float_ball";

    private static FloatBallManager instance;

    /**
     * Creates the single manager on first use, checking again inside the lock.
     */
    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, List<NoticeModel> notices) {
        // Finishing activities and empty or null notice lists get no banner, and an earlier banner
        // stays as it is.
        if (activity == null || activity.isFinishing() || CollectionUtils.isEmpty(notices)) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // One banner per activity: a new rule replaces the one shown.
        View old = content.findViewWithTag(TAG_FLOAT);
        if (old != null) {
            content.removeView(old);
        }
        final VerticalBannerView bannerView = new VerticalBannerView(activity);
        bannerView.setTag(TAG_FLOAT);
        NoticeAdapter adapter = new NoticeAdapter(activity, notices);
        bannerView.setAdapter(adapter);
        adapter.setOnUrlOpenListener(new OnUrlOpenListener() {
            @Override
            public void open(NoticeModel data) {
                if (data == null || TextUtils.isEmpty(data.forwardUrl)) {
                    return;
                }
                INavigator navigator = Octopus.getInstance().getNavigator();
                if (navigator != null) {
                    navigator.open(data.forwardUrl);
                }
                // The link hit is logged even when no navigator is set and nothing opened.
                hit("Octous-Content-LinkOpened", data);
            }
        });
        adapter.setOnNoticeCloseListener(new OnNoticeCloseListener() {
            @Override
            public void onClose(NoticeModel data) {
                // Stops the banner first, then removes it from the content view, ending the banner
                // for this activity until show runs again.
                bannerView.stop();
                content.removeView(bannerView);
                hit("Octous-Content-UIClosed", data);
            }
        });
        // Full width and only as tall as its content, pinned to the top of the content area.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(bannerView, lp);
        // Rolling starts only after the banner is attached.
        bannerView.start();
    }

    /**
     * Logs only when a log sink is set and the notice has a content id; sub_id may go in as null.
     */
    private void hit(String event, NoticeModel data) {
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null && data != null && !TextUtils.isEmpty(data.contentId)) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("content_id", data.contentId);
            args.put("sub_id", data.subId);
            octopusLog.hit("CNOctopus", event, args);
        }
    }
}
