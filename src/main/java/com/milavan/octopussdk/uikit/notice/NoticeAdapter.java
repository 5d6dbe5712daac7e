/*
 * Shows each NoticeModel as one row of a vertical banner. getView inflates an empty item_notice
 * row and setItem fills it: optional left and right icons loaded through Picasso, the title text,
 * and two click handlers. The handlers forward to the close and URL-open listeners that the owning
 * view installs through the two setters. Those listeners are read when a click happens, not when
 * the row is bound.
 */
package com.milavan.octopussdk.uikit.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.octopussdk.R;
import com.milavan.octopussdk.widget.verticalbannerview.BaseBannerAdapter;
import com.milavan.octopussdk.widget.verticalbannerview.VerticalBannerView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticeAdapter extends BaseBannerAdapter<NoticeModel> {

    private Context mContext;

    private OnNoticeCloseListener mOnNoticeCloseListener;

    private OnUrlOpenListener mOnUrlOpenListener;

    public NoticeAdapter(Context context, List<NoticeModel> data) {
        super(data);
        this.mContext = context;
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // The row is inflated without a root, so layout attributes on the item's root element are
        // not resolved against a parent here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, null);
    }

    @Override
    public void setItem(View view, final NoticeModel data) {
        final ImageView iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
        // An empty icon URL skips loading, so the ImageView keeps whatever image it already shows.
        // Load errors are caught and printed so that binding the row continues.
        if (!TextUtils.isEmpty(data.leftIcon)) {
            try {
                Picasso.with(mContext)
                        .load(data.leftIcon)
                        .into(iv_left_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        tv_notice.setText(data.title);

        RelativeLayout rly_close = (RelativeLayout) view.findViewById(R.id.rly_close);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        if (!TextUtils.isEmpty(data.rightIcon)) {
            try {
                Picasso.with(mContext)
                        .load(data.rightIcon)
                        .into(iv_close);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Only the close area, not the whole row, reports a close.
        rly_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "false" blocks closing. For example, null, "" and "true"
                // all pass, and so does "False", because equals is case-sensitive.
                if (!TextUtils.isEmpty(data.canClose) && data.canClose.equals("false")) {
                    return;
                }
                if (null != mOnNoticeCloseListener) {
                    mOnNoticeCloseListener.onClose(data);
                }
            }
        });
        // A tap anywhere else on the row asks the open listener to handle the notice. What happens
        // next is decided by that listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnUrlOpenListener) {
                    mOnUrlOpenListener.open(data);
                }
            }
        });
    }

    /**
     * Passing null makes taps on the close area do nothing.
     */
    public void setOnNoticeCloseListener(OnNoticeCloseListener onNoticeCloseListener) {
        this.mOnNoticeCloseListener = onNoticeCloseListener;
    }

    public void setOnUrlOpenListener(OnUrlOpenListener onUrlOpenListener) {
        this.mOnUrlOpenListener = onUrlOpenListener;
    }

}
