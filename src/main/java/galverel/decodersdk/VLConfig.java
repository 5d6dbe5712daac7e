/*
 * Lazily created singleton facade over Config's static fields. Setters write straight into Config,
 * rejecting out-of-range read modes and byte stream types, and getters read the values back.
 * Because the state lives in Config, changes made to those fields elsewhere are seen here too.
 */
package galverel.decodersdk;

import java.util.ArrayList;
import java.util.List;

public class VLConfig {
    private static VLConfig instance;

    private VLConfig() {
    }

    /**
     * The instance is created on the first call and holds no fields of its own, so all reads and
     * writes go to Config.
     */
    public static VLConfig getInstance() {
        if (instance == null) {
            instance = new VLConfig();
        }
        return instance;
    }

    public void setDecodeHiddenData(boolean decodeHiddenData) {
        Config.decodeHiddenData = decodeHiddenData;
    }

    /**
     * Unlike the mode and stream-type setters, this setter does no range check.
     */
    public void setHiddenDataCharSize(int size) {
        Config.hiddenDataCharSize = size;
    }

    public void setHiddenReadMode(int mode) throws IllegalArgumentException {
        if (!isValidMode(mode)) {
            throw new IllegalArgumentException("Invalid Hidden Read Mode");
        }
        Config.hiddenReadMode = mode;
    }

    public void setByteStreamType(int type) throws IllegalArgumentException {
        if (!isValidByteStreamType(type)) {
            throw new IllegalArgumentException("Invalid Byte stream type");
        }
        Config.byteStreamType = type;
    }

    public void setReadMirror(boolean mirror) {
        Config.readMirror = mirror;
    }

    /**
     * @param whitelist entries copied into the configuration
     * @throws IllegalArgumentException if whitelist is null
     */
    public void setWhitelist(List<String> whitelist) throws IllegalArgumentException {
        if (whitelist == null) {
            throw new IllegalArgumentException();
        }
        // The list is copied so later changes to the caller's list do not reach Config.
        Config.whitelist = new ArrayList<String>(whitelist);
    }

    public boolean decodeHiddenData() {
        return Config.decodeHiddenData;
    }

    public int getHiddenDataCharSize() {
        return Config.hiddenDataCharSize;
    }

    public int getHiddenReadMode() {
        return Config.hiddenReadMode;
    }

    public int getByteStreamType() {
        return Config.byteStreamType;
    }

    public boolean readMirror() {
        return Config.readMirror;
    }

    public List<String> getWhitelist() {
        // A fresh copy is returned, so callers cannot change Config.whitelist through the result.
        List<String> whitelist = new ArrayList<>();
        for (String url : Config.whitelist) {
            whitelist.add(url);
        }
        return whitelist;
    }

    private boolean isValidByteStreamType(int type) {
        // This compares against the current values of the non-final Config fields.
        return type == Config.DATA_ONLY_CODEWORDS || type == Config.FULL_CODEWORDS;
    }

    private boolean isValidMode(int mode) {
        return mode >= 0 && mode < 4;
    }
}
