/*
 * Adapter for an expandable list whose groups are SCallCheckedExpandableGroup headers and whose
 * children are checkable rows. It inflates header and child holders from their layouts and binds
 * each one to its group. A header check toggle selects or clears every child of that group, tells
 * an optional listener, then redraws the whole list. A child check change goes through the base
 * class first, then only the header row of that child's group is refreshed, so its checked count
 * stays current.
 */
package com.milavan.ntms.app.zpb.ispeech.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ispeech.view.CustomCheckedTextView;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableListPosition;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.CheckableChildRecyclerViewAdapter;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.CheckedExpandableGroup;

import java.util.List;

public class SCallExpandableListAdapter extends CheckableChildRecyclerViewAdapter<SCallListItemHeaderHolder, SCallListItemChildHolder> {
    /**
     * Optional, may stay null; it is only called when a header check box is toggled.
     */
    private OnGroupCheckedChangedListener onGroupCheckedChangedListener;

    public void setOnGroupCheckedChangedListener(OnGroupCheckedChangedListener listener) {
        this.onGroupCheckedChangedListener = listener;
    }

    public SCallExpandableListAdapter(List<SCallCheckedExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public SCallListItemHeaderHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_call_group_head, parent, false);
        return new SCallListItemHeaderHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(SCallListItemHeaderHolder holder, int flatPosition, final ExpandableGroup group) {
        // The cast holds because the constructor only accepts SCallCheckedExpandableGroup groups.
        final SCallCheckedExpandableGroup checkedExpandableGroup = (SCallCheckedExpandableGroup) group;
        holder.updateData(checkedExpandableGroup, flatPosition);
        // Holders are recycled, so a fresh listener is attached on every bind; it captures the
        // group bound now, so a toggle acts on that group and not on one the holder showed
        // earlier.
        holder.setOnCheckedChangedListener(new CustomCheckedTextView.OnCheckedStateChangedListener() {
            @Override
            public void onCheckedStateChanged(boolean checked) {
                handleCheckedStateChange(checked, checkedExpandableGroup);
            }
        });
    }

    @Override
    public void onChildCheckChanged(View v, boolean isChecked, int flatPosition) {
        // The base class records the child's new check state first, so the header redrawn below
        // counts the updated state.
        super.onChildCheckChanged(v, isChecked, flatPosition);
        // Turns the child's flat position into a group and child pair, then finds the flat index
        // of that group's header. For example, with group 0 expanded and holding 3 children, flat
        // position 2 is child 1 of group 0, and its header sits at flat index 0.
        ExpandableListPosition position = expandableList.getUnflattenedPosition(flatPosition);
        int pos = expandableList.getFlattenedGroupIndex(position);
        notifyItemChanged(pos);
    }

    /**
     * Selections change before the listener runs, so the listener sees the group's new state; a
     * full refresh follows because the header and every child row of the group may have changed.
     */
    private void handleCheckedStateChange(boolean checked, SCallCheckedExpandableGroup group) {
        if (checked) {
            group.selectAll();
        } else {
            group.clearSelections();
        }
        if (onGroupCheckedChangedListener != null) {
            onGroupCheckedChangedListener.onGroupCheckedChanged(checked, group);
        }
        notifyDataSetChanged();
    }

    @Override
    public SCallListItemChildHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_call_group_child, parent, false);
        return new SCallListItemChildHolder(v);
    }

    @Override
    public void onBindCheckChildViewHolder(SCallListItemChildHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        final SCallCheckedExpandableGroup checkedExpandableGroup = (SCallCheckedExpandableGroup) group;
        holder.updateData(checkedExpandableGroup, childIndex);
    }

    @Override
    public void checkedAll() {
        // Works across all groups through the shared check controller; the whole list is redrawn
        // because every header count and child box may change.
        childCheckController.checkedAll();
        notifyDataSetChanged();
    }

    @Override
    public void clearChoices() {
        childCheckController.clearCheckStates();
        notifyDataSetChanged();
    }

    public interface OnGroupCheckedChangedListener {
        void onGroupCheckedChanged(boolean checked, SCallCheckedExpandableGroup group);
    }

}
