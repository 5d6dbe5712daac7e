package galverel.decodersdk.common;

import galverel.decodersdk.ECLevel;

/**
 * What decoding a symbol gives: its codeword bytes, its text and its error correction level.
 */
public class DecoderResult {

    private final byte[] rawBytes;
    private final String text;
    private final ECLevel ecLevel;

    public DecoderResult(byte[] rawBytes, String text, ECLevel ecLevel) {
        this.rawBytes = rawBytes;
        this.text = text;
        this.ecLevel = ecLevel;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getText() {
        return text;
    }

    public ECLevel getECLevel() {
        return ecLevel;
    }
}
