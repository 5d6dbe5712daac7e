package com.milavan.middleware.common.permission;

/**
 * The products a user's permissions and distribution centres belong to; the value is the
 * productId the server gives them.
 */
public enum EnumProduct {
    /** 分拨：distribution centre */
    ZFB(0),
    /** 站点：station and courier */
    ZPB(1),
    /** 运输：transport */
    ZYB(2);

    private final int value;

    EnumProduct(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
