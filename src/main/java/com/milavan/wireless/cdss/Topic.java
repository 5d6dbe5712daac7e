package com.milavan.wireless.cdss;

import com.milavan.wireless.cdss.comon.TopicInitPriority;

/** A data topic the app keeps in sync: name, data version, whether it is per user, and priority. */
public class Topic {

    public final String name;
    public final String version;
    public final boolean bindUser;
    public final TopicInitPriority priority;

    public Topic(String name, String version, boolean bindUser, TopicInitPriority priority) {
        this.name = name;
        this.version = version;
        this.bindUser = bindUser;
        this.priority = priority == null ? TopicInitPriority.LOW : priority;
    }
}
