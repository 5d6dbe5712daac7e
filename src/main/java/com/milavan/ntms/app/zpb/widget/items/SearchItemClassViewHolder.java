/*
 * Builds and refreshes a category header row that shows a SearchItemClass name with its match
 * count. create inflates and tags the view. The static setData later takes the holder back from a
 * recycled row's tag and refills it, so init must already have run on that view.
 */
package com.milavan.ntms.app.zpb.widget.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.widget.model.SearchItemClass;

public class SearchItemClassViewHolder {

    public View rootView;
    TextView tvTitle;
    ImageView ivLine;

    public static SearchItemClassViewHolder create(Context context, ViewGroup parent) {
        SearchItemClassViewHolder holder = new SearchItemClassViewHolder();
        holder.init(context, parent);
        return holder;
    }

    public SearchItemClassViewHolder setData(SearchItemClass data) {
        if (null != data) {
            // The count is the size of items, the filtered list, not of itemsAll: a class named X
            // holding 2 items shows "X (2)".
            tvTitle.setText(data.name + " (" + data.items.size() + ")");
        } else {
            tvTitle.setText("");
        }
        return this;
    }

    public static SearchItemClassViewHolder setData(View convertView, SearchItemClass data) {
        // Throws ClassCastException if the tag on the view was not set by this class's init, and
        // NullPointerException if there is no tag.
        SearchItemClassViewHolder viewHolder = (SearchItemClassViewHolder) convertView.getTag();
        viewHolder.setData(data);
        return viewHolder;
    }

    public void init(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.searchitem_class, parent, false);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ivLine = (ImageView) rootView.findViewById(R.id.line);
        rootView.setTag(this);
    }
}
