/*
 * Builds a FrameCompositeAdapter list of two row kinds: TrunkOrderItem pickup orders and
 * TrunkStoreItem load orders, each with its own layout and holder class. getResId chooses the
 * layout, createHolder looks up that layout's views into the matching holder, and bindView fills
 * them. All three methods branch on the same two types, so a new row kind has to be added to each
 * of them.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkStoreItem;

public class TrunkTakeAdapter extends FrameCompositeAdapter {
    public TrunkTakeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object obj) {
        if (obj instanceof TrunkOrderItem) {
            return R.layout.layout_item_trunktake_order;
        } else if (obj instanceof TrunkStoreItem) {
            return R.layout.layout_item_trunktake_store;
        }
        // Any other object gets 0, meaning no layout.
        return 0;
    }

    @Override
    protected BaseViewHolder createHolder(int position, View view, Object obj) {
        BaseViewHolder holder = null;
        if (obj instanceof TrunkOrderItem) {
            OrderItemViewHolder h = new OrderItemViewHolder();
            holder = h;
            h.NameView = (TextView) view.findViewById(R.id.item_trunk_order_name);
            h.OrderView = (TextView) view.findViewById(R.id.item_trunk_order_code);
            h.AddressView = (TextView) view.findViewById(R.id.item_trunk_order_address);
            h.LinkmanView = (TextView) view.findViewById(R.id.item_trunk_order_link_name);
            h.PhoneView = view.findViewById(R.id.item_trunk_order_phone);
            h.NaviView = view.findViewById(R.id.item_trunk_order_navi);
            h.PickView = (TextView) view.findViewById(R.id.item_trunk_order_pick);
        } else if (obj instanceof TrunkStoreItem) {
            StoreItemViewHolder h = new StoreItemViewHolder();
            holder = h;
            h.NameView = (TextView) view.findViewById(R.id.trunk_store_name);
            h.TimeView = (TextView) view.findViewById(R.id.trunk_store_time);
        }
        return holder;
    }

    @Override
    protected boolean bindView(int position, BaseViewHolder viewHolder, Object obj) {
        if (obj instanceof TrunkOrderItem) {
            TrunkOrderItem item = (TrunkOrderItem) obj;
            OrderItemViewHolder h = (OrderItemViewHolder) viewHolder;
            // For example, a sender with a package count of 5 shows as the name followed by
            // "(5箱)".
            h.NameView.setText(item.getFromName() + "(" + item.getPackageNum() + "箱)");
            h.OrderView.setText("揽收单号 " + item.getBusinessOrderCode());
            h.AddressView.setText("地址：" + item.getFromAddress());
            h.LinkmanView.setText("联系人：" + item.getFromContactName());
            // Both states leave the pickup view enabled, so only the text and the selected flag
            // differ between a carried order and a pending one.
            if (item.isCarried()) {
                h.PickView.setText("已揽收");
                h.PickView.setSelected(false);
                h.PickView.setEnabled(true);
            } else {
                h.PickView.setText("揽收");
                h.PickView.setSelected(true);
                h.PickView.setEnabled(true);
            }
        } else if (obj instanceof TrunkStoreItem) {
            TrunkStoreItem item = (TrunkStoreItem) obj;
            StoreItemViewHolder h = (StoreItemViewHolder) viewHolder;
            h.NameView.setText(item.getLoadOrderCode());
            // The required pickup time is formatted with the pattern "yyyy/MM/dd HH:mm".
            h.TimeView.setText(TimeUtil.getFormated("yyyy/MM/dd HH:mm", item.getRequirePickupTime()));
        }
        return false;
    }

    /**
     * Views of the pickup-order row. The phone and navigation views are plain View fields because
     * they show no text.
     */
    public static class OrderItemViewHolder extends BaseViewHolder {
        TextView NameView;
        TextView OrderView;
        TextView AddressView;
        TextView LinkmanView;
        TextView PickView;
        View PhoneView;
        View NaviView;

    }

    /**
     * Views of the load-order row: the load order code and its required pickup time.
     */
    public static class StoreItemViewHolder extends BaseViewHolder {
        TextView NameView;
        TextView TimeView;

    }
}
