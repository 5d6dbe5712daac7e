/*
 * Maps RecyclerView flat positions onto groups and their children through ExpandableList, which
 * holds the groups and an array of expanded flags indexed by group. Item count, view type and
 * binding each ask ExpandableList to turn a flat position into a group index, a child index and a
 * type. Subclasses supply the holders and the binding for each type. Group holders created here
 * report clicks back through onGroupClick, which flips the flag and notifies exactly the rows that
 * changed.
 */
package com.milavan.wireless.sdk.uikit.recyclerviewexpandable;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.listeners.OnGroupClickListener;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableList;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableListPosition;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders.ChildViewHolder;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders.GroupViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter over groups and their children. Groups start collapsed; clicking a group
 * row, or toggleGroup, expands or collapses it and inserts or removes its child rows.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter implements OnGroupClickListener {

    protected ExpandableList expandableList;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the ExpandableListPosition type returned by getItemViewType, so only
        // group rows get holders wired to this adapter's click handling.
        if (viewType == ExpandableListPosition.GROUP) {
            GVH gvh = onCreateGroupViewHolder(parent, viewType);
            gvh.setOnGroupClickListener(this);
            return gvh;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        if (listPos.type == ExpandableListPosition.GROUP) {
            onBindGroupViewHolder((GVH) holder, position, group);
            // Holders are recycled between groups, so every bind resets the holder's expanded or
            // collapsed look from the stored flag.
            if (isGroupExpanded(listPos.groupPos)) {
                ((GVH) holder).expand();
            } else {
                ((GVH) holder).collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, listPos.childPos);
        }
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // A NO_POSITION flat position toggles nothing and returns false.
        if (flatPos == RecyclerView.NO_POSITION) {
            return false;
        }
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        return toggleGroup(listPos.groupPos);
    }

    public boolean isGroupExpanded(int groupIndex) {
        // groupIndex must lie between 0 and the group count minus 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return expandableList.expandedGroupIndexes[groupIndex];
    }

    /** Expands the group when collapsed and collapses it when expanded; returns the new state. */
    public boolean toggleGroup(int groupIndex) {
        int groupFlatPos = expandableList.getFlattenedGroupIndex(groupIndex);
        int childCount = expandableList.groups.get(groupIndex).getItemCount();
        // The flag is flipped before any notify call, so getItemCount already includes or excludes
        // the children when RecyclerView asks. The child rows come right after the group row: a
        // group at flat position 4 with 3 children inserts or removes rows 5 to 7. A group with no
        // children only has its own row rebound.
        boolean expanded = !expandableList.expandedGroupIndexes[groupIndex];
        expandableList.expandedGroupIndexes[groupIndex] = expanded;
        notifyItemChanged(groupFlatPos);
        if (childCount > 0) {
            if (expanded) {
                notifyItemRangeInserted(groupFlatPos + 1, childCount);
            } else {
                notifyItemRangeRemoved(groupFlatPos + 1, childCount);
            }
        }
        return expanded;
    }

    public List<? extends ExpandableGroup> getGroups() {
        return expandableList.groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);
}
