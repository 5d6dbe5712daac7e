package com.milavan.sharesdk;

import java.util.Map;

/** Receives the share SDK's tracking hits. */
public interface IShareLog {
    void hit(String page, String action, Map<String, String> properties);
}
