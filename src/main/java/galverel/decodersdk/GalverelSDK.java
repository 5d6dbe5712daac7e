/*
 * Static entry points that turn raw module bytes into a BitMatrix and pass it to a new Decoder.
 * Each input layout has its own builder: rows of a 2D array, a flat square array, or a flat array
 * with two bytes per module. Every builder sets a module when its byte is zero and leaves it clear
 * for any other value.
 */
package galverel.decodersdk;

import galverel.decodersdk.common.BitMatrix;
import galverel.decodersdk.common.DecoderResult;
import galverel.decodersdk.decoder.Decoder;
import galverel.decodersdk.exceptions.ChecksumException;
import galverel.decodersdk.exceptions.FormatException;

public class GalverelSDK {

    /**
     * Takes 2d representation of bytes (rows, cols) and returns an unpacked decoder result
     */
    public static DecoderResult decode(byte[][] bytes) throws FormatException, ChecksumException {
        return decode(makeBitMatrix(bytes));
    }

    /**
     * Takes 1d byte array representing the bit matrix and returns an unpacked decoder result
     */
    public static DecoderResult decode(byte[] bytes) throws FormatException, ChecksumException {
        return decode(makeBitMatrix(bytes));
    }

    public static DecoderResult decodeDoubleBytes(byte[] bytes) throws FormatException, ChecksumException {
        return decode(makeDoubleBitMatrix(bytes));
    }

    private static DecoderResult decode(BitMatrix bitMatrix) throws FormatException, ChecksumException {
        // A new Decoder is created for each call, so calls share no decoder instance.
        return new Decoder().decode(bitMatrix);
    }

    /**
     * Makes bit matrix from 2d bytes array representation
     */
    private static BitMatrix makeBitMatrix(byte[][] bytes) {
        // The square side is taken from the row count. A row shorter than that throws
        // ArrayIndexOutOfBoundsException, and any columns past the side are ignored.
        int dimension = bytes.length;
        BitMatrix bitMatrix = new BitMatrix(dimension);

        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                if (bytes[y][x] == 0) {
                    bitMatrix.set(x, y);
                }
            }
        }
        return bitMatrix;
    }

    /**
     * Makes bit matrix from 1d bytes array representation
     */
    private static BitMatrix makeBitMatrix(byte[] bytes) {
        // The side is the floor of the square root, so a length that is not a perfect square drops
        // trailing bytes. For example, 30 bytes give a 5x5 matrix built from the first 25.
        int dimension = (int) Math.sqrt(bytes.length);
        BitMatrix bitMatrix = new BitMatrix(dimension);

        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                if (bytes[y * dimension + x] == 0) {
                    bitMatrix.set(x, y);
                }
            }
        }
        return bitMatrix;
    }

    private static BitMatrix makeDoubleBitMatrix(byte[] bytes) {
        // Each module takes two bytes, so 50 bytes give 25 data bytes and a side of 5.
        int dimension = (int) Math.sqrt(bytes.length / 2);
        BitMatrix bitMatrix = new BitMatrix(dimension);

        // keep every second byte, starting at index 1
        byte[] data = new byte[bytes.length / 2];
        int j = 0;
        // Only odd indices are read, so the value byte of each pair is the second one.
        for (int i = 1; i < bytes.length; i += 2) {
            data[j++] = bytes[i];
        }
        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                if (data[y * dimension + x] == 0) {
                    bitMatrix.set(x, y);
                }
            }
        }
        return bitMatrix;
    }
}
