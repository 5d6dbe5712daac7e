// Stand-in for the update SDK (Update4MTL): the priorities an update answer's "pri" field takes.
// The values are this stand-in's own; a configured answer uses them.
package com.alibaba.android.update4mtl;

public enum UpdatePriority {
    PRI_NORMAL_TYPE("0"),
    FORCE_TYPE("1"),
    FORCE_WHEN_WIFI_TYPE("2"),
    SILENT_TYPE("3"),
    SILENT_A_TYPE("4"),
    SILENT_B_TYPE("5"),
    NOT_DISTURB_A_TYPE("6"),
    NOT_DISTURB_B_TYPE("7");

    private final String value;

    UpdatePriority(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
