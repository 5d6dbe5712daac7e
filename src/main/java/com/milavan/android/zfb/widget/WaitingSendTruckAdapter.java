/*
 * Lists depart tasks through a single item delegate that accepts every item, so all rows share one
 * layout. Each bind writes the plate and load-order code through highlight, which colours the
 * first match of the current search key. It also sets the radio icon from the task's selected flag
 * and wires the arrow to the adapter's arrow listener. The search key and listener are plain
 * fields, read at bind or click time.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;

import java.util.List;

/**
 * The vehicles waiting to depart: plate and load order, the part matching the search key
 * highlighted, a radio for the chosen one and an arrow that opens the task's details.
 */
public class WaitingSendTruckAdapter extends MultiItemTypeAdapter<DepartTaskResponse.DepartTask> {

    public interface OnItemRightArrowClickListener {
        void onItemRightArrowClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private String mSearchKey;

    private OnItemRightArrowClickListener mItemRightArrowClickListener;

    public WaitingSendTruckAdapter(Context context, List<DepartTaskResponse.DepartTask> datas) {
        super(context, datas);
        // Registered in the constructor so that it is in place before any row is bound.
        addItemViewDelegate(new WaitingSendItemViewDelegate());
    }

    public void searchKey(String key) {
        // Only stores the key; rows already bound keep their old highlight until they are bound
        // again.
        mSearchKey = key;
    }

    public void setItemRightArrowClickListener(OnItemRightArrowClickListener listener) {
        mItemRightArrowClickListener = listener;
    }

    private CharSequence highlight(String text) {
        // A null field shows as empty text rather than being passed to setText as null.
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(mSearchKey)) {
            return text;
        }
        // The match is case-sensitive and only the first one is coloured: for text "AB12AB" and
        // key "AB", only characters 0 to 2 are coloured.
        int start = text.indexOf(mSearchKey);
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.apk_zfb_btnOrange)),
                start, start + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private class WaitingSendItemViewDelegate implements ItemViewDelegate<DepartTaskResponse.DepartTask> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.apk_zfb_layout_waiting_send_list_item;
        }

        @Override
        public boolean isForViewType(DepartTaskResponse.DepartTask item, int position) {
            // Always true, so this delegate takes every item.
            return true;
        }

        @Override
        public void convert(final RCViewHolder holder, DepartTaskResponse.DepartTask departTask, int position) {
            holder.setText(R.id.waiting_send_item_licence, highlight(departTask.getDriverLicense()));
            // The key is matched against the formatted code, so a search has to match the text as
            // it is shown.
            holder.setText(R.id.waiting_send_item_load_number,
                    highlight(CodeFormatUtils.formatString(departTask.getLoadOrderCode())));
            holder.setImageResource(R.id.waiting_radio_image, departTask.isSelected()
                    ? R.drawable.apk_zfb_ico_radio_seleted : R.drawable.apk_zfb_ico_radio_normal);
            // The listener is set again on each bind, replacing the one left from the row's
            // previous item.
            holder.getView(R.id.waiting_send_item_arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemRightArrowClickListener != null) {
                        // The position is read at click time, so it reflects inserts and removals
                        // made since the bind; it can be RecyclerView.NO_POSITION while the row is
                        // being removed.
                        mItemRightArrowClickListener.onItemRightArrowClick(v, holder, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
