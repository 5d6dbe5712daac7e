/*
 * Shows a DistCenter list in pages of at most five rows, with one page visible at a time.
 * getRealIndex turns a row position on the current page into a list index, for both binding and
 * clicks. Each row is numbered 1 to 5 within its page and gets the matching number key as a
 * shortcut. pageUp, pageDown and setPage change the page index, rebind everything and report the
 * new index and both enable flags to OnMainPageListener; a row click reports the absolute list
 * index.
 */
package com.milavan.ntms.app.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.ntms.app.main.OnMainPageListener;
import com.milavan.ntms.app.main.R;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：调拨中心列表
 */
public class MainDispCenterAdapter extends RecyclerView.Adapter<MainDispCenterAdapter.ViewHolder> {
    /**
     * Page size; it also limits row shortcuts to KEYCODE_1 through KEYCODE_5.
     */
    final private int MAX_ITEM_PER_PAGE = 5;

    private Context mContext;
    private List<DistCenter> mDatas;
    private int mPageIndex;
    private OnMainPageListener mOnPageChangeListener;

    public MainDispCenterAdapter(Context context, List<DistCenter> datas) {

        // A null list becomes an empty one so that the page and count arithmetic work. The given
        // list is stored by reference, so later changes to it show on the next refresh.
        if (null == datas) {
            datas = new ArrayList<DistCenter>();
        }
        mDatas = datas;
        mPageIndex = 0;

        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(
            R.layout.layout_item_select_distcenter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = getRealIndex(position);
        DistCenter distCenter = mDatas.get(index);

        // The label is the row's place on the page plus one, not its list index, so every page
        // counts from 1.
        holder.index.setText(String.valueOf(position + 1));
        holder.name.setText(distCenter.getName());
        if (holder.itemView instanceof IShortcutKey){
            ((IShortcutKey)holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
        }
    }

    private int getRealIndex(int orgIndex) {
        // Example: page 2, row 3 gives 2*5+3 = list index 13.
        return mPageIndex * MAX_ITEM_PER_PAGE + orgIndex;
    }

    @Override
    public int getItemCount() {
        // Example with 12 items: there are 3 pages, pages 0 and 1 have 5 rows and page 2 has 12-10
        // = 2. With an empty list there are 0 pages, so page 0 falls into the last branch and
        // shows 0 rows.
        int pageCount = getPageCount();
        if (mPageIndex < pageCount - 1) {
            return MAX_ITEM_PER_PAGE;
        } else if (mPageIndex == pageCount - 1) {
            return mDatas.size() - mPageIndex * MAX_ITEM_PER_PAGE;
        } else {
            return 0;
        }

    }

    public int getPageCount() {
        // Float division then ceiling: 12 items give 2.4, rounded up to 3 pages; 10 items give
        // exactly 2.
        return (int) Math.ceil(mDatas.size() * 1.0f / MAX_ITEM_PER_PAGE);
    }

    public void pageDown() {
        if (pageDownEnable()) {
            mPageIndex++;
            refresh();
            if (null != mOnPageChangeListener) {
                mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
            }
        }
    }

    public void pageUp() {
        if (pageUpEnable()) {
            mPageIndex--;
            refresh();
            if (null != mOnPageChangeListener) {
                mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
            }
        }
    }

    /**
     * No range check is made here. A page past the last one makes getItemCount return 0 rows.
     */
    public void setPage(int page) {
        mPageIndex = page;
        refresh();
        if (null != mOnPageChangeListener) {
            mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
        }
    }

    public boolean pageDownEnable() {
        // False on an empty list, since the page count is then 0 and 0 < -1 fails.
        return mPageIndex < getPageCount() - 1;
    }

    public boolean pageUpEnable() {
        return mPageIndex > 0;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(OnMainPageListener l) {
        mOnPageChangeListener = l;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView index;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);

            index = (TextView) itemView.findViewById(R.id.tv_index);
            name = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is converted using the page shown at click time, so the
                    // reported index matches the row the user saw.
                    int layoutPosition = getLayoutPosition();
                    int actialIndex = getRealIndex(layoutPosition);
                    DistCenter distCenter = mDatas.get(actialIndex);
                    if (null != mOnPageChangeListener) {
                        mOnPageChangeListener.onItemClick(actialIndex, v, distCenter);
                    }
                }
            });
        }
    }

    private int getShortcutKeyCode(int position){
        // Row 0 maps to KEYCODE_1 and row 4 to KEYCODE_5, since the Android number key codes are
        // consecutive.
        return position + KeyEvent.KEYCODE_1;
    }


}
