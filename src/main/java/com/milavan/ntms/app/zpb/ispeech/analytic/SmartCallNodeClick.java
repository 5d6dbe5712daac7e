package com.milavan.ntms.app.zpb.ispeech.analytic;

import com.milavan.wireless.sdk.tracker.node.NodeClick;

/**
 * A click on one of the smart call controls (single call, group call, the feature's explanation).
 */
public class SmartCallNodeClick extends NodeClick {

    public SmartCallNodeClick(String id) {
        super(id);
    }
}
