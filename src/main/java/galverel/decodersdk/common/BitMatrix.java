package galverel.decodersdk.common;

/**
 * A square grid of modules; a set bit is a dark module. x is the column, y the row.
 */
public class BitMatrix {

    private final int dimension;
    private final boolean[] bits;

    public BitMatrix(int dimension) {
        if (dimension < 1) {
            throw new IllegalArgumentException("Dimension must be greater than 0");
        }
        this.dimension = dimension;
        this.bits = new boolean[dimension * dimension];
    }

    public int getDimension() {
        return dimension;
    }

    public boolean get(int x, int y) {
        return bits[y * dimension + x];
    }

    public void set(int x, int y) {
        bits[y * dimension + x] = true;
    }
}
