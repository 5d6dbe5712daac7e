package com.milavan.android.zfb.bluetooth.seuic;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * 东大阿派斯指环数据校验: checks one frame from the ring and reads its command and data.
 *
 * A frame is HEAD, command, length, length bytes of data, then the XOR of command, length and
 * data. Scans (02) and the version (01) carry text; other commands, such as the battery (05),
 * carry codes, given as upper-case hex (F0 low, 0F full).
 */
public class SeuicRingVerify {

    public static final byte HEAD = (byte) 0xA5;

    public static final int CMD_VERSION = 0x01;
    public static final int CMD_SCAN = 0x02;
    public static final int CMD_BATTERY = 0x05;

    private static final Charset TEXT = Charset.forName("US-ASCII");

    /**
     * @return command ("02") and data, or null for a frame that is cut short, has another head or
     *         a wrong checksum
     */
    public static HashMap<String, String> bytesToMap(byte[] frame) {
        if (frame == null || frame.length < 4 || frame[0] != HEAD) {
            return null;
        }
        int command = frame[1] & 0xFF;
        int length = frame[2] & 0xFF;
        if (frame.length < 4 + length) {
            return null;
        }
        if (checksum(frame, 1, 2 + length) != frame[3 + length]) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("command", hex(new byte[]{(byte) command}, 0, 1));
        if (command == CMD_SCAN || command == CMD_VERSION) {
            map.put("data", new String(frame, 3, length, TEXT).trim());
        } else {
            map.put("data", hex(frame, 3, length));
        }
        return map;
    }

    /** A frame of the command with its data. */
    public static byte[] buildFrame(int command, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] frame = new byte[4 + length];
        frame[0] = HEAD;
        frame[1] = (byte) command;
        frame[2] = (byte) length;
        if (length > 0) {
            System.arraycopy(data, 0, frame, 3, length);
        }
        frame[3 + length] = checksum(frame, 1, 2 + length);
        return frame;
    }

    private static byte checksum(byte[] bytes, int from, int count) {
        byte sum = 0;
        for (int i = from; i < from + count; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }

    private static String hex(byte[] bytes, int from, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }
}
