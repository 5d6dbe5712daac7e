package com.milavan.phoenix;

/**
 * One entry of the route table: the page a router key opens (pageUrl) and the name of the
 * handler that opens it (handleName, e.g. "H5" or "weex"). The handle name "&lt;delete&gt;" in a
 * remote table removes the key.
 */
public class Target {

    private String handleName;
    private String pageUrl;

    public Target() {
    }

    public Target(String handleName, String pageUrl) {
        this.handleName = handleName;
        this.pageUrl = pageUrl;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String toString() {
        return "Target{" + handleName + ", " + pageUrl + "}";
    }
}
