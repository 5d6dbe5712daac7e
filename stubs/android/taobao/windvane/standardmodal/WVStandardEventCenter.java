// Stands in for WindVane's event centre: posts an event to the pages' JS. Without pages here,
// the last event of each name is kept.
package android.taobao.windvane.standardmodal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVStandardEventCenter {

    private static final Map<String, String> sLastEvents = new ConcurrentHashMap<>();

    public static void postNotificationToJS(String event, String data) {
        if (event != null) {
            sLastEvents.put(event, data == null ? "" : data);
        }
    }

    public static String getLastEvent(String event) {
        return sLastEvents.get(event);
    }
}
