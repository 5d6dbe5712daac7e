package com.milavan.wireless.octans.trail.dto;

/**
 * One point of a business trail: the user, the business key it belongs to (an order), when and
 * where (lon, lat) it was taken, and its unique id.
 */
public class TrailInfoDTO {

    public long userId;
    public String bizKey;
    public long timestamp;
    public double lon;
    public double lat;
    public String uuid;

    @Override
    public String toString() {
        return "TrailInfoDTO{userId=" + userId + ", bizKey=" + bizKey + ", timestamp=" + timestamp
                + ", lon=" + lon + ", lat=" + lat + ", uuid=" + uuid + "}";
    }
}
