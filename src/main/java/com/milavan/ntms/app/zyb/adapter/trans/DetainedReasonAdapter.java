/*
 * Lists delay reasons as single-choice rows built from DelayReasonItem objects. Every row uses the
 * same layout: createHolder collects the index label, the reason text and the check icon, and
 * bindView fills in the reason name. bindView also hides the index label and marks the check icon
 * selected only at the adapter's current item index.
 */
package com.milavan.ntms.app.zyb.adapter.trans;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.DelayReasonItem;

public class DetainedReasonAdapter extends FrameAdapter {

    public DetainedReasonAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object dataItem) {
        return R.layout.layout_item_detained_reason;
    }

    @Override
    protected BaseViewHolder createHolder(int position, View contentView, Object dataItem) {
        BaseViewHolder holder = null;
        // Any other object inflates the same layout but gets a null holder.
        if (dataItem instanceof DelayReasonItem) {
            holder = new ItemViewHolder();
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.index = (TextView) contentView.findViewById(R.id.tv_index);
            viewHolder.content = (TextView) contentView.findViewById(R.id.tv_content);
            viewHolder.radio = (ImageView) contentView.findViewById(R.id.iv_check_status);
        }
        return holder;

    }

    @Override
    protected boolean bindView(int position, BaseViewHolder holder, Object dataItem) {
        boolean success = false;
        // The holder is cast without a type check, so it must have been built by createHolder for
        // a DelayReasonItem.
        if (dataItem instanceof DelayReasonItem) {
            DelayReasonItem item = (DelayReasonItem) dataItem;
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.content.setText(item.getName());
            // GONE removes the index label from layout entirely, so the reason text takes its
            // space.
            viewHolder.index.setVisibility(View.GONE);
            // The selected state is set in both branches, so a recycled row drops its old check;
            // e.g. current index 1 checks only the second row.
            if (getCurrentItemIndex() == position) {
                viewHolder.radio.setSelected(true);
            } else {
                viewHolder.radio.setSelected(false);
            }
            success = true;
        }
        return success;
    }


    /**
     * Views of one reason row, filled in createHolder.
     */
    public static class ItemViewHolder extends BaseViewHolder {
        TextView index;
        TextView content;
        ImageView radio;
    }
}
