/*
 * RecyclerView adapter base that splits a data list into pages, each as large as the
 * FullItemLayoutManager reports as visible. Each page's item count is stored by page index, and
 * the adapter exposes only the items from the current page's start onward. Subclasses read data
 * through getData so adapter positions map to list indexes. The layout manager calls onChange when
 * the visible count changes, and pageDown and pageUp move between pages. Every page move or count
 * change is reported to an optional OnPageChangeListener.
 */
package com.milavan.ntms.app.zpb.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.milavan.middleware.common.utils.Dlog;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PageRecyclerAdapter<T, K extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<K>
        implements FullItemLayoutManager.OnVisiableItemNumChangeListener{

    protected int mPageIndex;
    protected List<T> mDatas;
    /**
     * Maps a page index to the number of items shown on that page. A page with no entry reads as
     * 0.
     */
    private SparseIntArray mItemsPerPage = new SparseIntArray();
    private Context mContext;
    private FullItemLayoutManager mFullItemLayoutManager;
    private OnPageChangeListener mOnPageChangeListener;

    public PageRecyclerAdapter(Context context, List<T> datas, FullItemLayoutManager manager) {
        mContext = context;
        mFullItemLayoutManager = manager;
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            // The given list is copied, so later changes to the caller's list are not seen here;
            // appendDatas adds items.
            mDatas = new ArrayList<>(datas);
        }
        mPageIndex = 0;
        manager.setOnVisiableItemNumChangeListener(this);
    }

    /**
     * 获取从当前页开始剩余的item数量
     * @return
     */
    @Override
    public int getItemCount() {
        // Pages 0 and 1 recorded 5 and 4 items, the index is 2 and the list holds 12, so 12 - 9 =
        // 3 items remain.
        return  mDatas.size() - getAlreadyShowedItemNum();
    }

    public int getRealItemCount() {
        return mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    protected FullItemLayoutManager getFullItemLayoutManager() {
        return mFullItemLayoutManager;
    }

    /**
     * 通知adapter显示下一页
     * @return 是否可以显示下一页  true 可以  false 不可以
     */
    public boolean pageDown() {
        if (pageDownEnable()) {
            //处理当前页的子项个数
            mItemsPerPage.append(mPageIndex, mFullItemLayoutManager.getVisiableItemNum());
            mPageIndex++;
            refresh();
            onPageChange();
            return true;
        }
        return false;
    }

    /**
     * 通知adapter显示上一页
     * @return 是否可以显示上一页  true 可以  false 不可以
     */
    public boolean pageUp() {
        if (pageUpEnable()) {
            // Counts recorded for later pages remain and are overwritten when those pages are
            // reached again.
            mPageIndex--;
            refresh();
            onPageChange();
            return true;
        }
        return false;
    }

    protected final void onPageChange() {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
        }
    }

    protected String getIndexText(int realIndex) {
        return String.format(getContext().getString(R.string.scan_select_index), realIndex);
    }

    /**
     * 是否可以显示下一页
     * @return true 可以显示下一页  false 不可以显示下一页
     */
    public boolean pageDownEnable() {
        Dlog.e("PageAdapter", "mDatas.size() == "+ mDatas.size());
        Dlog.e("PageAdapter", "getAlreadyShowedItemNum() == "+ getAlreadyShowedItemNum());
        Dlog.e("PageAdapter", "mFullItemLayoutManager.getVisiableItemNum() == "+ mFullItemLayoutManager.getVisiableItemNum());
        // True only if items remain past the current page. With 12 items, 9 already shown and 3
        // visible, 12 > 12 fails and paging down is refused.
        return mDatas.size() > getAlreadyShowedItemNum() + mFullItemLayoutManager.getVisiableItemNum();
    }

    /**
     * 是否可以显示上一页
     * mPageIndex == 0 不能显示上一页
     * @return true 可以显示上一页 false 不可以显示上一页
     */
    public boolean pageUpEnable() {
        return mPageIndex > 0;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getItemCountOfPage(int pageIndex) {
        return mItemsPerPage.get(pageIndex);
    }

    public int getCurrentPageItemCount() {
        return getItemCountOfPage(getPageIndex());
    }

    public int getAlreadyShowedItemNum() {
        if (mPageIndex < 1) {
            return 0;
        }
        int num = 0;
        for (int i = 0; i < mPageIndex; i++) {
            num += mItemsPerPage.get(i);
        }
        return num;
    }

    public void appendDatas(List<T> data) {
        if (data != null && data.size() > 0) {
            mDatas.addAll(data);
            refresh();
        }
    }

    @Override
    public void onChange(int num) {
        // Called by the layout manager. It records the new visible count for the current page and
        // re-reports whether paging is possible.
        mItemsPerPage.append(mPageIndex, num);
        onPageChange();
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public interface OnPageChangeListener{
        void onPageChange(int pageIndex, boolean upEnable, boolean downEnable);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    protected Context getContext() {
        return mContext;
    }

    protected T getData(int positon) {
        return mDatas.get(getRealIndex(positon));
    }

    private int getRealIndex(int position) {
        return position + getAlreadyShowedItemNum();
    }

    protected int getShortcutKeyCode(int position) {
        // Maps positions 0 to 8 onto the digit keys 1 to 9, whose key codes are consecutive.
        return position + KeyEvent.KEYCODE_1;
    }
}
