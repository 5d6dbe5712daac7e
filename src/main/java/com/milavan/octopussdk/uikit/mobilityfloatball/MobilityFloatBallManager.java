/*
 * Adds a draggable icon to an activity's content view, replacing any earlier one found by its tag.
 * DragListener moves it by translation and turns a touch that hardly moved into performClick. That
 * runs the click listener, which opens the URL and logs a link hit.
 */
package com.milavan.octopussdk.uikit.mobilityfloatball;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.octopussdk.INavigator;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * A round icon floating over an activity's content that the user can drag about; a tap opens
 * the rule's URL through the navigator.
 */
public class MobilityFloatBallManager {

    private static final String TAG_BALL = "octopus_mobility_float_ball";
    /**
     * Ball side in dp, turned to pixels with the screen density in show.
     */
    private static final int BALL_DP = 56;

    private static MobilityFloatBallManager instance;

    public static MobilityFloatBallManager getInstance() {
        if (instance == null) {
            synchronized (MobilityFloatBallManager.class) {
                if (instance == null) {
                    instance = new MobilityFloatBallManager();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, final NoticeModel notice) {
        // A finishing activity or null notice adds nothing and leaves any earlier ball in place.
        if (activity == null || activity.isFinishing() || notice == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View old = content.findViewWithTag(TAG_BALL);
        if (old != null) {
            content.removeView(old);
        }
        final ImageView ball = new ImageView(activity);
        ball.setTag(TAG_BALL);
        // With no icon URL the ball is added with no image.
        if (!TextUtils.isEmpty(notice.leftIcon)) {
            try {
                Picasso.with(activity).load(notice.leftIcon).into(ball);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // At density 2.0 the ball is 56 * 2 = 112 px square; the cast drops any fraction.
        int size = (int) (BALL_DP * activity.getResources().getDisplayMetrics().density);
        // Starts in the bottom-end corner; dragging shifts it by translation, not by these params.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        ball.setOnTouchListener(new DragListener());
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(notice.forwardUrl)) {
                    return;
                }
                INavigator navigator = Octopus.getInstance().getNavigator();
                if (navigator != null) {
                    navigator.open(notice.forwardUrl);
                }
                IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                // The hit needs a log sink and a content id; it is logged even if no navigator
                // opened the link.
                if (octopusLog != null && !TextUtils.isEmpty(notice.contentId)) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("content_id", notice.contentId);
                    args.put("sub_id", notice.subId);
                    octopusLog.hit("CNOctopus", "Octous-Content-LinkOpened", args);
                }
            }
        });
        content.addView(ball, lp);
    }

    /**
     * Moves the ball with the finger; a touch that barely moved stays a click.
     */
    private static class DragListener implements View.OnTouchListener {
        /**
         * Raw screen position at ACTION_DOWN and the ball's translation then; each move adds the
         * finger's offset to that start.
         */
        private float downX, downY, startTx, startTy;
        private boolean dragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTx = v.getTranslationX();
                    startTy = v.getTranslationY();
                    dragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Moving 6 px right and 5 px down gives 11 > 10, a drag; once set, it stays
                    // set for this touch.
                    if (Math.abs(dx) + Math.abs(dy) > 10) {
                        dragged = true;
                    }
                    v.setTranslationX(startTx + dx);
                    v.setTranslationY(startTy + dy);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The listener consumes ACTION_UP, so the click is fired by hand and only when
                    // the touch never passed the 10 px threshold.
                    if (!dragged) {
                        v.performClick();
                    }
                    return true;
            }
            // Other actions, such as ACTION_CANCEL, are not consumed.
            return false;
        }
    }
}
