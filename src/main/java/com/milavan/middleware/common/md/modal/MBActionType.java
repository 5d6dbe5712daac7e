package com.milavan.middleware.common.md.modal;

/**
 * The scan actions reported to MB, each with the code MB files it under.
 */
public enum MBActionType {
    ARRIVER(1),
    PICKADMIN(2),
    RETURN(3),
    TRANSFER(4),
    CROWDSOURCING(5),
    ASSIGN(6),
    ABNORMAL(7),
    DISPATCHING_SCAN_PACKAGE(8),
    DISPATCHING_SIGN(9),
    DISPATCHING_REJECTION(10),
    DISPATCHING_DETAIN(11);

    private final int code;

    MBActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
