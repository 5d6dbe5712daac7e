// Stand-in for the scanner service of Urovo (UBX) PDAs, android.device.ScanManager, which the app
// reaches by reflection: it keeps the parameters set on it and starts from the device's defaults
// for the broadcast ("wedge intent") output.
package android.device;

import java.util.HashMap;
import java.util.Map;

public class ScanManager {

    private static final int WEDGE_INTENT_ACTION_NAME = 200000;
    private static final int WEDGE_INTENT_DATA_STRING_TAG = 200002;

    private final Map<Integer, Object> mParameters = new HashMap<Integer, Object>();

    public ScanManager() {
        mParameters.put(WEDGE_INTENT_ACTION_NAME, "android.intent.ACTION_DECODE_DATA");
        mParameters.put(WEDGE_INTENT_DATA_STRING_TAG, "barcode_string");
    }

    /** Sets each id to its value; 0 when all were taken. */
    public int setParameterInts(int[] ids, int[] values) {
        for (int i = 0; i < ids.length; i++) {
            mParameters.put(ids[i], values[i]);
        }
        return 0;
    }

    /** The string parameters of these ids, null where one is not set. */
    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Object value = mParameters.get(ids[i]);
            values[i] = value instanceof String ? (String) value : null;
        }
        return values;
    }
}
