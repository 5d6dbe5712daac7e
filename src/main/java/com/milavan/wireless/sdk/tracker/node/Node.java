package com.milavan.wireless.sdk.tracker.node;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracking point: page, id, string params and the time it was made. Setters return the node
 * itself (typed as the concrete node class by TypedNode). A node goes into the chain store (for durations)
 * unless ignoreChain is set, and is sent unless ignoreTrack is set.
 */
public class Node {

    private String mPage;
    private String mPageUrl;
    private String mId;
    private String mChainId;
    private final Map<String, String> mParams = new HashMap<>();
    private final long mTimeStamp = System.currentTimeMillis();
    private boolean mIgnoreChain;
    private boolean mIgnoreTrack;

    public Node(String id) {
        mId = id;
    }

    public Node(String page, String id, Map<String, String> params) {
        mPage = page;
        mId = id;
        addParams(params);
    }

    public String getPage() {
        return mPage;
    }

    public Node setPage(String page) {
        mPage = page;
        return this;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public Node setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    public String getId() {
        return mId;
    }

    public String getChainId() {
        return mChainId;
    }

    public Node setChainId(String chainId) {
        mChainId = chainId;
        return this;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /** A readable description of the node, sent with its params as "desc". */
    public Node setDesc(String desc) {
        if (desc != null) {
            mParams.put("desc", desc);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /** Adds the value as text; null stays null. */
    public Node addParam(String key, Object value) {
        if (key != null) {
            mParams.put(key, value == null ? null : String.valueOf(value));
        }
        return this;
    }

    public Node addParams(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    /** The param read as the type of def (Long, Integer, Double, Boolean or String); def when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <V> V getParam(String key, V def) {
        String s = mParams.get(key);
        if (s == null) {
            return def;
        }
        try {
            if (def instanceof Long) return (V) Long.valueOf(s);
            if (def instanceof Integer) return (V) Integer.valueOf(s);
            if (def instanceof Double) return (V) Double.valueOf(s);
            if (def instanceof Boolean) return (V) Boolean.valueOf(s);
            return (V) s;
        } catch (RuntimeException e) {
            return def;
        }
    }

    public Node ignoreChain() {
        mIgnoreChain = true;
        return this;
    }

    public boolean isIgnoreChain() {
        return mIgnoreChain;
    }

    public Node ignoreTrack() {
        mIgnoreTrack = true;
        return this;
    }

    public boolean isIgnoreTrack() {
        return mIgnoreTrack;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{page=" + mPage + ", id=" + mId + ", chainId=" + mChainId
                + ", params=" + mParams + ", time=" + mTimeStamp + "}";
    }
}
