/*
 * Shows untaken-load entries as one-line rows: a WaybillItem shows its package code and an
 * OrderItem its order code, both using the same layout and holder type. The static
 * getFormatOrderNumber builds styled HTML text that prints a prefix followed by an order number
 * whose last four characters are black and bold.
 */
package com.milavan.ntms.app.zyb.adapter.load;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

public class UnTakeloadAdapter extends FrameCompositeAdapter {
    public UnTakeloadAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object obj) {
        // Both item types share one layout; other objects get 0.
        if (obj instanceof WaybillItem) {
            return R.layout.layout_item_untakeloads;
        } else if (obj instanceof OrderItem) {
            return R.layout.layout_item_untakeloads;
        }
        return 0;
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View itemView, Object obj) {
        FrameAdapter.BaseViewHolder holder = null;
        // The two branches build identical holders; only bindView tells the types apart.
        if (obj instanceof WaybillItem) {
            ItemViewHolder h = new ItemViewHolder();
            h.NameView = (TextView) itemView.findViewById(R.id.item_untakeloads_name);
            h.BottomSlipterView = itemView.findViewById(R.id.item_untakeloads_bottom_slipter);
            holder = h;
        } else if (obj instanceof OrderItem) {
            ItemViewHolder h = new ItemViewHolder();
            h.NameView = (TextView) itemView.findViewById(R.id.item_untakeloads_name);
            h.BottomSlipterView = itemView.findViewById(R.id.item_untakeloads_bottom_slipter);
            holder = h;
        }
        return holder;
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object obj) {
        if (obj instanceof WaybillItem) {
            WaybillItem item = (WaybillItem) obj;
            ItemViewHolder h = (ItemViewHolder) holder;
            h.NameView.setText("包裹号 " + item.getWaybillCode());
        } else if (obj instanceof OrderItem) {
            OrderItem item = (OrderItem) obj;
            ItemViewHolder h = (ItemViewHolder) holder;
            h.NameView.setText("订单号 " + item.getOrderCode());
        }
        return false;
    }

    public static class ItemViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public View BottomSlipterView;
    }

    /**
     * 格式化订单号字符串，订单号末四位以黑色粗体显示
     */
    public static Spanned getFormatOrderNumber(String prefixStr, String orderNumber) {
        // Every branch assigns a Spanned from Html.fromHtml, so the method does not return null.
        Spanned spanned = null;
        if (!StringUtils.isEmpty(orderNumber)) {
            // Numbers of four characters or fewer are bolded whole; for example, prefix "No" and
            // number "123" give "No " followed by a bold black "123".
            if (orderNumber.length() <= 4) {
                //少，直接全部显示
                spanned = Html.fromHtml(prefixStr + " <font color='#000000'><b>" + orderNumber + "</b></font>");
            } else {
                //多，末四位加粗显示
                String prefixOrderNumber = orderNumber.substring(0, orderNumber.length() - 4);
                // For "12345678" the split is "1234" in normal text and "5678" in bold black; the
                // space inside the bold tag falls between the two parts, and the space before
                // prefixOrderNumber separates it from the prefix.
                String suffixOrderNumber = orderNumber.substring(orderNumber.length() - 4);

                spanned = Html.fromHtml(prefixStr + " " + prefixOrderNumber + "<font color='#000000'><b> " + suffixOrderNumber + "</b></font>");
            }
        }else{
            // With no order number, only the prefix plus a font element holding a single space is
            // rendered.
            spanned = Html.fromHtml(prefixStr+"<font> </font>");
        }

        return spanned;
    }
}
