/*
 * Renders truck-loading rows: a StoreItem header with task number and counts, and ShopItem rows
 * whose layout depends on the item's subtype. Subtype 100 uses a compose layout with two done/wait
 * scan pairs, one fed by the kind-3 picked and unpicked lists and one by the kind-1 lists. Every
 * other shop row has a single pair: subtype 3 uses the kind-3 lists and order strings, and
 * anything else uses the kind-1 lists and waybill strings. Each scan block is cached in a
 * NumberInfoViewHolder found inside its own container view. getResId, createHolder and bindView
 * must branch identically, because bindView casts the holder that createHolder produced. Items of
 * any other type fall back to PlaceHolderAdapter.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;

public class LoadTruckShopAdapter extends PlaceHolderAdapter {

    public LoadTruckShopAdapter(Context context) {
        super(context);
    }

    /**
     * Forces the direct-send view hidden on every store header. It is only read through
     * isShowDirectSendView during binding, so already-bound rows keep their state until they are
     * bound again.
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
        if (item instanceof StoreItem) {
            return R.layout.layout_item_store_detail;
        }

        // 商家信息
        if (item instanceof ShopItem) {
            // The subtype test here must stay identical to the ones in createHolder and bindView.
            // If they diverge, the holder built for one layout would be cast as the other and
            // fail.
            int itemSubType = ((ShopItem) item).getItemSubType();
            // 100: compose layout
            if (itemSubType == 100) {
                return R.layout.layout_item_store_shop_compose;
            }
            return R.layout.layout_item_store_shop;
        }

        return super.getResId(position, item);
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View convertView, Object item) {
        if (item instanceof StoreItem) {
            StoreViewHolder newHolder = new StoreViewHolder();
            // This store layout has no store-name view, unlike the one used by LoadShopAdapter.
            // Only the task number and counts are cached.
            newHolder.StoreIdView = (TextView) convertView.findViewById(R.id.item_store_id);
            newHolder.DirectSendView = convertView.findViewById(R.id.item_store_direct_start);
            newHolder.ShopNumberView = (TextView) convertView.findViewById(R.id.item_store_shop_number);
            newHolder.OrderNumberView = (TextView) convertView.findViewById(R.id.item_store_order_number);
            newHolder.SkuNumberView = (TextView) convertView.findViewById(R.id.item_store_sku_number);

            return newHolder;
        }

        if (item instanceof ShopItem) {
            FrameAdapter.BaseViewHolder holder;
            // Each branch both builds the holder and assigns it to the shared holder variable, so
            // the single return below covers both layouts.
            int itemSubType = ((ShopItem) item).getItemSubType();
            if (itemSubType == 100) {
                ShopComposeViewHolder composeHolder = new ShopComposeViewHolder();
                holder = composeHolder;
                composeHolder.NameView = (TextView) convertView.findViewById(R.id.item_name);
                composeHolder.ContactInfoView = (TextView) convertView.findViewById(R.id.item_contactinfo);
                // All four scan blocks reuse the child ids item_scan_num and item_scan_status.
                // Each lookup is therefore scoped to a container found by its own id; searching
                // convertView directly would return the same first child every time.
                View scanView = convertView.findViewById(R.id.qzc_done_scan_view);
                composeHolder.qzcDoneScanViewHolder.NumberView = (TextView) scanView.findViewById(R.id.item_scan_num);
                composeHolder.qzcDoneScanViewHolder.StautsView = (TextView) scanView.findViewById(R.id.item_scan_status);

                scanView = convertView.findViewById(R.id.qzc_wait_scan_view);
                composeHolder.qzcWaitScanViewHolder.NumberView = (TextView) scanView.findViewById(R.id.item_scan_num);
                composeHolder.qzcWaitScanViewHolder.StautsView = (TextView) scanView.findViewById(R.id.item_scan_status);

                scanView = convertView.findViewById(R.id.sc_done_scan_view);
                composeHolder.scDoneScanViewHolder.NumberView = (TextView) scanView.findViewById(R.id.item_scan_num);
                composeHolder.scDoneScanViewHolder.StautsView = (TextView) scanView.findViewById(R.id.item_scan_status);

                scanView = convertView.findViewById(R.id.sc_wait_scan_view);
                composeHolder.scWaitScanViewHolder.NumberView = (TextView) scanView.findViewById(R.id.item_scan_num);
                composeHolder.scWaitScanViewHolder.StautsView = (TextView) scanView.findViewById(R.id.item_scan_status);
            } else {
                ShopViewHolder newHolder = new ShopViewHolder();
                holder = newHolder;
                newHolder.NameView = (TextView) convertView.findViewById(R.id.item_name);
                newHolder.ContactInfoView = (TextView) convertView.findViewById(R.id.item_contactinfo);
                // The regular shop layout has a single done/wait pair. It uses the same scoped
                // lookup as the compose layout, with different container ids.
                View scanView = convertView.findViewById(R.id.done_scan_view);
                newHolder.doneScanViewHolder.NumberView = (TextView) scanView.findViewById(R.id.item_scan_num);
                newHolder.doneScanViewHolder.StautsView = (TextView) scanView.findViewById(R.id.item_scan_status);

                scanView = convertView.findViewById(R.id.wait_scan_view);
                newHolder.waitScanViewHolder.NumberView = (TextView) scanView.findViewById(R.id.item_scan_num);
                newHolder.waitScanViewHolder.StautsView = (TextView) scanView.findViewById(R.id.item_scan_status);
            }
            return holder;
        }

        return super.createHolder(position, convertView, item);
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object item) {
        if (item instanceof StoreItem) {
            StoreItem storeItem = (StoreItem) item;
            StoreViewHolder viewHolder = (StoreViewHolder) holder;
            // The labels are concatenated into the text here, whereas the shop rows take their
            // status labels from string resources.
            viewHolder.StoreIdView.setText("任务号：" + storeItem.getLoadOrderCode());
            // TextUtils.isEmpty is true for both null and "", so a missing count shows as 0. For
            // example, getStoreNum() returning "" gives "门店数：0" rather than a bare label.
            viewHolder.ShopNumberView.setText("门店数：" + (TextUtils.isEmpty(storeItem.getStoreNum()) ? "0" : storeItem.getStoreNum()));
            viewHolder.OrderNumberView.setText("订单数：" + (TextUtils.isEmpty(storeItem.getOrderNum()) ? "0" : storeItem.getOrderNum()));
            viewHolder.SkuNumberView.setText("商品数：" + (TextUtils.isEmpty(storeItem.getSkuNum()) ? "0" : storeItem.getSkuNum()));

            // Uses INVISIBLE rather than GONE, so the header keeps its layout whether or not the
            // direct-send view shows.
            if (isShowDirectSendView(storeItem)) {
                viewHolder.DirectSendView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.DirectSendView.setVisibility(View.INVISIBLE);
            }
            return true;
        }

        // 商家信息
        if (item instanceof ShopItem) {
            ShopItem shopItem = (ShopItem) item;
            int itemSubType = shopItem.getItemSubType();
            if (itemSubType == 100) {
                ShopComposeViewHolder composeViewHolder = (ShopComposeViewHolder) holder;
                composeViewHolder.NameView.setText(shopItem.getToName());
                composeViewHolder.ContactInfoView.setText(shopItem.getToContactName() + " " + shopItem.getToContactPhone());
                // The kind-3 lists feed the qzc pair and the kind-1 lists feed the sc pair. The
                // done number is the picked list's size and the wait number the unpicked list's
                // size. For example, 5 picked and 2 unpicked under kind 3 shows 5 done and 2
                // waiting.
                int qzcLeftCount = shopItem.getUnPickedWaybillList(3).size();
                int qzcUploadCount = shopItem.getPickedWaybillList(3).size();
                // Appending "" makes the count text. TextView.setText(int) would read the number
                // as a resource id, whereas the status views below do pass real resource ids.
                composeViewHolder.qzcDoneScanViewHolder.NumberView.setText(qzcUploadCount + "");
                composeViewHolder.qzcDoneScanViewHolder.StautsView.setText(R.string.truck_load_order_scan_done);
                composeViewHolder.qzcWaitScanViewHolder.NumberView.setText(qzcLeftCount + "");
                composeViewHolder.qzcWaitScanViewHolder.StautsView.setText(R.string.truck_load_order_scan_wait);

                int leftCount = shopItem.getUnPickedWaybillList(1).size();
                int uploadCount = shopItem.getPickedWaybillList(1).size();
                composeViewHolder.scDoneScanViewHolder.NumberView.setText(uploadCount + "");
                composeViewHolder.scDoneScanViewHolder.StautsView.setText(R.string.truck_load_waybill_scan_done);
                composeViewHolder.scWaitScanViewHolder.NumberView.setText(leftCount + "");
                composeViewHolder.scWaitScanViewHolder.StautsView.setText(R.string.truck_load_waybill_scan_wait);
            } else {
                ShopViewHolder viewHolder = (ShopViewHolder) holder;
                viewHolder.NameView.setText(shopItem.getToName());
                viewHolder.ContactInfoView.setText(shopItem.getToContactName() + " " + shopItem.getToContactPhone());
                // Only subtype 3 uses the kind-3 lists and the order-scan strings. Every other
                // non-compose subtype, such as 0 or 1, uses the kind-1 lists and the waybill-scan
                // strings.
                if (itemSubType == 3) {
                    int leftCount = shopItem.getUnPickedWaybillList(3).size();
                    int uploadCount = shopItem.getPickedWaybillList(3).size();
                    viewHolder.doneScanViewHolder.NumberView.setText(uploadCount + "");
                    viewHolder.doneScanViewHolder.StautsView.setText(R.string.truck_load_order_scan_done);
                    viewHolder.waitScanViewHolder.NumberView.setText(leftCount + "");
                    viewHolder.waitScanViewHolder.StautsView.setText(R.string.truck_load_order_scan_wait);
                } else {
                    int leftCount = shopItem.getUnPickedWaybillList(1).size();
                    int uploadCount = shopItem.getPickedWaybillList(1).size();
                    viewHolder.doneScanViewHolder.NumberView.setText(uploadCount + "");
                    viewHolder.doneScanViewHolder.StautsView.setText(R.string.truck_load_waybill_scan_done);
                    viewHolder.waitScanViewHolder.NumberView.setText(leftCount + "");
                    viewHolder.waitScanViewHolder.StautsView.setText(R.string.truck_load_waybill_scan_wait);
                }
            }

            return true;
        }
        return super.bindView(position, holder, item);
    }

    /**
     * Returns true only when the store is neither on the way nor waiting, pickSwitch is exactly 0,
     * and the close flag is off. This is the same rule LoadShopAdapter writes inline. Being
     * protected, a subclass can override it to change when the header offers direct sending.
     */
    protected boolean isShowDirectSendView(StoreItem storeItem) {
        return !storeItem.isOnTheWay() && !storeItem.isWaitToWay() && storeItem.getPickSwitch() == 0 &&
                !isCloseDirectView();
    }

    /**
     * Holds the number and status text of one scan block. It is used only as a field inside the
     * shop holders and is never returned as a row holder.
     */
    public static class NumberInfoViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NumberView;
        public TextView StautsView;
    }

    public static class ShopViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public TextView ContactInfoView;
        /**
         * The nested holders are created with the outer holder, so createHolder can assign their
         * views straight away without allocating them first.
         */
        public NumberInfoViewHolder doneScanViewHolder = new NumberInfoViewHolder();
        public NumberInfoViewHolder waitScanViewHolder = new NumberInfoViewHolder();
    }

    public static class ShopComposeViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public TextView ContactInfoView;
        /**
         * The two qzc holders are bound from the kind-3 lists and the two sc holders from the
         * kind-1 lists. Each must point into its own container view.
         */
        public NumberInfoViewHolder qzcDoneScanViewHolder = new NumberInfoViewHolder();
        public NumberInfoViewHolder qzcWaitScanViewHolder = new NumberInfoViewHolder();
        public NumberInfoViewHolder scDoneScanViewHolder = new NumberInfoViewHolder();
        public NumberInfoViewHolder scWaitScanViewHolder = new NumberInfoViewHolder();
    }

    public static class StoreViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView StoreIdView;
        /**
         * Typed as a plain View because binding only toggles its visibility.
         */
        public View DirectSendView;

        public TextView ShopNumberView;
        public TextView OrderNumberView;
        public TextView SkuNumberView;
    }

}
