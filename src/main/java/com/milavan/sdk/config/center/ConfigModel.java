package com.milavan.sdk.config.center;

/**
 * One entry of the config centre: the handle name of the handler it belongs to (e.g.
 * "config-center", "config_pop_layer") and its value, kept in page_url (URL-encoded JSON with
 * quotes written as &amp;quot; for config entries, a page URL for routes).
 */
public class ConfigModel {

    private String handle_name;
    private String page_url;

    public String getHandle_name() {
        return handle_name;
    }

    public void setHandle_name(String handle_name) {
        this.handle_name = handle_name;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }
}
