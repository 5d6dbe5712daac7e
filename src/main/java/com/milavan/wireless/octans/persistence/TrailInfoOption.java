package com.milavan.wireless.octans.persistence;

/** Which trail points to read: a business type and user, optionally one business key. */
public class TrailInfoOption {

    public String bizType;
    public long userId;
    public String bizKey;

    @Override
    public String toString() {
        return "TrailInfoOption{bizType=" + bizType + ", userId=" + userId + ", bizKey=" + bizKey + "}";
    }
}
