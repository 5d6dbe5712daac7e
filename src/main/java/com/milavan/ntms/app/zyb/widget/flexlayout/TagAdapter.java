/*
 * Holds the data list and a set of selected positions for a TagFlexLayout; the layout attaches
 * itself, and each selection change pushes a refresh to it, so the child views' selected state
 * follows the set.
 */
package com.milavan.ntms.app.zyb.widget.flexlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlexLayout and holds which positions are selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> mDatas;
    private final Set<Integer> mSelected = new HashSet<>();
    private TagFlexLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract View getView(FlexLayout parent, int position, T t);

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        // There is no bounds check here, and a null data list throws, although getCount reports 0
        // for it.
        return mDatas.get(position);
    }

    /**
     * Replaces the selection with the given positions and shows it.
     */
    public void setSelectedList(int... positions) {
        mSelected.clear();
        if (positions != null) {
            for (int pos : positions) {
                // Out-of-range positions are dropped without notice and duplicates collapse in the
                // set; an empty or null argument clears the selection.
                if (pos >= 0 && pos < getCount()) {
                    mSelected.add(pos);
                }
            }
        }
        if (mLayout != null) {
            mLayout.refreshSelection();
        }
    }

    Set<Integer> getSelected() {
        return mSelected;
    }

    void attach(TagFlexLayout layout) {
        mLayout = layout;
    }
}
