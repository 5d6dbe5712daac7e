/*
 * Bundles a title with a list of WayItemGroup children so each child can be checked on its own.
 */
package com.milavan.ntms.app.zpb.ispeech.adapter;

import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.MultiCheckExpandableGroup;

import java.util.List;

public class SCallCheckedExpandableGroup extends MultiCheckExpandableGroup {
    public SCallCheckedExpandableGroup(String title, List<WayItemGroup> items) {
        super(title, items);
    }
}
