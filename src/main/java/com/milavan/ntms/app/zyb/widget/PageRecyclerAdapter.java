/*
 * Paged RecyclerView adapter that shows only the items from the current page onward, sizing each
 * page by how many items the FullItemLayoutManager reports as visible. mItemsPerPage records the
 * size of each page; the sizes of the pages before mPageIndex add up to an offset that
 * getItemCount subtracts and getData adds to map adapter positions onto mDatas. pageDown stores
 * the current visible count before it advances, onChange updates the current page's count whenever
 * the layout manager reports a change, and both paging methods and onChange notify the page
 * listener.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.milavan.middleware.common.utils.Dlog;
import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PageRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> implements FullItemLayoutManager.OnVisiableItemNumChangeListener {

    protected List<T> mDatas;
    protected int mPageIndex;
    private SparseIntArray mItemsPerPage = new SparseIntArray();
    private FullItemLayoutManager mFullItemLayoutManager;
    private Context mContext;

    public PageRecyclerAdapter(Context context, List<T> dataList, FullItemLayoutManager fullItemLayoutManager) {
        mContext = context;
        mFullItemLayoutManager = fullItemLayoutManager;
        if(dataList == null){
            mDatas = new ArrayList<>();
        }else{
            // Copies the given list, so later appendDatas calls never change the caller's list;
            // null starts with an empty list.
            mDatas = new ArrayList<>(dataList);
        }
        mPageIndex = 0;
        // Registers itself with the layout manager, so onChange begins receiving visible-count
        // updates from construction on.
        fullItemLayoutManager.setOnVisiableItemNumChangeListener(this);
    }

    /**
     * Example: if pages 0 and 1 showed 4 and 3 items and the adapter is on page 2, position 0 maps
     * to mDatas index 7.
     */
    private int getRealIndex(int position) {
        return position + getAlreadyShowedItemNum();
    }

    protected String getIndexText(int position) {
        return String.format(getContext().getString(R.string.scan_select_index), position);
    }

    protected int getShortcutKeyCode(int position) {
        // Position 0 maps to the 1 key and position 8 to the 9 key, because those Android key
        // codes are consecutive.
        return KeyEvent.KEYCODE_1 + position;
    }

    protected Context getContext() {
        return this.mContext;
    }

    protected T getData(int position) {
        return mDatas.get(getRealIndex(position));
    }

    /**
     * 设置页面变化监听
     */
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    @Override
    public int getItemCount() {
        // Counts only items not yet shown on earlier pages; with 10 items and 7 already shown, the
        // adapter reports 3.
        return mDatas.size() - getAlreadyShowedItemNum();
    }

    public int getRealItemCount(){
        return mDatas.size();
    }

    /**
     * 获取fullItemLayoutManager
     */
    protected FullItemLayoutManager getFullItemLayoutManager() {
        return mFullItemLayoutManager;
    }

    /**
     * 往下翻页
     */
    public boolean pageDown() {
        boolean flag = true;
        if (pageDownEnable()) {
            // SparseIntArray.append replaces the value if the key already exists, so a page
            // visited again gets its size recorded anew.
            mItemsPerPage.append(mPageIndex, mFullItemLayoutManager.getVisiableItemNum());
            ++mPageIndex;
            refresh();
            onPageChange();
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 往上翻页
     */
    public boolean pageUp() {
        boolean flag = true;
        if (pageUpEnable()) {
            // Earlier page sizes stay stored, so stepping back recomputes the offset from the
            // recorded counts of the pages still before the index.
            --mPageIndex;
            refresh();
            onPageChange();
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 通知页面变化
     */
    protected final void onPageChange() {
        if (null != mOnPageChangeListener) {
            mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
        }
    }

    /**
     * 是否能往下翻页
     */
    public boolean pageDownEnable() {
        Dlog.e("pagerdev", "mDatas.size() == " + mDatas.size());
        Dlog.e("pagerdev", "getAlreadyShowedItemNum() == " + getAlreadyShowedItemNum());
        Dlog.e("pagerdev", "mFullItemLayoutManager.getVisiableItemNum() == " + mFullItemLayoutManager.getVisiableItemNum());
        // Example: 10 items, 4 already shown and 4 visible gives 10 > 8, so paging down is
        // allowed.
        return mDatas.size() > (getAlreadyShowedItemNum() + mFullItemLayoutManager.getVisiableItemNum());
    }

    /**
     * 是否能往上翻页
     */
    public boolean pageUpEnable() {
        return mPageIndex > 0;
    }

    /**
     * 当前是第几页
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 某页有多少数据
     */
    public int getItemCountOfPage(int pageIndex) {
        // Pages with no recorded size return 0, the SparseIntArray default.
        return mItemsPerPage.get(pageIndex);
    }

    /**
     * 当前页有多少数据
     */
    public int getCurrentPageItemCount() {
        return getItemCountOfPage(getPageIndex());
    }

    /**
     * 之前已经展示了多少item了
     */
    public int getAlreadyShowedItemNum() {
        // Adds up the recorded sizes of every page before the current one, so it depends on each
        // earlier page having had a size stored.
        if (mPageIndex < 1) {
            return 0;
        }
        int num = 0;
        for (int i = 0; i < mPageIndex; ++i) {
            num += mItemsPerPage.get(i);
        }
        return num;
    }

    /**
     * 刷新
     */
    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void appendDatas(List<T> datas) {
        // Null or empty input is ignored and causes no refresh.
        if (null != datas && datas.size() > 0) {
            mDatas.addAll(datas);
            refresh();
        }
    }

    @Override
    public void onChange(int now) {
        // Called by the layout manager when its visible count changes; it records that count as
        // the current page's size, which shifts where the next page starts.
        mItemsPerPage.append(mPageIndex, now);
        onPageChange();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }

    private OnPageChangeListener mOnPageChangeListener;

    public interface OnPageChangeListener {
        /**
         * 页面发生变化
         *
         * @param currentPageIndex     当前页码，下标从0开始
         * @param pageUpClickable      是否可以向上翻页
         * @param pageDownClickable    是否可以向下翻页
         */
        void onPageChange(int currentPageIndex, boolean pageUpClickable, boolean pageDownClickable);
    }
}
