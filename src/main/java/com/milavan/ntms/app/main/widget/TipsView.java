/*
 * Shows one dismissable hint bar whose text comes from a fixed tips array. Its visibility is kept
 * in shared preferences, so after the user closes it the bar stays hidden in every later instance.
 * A Handler runnable starts when the view is attached and sets the current tip. It only posts
 * itself again when there is more than one tip, moving to the next one every REFRESH_DURATION. All
 * pending callbacks are removed on detach and on close.
 */
package com.milavan.ntms.app.main.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.R;

public class TipsView extends FrameLayout {

    private ImageButton mCloseButton;
    private TextView mMessageTextView;

    private Handler mHandler = new Handler();
    private int mTipsIndex;
    private static final String KEY_SHOW_TIPS = "key_show_tips";
    /**
     * 6000 ms between tip changes, used only when the array has more than one entry.
     */
    private final int REFRESH_DURATION = 3 * 2000;
    private String[] mTips = new String[]{
            "小贴士:点击键盘上的数字键可以更快进入"
    };

    public TipsView(Context context) {
        super(context);
        init(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_tips_view, this);
        mMessageTextView = findViewById(R.id.tv_message);
        mCloseButton = findViewById(R.id.ib_close);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the dismissal before hiding, so init in later instances reads false and
                // hides the bar straight away.
                SPUtils.instance().putBoolean(KEY_SHOW_TIPS, false);
                closeTips();
            }
        });
        boolean showTips = SPUtils.instance().getBoolean(KEY_SHOW_TIPS, true);
        if (!showTips) {
            closeTips();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs even when the bar was hidden in init; the tip text is then set on a view that is
        // not shown.
        startShowTips();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startShowTips() {
        // Clearing first stops a second attach from leaving two rotation loops running.
        mHandler.removeCallbacksAndMessages(null);
        TipsRunnalbe tipsRunnalbe = new TipsRunnalbe();
        mHandler.post(tipsRunnalbe);
    }

    private void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    public void closeTips() {
        setVisibility(GONE);
        mHandler.removeCallbacksAndMessages(null);
    }

    private class TipsRunnalbe implements Runnable {
        @Override
        public void run() {
            mHandler.removeCallbacksAndMessages(null);
            // Post-increment plus modulo cycles through the tips: with 3 tips, the indexes go 0,
            // 1, 2, 0. With the single tip it is always 0.
            int index = (mTipsIndex++) % mTips.length;
            String tip = mTips[index];
            setMessage(tip);
            // With one tip this is false, so the runnable runs once and does not repost itself.
            if (mTips != null && mTips.length > 1) {
                mHandler.postDelayed(TipsRunnalbe.this, REFRESH_DURATION);
            }
        }
    }
}
