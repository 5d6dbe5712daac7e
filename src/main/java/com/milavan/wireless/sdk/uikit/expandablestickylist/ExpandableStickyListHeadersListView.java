/*
 * Keeps a set of collapsed header ids and reports it through isItemHidden. The parent's row
 * rebuild then leaves out those sections' items while keeping their header rows.
 */
package com.milavan.wireless.sdk.uikit.expandablestickylist;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * A sticky-header list whose sections can be collapsed to just their header and expanded again.
 * All sections start expanded.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * Any id not in this set counts as expanded, including ids that have never been seen.
     */
    private final Set<Long> mCollapsedHeaderIds = new HashSet<>();

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expand(long headerId) {
        // Set.remove and Set.add return false when nothing changed, so repeated expand or collapse
        // calls for the same id skip the rebuild.
        if (mCollapsedHeaderIds.remove(headerId)) {
            refreshRows();
        }
    }

    public void collapse(long headerId) {
        if (mCollapsedHeaderIds.add(headerId)) {
            refreshRows();
        }
    }

    public boolean isHeaderCollapsed(long headerId) {
        return mCollapsedHeaderIds.contains(headerId);
    }

    @Override
    protected boolean isItemHidden(long headerId) {
        return mCollapsedHeaderIds.contains(headerId);
    }
}
