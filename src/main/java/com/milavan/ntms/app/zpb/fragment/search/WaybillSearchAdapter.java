/*
 * Turns the rows of a SearchModel into list views, choosing a view holder by each row's type and
 * forwarding taps on clickable rows to an OnItemClick listener. init must be called first: it
 * stores the context used to build rows and creates the model on its first call. setData then
 * copies the model's rows into listData, and getView binds each row through the
 * ISearchItemViewHolder found in the view's tag.
 */
package com.milavan.ntms.app.zpb.fragment.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milavan.ntms.app.zpb.widget.items.ISearchItemViewHolder;
import com.milavan.ntms.app.zpb.widget.items.SearchItemBlankViewHolder;
import com.milavan.ntms.app.zpb.widget.items.SearchItemCountViewHolder;
import com.milavan.ntms.app.zpb.widget.items.SearchItemSubTitleViewHolder;
import com.milavan.ntms.app.zpb.widget.items.SearchItemViewHolder;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;
import com.milavan.ntms.app.zpb.widget.model.SearchModel;

import java.util.LinkedList;

public class WaybillSearchAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares one model, created with the context of the first
     * init call; later init calls only replace ctx.
     */
    public static com.milavan.ntms.app.zpb.widget.model.SearchModel model;
    public LinkedList<com.milavan.ntms.app.zpb.widget.model.SearchItem> listData = new LinkedList();
    private Context ctx;
    private OnItemClick mOnItemClick;

    public void init(Context ctx) {
        this.ctx = ctx;
        if (model == null) {
            model = new SearchModel();
            model.init(ctx);
        }

    }


    /**
     * Copies a snapshot of the model's rows; later changes to the model show only after another
     * setData call.
     */
    public void setData() {
        listData.clear();
        listData.addAll(model.listData);
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is kept only for row types outside 0 to 4; each of types 0 to 4 builds a new
        // view.
        View rootView = convertView;
        int type = listData.get(position).type;

        // Types 0 and 1 use the same holder and are the only rows that forward taps; types 2, 3
        // and 4 clear any click listener.
        if (type == 0) {
            SearchItemViewHolder holder = SearchItemViewHolder.createItemView(ctx, parent);
            rootView = holder.rootView;
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        // position is captured when the view is built, and the row is read from
                        // listData at tap time; taps are dropped when no listener is set.
                        mOnItemClick.onClick(position, listData.get(position));
                    }
                }
            });
        } else if (type == 1) {
            SearchItemViewHolder holder = SearchItemViewHolder.createItemView(ctx, parent);
            rootView = holder.rootView;
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        mOnItemClick.onClick(position, listData.get(position));
                    }
                }
            });
            //** 统计信息
        } else if (type == 2) {
            SearchItemCountViewHolder holder = SearchItemCountViewHolder.createItemView(ctx, parent);
            rootView = holder.rootView;
            holder.rootView.setOnClickListener(null);
            //** 标题行
        } else if (type == 3) {
            SearchItemSubTitleViewHolder holder = SearchItemSubTitleViewHolder
                    .createItemView(ctx, parent);
            rootView = holder.rootView;
            holder.rootView.setOnClickListener(null);
            //** 空行
        } else if (type == 4) {
            SearchItemBlankViewHolder holder = SearchItemBlankViewHolder.createItemView(ctx, parent);
            rootView = holder.rootView;
            holder.rootView.setOnClickListener(null);

        }


        // A view without a holder tag is returned without being bound to its row.
        ISearchItemViewHolder holder = (ISearchItemViewHolder) rootView.getTag();
        if (holder == null) {
            return rootView;
        }

        holder.setData(listData.get(position));
        return rootView;
    }


    /**
     * Receives the tapped row's position and its SearchItem.
     */
    public interface OnItemClick {
        void onClick(int position, SearchItem item);
    }

    public void setOnItemClick(OnItemClick click) {
        mOnItemClick = click;
    }
}
