/*
 * Pages a ViewPager over a list of ready-made views. Page i is the list's view at i: it is added
 * to the container when instantiated and removed when destroyed. The view itself serves as the
 * page key.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class FramePagerAdapter extends PagerAdapter {

	private List<View> mViewList = new LinkedList<View>();

	public FramePagerAdapter(List<View> list) {
		// A null list keeps the empty list, giving zero pages. Otherwise the given list is held by
		// reference, not copied.
		if (list != null)
			mViewList = list;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViewList.get(position));
		return mViewList.get(position);
	}
	@Override
	public int getItemPosition(Object object){
	    // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so all pages are
	    // destroyed and instantiated again.
	    return POSITION_NONE;
	}
}
