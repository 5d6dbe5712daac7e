/*
 * Renders the rows of a transport list that mixes three item types: StoreItem, ShopItem and
 * OrderItem. Each type has its own layout and view holder. Any other object falls through to
 * PlaceHolderAdapter. getResId, createHolder and bindView all test the types in the same order, so
 * the holder cast in bindView always matches the object's type. Order rows get a type icon, a
 * piece count, a colour chosen by intercept status and a status icon picked by priority. The
 * static getFormatOrderNumber renders order codes with the last four characters bold and coloured.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.List;

public class DeliverGoodsItemAdapter extends PlaceHolderAdapter {

    public DeliverGoodsItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int index, Object obj) {
        // Layout choice per item type; the order of these checks must match createHolder and
        // bindView.
        if (obj instanceof StoreItem) {
            return R.layout.layout_item_trans_store;
        } else if (obj instanceof ShopItem) {
            return R.layout.layout_item_trans_shop;
        } else if (obj instanceof OrderItem) {
            return R.layout.layout_item_trans_order;
        }
        return super.getResId(index, obj);
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View view, Object obj) {
        // Views are looked up once here and kept in the holder, so bindView only sets values.
        if (obj instanceof StoreItem) {
            StoreViewHolder holder = new StoreViewHolder();
            holder.NameView = (TextView) view.findViewById(R.id.item_trans_store_name);
            holder.CodeView = (TextView) view.findViewById(R.id.item_trans_store_code);

            return holder;

        } else if (obj instanceof ShopItem) {
            ShopViewHolder holder = new ShopViewHolder();
            holder.NameView = (TextView) view.findViewById(R.id.item_trans_shop_name);
            holder.AddressView = (TextView) view.findViewById(R.id.item_trans_shop_address);
            // Phone and navigation views are stored as plain Views; bindView below does not touch
            // them.
            holder.PhoneView = view.findViewById(R.id.item_trans_shop_phone);
            holder.NaviView = view.findViewById(R.id.item_trans_shop_navi);

            return holder;

        } else if (obj instanceof OrderItem) {
            OrderViewHolder holder = new OrderViewHolder();
            holder.CheckView = (ImageView) view.findViewById(R.id.item_trans_order_check);
            holder.NameView = (TextView) view.findViewById(R.id.item_trans_order_name);
            holder.NumberView = (TextView) view.findViewById(R.id.item_trans_order_waybill_number);

            return holder;
        }

        return super.createHolder(position, view, obj);
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder viewHolder, Object obj) {
        if (obj instanceof StoreItem) {
            StoreViewHolder holder = (StoreViewHolder) viewHolder;
            StoreItem item = (StoreItem) obj;
            holder.NameView.setText(item.getShipperName());
            holder.CodeView.setText(item.getLoadOrderCode());
            return true;

        } else if (obj instanceof ShopItem) {
            ShopViewHolder holder = (ShopViewHolder) viewHolder;
            ShopItem item = (ShopItem) obj;
            // Joins the shop name and the contact name with " | ", for example "Shop A | Li".
            holder.NameView.setText(item.getToName() + " | " + item.getToContactName());
            holder.AddressView.setText(item.getToAddress());
            return true;

        } else if (obj instanceof OrderItem) {
            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            OrderItem item = (OrderItem) obj;

            // A pickup order shows the pickup text icon left of the count instead of plain digits.
            boolean isPickupOrder = OrderItem.isPickupOrder(item);

            if (isPickupOrder) {
                //揽件单不显示数字进度 显示"揽"字
                holder.NumberView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pick_txt, 0, 0, 0);
                holder.NumberView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(holder.NameView.getContext(), 10.0F));
            }

            // True only when the value-added service field equals "1".
            boolean serviceFlag = !TextUtils.isEmpty(item.getVas()) && "1".equals(item.getVas());// 该订单有增值服务
            if (serviceFlag) {
                List<WaybillItem> waybillList = item.getWaybillList();
                boolean canDelete = false;
                // A null or empty waybill list leaves canDelete false, which selects the gray
                // icon.
                if (waybillList != null) {
                    for (WaybillItem waybillItem : waybillList) {
                        if ("1".equals(waybillItem.vasStatus)) {
                            canDelete = true;
                            break;
                        }
                    }
                }

                // This icon is set after the pickup icon, so a pickup order with a value-added
                // service ends up showing this one.
                int dzxResId = (canDelete ? R.drawable.icon_plus_txt : R.drawable.icon_plus_txt_gray);
                holder.NumberView.setCompoundDrawablesWithIntrinsicBounds(dzxResId, 0, 0, 0);
                holder.NumberView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(holder.NameView.getContext(), 10.0F));
            }

            // With neither flag, the left drawable is cleared so the count shows no icon.
            if (!isPickupOrder && !serviceFlag) {
                holder.NumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            int waybillCount = 0;
            // Sub-type 3 counts SKU items; every other sub-type counts waybills.
            if (item.getOrderSubType() == 3) {
                waybillCount = item.getSkuItemCount();
            } else {
                waybillCount = item.getWaybillCount();
            }

            //拦截红色显示
            if (1 == item.getInterceptStatus()) {
                int color = Color.parseColor("#D0021B");
                holder.NameView.setTextColor(color);
                holder.NumberView.setTextColor(color);
                holder.NameView.setText(getFormatOrderNumber("订单 ", item.getOrderCode(), "#D0021B"));
            } else {
                int color = getContext().getResources().getColor(R.color.textcolornew7);
                holder.NameView.setTextColor(color);
                holder.NumberView.setTextColor(color);
                holder.NameView.setText(getFormatOrderNumber("订单 ", item.getOrderCode()));
            }
            // The count is followed by the unit character, for example 5 becomes "5件".
            holder.NumberView.setText(waybillCount + "件");
            // The first matching branch wins: statuses 700, 600 and 800 each have an icon, then
            // delay, then intercept status 2. Only after those does the check icon appear,
            // selected just for the row at the current item index.
            if (item.getOrderStatus() == 700) {
                holder.CheckView.setImageResource(R.drawable.icon_trans_denied);
            } else if (item.getOrderStatus() == 600) {
                holder.CheckView.setImageResource(R.drawable.icon_trans_success);
            } else if (item.getOrderStatus() == 800) {
                holder.CheckView.setImageResource(R.drawable.icon_trans_part_success);
            } else if (item.isDelay()) {
                holder.CheckView.setImageResource(R.drawable.icon_trans_delay);
            } else if (2 == item.getInterceptStatus()) {
                holder.CheckView.setImageResource(R.drawable.icon_intercept);
            } else if (position == getCurrentItemIndex()) {
                holder.CheckView.setImageResource(R.drawable.icon_trans_check_state);
                holder.CheckView.setSelected(true);
            } else if (position != getCurrentItemIndex()) {
                holder.CheckView.setImageResource(R.drawable.icon_trans_check_state);
                holder.CheckView.setSelected(false);
            }


            return true;
        }
        return super.bindView(position, viewHolder, obj);
    }


    /**
     * Holder for store rows: shipper name and load order code.
     */
    public static class StoreViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public TextView CodeView;
    }

    public static class ShopViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public TextView AddressView;
        public View PhoneView;
        public View NaviView;
    }

    /**
     * Holder for order rows: status/check icon, formatted order number and piece count.
     */
    public static class OrderViewHolder extends FrameAdapter.BaseViewHolder {
        public ImageView CheckView;
        public TextView NameView;
        public TextView NumberView;
    }

    /**
     * Same formatting with the emphasised part in black.
     */
    public static Spanned getFormatOrderNumber(String head, String number) {
        return getFormatOrderNumber(head, number, "#000000");
    }

    //带颜色参数的格式化，末四位加粗显示
    public static Spanned getFormatOrderNumber(String head, String number, String color) {
        Spanned orderNumberSP = null;
        // An empty number renders the head followed by a space.
        if (StringUtils.isEmpty(number)) {
            orderNumberSP = Html.fromHtml(head + "<font>" + " " + "</font>");
        } else if (number.length() <= 4) {
            orderNumberSP = Html.fromHtml(head + " <font color='" + color + "'><b>" + number + "</b></font>");
        } else {
            // Example: "ABC123456789" renders head, "ABC12345", then " 6789" bold in the given
            // colour; substring(0, 8) and substring(8) split at length minus four.
            orderNumberSP = Html.fromHtml(head + " " + number.substring(0, number.length() - 4) + "<font color='" + color + "'><b>" + " " + number.substring(number.length() - 4) + "</b></font>");
        }
        return orderNumberSP;
    }

}
