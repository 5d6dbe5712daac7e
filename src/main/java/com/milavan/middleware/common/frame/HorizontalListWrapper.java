/*
 * Shows every item of a FrameAdapter as a child of a horizontal LinearLayout inside a
 * HorizontalScrollView instead of an AdapterView. On each adapter change notification, all
 * children are rebuilt through adapter.getView, and the child that held the same index before is
 * passed in as convertView. After the rebuild, a handler polls every 100 ms until the children
 * have widths, then centres them with invisible padding buttons if they are narrower than the
 * scroll view. Item clicks reach this wrapper's onClick, which maps the view to a position through
 * the adapter and forwards to an OnItemClickListener with a null parent.
 */
package com.milavan.middleware.common.frame;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class HorizontalListWrapper extends FrameViewWrapper {

	public static final String TAG = HorizontalListWrapper.class
			.getSimpleName();
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mHorizontalView;
	private FrameAdapter mHorizontalAdapter;
	private List<View> mHorizontalViewList = new LinkedList<View>();
	/**
	 * Cleared on each change so that centring runs again after updateDataList has removed the old
	 * padding buttons along with the children.
	 */
	private boolean mResizeCompeleted = false;
	private boolean mObserverRegistered = false;
	/**
	 * One message code is used both to cancel and to reschedule, so each change restarts a single
	 * poll loop.
	 */
	private int mUpdateResizeWhat = 100;
	private DataSetObserver mDataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			mResizeCompeleted = false;
			mHandler.removeMessages(mUpdateResizeWhat);
			updateDataList();
			mHandler.sendEmptyMessageDelayed(mUpdateResizeWhat, 100);
		};
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!updateLinearLayoutPosition()) {
				this.sendEmptyMessageDelayed(msg.what, 100);
			}
		};
	};

	public HorizontalListWrapper(Context context, View root,
			HorizontalScrollView hsv, LinearLayout hv) {
		super(context, root);
		mHorizontalScrollView = hsv;
		mHorizontalView = hv;
		init();
	}

	@Override
	protected void onFindViews() {

	}

	/**
	 * Only registers the observer; children are built on the first change notification, not here.
	 * Passing null detaches the observer but leaves the previous adapter referenced.
	 */
	public void setAdapter(FrameAdapter adapter) {
		if (mHorizontalAdapter != null && mObserverRegistered) {
			mHorizontalAdapter.unregisterDataSetObserver(mDataSetObserver);
			mObserverRegistered = false;
		}
		if (adapter == null) {
			return;
		}
		mHorizontalAdapter = adapter;
		mHorizontalAdapter.registerDataSetObserver(mDataSetObserver);
		mObserverRegistered = true;
	}

	public void updateDataList() {

		List<View> oldViewList = mHorizontalViewList;
		mHorizontalViewList = new LinkedList<View>();
		final int count = mHorizontalAdapter.getCount();
		View itemView;
		mHorizontalView.removeAllViews();
		for (int index = 0; index < count; index++) {
			View convertView = null;
			if (oldViewList.size() > index) {
				convertView = oldViewList.get(index);

			}
			// A null parent makes FrameAdapter inflate without a root; the layout params that
			// follow set the size to wrap width and full height.
			itemView = mHorizontalAdapter.getView(index, convertView, null);
			// setOnClickListener replaces any root listener that FrameAdapter attached for id 0 or
			// the root's id, so clicks on item roots go only to this wrapper.
			itemView.setOnClickListener(this);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mHorizontalView.addView(itemView, llp);
			mHorizontalViewList.add(itemView);
		}
	}

	/**
	 * Sums child widths before, at and after currentPosition and scrolls only when the item is
	 * partly hidden. With five 100px items, a 250px viewport, scrollX 0 and position 3, left=300,
	 * center=100, right=100, total=500 and rightScrollX=250. Since right is less than 250, it
	 * scrolls to 300+100-250=150, which aligns item 3's right edge with the viewport.
	 */
	public void setCurrentPosition(int currentPosition) {

		if (mHorizontalViewList == null || mHorizontalViewList.size() == 0) {
			return;
		}
		int leftPosition = 0;
		int rightPosition = 0;
		int centerPosition = 0;
		int realTotalWidth = 0;
		int count = mHorizontalViewList.size();
		for (int index = 0; index < count; index++) {
			final int width = mHorizontalViewList.get(index).getWidth();
			if (index < currentPosition) {
				leftPosition += width;
			}
			if (index > currentPosition) {
				rightPosition += width;
			}
			if (index == currentPosition) {
				centerPosition += width;
			}
			realTotalWidth += width;
		}

		int displayTotalWidth = mHorizontalScrollView.getWidth();
		int leftSrcollx = mHorizontalScrollView.getScrollX();
		int rightScrollX = realTotalWidth - (displayTotalWidth + leftSrcollx);
		Log.d(TAG, "leftPosition:" + leftPosition + "\nrightPosition:"
				+ rightPosition + "\ncenterPosition:" + centerPosition
				+ "\ndisplayTotalWidth:" + displayTotalWidth
				+ "\nrealTotalWidth:" + realTotalWidth + "\nleftSrcollx:"
				+ leftSrcollx + "\nrightScrollX:" + rightScrollX);

		// The item is in view when the hidden width on each side is no greater than the width of
		// the items on that side.
		if (leftPosition >= leftSrcollx && rightPosition >= rightScrollX) {
			return;// 已在可视范围内
		}
		if (leftPosition < leftSrcollx) {// 向左侧滑动

			mHorizontalScrollView.scrollTo(leftPosition, 0);
		}
		if (rightPosition < rightScrollX) {
			// 向右侧滑动
			mHorizontalScrollView.scrollTo(leftPosition + centerPosition
					- displayTotalWidth, 0);
		}
	}

	private boolean updateLinearLayoutPosition() {

		if (mResizeCompeleted) {
			return true;// 已经处理好了
		}
		if (mHorizontalViewList == null || mHorizontalViewList.size() == 0) {
			return false; // 未准备好
		}
		int realTotalWidth = 0;
		int count = mHorizontalViewList.size();
		for (int index = 0; index < count; index++) {
			final int width = mHorizontalViewList.get(index).getWidth();
			realTotalWidth += width;
		}

		int displayTotalWidth = mHorizontalScrollView.getWidth();

		// A zero width means layout has not run yet; returning false makes the handler retry in
		// 100 ms.
		if (displayTotalWidth == 0 || realTotalWidth == 0) {
			return false;// 未准备好
		}
		// 当真实宽小于显示宽，给margin居中
		if (displayTotalWidth > realTotalWidth) {
			// 均分显示
			int marginSize = (displayTotalWidth - realTotalWidth) / 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					marginSize, LayoutParams.WRAP_CONTENT);
			Button startbtn = new Button(getContext());
			startbtn.setVisibility(View.INVISIBLE);
			mHorizontalView.addView(startbtn, 0, layoutParams);

			Button endbtn = new Button(getContext());
			endbtn.setVisibility(View.INVISIBLE);

			mHorizontalView
					.addView(endbtn, mHorizontalView.getChildCount(),
							layoutParams);
		}

		mResizeCompeleted = true;// 已经处理好了
		return true;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return this.mOnItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (mHorizontalAdapter == null || getOnItemClickListener() == null) {
			return;
		}
		// An unknown view yields position -1, and FrameAdapter.getItemId returns that same -1 as
		// the id.
		int position = mHorizontalAdapter.getPosition(v);
		long itemid = mHorizontalAdapter.getItemId(position);
		getOnItemClickListener().onItemClick(null, v, position, itemid);

	}

}
