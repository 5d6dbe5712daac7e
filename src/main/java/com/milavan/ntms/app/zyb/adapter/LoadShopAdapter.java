/*
 * Renders a list that mixes StoreItem rows and ShopItem rows, and hands any other item type to
 * PlaceHolderAdapter. For each item, getResId picks a layout by runtime type, createHolder looks
 * up and caches that layout's views, and bindView fills them in. All three methods branch on the
 * same instanceof checks in the same order, so the holder class bindView casts to always matches
 * the one createHolder built. The mCloseDirectView flag is shared state that bindView reads to
 * hide the direct-send view on store rows.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;

public class LoadShopAdapter extends PlaceHolderAdapter {

    public LoadShopAdapter(Context context) {
        super(context);
    }

    /**
     * When true, every store row hides its direct-send view whatever the item's own state. It is
     * read only inside bindView, so setting it changes only rows bound after that point.
     */
    private boolean mCloseDirectView = false;

    public void setCloseDirectView(boolean closeDirectView) {
        this.mCloseDirectView = closeDirectView;
    }

    public boolean isCloseDirectView() {
        return this.mCloseDirectView;
    }

    @Override
    protected int getResId(int position, Object item) {
        // StoreItem is tested before ShopItem, and any other type falls through to the superclass
        // layout. The same order is repeated in createHolder and bindView.
        if (item instanceof StoreItem) {
            return R.layout.layout_item_store;
        }

        // 商家信息
        if (item instanceof ShopItem) {
            return R.layout.layout_item_store_shop_new;
        }

        return super.getResId(position, item);
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View convertView, Object item) {
        if (item instanceof StoreItem) {
            StoreViewHolder newHolder = new StoreViewHolder();
            // These ids must exist in layout_item_store, the layout getResId returns for a
            // StoreItem, or the lookups will not find the row's views.
            newHolder.StoreNameView = (TextView) convertView.findViewById(R.id.item_store_name);
            newHolder.StoreIdView = (TextView) convertView.findViewById(R.id.item_store_id);
            newHolder.DirectSendView = convertView.findViewById(R.id.item_store_direct_start);

            newHolder.ShopNumberView = (TextView) convertView.findViewById(R.id.item_store_shop_number);
            newHolder.OrderNumberView = (TextView) convertView.findViewById(R.id.item_store_order_number);
            newHolder.WaybillNumberView = (TextView) convertView.findViewById(R.id.item_store_waybill_number);

            return newHolder;
        }

        if (item instanceof ShopItem) {
            ShopViewHolder newHolder = new ShopViewHolder();
            newHolder.NameView = (TextView) convertView.findViewById(R.id.item_order_name);
            newHolder.AddressView = (TextView) convertView.findViewById(R.id.item_order_address);
            newHolder.WaybillNumberView = (TextView) convertView.findViewById(R.id.item_order_waybill_number);
            newHolder.LoadWaybillNumberView = (TextView) convertView.findViewById(R.id.item_order_waybill_success_number);

            return newHolder;
        }

        return super.createHolder(position, convertView, item);
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object item) {
        if (item instanceof StoreItem) {
            StoreItem storeItem = (StoreItem) item;
            StoreViewHolder viewHolder = (StoreViewHolder) holder;
            viewHolder.StoreNameView.setText(storeItem.getShipperName());
            viewHolder.StoreIdView.setText(storeItem.getLoadOrderCode());

            // Each count is prefixed with its label by string concatenation, so the number shows
            // as text rather than being passed to setText as a resource id.
            viewHolder.ShopNumberView.setText("门店数：" + storeItem.getShopCount());
            viewHolder.OrderNumberView.setText("订单数：" + storeItem.getOrderCount());
            viewHolder.WaybillNumberView.setText("运单数：" + storeItem.getWaybillCount());

            // The direct-send view is shown only when all four conditions are false. For example,
            // pickSwitch 2 hides it even for a store that is neither on the way nor waiting.
            // INVISIBLE keeps the view's space in the row, so the layout does not shift.
            if (storeItem.isOnTheWay() || storeItem.isWaitToWay() || storeItem.getPickSwitch() != 0 || isCloseDirectView()) {
                viewHolder.DirectSendView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.DirectSendView.setVisibility(View.VISIBLE);
            }

            return true;
        }

        // 商家信息
        if (item instanceof ShopItem) {
            ShopItem shopItem = (ShopItem) item;
            ShopViewHolder viewHolder = (ShopViewHolder) holder;
            viewHolder.NameView.setText(shopItem.getToName() + " | " + shopItem.getToContactName());
            viewHolder.AddressView.setText(shopItem.getToAddress());

            // The parent's scan-order mode decides whether progress is counted in orders or in
            // waybills. Example: orderCount 10 with 4 unpicked orders shows 4 left and 6 loaded.
            if (shopItem.getParent().isScanOrder()) {
                int leftCount = shopItem.getUnPickedOrderList().size();
                int loadCount = shopItem.getOrderCount() - leftCount;
                // Appending "" turns the int into text. TextView.setText(int) would instead treat
                // the number as a string resource id.
                viewHolder.WaybillNumberView.setText(leftCount + "");
                viewHolder.LoadWaybillNumberView.setText(loadCount + "");
            } else {
                int leftCount = shopItem.getUnPickedWaybillList().size();
                int loadCount = shopItem.getWaybillCount() - leftCount;
                viewHolder.WaybillNumberView.setText(leftCount + "");
                viewHolder.LoadWaybillNumberView.setText(loadCount + "");
            }

            return true;
        }

        return super.bindView(position, holder, item);
    }

    /**
     * Caches the four text views of a shop row so bindView does not search the view tree again.
     */
    public static class ShopViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public TextView AddressView;
        public TextView WaybillNumberView;
        public TextView LoadWaybillNumberView;

    }

    /**
     * DirectSendView is kept as a plain View because bindView only changes its visibility.
     */
    public static class StoreViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView StoreNameView;
        public TextView StoreIdView;
        public View DirectSendView;

        public TextView ShopNumberView;
        public TextView OrderNumberView;
        public TextView WaybillNumberView;
    }

}
