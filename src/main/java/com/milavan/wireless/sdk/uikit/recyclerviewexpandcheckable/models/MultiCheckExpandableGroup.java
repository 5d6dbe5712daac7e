package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models;

import java.util.List;

/**
 * A checkable group in which any number of children may be checked at once.
 */
public class MultiCheckExpandableGroup extends CheckedExpandableGroup {

    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    @Override
    public void onChildClicked(int childIndex, boolean checked) {
        if (checked) {
            checkChild(childIndex);
        } else {
            unCheckChild(childIndex);
        }
    }
}
