/*
 * Caches child-view lookups in a SparseArray kept in the view's tag, so a found child comes from
 * the cache on later calls.
 */
package com.milavan.ntms.app.zpb.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    /**
     * T is taken from the caller's target type; the found view is not checked against it.
     */
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        // unchecked
        return (T) childView;
    }
}
