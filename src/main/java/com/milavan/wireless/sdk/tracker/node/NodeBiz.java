package com.milavan.wireless.sdk.tracker.node;

/** A business measure (a duration, a count). */
public class NodeBiz extends TypedNode<NodeBiz> {

    public NodeBiz(String id) {
        super(id);
    }
}
