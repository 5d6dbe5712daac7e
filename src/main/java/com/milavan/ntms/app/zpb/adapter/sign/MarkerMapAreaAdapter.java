/*
 * Lists map areas, one row per WayBillGroupItemV2, showing a count and the area name. It
 * highlights the row at the adapter's current item index. All rows share one layout and one
 * ItemViewHolder type.
 */
package com.milavan.ntms.app.zpb.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;

public class MarkerMapAreaAdapter extends FrameAdapter {


    public MarkerMapAreaAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object object) {
        return R.layout.layout_zpb_item_area;
    }

    @Override
    protected BaseViewHolder createHolder(int position, View convertView, Object object) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.BGView = convertView.findViewById(R.id.zpb_map_item_parent);
        holder.NumberView=( TextView)convertView.findViewById(R.id.zpb_map_item_number);
        holder.AddressView = (TextView)convertView.findViewById(R.id.zpb_map_item_address);
        return holder;
    }

    @Override
    protected boolean bindView(int position, BaseViewHolder holder, Object object) {
        // Rows whose holder is not an ItemViewHolder are left unbound and reported with false.
        if(holder instanceof ItemViewHolder){
            WayBillGroupItemV2 item  = (WayBillGroupItemV2)object;
            ItemViewHolder h = (ItemViewHolder)holder;
            // The count text falls back to 0 when the item has no dispatching group list.
            if(item.getDispatchingGroupList()!=null){
                h.NumberView.setText(""+item.getDispatchingList().size()+"");
            }else{
                h.NumberView.setText("0");
            }
            h.AddressView.setText(item.getName());
            // Both states are set on every bind and cleared for other rows, so a row view never
            // keeps the highlight of a position it showed earlier.
            if(getCurrentItemIndex() == position){
                h.BGView.setSelected(true);
                h.BGView.setPressed(true);
            }else{
                h.BGView.setSelected(false);
                h.BGView.setPressed(false);
            }
            return true;
        }
        return false;
    }

    public static class ItemViewHolder extends BaseViewHolder{
        public View BGView;
        public TextView NumberView;
        public TextView AddressView;
    }
}
