/*
 * Renders a row of tab titles from TrunkTitleItem objects and marks the one at the base adapter's
 * current item index. The current tab shows its indicator view, and its name is both selected and
 * enabled. Every other tab hides its indicator and has its name unselected and disabled.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.ntms.app.zyb.R;

public class TrunkTabAdapter extends FrameCompositeAdapter {
    public TrunkTabAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object obj) {
        if (obj instanceof TrunkTitleItem) {
            return R.layout.layout_item_trunk_title;
        }
        return R.layout.layout_item_trunk_title;
    }

    @Override
    protected BaseViewHolder createHolder(int position, View view, Object obj) {
        // Objects that are not TrunkTitleItem get a null holder.
        ItemViewHolder holder = null;
        if (obj instanceof TrunkTitleItem) {
            holder = new ItemViewHolder();
            holder.NameView = (TextView) view.findViewById(R.id.item_trunk_title_name);
            holder.CurrentView = view.findViewById(R.id.item_trunk_title_current);
        }
        return holder;
    }

    @Override
    protected boolean bindView(int position, BaseViewHolder viewHolder, Object obj) {
        if (obj instanceof TrunkTitleItem) {
            TrunkTitleItem item = (TrunkTitleItem) obj;
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.NameView.setText(item.getName());
            // The marker is set only while binding, so moving the current index shows up only
            // after the old and new rows are bound again.
            int curIndex = getCurrentItemIndex();
            if (curIndex == position){
                holder.CurrentView.setVisibility(View.VISIBLE);
                holder.NameView.setSelected(true);
                holder.NameView.setEnabled(true);
            }else{
                // INVISIBLE rather than GONE keeps the indicator's space, so the title does not
                // shift between states.
                holder.CurrentView.setVisibility(View.INVISIBLE);
                holder.NameView.setSelected(false);
                holder.NameView.setEnabled(false);
            }
            return true;
        }
        return false;
    }

    public static class ItemViewHolder extends BaseViewHolder {
        TextView NameView;

        View CurrentView;

    }

    /**
     * A tab entry that carries only a display name on top of FrameItem.
     */
    public static class TrunkTitleItem extends FrameItem {
        private String name;

        public void setName(String title) {
            this.name = title;
        }

        public String getName() {
            return name;
        }

    }
}
