/*
 * Encodes a text as a QR symbol at level Q with ZXing, converts the module matrix to camera bytes,
 * and checks GalverelSDK's decoders on it. Each test builds its own grid through grid, so the
 * damage done in one never reaches the other.
 */
package galverel.decodersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import galverel.decodersdk.common.DecoderResult;
import galverel.decodersdk.exceptions.ChecksumException;
import galverel.decodersdk.exceptions.FormatException;

import org.junit.Test;

/** A symbol's module grid, as camera bytes (0 = dark), decoded by GalverelSDK. */
public class GalverelSDKTest {

    private static byte[][] grid(String text) throws Exception {
        ByteMatrix matrix = Encoder.encode(text, ErrorCorrectionLevel.Q).getMatrix();
        byte[][] bytes = new byte[matrix.getHeight()][matrix.getWidth()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // ByteMatrix gives 1 for a dark module, which is stored as 0; light modules become
                // 0xff. get takes x first, while the array is indexed row first.
                bytes[y][x] = (byte) (matrix.get(x, y) == 1 ? 0 : 0xff);
            }
        }
        return bytes;
    }

    @Test
    public void decodesTheGridInItsThreeByteLayouts() throws Exception {
        byte[][] rows = grid("GALVEREL-42");
        int n = rows.length;
        byte[] flat = new byte[n * n];
        byte[] doubled = new byte[n * n * 2];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                flat[y * n + x] = rows[y][x];
                // The two-byte layout gives each module a zero byte followed by its value, so a
                // 21-module grid takes 882 bytes.
                doubled[(y * n + x) * 2] = 0;
                doubled[(y * n + x) * 2 + 1] = rows[y][x];
            }
        }
        DecoderResult result = GalverelSDK.decode(rows);
        assertEquals("GALVEREL-42", result.getText());
        assertEquals(ECLevel.Q, result.getECLevel());
        assertEquals("GALVEREL-42", GalverelSDK.decode(flat).getText());
        assertEquals("GALVEREL-42", GalverelSDK.decodeDoubleBytes(doubled).getText());
    }

    @Test
    public void damagedOrMisSizedGridsAreRejected() throws Exception {
        byte[][] rows = grid("GALVEREL-42");
        int n = rows.length;
        // Inverts every module from row and column 9 to the far corner; either a checksum or a
        // format failure is accepted.
        for (int y = 9; y < n; y++) {
            for (int x = 9; x < n; x++) {
                rows[y][x] = (byte) (rows[y][x] == 0 ? 0xff : 0);
            }
        }
        try {
            GalverelSDK.decode(rows);
            fail("damaged data decoded");
        } catch (ChecksumException | FormatException expected) {
        }
        try {
            // 484 bytes form a 22 × 22 square, but QR sizes are 17 + 4 × version (21, 25, ...), so
            // no version fits.
            GalverelSDK.decode(new byte[22 * 22]);
            fail("a 22-module grid is no QR version");
        } catch (FormatException expected) {
        }
    }
}
