/*
 * Lists untaken-load content as two row kinds: a SkuItem becomes a name, unit and quantity row,
 * and a plain String is treated as a package code and shown in its own row. Each of getResId,
 * createHolder and bindView chooses by the object's class, so the data list can mix both kinds in
 * any order.
 */
package com.milavan.ntms.app.zyb.adapter.load;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;

public class QzcUnTakeloadAdapter extends FrameCompositeAdapter {

    public QzcUnTakeloadAdapter(Context context){
        super(context);
    }

    @Override
    protected int getResId(int position, Object obj) {
        if(obj instanceof SkuItem){
            return R.layout.layout_item_qzc_untakeloads;
        }else if(obj instanceof String){
            return R.layout.layout_item_qzc_untakeloads_waybillcode;
        }
        // Objects of other types get 0 here and a null holder from createHolder, and bindView
        // returns false for them.
        return 0;
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View itemView, Object obj) {
        FrameAdapter.BaseViewHolder holder = null;
        if(obj instanceof SkuItem){
            ItemViewHolder h = new ItemViewHolder();
            h.NameView = (TextView)itemView.findViewById(R.id.item_sku_name);
            h.UnitView = (TextView)itemView.findViewById(R.id.item_sku_unit);
            h.NumView = (TextView)itemView.findViewById(R.id.item_sku_number);
            holder = h;
        }else if(obj instanceof String){
            WaybillCodeViewHolder h = new WaybillCodeViewHolder();
            h.CodeView = (TextView)itemView.findViewById(R.id.item_waybillcode);
            holder = h;
        }
        return holder;
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object obj) {
        if(obj instanceof SkuItem){
            SkuItem item = (SkuItem)obj;
            ItemViewHolder h = (ItemViewHolder)holder;
            h.NameView.setText(item.getItemName());
            // A null or empty unit leaves the brackets empty; for a unit of "kg" the label reads
            // 数量（kg）.
            String unit = TextUtils.isEmpty(item.getItemUnit())? "":item.getItemUnit();
            h.UnitView.setText("数量（"+unit+"）");
            // Appending "" hands setText a string whatever type getItemNum returns; an int passed
            // directly would be taken as a string resource id.
            h.NumView.setText(item.getItemNum()+"");
            return true;
        }else if(obj instanceof String){
            String code = (String)obj;
            WaybillCodeViewHolder h = (WaybillCodeViewHolder)holder;
            h.CodeView.setText("包裹号  "+code);
            return true;
        }
        return false;
    }

    public static class ItemViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView NameView;
        public TextView UnitView;
        public TextView NumView;
    }

    public static class WaybillCodeViewHolder extends FrameAdapter.BaseViewHolder {
        public TextView CodeView;
    }

}
