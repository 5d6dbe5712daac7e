package com.milavan.btlibrary.ble.util;

/**
 * Between the short (16 bit, e.g. "180f") and the full form of UUIDs built on the Bluetooth base
 * UUID 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
public class UuidUtils {

    private static final String BASE_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    /**
     * Whether this is a full UUID on the Bluetooth base with a 16 bit value.
     */
    public static boolean isBaseUUID(String uuid) {
        if (uuid == null || uuid.length() != 36) {
            return false;
        }
        String lower = uuid.toLowerCase();
        return lower.startsWith("0000") && lower.endsWith(BASE_SUFFIX);
    }

    /**
     * "0000180f-0000-1000-8000-00805f9b34fb" gives "180f".
     */
    public static String UUID_128_to_16bit(String uuid) {
        return uuid.toLowerCase().substring(4, 8);
    }

    /**
     * "180f" gives "0000180f-0000-1000-8000-00805f9b34fb"; a 32 bit value fills the first group.
     * Anything else is returned as it is.
     */
    public static String UUID_16bit_128bit(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (uuid.length() == 4) {
            return "0000" + uuid.toLowerCase() + BASE_SUFFIX;
        }
        if (uuid.length() == 8) {
            return uuid.toLowerCase() + BASE_SUFFIX;
        }
        return uuid;
    }
}
