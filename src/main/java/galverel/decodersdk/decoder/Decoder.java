package galverel.decodersdk.decoder;

import galverel.decodersdk.ECLevel;
import galverel.decodersdk.common.BitMatrix;
import galverel.decodersdk.common.DecoderResult;
import galverel.decodersdk.exceptions.ChecksumException;
import galverel.decodersdk.exceptions.FormatException;

/**
 * Decodes a QR symbol given as its module grid (no locating in an image): format and version
 * information, unmasking, Reed-Solomon correction and the data segments, through ZXing's QR
 * decoder. A mirrored grid is read too.
 */
public class Decoder {

    private final com.google.zxing.qrcode.decoder.Decoder qrDecoder = new com.google.zxing.qrcode.decoder.Decoder();

    public DecoderResult decode(BitMatrix bits) throws FormatException, ChecksumException {
        int dimension = bits.getDimension();
        com.google.zxing.common.BitMatrix grid = new com.google.zxing.common.BitMatrix(dimension);
        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                if (bits.get(x, y)) {
                    grid.set(x, y);
                }
            }
        }
        try {
            com.google.zxing.common.DecoderResult result = qrDecoder.decode(grid);
            return new DecoderResult(result.getRawBytes(), result.getText(), ECLevel.valueOf(result.getECLevel()));
        } catch (com.google.zxing.FormatException e) {
            throw new FormatException(e);
        } catch (com.google.zxing.ChecksumException e) {
            throw new ChecksumException(e);
        }
    }
}
