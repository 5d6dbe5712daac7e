package com.milavan.wireless.sdk.tracker.node;

/** A click on a control. */
public class NodeClick extends Node<NodeClick> {

    public NodeClick(String id) {
        super(id);
    }
}
