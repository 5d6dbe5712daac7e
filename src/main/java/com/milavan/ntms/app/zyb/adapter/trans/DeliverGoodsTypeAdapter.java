/*
 * Shows delivery-goods type choices as rows of names and marks the row whose position equals the
 * adapter's current item index. createHolder collects the name view and two divider views from the
 * row layout. bindView sets the name and turns the current-row marker and the name's selected
 * state on or off on every bind, so a recycled row never keeps an old highlight.
 */
package com.milavan.ntms.app.zyb.adapter.trans;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.model.deliver.DeliverTypeItem;

public class DeliverGoodsTypeAdapter extends FrameCompositeAdapter {

    public DeliverGoodsTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object dataItem) {
        // Only DeliverTypeItem has a layout here; other objects get 0.
        if (dataItem instanceof DeliverTypeItem) {
            return R.layout.layout_item_delivergoodstype;
        } else {
            return 0;
        }
    }

    @Override
    protected BaseViewHolder createHolder(int position, View contentView, Object dataItem) {
        BaseViewHolder holder = null;
        if (dataItem instanceof DeliverTypeItem) {
            holder = new TypeViewHolder();
            TypeViewHolder typeHolder = (TypeViewHolder) holder;
            typeHolder.NameView = (TextView) contentView.findViewById(R.id.item_delivergoodstype_name);
            // DefaultSlipter is looked up but bindView never changes it, so it keeps whatever
            // state the layout gives it.
            typeHolder.DefaultSlipter = contentView.findViewById(R.id.item_delivergoodstype_slipter_default);
            typeHolder.CurrentSlipter = contentView.findViewById(R.id.item_delivergoodstype_slipter_current);
        }
        return holder;

    }

    @Override
    protected boolean bindView(int position, BaseViewHolder holder, Object dataItem) {
        boolean isBinded = false;
        // Only the item type is checked and the holder is cast directly, so the holder must be the
        // one createHolder built for a DeliverTypeItem.
        if (dataItem instanceof DeliverTypeItem) {
            DeliverTypeItem typeItem = (DeliverTypeItem) dataItem;
            TypeViewHolder typeHolder = (TypeViewHolder) holder;

            typeHolder.NameView.setText(typeItem.getName());
            // Both branches set the marker and the selection so a reused row is reset. INVISIBLE
            // keeps the marker's space, so rows do not shift when the selection moves; e.g. with
            // current index 2, only position 2 shows its marker.
            if (getCurrentItemIndex() == position) {
                typeHolder.CurrentSlipter.setVisibility(View.VISIBLE);
                typeHolder.NameView.setSelected(true);
            } else {
                typeHolder.CurrentSlipter.setVisibility(View.INVISIBLE);
                typeHolder.NameView.setSelected(false);
            }
            isBinded = true;
        }
        return isBinded;
    }

    /**
     * Holds the name and the two divider views of one type row.
     */
    public static class TypeViewHolder extends BaseViewHolder {
        public View DefaultSlipter;
        public View CurrentSlipter;
        public TextView NameView;
    }
}
