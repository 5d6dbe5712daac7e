/*
 * Keeps an ordered list of items for an Android list widget and builds each row by asking
 * subclasses for a layout id, a holder and a bind step. getView inflates a row once and records
 * its holder in a view-to-holder map. Before each bind it stamps the holder with the position it
 * now shows, first clearing that position from every other holder, so at most one holder claims a
 * position. Click listeners registered by view id are wired onto a row only when it is inflated,
 * and clicks are traced back to a position through the row's holder. None of the list edits notify
 * observers, so callers must call notifyDataSetChanged themselves.
 */
package com.milavan.middleware.common.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class FrameAdapter extends BaseAdapter {
	private List<Object> mList;
	private Context mContext;
	/**
	 * Every row view inflated here maps to its holder; nothing removes entries, so the map holds
	 * one entry per row the widget has ever created.
	 */
	private Map<View, BaseViewHolder> mViewAndHolders;
	/**
	 * View id to listener: key 0, or a key equal to the row root's own id, means the whole row;
	 * negative ids are refused by the setter.
	 */
	private Map<Integer, OnSubItemClickListener> mViewIdAndListener;
	private LayoutInflater mInflater;
	/**
	 * -1 means no selection; the value is only stored and read back, and nothing here applies it
	 * to rows.
	 */
	private int mCurrentItemIndex;
	private AdapterView<?> mParent;

	public FrameAdapter(Context c) {
		this.mList = new LinkedList<Object>();
		this.mViewAndHolders = new HashMap<View, FrameAdapter.BaseViewHolder>();
		this.mViewIdAndListener = new HashMap<Integer, OnSubItemClickListener>();
		this.mCurrentItemIndex = -1;// 默认为没有选择
		this.mContext = c;

		mInflater = LayoutInflater.from(getContext());
	}
	protected LayoutInflater getInflater(){
		return mInflater;
	}
	public List<Object> getList() {
		if (mList == null) {
			mList = new LinkedList<Object>();
		}
		return mList;
	}
	public void setAdapterView(AdapterView<?> av){
		mParent = av;
	}
	public AdapterView<?> getAdapterView(){
		return mParent;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int current) {
		return mList.get(current);
	}

	public boolean isContains(Object item) {
		return mList.contains(item);
	}

	public void setCurrentItemIndex(int index) {
		this.mCurrentItemIndex = index;
	}

	public int getCurrentItemIndex() {
		return mCurrentItemIndex;
	}

	/**
	 * Strips nulls out of pList itself, then replaces the contents with it; a null or equal list
	 * leaves the contents untouched, and true is returned in every case.
	 */
	public synchronized boolean updateItems(List<?> pList) {
		if (pList == null) {
			return true;
		}
		if (mList.equals(pList)) {
			return true;
		}

		removeInvalidItems(pList);
		mList.clear();
		this.mList.addAll(pList);
		return true;
	}

	public synchronized boolean addItems(List<?> pList) {
		if (pList == null) {
			return true;
		}
		removeInvalidItems(pList);
		this.mList.addAll(pList);
		return true;
	}

	public synchronized boolean addItem(Object pItem) {
		if (pItem == null) {
			return false;
		}
		this.mList.add(pItem);
		return true;
	}

	public synchronized boolean delItems(List<?> pList) {
		// An empty argument or an empty adapter returns false before anything is touched.
		if (pList == null || pList.size() == 0) {
			return false;
		}
		if (getCount() == 0) {
			return false;
		}
		// Walking from the end keeps the indexes valid even when pList is this adapter's own list
		// from getList, because each delItem shrinks that list.
		for (int i = pList.size() - 1; i > -1; i--) {
			delItem(pList.get(i));
		}
		return true;
	}

	public synchronized boolean delItem(Object pItem) {
		if (pItem == null) {
			return false;
		}
		if (!mList.contains(pItem)) {
			return false;
		}
		this.mList.remove(pItem);
		return true;
	}

	protected boolean removeInvalidItems(List<?> pList) {
		if (pList == null || pList.size() == 0) {
			return true;
		}
		// Removing by index from the end avoids skipping entries: for [a, null, null], index 2
		// goes first and then index 1, leaving [a].
		for (int i = pList.size() - 1; i > -1; i--) {
			if (pList.get(i) == null) {
				pList.remove(i);
			}
		}
		return true;
	}

	public synchronized void clear() {
		this.mList.clear();
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder;
		// Only a fresh row is inflated and wired; a recycled row reuses the holder recorded when
		// it was first created.
		if (convertView == null){
			int resId=getResId(position,getItem(position));
			convertView = mInflater.inflate(resId,parent,false);
			holder=createHolder(position,convertView,getItem(position));
			registerSubItemClickListener(convertView,holder);
			putViewAndHolder(convertView,holder);
		} else {
			holder = getHolderByView(convertView);
		}
		// The position is updated before bindView so that bindView and later lookups (getPosition,
		// click callbacks) see the new index. A row moving from 3 to 10 ends up with Position 10,
		// and any other holder still marked 10 drops to -1.
		updateHolder(position, holder,convertView);
		bindView(position, holder, getItem(position));
		return convertView;
	}
	protected abstract int getResId(int position,Object item);
	protected abstract boolean bindView(int position, BaseViewHolder holder,Object item);
	protected abstract BaseViewHolder createHolder(int position, View convertView,Object item);
	
	public synchronized boolean delItemByIndex(int currentSelectIndex) {
		// Out-of-range indexes, including the -1 'no selection' value, return false instead of
		// throwing.
		if(mList.size()>currentSelectIndex&& currentSelectIndex>=0){
			mList.remove(currentSelectIndex);
			return true;
		}
		return false;
	}

	/**
	 * Rebinds every holder ever created at its stored Position, without going through
	 * notifyDataSetChanged. A holder marked -1 or past the list's end is skipped.
	 */
	public void refreshDataViews(){
		Iterator<Map.Entry<View, BaseViewHolder>> iterator = mViewAndHolders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?,?> entry=(Entry<?, ?>) iterator.next();
			int position = ((BaseViewHolder)entry.getValue()).Position;
			if (position < 0 || position >= mList.size()) {
				continue;
			}
			bindView(((BaseViewHolder)entry.getValue()).Position,((BaseViewHolder)entry.getValue()),getItem(((BaseViewHolder)entry.getValue()).Position));
		}
	}
	/**
	 * Returns -1 for a view that was not inflated by this adapter or whose holder has been reset.
	 */
	public int getPosition(View view){
		BaseViewHolder holder=getHolderByView(view);
		if (holder!=null){
			return holder.Position;
		}
		return -1;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	protected synchronized void updateHolder(int position, BaseViewHolder holder,View convertView){
		resetPositionView(position);
		holder.Position=position;
	}
	protected boolean resetPositionView(int position){
		Iterator<Map.Entry<View, BaseViewHolder>> iterator = mViewAndHolders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?,?> entry=(Entry<?, ?>) iterator.next();
			if(((BaseViewHolder)entry.getValue()).Position==position){
				((BaseViewHolder)entry.getValue()).Position=-1;
			}
		}
		return true;
	}
	/**
	 * A linear scan over every recorded row; returns null when no holder currently claims the
	 * position.
	 */
	public View getViewByPosition(int position){
		Iterator<Map.Entry<View, BaseViewHolder>> iterator = mViewAndHolders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?,?> entry=(Entry<?, ?>) iterator.next();
			if(((BaseViewHolder)entry.getValue()).Position==position){
				return (View)entry.getKey();
			}
		}
		return null;
	}
	public BaseViewHolder getHolderByPosition(int position){
		Iterator<Map.Entry<View, BaseViewHolder>> iterator = mViewAndHolders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?,?> entry=(Entry<?, ?>) iterator.next();
			if(((BaseViewHolder)entry.getValue()).Position==position){
				return (BaseViewHolder)entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Position starts at -1 when a row is wired and is rewritten on every getView; ConvertView is
	 * the row root.
	 */
	public static abstract class BaseViewHolder {
		public int Position;
		public View ConvertView;

		protected BaseViewHolder() {
		}

	}

	/**
	 * parent is the row root and view is the clicked view with id viewId; for a click on the row
	 * root itself, both are that root.
	 */
	public interface OnSubItemClickListener {
		public void onSubItemClick(FrameAdapter adapter, View parent, int pos, long id,
				View view, int viewId);

	}
	protected synchronized void putViewAndHolder(View convertView, BaseViewHolder holder) {
		mViewAndHolders.put(convertView, holder);
	}

	protected synchronized BaseViewHolder getHolderByView(View convertView) {
		if(!mViewAndHolders.containsKey(convertView)){
			return null;// 不包含任何值，返回null
		}
		return mViewAndHolders.get(convertView);
	}

	protected synchronized void registerSubItemClickListener(View convertView,
			BaseViewHolder holder) {
		// The holder starts at -1 so that it claims no position until the first updateHolder.
		holder.ConvertView = convertView;
		holder.Position = -1;// 默认为-1,实际绑定到视图item的 position有效值不小于0；
		View subView;

		for (Map.Entry<Integer, OnSubItemClickListener> entry : mViewIdAndListener
				.entrySet()) {
			if (entry.getKey() < 0) {
				continue;
			}
			// Key 0 or the root's own id puts a single shared listener on the row root; any other
			// key is looked up among the row's descendants.
			if (entry.getKey() == convertView.getId()
					|| entry.getKey() == 0) {// 如果是视图的id或 0，对根视图绑定一个监听
				convertView.setOnClickListener(mOnParentViewClickListener);
				continue;
			}
			subView = convertView.findViewById(entry.getKey());
			if (subView == null) {
				continue;
			}
			// The sub view's tag points back to its row root so that the click handler can find
			// the row's holder.
			subView.setTag(convertView);
			subView.setOnClickListener(mOnSubViewClickListener);
		}
	}

	/**
	 * A null listener removes the id. The change affects only rows inflated later, because
	 * existing rows were wired when they were created.
	 */
	public synchronized void setOnSubItemClickListener(int subViewId,
			OnSubItemClickListener listener) {
		if (subViewId < 0) {// 不允许负值绑定
			return;
		}
		if (listener != null) {
			mViewIdAndListener.put(subViewId, listener);
		} else {
			if (!mViewIdAndListener.containsKey(subViewId)) {
				return;
			}
			mViewIdAndListener.remove(subViewId);
		}
	}

	public synchronized OnSubItemClickListener getOnSubItemClickListener(int subViewId) {
		if (subViewId < 0) {// 不允许负值绑定
			return null;
		}
		if (!mViewIdAndListener.containsKey(subViewId)) {
			return null;
		}
		return mViewIdAndListener.get(subViewId);
	}

	protected OnClickListener mOnParentViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			// The listener for the root's own id takes precedence, and key 0 is the fallback; if
			// both are registered, the one for the root's id wins.
			if (getOnSubItemClickListener(v.getId()) == null
					&& getOnSubItemClickListener(0) == null) {
				return;
			}
			/* 取得视图对应的 BaseViewHolder */
			BaseViewHolder holder = getHolderByView(v);
			if (holder == null) {
				return;
			}
			/* 回调 */
			(getOnSubItemClickListener(v.getId()) == null ? getOnSubItemClickListener(0)
					: getOnSubItemClickListener(v.getId()))
					.onSubItemClick(FrameAdapter.this, v, holder.Position, getItemId(holder.Position),v,v.getId());
		}
	};
	protected OnClickListener mOnSubViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			/* 得到父ConvertView */
			if(v.getTag()==null||!(v.getTag() instanceof View )){
				return;
			}

			// Unlike a root click, a sub view click does not fall back to the id-0 listener.
			if (getOnSubItemClickListener(v.getId()) == null) {
				return;
			}

			View view = (View) v.getTag();
			// 取得父视图对应的 BaseViewHolder
			BaseViewHolder holder = getHolderByView(view);
			if (holder == null) {
				return;
			}
			// 回调
			getOnSubItemClickListener(v.getId()).onSubItemClick(
					FrameAdapter.this, view,
					holder.Position, getItemId(holder.Position),v,v.getId());
		}
	};
}
