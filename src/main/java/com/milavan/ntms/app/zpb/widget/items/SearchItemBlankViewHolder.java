/*
 * Makes an empty spacer row for the search list. The factory builds the holder and init inflates
 * searchitem_blank without attaching it to the parent. setData draws nothing, because this layout
 * carries no item data.
 */
package com.milavan.ntms.app.zpb.widget.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;

public class SearchItemBlankViewHolder implements ISearchItemViewHolder {

    public View rootView;

    public static SearchItemBlankViewHolder createItemView(Context context, ViewGroup parent) {
        SearchItemBlankViewHolder holder = new SearchItemBlankViewHolder();
        holder.init(context, parent);
        return holder;
    }

    @Override
    public void setData(SearchItem itemData) {
        if (null == itemData) {
            return;
        }
    }

    public void init(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.searchitem_blank, parent, false);
        // Storing the holder as the view's tag lets a recycled row find its holder again.
        rootView.setTag(this);
    }


}
