/*
 * Finds the CheckedExpandableGroup for a position in the shared ExpandableList and hands each
 * change to it, so the check flags live in the groups and the controller keeps no state of its
 * own. Every groups entry is cast to CheckedExpandableGroup, so a list holding any other group
 * type fails with a ClassCastException.
 */
package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableList;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableListPosition;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.CheckedExpandableGroup;

/**
 * Applies check changes to the groups' selectedChildren flags.
 */
public class ChildCheckController {

    private final ExpandableList expandableList;

    public ChildCheckController(ExpandableList expandableList) {
        this.expandableList = expandableList;
    }

    /** A tap on a child row: the group decides what the new state means for its other children. */
    public void onChildCheckChanged(boolean checked, ExpandableListPosition listPos) {
        // onChildClicked lets the group's subclass decide what the tap means, e.g. a multi-check
        // group sets or clears just that one flag.
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(listPos);
        group.onChildClicked(listPos.childPos, checked);
    }

    public void checkChild(boolean checked, int groupIndex, int childIndex) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.groups.get(groupIndex);
        group.onChildClicked(childIndex, checked);
    }

    /**
     * For a group row childPos is -1, which isChildChecked answers with false.
     */
    public boolean isChildChecked(ExpandableListPosition listPos) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(listPos);
        return group.isChildChecked(listPos.childPos);
    }

    public void checkedAll() {
        for (int i = 0; i < expandableList.groups.size(); i++) {
            ((CheckedExpandableGroup) expandableList.groups.get(i)).selectAll();
        }
    }

    public void clearCheckStates() {
        for (int i = 0; i < expandableList.groups.size(); i++) {
            ((CheckedExpandableGroup) expandableList.groups.get(i)).clearSelections();
        }
    }
}
