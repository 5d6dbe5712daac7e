/*
 * Binds BehaviorItem entries to item_work_behavior rows. Each row shows its permission's icon and
 * title, a selected state for the adapter's current position, and an optional badge with a
 * progress value or a progress/count pair. createViewHolder looks the four views up once per row
 * view, and bindView fills them on each bind. bindView sets visibility, selection and badge text
 * every time, so recycled rows don't keep those from earlier items.
 */
package com.milavan.android.cnwhapp.launcher.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.base.tab.FrameBaseAdapter;

import java.util.List;

public class MainWorkCommonAdapter extends FrameBaseAdapter {

    public MainWorkCommonAdapter(Context context, List<?> list) {
        super(context, list, R.layout.item_work_behavior);
    }

    @Override
    protected FrameBaseAdapter.BaseViewHolder createViewHolder(View convertView) {
        MainWorkCommonAdapter.ItemViewHolder holder = new MainWorkCommonAdapter.ItemViewHolder();
        holder.rootView = convertView;
        holder.ImageView = convertView.findViewById(R.id.item_main_img);
        holder.NameView = convertView.findViewById(R.id.item_main_name);
        holder.NumberView = convertView.findViewById(R.id.item_work_main_number);
        return holder;
    }

    @Override
    public void bindView(BaseViewHolder holder, Object data) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        BehaviorItem item = (BehaviorItem) data;

        // Items without a permission are made invisible rather than gone, so the row still takes
        // its place in the layout.
        if (item.getPermission() == null) {
            itemViewHolder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        itemViewHolder.rootView.setVisibility(View.VISIBLE);
        // The focus icon wins over the plain one; when both ids are 0 or less the image is not set
        // and keeps whatever the recycled view showed.
        if (item.getPermission().getFocusResId() > 0) {
            itemViewHolder.ImageView.setImageResource(item.getPermission().getFocusResId());
        } else if (item.getPermission().getResId() > 0) {
            itemViewHolder.ImageView.setImageResource(item.getPermission().getResId());
        }
        itemViewHolder.NameView.setText(item.getPermission().getTitle());

        // Only the row at the adapter's current position is marked selected, which lets selector
        // drawables and colors on the icon and name switch state.
        if (getCurrentPosition() == getPosition(holder)) {
            itemViewHolder.ImageView.setSelected(true);
            itemViewHolder.NameView.setSelected(true);
        } else {
            itemViewHolder.ImageView.setSelected(false);
            itemViewHolder.NameView.setSelected(false);
        }
        /// 显示进度或者数字
        if (!((BehaviorItem) data).getPermission().isShowProgress()
                && !((BehaviorItem) data).getPermission().isShowCount()) {
            itemViewHolder.NumberView.setVisibility(View.INVISIBLE);

        } else {
            itemViewHolder.NumberView.setVisibility(View.VISIBLE);
            String showStr = "";
            // With both flags set the badge reads progress/count, e.g. progress 3 and count 10
            // give "3/10"; one value above 0 is enough, so progress 0 and count 10 shows "0/10".
            if (((BehaviorItem) data).getPermission().isShowCount() &&
                    ((BehaviorItem) data).getPermission().isShowProgress()
                    && (((BehaviorItem) data).getPermission().getProgress() > 0
                        || ((BehaviorItem) data).getPermission().getCount() > 0)) {
                showStr = ((BehaviorItem) data).getPermission().getProgress() + "/"
                          + ((BehaviorItem) data).getPermission().getCount();
            } else if (((BehaviorItem) data).getPermission().isShowProgress()
                           && !((BehaviorItem) data).getPermission().isShowCount()
                           && ((BehaviorItem) data).getPermission().getProgress() > 0) {
                // The progress flag alone shows the bare number, e.g. "5", but only when progress
                // is above 0.
                showStr = "" + ((BehaviorItem) data).getPermission().getProgress();
            } else {
                // The remaining cases hide the badge: the count flag alone, or both values at 0;
                // the text is still reset to empty just below.
                itemViewHolder.NumberView.setVisibility(View.INVISIBLE);
            }
            itemViewHolder.NumberView.setText(showStr);
        }
    }

    /**
     * Per-row view cache filled by createViewHolder; rootView is the inflated row itself, which
     * bindView hides for items without a permission.
     */
    protected class ItemViewHolder extends BaseViewHolder {
        private ImageView ImageView;
        private TextView NameView;
        private TextView NumberView;
        private View rootView;
    }
}
