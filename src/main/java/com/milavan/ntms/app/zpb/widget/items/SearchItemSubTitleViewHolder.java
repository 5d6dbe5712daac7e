/*
 * Shows a section subtitle row. init inflates searchitem_subtitle, finds its title view and tags
 * the view with this holder. setData copies the item's content text only when the item is of type
 * subTitle.
 */
package com.milavan.ntms.app.zpb.widget.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;

public class SearchItemSubTitleViewHolder implements ISearchItemViewHolder {

    public View rootView;
    TextView tvTitle;

    public static SearchItemSubTitleViewHolder createItemView(Context context, ViewGroup parent) {
        SearchItemSubTitleViewHolder holder = new SearchItemSubTitleViewHolder();
        holder.init(context, parent);
        return holder;
    }

    @Override
    public void setData(SearchItem itemData) {
        if (null == itemData) {
            return;
        }

        // Items of any other type leave the earlier text in place, which on a recycled row is the
        // last subtitle shown.
        if(itemData.type == SearchItem.Type.subTitle){
            tvTitle.setText(itemData.content);
        }
    }

    public void init(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.searchitem_subtitle, parent, false);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rootView.setTag(this);
    }

}
