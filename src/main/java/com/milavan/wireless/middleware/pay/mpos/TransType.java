package com.milavan.wireless.middleware.pay.mpos;

/**
 * Kinds of card transaction as the MPOS reports them in SpdbTransData.transType: the two
 * characters of the Newland transaction code (SALE 0x3232 gives "22").
 */
public enum TransType {

    CONSUME("22");

    private final String code;

    TransType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The kind with that code, or null for any other transaction. */
    public static TransType parseTransTypeFromCode(String code) {
        for (TransType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
