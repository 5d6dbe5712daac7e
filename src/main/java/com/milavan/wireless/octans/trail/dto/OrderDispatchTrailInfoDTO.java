package com.milavan.wireless.octans.trail.dto;

/** A trail point of an order's dispatch (biz type trail_orderdispatch), with the distance to the sender. */
public class OrderDispatchTrailInfoDTO extends TrailInfoDTO {

    public double senderDistance;
}
