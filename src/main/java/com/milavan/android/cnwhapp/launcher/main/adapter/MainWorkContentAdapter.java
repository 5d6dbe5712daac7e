/*
 * Binds Product items to item_main_product cells laid out as a two-column grid, even positions on
 * the left and odd ones on the right. bindView sets the title, an icon with a fallback drawable,
 * and a selected state for the adapter's current position. It also sets four divider views whose
 * visibility depends on the cell's place in the grid. The isLeft, isRight, isBottom and isTop
 * helpers derive that place from the position and getCount().
 */
package com.milavan.android.cnwhapp.launcher.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.tab.FrameBaseAdapter;
import com.milavan.middleware.common.permission.Product;

import java.util.List;

public class MainWorkContentAdapter extends FrameBaseAdapter {
    /**
     * Pixel sizes read once from dimension resources in the constructor; both hold 0 until then.
     */
    private int smallMargin = 0;
    private int bigMargin = 0;

    public MainWorkContentAdapter(Context context, List<?> list) {
        super(context, list, R.layout.item_main_product);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.app_main_content_margin);
        bigMargin = context.getResources().getDimensionPixelSize(
            R.dimen.app_work_default_margin
        );
    }

    @Override
    protected BaseViewHolder createViewHolder(View convertView) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.ParentView = convertView.findViewById(R.id.item_work_main_parent);
        holder.ImageView = convertView.findViewById(R.id.item_main_img);
        holder.NameView = convertView.findViewById(R.id.item_main_name);
        holder.LeftSlipterView = convertView.findViewById(R.id.item_main_left_slipter);
        holder.TopSlpterView = convertView.findViewById(R.id.item_main_top_slipter);
        holder.RightSlipterView = convertView.findViewById(R.id.item_main_right_slipter);
        holder.BottomSlipterView = convertView.findViewById(R.id.item_main_bottom_slipter);
        return holder;
    }

    @Override
    public void bindView(BaseViewHolder holder, Object data) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Product item = (Product) data;

        itemViewHolder.NameView.setText(item.getTitle());
        // An id of 0 or less means the product has no icon of its own, so a fallback drawable
        // replaces whatever the recycled view showed.
        if (item.getResId() > 0) {
            itemViewHolder.ImageView.setImageResource(item.getResId());
        } else {
            itemViewHolder.ImageView.setImageResource(R.drawable.app_bg_main_search);
        }
        if (getCurrentPosition() == getPosition(holder)) {
            itemViewHolder.ImageView.setSelected(true);
            itemViewHolder.NameView.setSelected(true);
        } else {
            itemViewHolder.ImageView.setSelected(false);
            itemViewHolder.NameView.setSelected(false);
        }
        // Every position is either left or right, so one of the four branches always runs. In all
        // of them the left and top dividers are hidden and the bottom divider is shown. Only the
        // right divider differs: it is visible for left-column cells, where it separates the two
        // columns. The bottom-row checks therefore yield the same result as the plain column
        // checks below them.
        if (isLeft(getPosition(holder)) && isBottom(getPosition(holder))) {
            itemViewHolder.LeftSlipterView.setVisibility(View.INVISIBLE);
            itemViewHolder.RightSlipterView.setVisibility(View.VISIBLE);
            itemViewHolder.BottomSlipterView.setVisibility(View.VISIBLE);
            itemViewHolder.TopSlpterView.setVisibility(View.INVISIBLE);
        } else if (isRight(getPosition(holder)) && isBottom(getPosition(holder))) {
            itemViewHolder.LeftSlipterView.setVisibility(View.INVISIBLE);
            itemViewHolder.RightSlipterView.setVisibility(View.INVISIBLE);
            itemViewHolder.BottomSlipterView.setVisibility(View.VISIBLE);
            itemViewHolder.TopSlpterView.setVisibility(View.INVISIBLE);
        } else if (isLeft(getPosition(holder))) {
            itemViewHolder.LeftSlipterView.setVisibility(View.INVISIBLE);
            itemViewHolder.RightSlipterView.setVisibility(View.VISIBLE);
            itemViewHolder.BottomSlipterView.setVisibility(View.VISIBLE);
            itemViewHolder.TopSlpterView.setVisibility(View.INVISIBLE);
        } else if (isRight(getPosition(holder))) {
            itemViewHolder.LeftSlipterView.setVisibility(View.INVISIBLE);
            itemViewHolder.RightSlipterView.setVisibility(View.INVISIBLE);
            itemViewHolder.BottomSlipterView.setVisibility(View.VISIBLE);
            itemViewHolder.TopSlpterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Even positions fill the left column: 0, 2 and 4 are left, while 1, 3 and 5 are right.
     */
    protected boolean isLeft(int position) {
        return position % 2 == 0;
    }

    protected boolean isRight(int position) {
        return !isLeft(position);
    }

    /**
     * True when the cell is in the last row. A row follows a left cell p only if p+2 < count, and
     * a right cell only if p+1 < count. With 5 items only position 4 qualifies, since 3+1 is still
     * below 5; with 4 items, positions 2 and 3 both do.
     */
    protected boolean isBottom(int position) {
        if (isLeft(position) && position + 2 >= getCount() ) {
            return true;
        } else if (isRight(position) && position + 1 >= getCount() ) {
            return true;
        }
        return false;
    }

    /**
     * The first row holds positions 0 and 1.
     */
    protected boolean isTop(int position) {
        return position < 2;
    }

    /**
     * View cache filled once per row view by createViewHolder; its four divider views are the ones
     * bindView toggles by grid column.
     */
    protected class ItemViewHolder extends BaseViewHolder {
        private View ParentView;
        private ImageView ImageView;
        private TextView NameView;
        private View LeftSlipterView;
        private View TopSlpterView;
        private View RightSlipterView;
        private View BottomSlipterView;
    }
}
