// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): its byte and BCD helpers.
package com.newland.mtype.util;

public class ISOUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Two upper-case hex digits a byte, e.g. {0x0A, 0xFF} gives "0AFF"; null gives "". */
    public static String hexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(HEX[(x >> 4) & 0x0f]).append(HEX[x & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Packs decimal digits two a byte ("1234" gives 0x12 0x34); an odd count gets a 0 on the left
     * when padLeft, else on the right.
     */
    public static byte[] str2bcd(String s, boolean padLeft) {
        if (s.length() % 2 != 0) {
            s = padLeft ? "0" + s : s + "0";
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * The two low bytes of a transaction code (codes are two ASCII characters, e.g. 12850 gives
     * "22"), high byte first when bigEndian.
     */
    public static byte[] intToBytes(int value, boolean bigEndian) {
        byte hi = (byte) ((value >> 8) & 0xff);
        byte lo = (byte) (value & 0xff);
        return bigEndian ? new byte[]{hi, lo} : new byte[]{lo, hi};
    }
}
