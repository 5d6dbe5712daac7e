/*
 * Caches the views of one message-list row. create inflates the row layout, looks up its views and
 * tags the root view with the holder. The static setData takes the holder back from a recycled
 * convertView's tag and refills it with title, hour-minute time, content and read state.
 */
package com.milavan.ntms.app.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.wireless.sdk.database.MsgItemModel;

public class MsgItemViewHolder {
    public View rootView;

    TextView tvTitle;
    TextView tvTime;
    TextView tvContent;
    ImageView ivBot;

    public static MsgItemViewHolder create(Context context, ViewGroup parent) {
        MsgItemViewHolder holder = new MsgItemViewHolder();
        holder.init(context, parent);
        return holder;
    }

    /**
     * convertView must be a root view made by create; otherwise getTag does not hold a holder.
     */
    public static MsgItemViewHolder setData(View convertView, MsgItemModel msgItemModel) {
        MsgItemViewHolder holder = (MsgItemViewHolder) convertView.getTag();
        holder.setData(msgItemModel);
        return holder;
    }

    public void init(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.msglist_item, parent, false);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        ivBot = (ImageView) rootView.findViewById(R.id.bot);

        // The tag is what lets the static setData find this holder again when the row is reused.
        rootView.setTag(this);
    }

    public MsgItemViewHolder setData(MsgItemModel msgItemModel) {
        tvTitle.setText(msgItemModel.title);
        tvTime.setText(TimeUtil.getHourMinute(msgItemModel.time));
        tvContent.setText(msgItemModel.content);

        // The bot image is shown only for unread messages.
        ivBot.setVisibility(msgItemModel.isRead ? View.GONE : View.VISIBLE);

        return this;
    }
}
