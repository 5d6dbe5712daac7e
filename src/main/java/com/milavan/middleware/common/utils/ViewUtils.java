package com.milavan.middleware.common.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewUtils {

    /**
     * How far a list laid out by a LinearLayoutManager has scrolled, from its first visible row
     * (rows taken to be of that row's height); 0 for other layouts.
     */
    public static int getRecyclerViewScrollY(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int position = llm.findFirstVisibleItemPosition();
        View first = llm.findViewByPosition(position);
        if (first == null) {
            return 0;
        }
        return position * first.getHeight() - first.getTop();
    }
}
