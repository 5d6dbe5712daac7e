package com.milavan.android.mblib.model;

/**
 * The kind of node (work place) a report comes from.
 */
public enum MBNodeTypeEnum {
    /** 调拨 */
    ALLOT,
    /** 站点 */
    SITE,
    /** 中转 */
    TRANSFER
}
