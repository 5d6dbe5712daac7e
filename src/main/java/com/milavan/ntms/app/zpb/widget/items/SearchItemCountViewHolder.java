/*
 * Shows the total-results header row. init inflates searchitem_count and tags the view with its
 * holder. setData writes the item's wayBillCount into a fixed sentence.
 */
package com.milavan.ntms.app.zpb.widget.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;

public class SearchItemCountViewHolder implements ISearchItemViewHolder {

    public View rootView;
    TextView tvTitle;

    public static SearchItemCountViewHolder createItemView(Context context, ViewGroup parent) {
        SearchItemCountViewHolder holder = new SearchItemCountViewHolder();
        holder.init(context, parent);
        return holder;
    }

    @Override
    public void setData(SearchItem itemData) {
        if (null == itemData) {
            return;
        }

        // Only wayBillCount is read, so the row needs a resultCount item, such as the one
        // SearchModel puts first; a count of 5 reads 共为您找到5条结果.
        tvTitle.setText("共为您找到" + itemData.wayBillCount + "条结果");
    }

    public void init(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.searchitem_count, parent, false);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rootView.setTag(this);
    }

}
