/*
 * Holds process-wide decoding settings as public static fields that start at the defaults set
 * here, so every reader and writer sees the same values; VLConfig writes and reads them.
 */
package galverel.decodersdk;

import java.util.Collections;
import java.util.List;

public class Config {
    public static final int HIDDEN_READ_MODE_NORMAL = 0;
    public static final int HIDDEN_READ_MODE_BOTH = 1;
    public static final int HIDDEN_READ_MODE_METHOD_A = 2;
    public static final int HIDDEN_READ_MODE_METHOD_B = 3;

    public static int DATA_ONLY_CODEWORDS = 0;
    public static int FULL_CODEWORDS = 1;

    public static boolean decodeHiddenData = true;
    public static int hiddenDataCharSize = 6; // 6 is default
    /**
     * Read modes set through VLConfig must be between 0 and 3, the range of the HIDDEN_READ_MODE
     * constants.
     */
    public static int hiddenReadMode = HIDDEN_READ_MODE_BOTH;
    public static int byteStreamType = DATA_ONLY_CODEWORDS;
    public static boolean readMirror = false;
    public static List<String> whitelist = Collections.emptyList();
}
