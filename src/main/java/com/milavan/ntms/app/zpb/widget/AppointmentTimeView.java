/*
 * Compound view that shows an appointment time window as a prefix label plus formatted date text.
 * It is hidden or shown according to the state WayBillUtil reports for the window against the
 * server clock. initView inflates the layout once in the constructor, and updateTime refreshes the
 * text, enabled styling and visibility on each call.
 */
package com.milavan.ntms.app.zpb.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.ntms.app.zpb.utils.WayBillUtil;

public class AppointmentTimeView extends FrameLayout {
    private View mRootView;
    private TextView mTagView;
    private TextView mContentView;

    public AppointmentTimeView(Context context) {
        this(context, null);
    }

    public AppointmentTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppointmentTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied,
        // and addView gives it FrameLayout's default parameters.
        mRootView = LayoutInflater.from(context).inflate(R.layout.widget_book_time_view, null);
        mTagView = (TextView) mRootView.findViewById(R.id.tag_view);
        mContentView = (TextView) mRootView.findViewById(R.id.content_view);
        addView(mRootView);
    }

    /**
     * @param beginTime 预约开始时间
     * @param endTime   预约结束时间
     * @param tagStr    前缀字符串
     */
    public void updateTime(long beginTime, long endTime, String tagStr) {
        long timeMillis = TimeUtil.getServerTimeStamp();
        int state = WayBillUtil.checkAppointmentTimeState(beginTime, endTime, timeMillis);
        String contentStr = FormatUtil.formatAppointDate(beginTime, endTime, timeMillis);
        // Hiding first means any state not matched below, including the default branch, leaves the
        // view gone.
        setVisibility(GONE);
        switch (state) {
            case 0:
                setVisibility(GONE);
                break;
            // State 1 shows the text with the root and content disabled, so the layout can style
            // it differently. States 2 and 3 show it enabled and are handled identically.
            case 1:
                mRootView.setEnabled(false);
                mContentView.setEnabled(false);
                mTagView.setText(tagStr);
                mContentView.setText(contentStr);
                setVisibility(VISIBLE);
                break;
            case 2:
                mRootView.setEnabled(true);
                mContentView.setEnabled(true);
                mTagView.setText(tagStr);
                mContentView.setText(contentStr);
                setVisibility(VISIBLE);
                break;
            case 3:
                mRootView.setEnabled(true);
                mContentView.setEnabled(true);
                mTagView.setText(tagStr);
                mContentView.setText(contentStr);
                setVisibility(VISIBLE);
                break;
            default:
                break;

        }
    }
}
