/*
 * Checks that the scan-input component turns text set on its field into "return" events for the
 * page, trimmed, and fires none when the soft keyboard is allowed. Each test makes its own
 * WXSDKInstance on the activity, render builds the component directly with the chosen attributes
 * and bound events, and returnValues reads the page's events back from the instance's JS messages.
 */
package com.milavan.android.weex.component;

import android.app.Activity;
import android.app.Application;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexScanInputComponentTest {

    /**
     * Built when the field is initialised; JUnit makes a new test object per test, so each test
     * gets its own resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TMSWeexScanInputComponent render(WXSDKInstance instance, Map<String, Object> attrs, String... events) {
        BasicComponentData data = new BasicComponentData("ref1", "scan-input", "root");
        data.addAttr(attrs);
        // Only the listed events are bound to the component; both tests bind "return".
        data.addEvent(new HashSet<>(Arrays.asList(events)));
        TMSWeexScanInputComponent component = new TMSWeexScanInputComponent(instance, null, false, data);
        component.createView();
        return component;
    }

    private static List<Object> returnValues(WXSDKInstance instance) {
        List<Object> values = new ArrayList<>();
        for (WXSDKInstance.JSMessage m : instance.getJSMessages()) {
            // Filtering on kind "event" as well as the name keeps other messages to the page out;
            // each value is read from the data map's "value" key.
            if ("event".equals(m.kind) && "return".equals(m.name)) {
                values.add(((Map<?, ?>) m.data).get("value"));
            }
        }
        return values;
    }

    /** Text a PDA scanner types into the input reaches the page as "return" events, trimmed. */
    @Test
    public void scannedTextFiresReturnWithTrimmedValue() {
        WXSDKInstance instance = new WXSDKInstance(activity);
        TMSWeexScanInputComponent component = render(instance, new HashMap<String, Object>(), "return");
        component.getHostView().setText("YT1234567890\n");
        List<Object> values = returnValues(instance);
        // contains rather than equals, because the test does not fix how many return events one
        // setText produces.
        assertTrue(values.contains("YT1234567890"));
        // The scanner's trailing newline is dropped from the field.
        assertEquals("YT1234567890", component.getHostView().getText().toString());
    }

    /** With the soft keyboard allowed, typing is not taken for a scan. */
    @Test
    public void softKeyboardModeFiresNoReturn() {
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("showSoftInputWhenFocus", "true");
        TMSWeexScanInputComponent component = render(instance, attrs, "return");
        component.getHostView().setText("12");
        // Every return event is collected, so any event at all from the typed "12" fails the test.
        assertTrue(returnValues(instance).isEmpty());
    }
}
