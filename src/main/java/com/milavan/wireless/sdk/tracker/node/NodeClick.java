package com.milavan.wireless.sdk.tracker.node;

/** A click on a control. */
public class NodeClick extends TypedNode<NodeClick> {

    public NodeClick(String id) {
        super(id);
    }
}
