package com.milavan.android.zfb.bluetooth.seuic;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Reads the frames of the SEUIC Bluetooth ring scanner. A frame is
 * {@code AA command length data... checksum}: the head byte 0xAA, a command byte, the length of the
 * data, the data, and the XOR of the command, length and data bytes. The commands the ring sends:
 * 01 its version (text), 02 a scanned code (text), 05 its battery (one byte: F0 low, 0F full).
 */
public class SeuicRingVerify {

    static final int HEAD = 0xAA;

    /**
     * The frame as "command" (two hex digits) and "data" (the text, or for the battery its byte in
     * hex); null when the bytes are not one whole, well-formed frame.
     */
    public static HashMap<String, String> bytesToMap(byte[] bytes) {
        if (bytes == null || bytes.length < 4 || (bytes[0] & 0xFF) != HEAD) {
            return null;
        }
        int length = bytes[2] & 0xFF;
        if (bytes.length != length + 4) {
            return null;
        }
        if (checksum(bytes, 1, length + 2) != bytes[length + 3]) {
            return null;
        }
        int command = bytes[1] & 0xFF;
        String data;
        if (command == 0x05) {
            data = toHex(bytes, 3, length);
        } else {
            data = new String(bytes, 3, length, Charset.forName("UTF-8"));
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("command", String.format("%02X", command));
        map.put("data", data);
        return map;
    }

    /**
     * One frame for the ring: head, command, length, data and checksum.
     */
    static byte[] makeFrame(int command, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] frame = new byte[length + 4];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) command;
        frame[2] = (byte) length;
        if (length > 0) {
            System.arraycopy(data, 0, frame, 3, length);
        }
        frame[length + 3] = checksum(frame, 1, length + 2);
        return frame;
    }

    private static byte checksum(byte[] bytes, int from, int count) {
        byte sum = 0;
        for (int i = from; i < from + count; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }

    private static String toHex(byte[] bytes, int from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
