/*
 * Only hands the id to TypedNode, so chained setters return NodeEvent.
 */
package com.milavan.wireless.sdk.tracker.node;

/** A custom event. */
public class NodeEvent extends TypedNode<NodeEvent> {

    public NodeEvent(String id) {
        super(id);
    }
}
