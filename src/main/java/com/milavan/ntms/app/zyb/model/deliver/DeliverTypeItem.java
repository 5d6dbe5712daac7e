package com.milavan.ntms.app.zyb.model.deliver;

/**
 * One tab of a two-tab type bar; the name carries its count.
 */
public class DeliverTypeItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
