/*
 * Pages through a list in a RecyclerView whose layout manager reports how many items currently fit
 * on screen. The adapter keeps its own copy of the data, a current page index and a per-page
 * record of how many items were visible. The sum of the counts for earlier pages is an offset that
 * maps adapter positions to list indices. pageDown stores the current page's visible count before
 * advancing, and the layout manager's onChange callback rewrites that count whenever it changes.
 * After every page change or count change, the page listener is told the index and whether up and
 * down paging are possible.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;

import com.milavan.middleware.common.utils.Dlog;

import java.util.ArrayList;
import java.util.List;

public abstract class PageRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<K> implements
		FullItemLayoutManager.OnVisiableItemNumChangeListener {

	/**上下文*/
	private Context mContext;

	/**
	 * Source of the visible item count; the constructor registers this adapter as its listener.
	 */
	private FullItemLayoutManager mFullItemLayoutManager;

	/**
	 * The adapter's own copy of the data; appendDatas grows it at the end.
	 */
	protected List<T> mDatas;

	/**
	 * Zero-based current page; only pageDown and pageUp change it.
	 */
	protected int mPageIndex;

	/**
	 * A page with no entry reads as 0 through get.
	 */
	private SparseIntArray mItemsPerPage = new SparseIntArray();//<pageIndex, itemCount>

	/**
	 * Adds the items shown on earlier pages, e.g. pages 0 and 1 holding 5 and 4 items put position
	 * 2 of page 2 at list index 11.
	 */
	private int getRealIndex(int pos){
		return pos + getAlreadyShowedItemNum();
	}//getRealIndex

	protected Context getContext(){
		return mContext;
	}//getContext

	/**
	 * An index outside the list gives null instead of an exception.
	 */
	protected T getData(int pos){
		pos = getRealIndex(pos);
		if(pos < 0 || pos >= mDatas.size()){
			return null;
		}//if

		return mDatas.get(pos);
	}//getData

	/**
	 * Counts everything from the current page's offset to the end; the layout manager decides how
	 * many of these fit.
	 */
	@Override
	public int getItemCount() {
		return mDatas.size() - getAlreadyShowedItemNum();
	}//getItemCount

	public int getRealItemCount(){
		return mDatas.size();
	}//getRealItemCount

	protected FullItemLayoutManager getFullItemLayoutManager(){
		return this.mFullItemLayoutManager;
	}//getFullItemLayoutManager

	/**
	 * A null list becomes an empty one, and a given list is copied, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	public PageRecyclerAdapter(Context context, List<T> datas,  FullItemLayoutManager manager) {
		this.mContext = context;
		this.mFullItemLayoutManager = manager;
		if (datas == null) {
			this.mDatas = new ArrayList<>();
		} else {
			this.mDatas = new ArrayList<>(datas);
		}// if

		mPageIndex = 0;
		// The manager must be non-null, since registering on it would otherwise throw a
		// NullPointerException.
		manager.setOnVisiableItemNumChangeListener(this);
	}//PageRecyclerAdapter

	public boolean pageDown() {
		if (!pageDownEnable()) {
			return false;
		}// if
		// Recording before the index moves makes the new page's offset include these items, e.g. 6
		// visible on page 0 means page 1 starts at index 6.
		mItemsPerPage.append(mPageIndex,
				mFullItemLayoutManager.getVisiableItemNum());
		mPageIndex++;
		refresh();

		onPageChange();
		return true;
	}// pageDown

	public boolean pageUp() {
		if (!pageUpEnable()) {
			return false;
		}// if

		// Stored counts are kept, so the earlier page's offset still comes from its recorded
		// value.
		mPageIndex--;
		refresh();

		onPageChange();
		return true;
	}// pageUp

	final protected void onPageChange(){
		if(mOnPageChangeListener != null){
			mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
		}//if
	}//onPageChange

	/**
	 * With 20 items, offset 6 and 6 visible, 20 > 12 so paging down is allowed.
	 */
	public boolean pageDownEnable() {
		Dlog.e("zfb_debug", "mDatas.size() == " + mDatas.size());
		Dlog.e("zfb_debug", "getAlreadyShowedItemNum() == " + getAlreadyShowedItemNum());
		Dlog.e("zfb_debug", "mFullItemLayoutManager.getVisiableItemNum() == " + mFullItemLayoutManager.getVisiableItemNum());
		return mDatas.size() > getAlreadyShowedItemNum()
				+ mFullItemLayoutManager.getVisiableItemNum();
	}// pageDownEnable

	public boolean pageUpEnable() {
		return mPageIndex > 0;
	}// pageUpEnable
	
	public int getPageIndex(){
		return mPageIndex;
	}//getPageIndex

	public int getItemCountOfPage(int pageIndex){
		// Returns 0 for a page never recorded.
		return mItemsPerPage.get(pageIndex);
	}//getItemCountOfPage

	public int getCurrentPageItemCount(){
		return getItemCountOfPage(getPageIndex());
	}//getCurrentPageItemCount

	public int getAlreadyShowedItemNum() {
		// Page 0 has no earlier pages, so its offset is 0.
		if (mPageIndex < 1) {
			return 0;
		}//if

		int itemCount = 0;
		for (int i = 0; i < mPageIndex; i++) {
			itemCount += mItemsPerPage.get(i);
		}// for

		return itemCount;
	}//getAlreadyShowedItemNum

	private void refresh() {
		notifyDataSetChanged();
	}//refresh

	public void appendDatas(List<T> pageItem) {
		// Null or empty input changes nothing and triggers no redraw.
		if (pageItem != null && pageItem.size() > 0) {
			mDatas.addAll(pageItem);
			refresh();
		}// if
	}//appendDatas

	@Override
	public void onChange(int visiableItemNum) {
		// append behaves as put when the key is not the largest, so a repeated report replaces the
		// current page's count.
		mItemsPerPage.append(mPageIndex, visiableItemNum);
		onPageChange();
	}//onChange

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}//onAttachedToRecyclerView

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}//onDetachedFromRecyclerView

	public interface OnPageChangeListener {
		public void onPageChange(int pageIndex, boolean prevEnable,
				boolean nextEnable);
	}// OnPageChangeListener

	private OnPageChangeListener mOnPageChangeListener;

	public void setOnPageChangeListener(OnPageChangeListener l) {
		this.mOnPageChangeListener = l;
	}//setOnPageChangeListener

	public OnPageChangeListener getOnPageChangeListener(){
		return mOnPageChangeListener;
	}//getOnPageChangeListener

	protected int getShortcutKeyCode(int keyCodeIn1stRow){
        // Adds 8 to the given key code, e.g. 1 gives 9.
        return keyCodeIn1stRow + 8;
    }//getShortcutKeyCode
}// PageRecyclerAdapter
