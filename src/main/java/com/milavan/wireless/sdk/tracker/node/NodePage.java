package com.milavan.wireless.sdk.tracker.node;

import com.milavan.wireless.sdk.tracker.PageBuilder;

import java.util.Map;

/** A page (activity or fragment) appearing or disappearing; name and params come from the page object. */
public class NodePage extends TypedNode<NodePage> {

    /** A page that builds its own name, url and params. */
    public interface IPageBuilder {
        PageBuilder getPageBuilder();
    }

    /** A page that names itself for tracking. */
    public interface IPageName {
        String getTrackerPageName();
    }

    /** A page that adds params to its tracking. */
    public interface IPageParams {
        Map<String, String> getTrackerPageParams();
    }

    private final Object mPageObj;

    public NodePage(Object pageObj) {
        super((String) null);
        mPageObj = pageObj;
    }

    public Object getPageObj() {
        return mPageObj;
    }
}
