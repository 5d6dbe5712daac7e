/*
 * Error-correction levels, each carrying a two-bit code.
 */
package galverel.decodersdk;

public enum ECLevel {
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    private final int bits;
    ECLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    private static final ECLevel[] LEVELS = {
            M, L,H, Q
    };

    /**
     * This is the inverse of getBits because LEVELS is ordered by bit value, so 2 gives H; values
     * outside 0 to 3 throw.
     */
    public static ECLevel getLevel(int level) {
        if (level < 0 || level >= LEVELS.length) {
            throw new IllegalArgumentException();
        }
        return LEVELS[level];
    }
}
