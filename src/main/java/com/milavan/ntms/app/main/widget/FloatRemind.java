/*
 * Shows a 48dp strip across the bottom of MainActivity as an application window added through
 * WindowManager. The strip slides in from the left, shows text, and has a cancel button; tapping
 * the text opens MsgDetailFragment for the static mi and dismisses the strip. The static isShowing
 * and curWords are shared by all instances and record that a reminder should be visible. The
 * per-instance isShowingOnAct records whether this instance's view is attached. check(activity)
 * reconciles the two, re-attaching on a new MainActivity or removing a stale view. show runs
 * initView, initWindowParams, then addToContentView, because each step uses fields set by the one
 * before.
 */
package com.milavan.ntms.app.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.activity.MainActivity;
import com.milavan.ntms.app.main.fragment.MsgDetailFragment;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.wireless.sdk.database.MsgItemModel;

public class FloatRemind {

    /**
     * 当前有否显示悬浮框
     */
    public static boolean isShowing = false;


    public static MsgItemModel mi;

    /**
     * Kept static so check can re-show the same text on another activity.
     */
    public static String curWords = "";

    WindowManager wm = null;

    WindowManager.LayoutParams wmParams = null;

    ImageButton ib;
    TextView tvRemind;

    View root;
    View container;
    Context appCtx;
    MainActivity mAct;
    ImageView icon;

    /**
     * Window width in pixels, used both as the strip width and as the slide-in distance.
     */
    int screenW;

    boolean isShowingOnAct = false;


    public void show(Activity cur, String words) {
        // Any activity other than MainActivity returns without changing state, so isShowing stays
        // as it was.
        if (cur instanceof MainActivity == false) {
            return;
        }
        mAct = (MainActivity) cur;

        // When already attached, only the text, icon and animation are refreshed, so root is never
        // added to the window twice.
        if (!isShowingOnAct) {
            initView(cur);
            initWindowParams();
            addToContentView();
        }
        curWords = words;
        tvRemind.setText(curWords);
        // If mi is null the icon keeps its current visibility; otherwise it is visible only when
        // XCommonManager.isIntercept(mi) is true.
        if (mi != null) {
            icon.setVisibility(XCommonManager.isIntercept(mi) ? View.VISIBLE : View.GONE);
        }
        startShowAnim();

        isShowingOnAct = true;
        isShowing = true;
    }

    private void startShowAnim() {
        // Moves the container from x = -screenW to 0 over 500 ms; fillAfter keeps it at its final
        // position.
        TranslateAnimation a = new TranslateAnimation(Animation.ABSOLUTE, 0 - screenW, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        a.setDuration(500);
        a.setFillAfter(true);
        a.setRepeatCount(0);
        container.startAnimation(a);
    }

    private void addToContentView() {
        wmParams.gravity = Gravity.BOTTOM;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = screenW;
        // The 48dp height is converted to pixels, for example 144 px at a density of 3.
        wmParams.height = DensityUtil.dip2px(appCtx, 48);
        // Uses wm and wmParams, so initWindowParams must have run first.
        wm.addView(root, wmParams);
    }

    public void initView(Activity act) {
        // The activity serves as the context for the window service and for dp conversion.
        appCtx = act;
        screenW = DensityUtil.getWindowWidth(act);
        root = View.inflate(act, R.layout.float_remind, null);
        container = root.findViewById(R.id.container);
        tvRemind = (TextView) root.findViewById(R.id.tv_title);
        icon = (ImageView) root.findViewById(R.id.icon);
        ib = (ImageButton) root.findViewById(R.id.btn_cancel);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A clickable container consumes touches on the strip's empty area.
        container.setClickable(true);
        ib.setClickable(true);
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no mi, a tap does nothing and the strip stays visible.
                if (mi == null) {
                    return;
                }
                if (mAct instanceof MainActivity) {
                    MainActivity.showFragment(mAct, R.id.fl_fragment, MsgDetailFragment.newInstance(mi), true, true);
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        // The shared flag is cleared before the attach check. An unattached instance still marks
        // the reminder hidden, so check on the attached instance will then remove its view.
        isShowing = false;

        if (!isShowingOnAct) {
            return;
        }
        wm.removeView(root);
        isShowingOnAct = false;

        mAct = null;
    }

    public void check(Activity cur) {

        if (isShowing) {
            // show may still leave the view unattached when cur is not MainActivity, which is why
            // the next test reads isShowingOnAct again instead of using else.
            if (!isShowingOnAct) {
                show(cur, curWords);
            }
            if (isShowingOnAct) {
                tvRemind.setText(curWords);
            }

        } else {
            if (isShowingOnAct) {
                dismiss();
            }
        }
    }

    private void initWindowParams() {
        wm = (WindowManager) appCtx.getSystemService(appCtx.WINDOW_SERVICE);
        // NOT_FOCUSABLE leaves key focus with the activity, and NOT_TOUCH_MODAL passes touches
        // outside the strip to the windows behind. The WRAP_CONTENT size is replaced in
        // addToContentView.
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
    }

}
