/*
 * Draws one waybill result row: number, receiver name, phone, address and a status badge. Text
 * fields go through SearchText.displayOnView, so highlighted matches keep their color spans.
 * setTagStr turns the integer tag into a badge label and background. init must run before setData,
 * because it looks up every TextView that setData writes to.
 */
package com.milavan.ntms.app.zpb.widget.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;
import com.milavan.ntms.app.zpb.widget.model.SearchText;

public class SearchItemViewHolder implements ISearchItemViewHolder {

    public View rootView;

    TextView tvWaybillNO;
    TextView tvTag;

    TextView tvName;
    TextView tvPhone;
    TextView tvAddress;

    public static SearchItemViewHolder createItemView(Context context, ViewGroup parent) {
        SearchItemViewHolder holder = new SearchItemViewHolder();
        holder.init(context, parent);
        return holder;
    }

    @Override
    public void setData(SearchItem itemData) {
        if (null == itemData) {
            return;
        }

        // A null SearchText leaves its TextView untouched, so a recycled row can keep the previous
        // item's text in that field.
        SearchText.displayOnView(itemData.waybill, tvWaybillNO);
        SearchText.displayOnView(itemData.name, tvName);
        SearchText.displayOnView(itemData.phone, tvPhone);
        SearchText.displayOnView(itemData.address, tvAddress);

        // The badge is filled for every row, even history rows that are hidden just below; those
        // keep tag at its default 0.
        setTagStr(itemData.tag, tvTag);

        if(itemData.type == SearchItem.Type.history){
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            tvTag.setVisibility(View.INVISIBLE);
        }
        else{
            tvTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps status 0, 1 and 2 to a label on a blue, green or red background. Any other value gets
     * an empty label on the blue default.
     */
    private void setTagStr(int status, TextView tvTag) {
        String value = "";
        int backResId = R.drawable.appzpb_rect_blue_dark;
        Context context = tvTag.getContext();
        switch (status) {
            case 0:
                value = context.getString(R.string.search_order_flag_dispatch);
                break;
            case 1:
                value = context.getString(R.string.search_order_flag_dispatched);
                backResId = R.drawable.appzpb_rect_green_dark;
                break;
            case 2:
                value = context.getString(R.string.search_order_flag_error);
                backResId = R.drawable.appzpb_rect_red_dark;
                break;
        }
        tvTag.setText(value);
        tvTag.setBackgroundResource(backResId);
    }

    public void init(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.searchitem, parent, false);
        tvWaybillNO = (TextView) rootView.findViewById(R.id.waybill_search_item_num);
        tvTag = (TextView) rootView.findViewById(R.id.waybill_search_item_status_tag);
        tvName = (TextView) rootView.findViewById(R.id.waybill_search_item_name);
        tvPhone = (TextView) rootView.findViewById(R.id.waybill_search_item_phone);
        tvAddress = (TextView) rootView.findViewById(R.id.waybill_search_item_address);
        rootView.setTag(this);
    }
}
