package com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models;

/**
 * A position in an expandable list told apart as a group row or a child row: the group's index,
 * the child's index within it (-1 for a group row) and the row's flat position.
 */
public class ExpandableListPosition {

    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition position = new ExpandableListPosition();
        position.type = type;
        position.groupPos = groupPos;
        position.childPos = childPos;
        position.flatListPos = flatListPos;
        return position;
    }
}
