package com.milavan.wireless.sdk.tracker.node;

/** A log point; kept out of the chain store. */
public class NodeDebug extends TypedNode<NodeDebug> {

    public NodeDebug(String id) {
        super(id);
    }
}
