/*
 * Holds the ZBar symbologies as shared constants, each with a numeric id and a display name. It
 * gathers them in a fixed, read-only list and maps an id back to its constant by searching that
 * list in order.
 */
package com.milavan.wireless.tmszbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The symbologies the ZBar scanner can read (ZBar's ids). */
public class BarcodeFormat {

    /**
     * These constants must stay above the static block, because static initialisers run in text
     * order and the list would otherwise collect nulls.
     */
    public static final BarcodeFormat EAN8 = new BarcodeFormat(8, "EAN8");
    public static final BarcodeFormat EAN13 = new BarcodeFormat(13, "EAN13");
    public static final BarcodeFormat CODABAR = new BarcodeFormat(38, "CODABAR");
    public static final BarcodeFormat CODE39 = new BarcodeFormat(39, "CODE39");
    public static final BarcodeFormat PDF417 = new BarcodeFormat(57, "PDF417");
    public static final BarcodeFormat QRCODE = new BarcodeFormat(64, "QRCODE");
    public static final BarcodeFormat CODE93 = new BarcodeFormat(93, "CODE93");
    public static final BarcodeFormat CODE128 = new BarcodeFormat(128, "CODE128");

    public static final List<BarcodeFormat> ALL_FORMATS;

    static {
        List<BarcodeFormat> all = new ArrayList<>();
        Collections.addAll(all, EAN8, EAN13, CODABAR, CODE39, PDF417, QRCODE, CODE93, CODE128);
        // Callers cannot change the list, and its order is also the search order of getFormatById.
        ALL_FORMATS = Collections.unmodifiableList(all);
    }

    private final int mId;
    private final String mName;

    public BarcodeFormat(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public static BarcodeFormat getFormatById(int id) {
        for (BarcodeFormat f : ALL_FORMATS) {
            if (f.mId == id) {
                return f;
            }
        }
        // An id with no constant gets a new object named "UNKNOWN" on every call. So
        // getFormatById(64) returns the shared QRCODE, while getFormatById(5) returns a fresh
        // instance with id 5; with no equals override, two such results differ by reference.
        return new BarcodeFormat(id, "UNKNOWN");
    }
}
