/*
 * Feeds a fixed list of prebuilt views to a ViewPager. Each page is the view at its position: it
 * is added to the pager when created, removed when destroyed, and is itself the page's key object.
 */
package com.milavan.middleware.common.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager given as ready views.
 */
public class FramePagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public FramePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that still has a parent cannot be added again, so it is detached from that parent
        // first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
