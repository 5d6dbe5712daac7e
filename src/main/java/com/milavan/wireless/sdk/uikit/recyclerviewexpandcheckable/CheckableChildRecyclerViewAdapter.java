/*
 * Links checkable child rows to the groups' check flags. Each child holder built here reports its
 * taps to this adapter, which maps the flat position to a group and child through expandableList,
 * lets the ChildCheckController update that group, and only then tells the
 * OnCheckChildClickListener. Binding reads the flag back through the same controller, so a
 * recycled row shows the stored state, not its previous one. Changes made from code (checkChild,
 * checkedAll, clearChoices) go through the controller and then redraw every row with
 * notifyDataSetChanged.
 */
package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable;

import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.ExpandableRecyclerViewAdapter;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableListPosition;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders.GroupViewHolder;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners.OnCheckChildClickListener;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners.OnChildCheckChangedListener;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.CheckedExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.viewholders.CheckableChildViewHolder;

import java.util.List;

/**
 * An expandable adapter whose child rows can be checked. A tap on a child row updates its group's
 * flags and then tells the OnCheckChildClickListener.
 */
public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends ExpandableRecyclerViewAdapter<GVH, CCVH> implements OnChildCheckChangedListener {

    /**
     * Built over the adapter's own expandableList, so it sees the same groups and the same
     * expansion state that flat positions are mapped through.
     */
    protected ChildCheckController childCheckController;
    private OnCheckChildClickListener childClickListener;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
        childCheckController = new ChildCheckController(expandableList);
    }

    @Override
    public CCVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The holder is wired to this adapter here, so subclasses only build the view; a holder
        // left unwired would toggle its Checkable on tap without the group ever hearing of it.
        CCVH holder = onCreateCheckChildViewHolder(parent, viewType);
        holder.setOnChildCheckedListener(this);
        return holder;
    }

    @Override
    public void onBindChildViewHolder(CCVH holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // With group 0 expanded over 2 children, flat position 2 maps to group 0, child 1 (row 0
        // is the group, row 1 is child 0).
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(flatPosition);
        holder.onBindViewHolder(flatPosition, childCheckController.isChildChecked(listPosition));
        onBindCheckChildViewHolder(holder, flatPosition, (CheckedExpandableGroup) group, childIndex);
    }

    @Override
    public void onChildCheckChanged(View view, boolean checked, int flatPos) {
        // The group's flags are updated before the listener runs, so a listener that reads
        // group.selectedChildren already sees the new state.
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        childCheckController.onChildCheckChanged(checked, listPos);
        if (childClickListener != null) {
            childClickListener.onCheckChildCLick(view, checked,
                    (CheckedExpandableGroup) expandableList.getExpandableGroup(listPos), listPos.childPos);
        }
    }

    public void setChildClickListener(OnCheckChildClickListener listener) {
        childClickListener = listener;
    }

    /** Checks or clears one child from code; the listener hears of it with a null view. */
    public void checkChild(boolean checked, int groupIndex, int childIndex) {
        // Takes group and child indexes rather than a flat position, so a child of a collapsed
        // group can be changed too; the whole list is redrawn because no holder toggled itself.
        childCheckController.checkChild(checked, groupIndex, childIndex);
        notifyDataSetChanged();
        if (childClickListener != null) {
            childClickListener.onCheckChildCLick(null, checked,
                    (CheckedExpandableGroup) expandableList.groups.get(groupIndex), childIndex);
        }
    }

    /**
     * Sets every flag of every group; unlike checkChild, the listener is not told.
     */
    public void checkedAll() {
        childCheckController.checkedAll();
        notifyDataSetChanged();
    }

    /**
     * Clears every flag of every group, without telling the listener.
     */
    public void clearChoices() {
        childCheckController.clearCheckStates();
        notifyDataSetChanged();
    }

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group,
                                                    int childIndex);
}
