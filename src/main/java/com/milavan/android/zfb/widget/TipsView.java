/*
 * Shows a rotating tip message in an inflated layout and lets the user hide it for good. The close
 * button stores false under KEY_SHOW_TIPS through SPUtils, and init reads that flag, so later
 * instances start hidden. Attaching to a window posts TipsRunnalbe on mHandler. The runnable shows
 * the current tip and reposts itself every REFRESH_DURATION ms when there is more than one tip.
 * Detaching or closing clears all pending callbacks on mHandler.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.middleware.common.utils.SPUtils;

public class TipsView extends FrameLayout {

    private static final String KEY_SHOW_TIPS = "key_show_tips";
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay between tip changes in milliseconds, so 6 seconds.
     */
    private final int REFRESH_DURATION = 6000;

    /**
     * Running counter that is reduced modulo mTips.length to pick a tip; it only grows, so the
     * rotation wraps around.
     */
    private int mTipsIndex;
    private String[] mTips = new String[]{"小贴士:点击键盘上的数字键可以更快进入"};
    private TextView mMessageTextView;
    private ImageButton mCloseButton;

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
        LayoutInflater.from(context).inflate(R.layout.apk_zfb_layout_tips_view, this);
        mMessageTextView = (TextView) findViewById(R.id.tv_message);
        mCloseButton = (ImageButton) findViewById(R.id.ib_close);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.instance().putBoolean(KEY_SHOW_TIPS, false);
                closeTips();
            }
        });
        // The flag defaults to true, so tips show until the close button has been pressed once.
        boolean enable = SPUtils.instance().getBoolean(KEY_SHOW_TIPS, true);
        if (!enable) {
            closeTips();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShowTips();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startShowTips() {
        // Clears earlier posts first, so attaching again never leaves two runnables cycling side
        // by side.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new TipsRunnalbe());
    }

    private void setMessage(String msg) {
        mMessageTextView.setText(msg);
    }

    public void closeTips() {
        setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
    }

    private class TipsRunnalbe implements Runnable {

        @Override
        public void run() {
            // Drops any queued copy of this runnable before scheduling the next one, keeping a
            // single chain alive.
            mHandler.removeCallbacksAndMessages(null);
            // With three tips, the counter values 0,1,2,3 give indexes 0,1,2,0. With the single
            // default tip the index is always 0.
            int index = mTipsIndex++ % mTips.length;
            String tip = mTips[index];
            setMessage(tip);
            // A single tip is shown once and never reposted.
            if(mTips != null && mTips.length > 1)
                mHandler.postDelayed(this, REFRESH_DURATION);
        }

    }
}
