package com.milavan.wireless.cdss.comon;

/** When a topic is first fetched: HIGH ones before LOW ones. */
public enum TopicInitPriority {
    HIGH, LOW
}
