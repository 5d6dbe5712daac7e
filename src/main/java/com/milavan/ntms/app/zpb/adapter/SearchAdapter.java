/*
 * Feeds a sticky-header list of search items grouped by classification, and also serves as a
 * section index. A single static SearchModel is created on the first init and shared by every
 * instance. setData copies the model's item list and class list into this adapter's own lists and
 * refreshes the view. init must run before setData and before any view is built, since views are
 * inflated with the stored context. Header ids and section numbers both come from each item's
 * classification sortIdx.
 */
package com.milavan.ntms.app.zpb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.widget.items.SearchItemClassViewHolder;
import com.milavan.ntms.app.zpb.widget.items.SearchItemViewHolder;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;
import com.milavan.ntms.app.zpb.widget.model.SearchItemClass;
import com.milavan.ntms.app.zpb.widget.model.SearchModel;
import com.milavan.wireless.sdk.uikit.expandablestickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 快速检索的Adapter
 *
 */
public class SearchAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {
    /**
     * Shared by all instances; later init calls reuse it, whatever context they pass.
     */
    public static SearchModel model;
    private Context ctx;
    public LinkedList<SearchItem> listData = new LinkedList<SearchItem>();
    public ArrayList<SearchItemClass> itemClass = new ArrayList<SearchItemClass>();

    public void init(Context ctx) {
        this.ctx = ctx;
        if (model == null) {
            model = new SearchModel();
            model.init(ctx);
        }
    }

    public void setData() {

        // Logs the previous size, because the lists are cleared only after this call.
        CNLog.d("item size:" + listData.size());
        listData.clear();
        itemClass.clear();
        // Copies the model's current entries, so later changes to the model appear only after
        // another setData call.
        listData.addAll(model.listData);
        itemClass.addAll(model.itemClass);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = SearchItemClassViewHolder.create(ctx, parent).rootView;
        SearchItem item = listData.get(position);
        if (item != null)
            SearchItemClassViewHolder.setData(convertView, item.classification);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // A position out of range, or a null item, maps to header id 0.
        if (listData == null || position < 0 || position >= listData.size())
            return 0;
        SearchItem item = listData.get(position);
        if (item == null)
            return 0;
        // Consecutive items with the same sortIdx share one sticky header.
        return item.classification.sortIdx;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = SearchItemViewHolder.createItemView(ctx, parent).rootView;
        // Relies on the root view created by createItemView carrying its SearchItemViewHolder as
        // the tag.
        SearchItemViewHolder viewHolder = (SearchItemViewHolder) convertView
                .getTag();
        viewHolder.setData(listData.get(position));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return itemClass.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Each class records the list position of its first item, and the index jumps there.
        return itemClass.get(section).listPos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The returned sortIdx is used as an index into itemClass, so it must match the order of
        // the classes in getSections.
        return listData.get(position).classification.sortIdx;
    }


}
