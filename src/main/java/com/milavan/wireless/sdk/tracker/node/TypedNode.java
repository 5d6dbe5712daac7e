/*
 * Overrides every chaining setter of Node so that it calls the base version and returns this cast
 * to T. A call chain on a subclass such as NodeEvent therefore keeps that subclass's type. All
 * state stays in Node.
 */
package com.milavan.wireless.sdk.tracker.node;

import java.util.Map;

/** A node whose setters return its own type, so calls chain on the concrete node class. */
public abstract class TypedNode<T extends TypedNode<T>> extends Node {

    public TypedNode(String id) {
        super(id);
    }

    /**
     * The unchecked cast holds only while each subclass names itself as T, as the node classes
     * here do; otherwise the cast fails at the caller.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @Override
    public T setPage(String page) {
        super.setPage(page);
        return self();
    }

    @Override
    public T setPageUrl(String pageUrl) {
        super.setPageUrl(pageUrl);
        return self();
    }

    @Override
    public T setChainId(String chainId) {
        super.setChainId(chainId);
        return self();
    }

    @Override
    public T addParam(String key, Object value) {
        super.addParam(key, value);
        return self();
    }

    @Override
    public T addParams(Map<String, String> params) {
        super.addParams(params);
        return self();
    }

    @Override
    public T setDesc(String desc) {
        super.setDesc(desc);
        return self();
    }

    @Override
    public T ignoreChain() {
        super.ignoreChain();
        return self();
    }

    @Override
    public T ignoreTrack() {
        super.ignoreTrack();
        return self();
    }
}
