package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableGroup;

import java.util.Arrays;
import java.util.List;

/**
 * A group whose children can be checked; selectedChildren holds one flag per child. How a click
 * changes the flags is up to the subclass.
 */
public abstract class CheckedExpandableGroup extends ExpandableGroup {

    public boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[items == null ? 0 : items.size()];
    }

    public void checkChild(int childIndex) {
        selectedChildren[childIndex] = true;
    }

    public void unCheckChild(int childIndex) {
        selectedChildren[childIndex] = false;
    }

    public boolean isChildChecked(int childIndex) {
        return childIndex >= 0 && childIndex < selectedChildren.length && selectedChildren[childIndex];
    }

    public void clearSelections() {
        Arrays.fill(selectedChildren, false);
    }

    public void selectAll() {
        Arrays.fill(selectedChildren, true);
    }

    public abstract void onChildClicked(int childIndex, boolean checked);
}
