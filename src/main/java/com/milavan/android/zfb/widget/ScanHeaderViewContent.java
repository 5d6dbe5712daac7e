package com.milavan.android.zfb.widget;

/**
 * One figure in a scan page header: its name and its value as shown.
 */
public class ScanHeaderViewContent {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
