/*
 * Builds a cnc-rich-input component by looking up the class the Weex engine has registered under
 * that name and calling its four-argument constructor with a value, a frozen count, a pattern and
 * a colour, then checks its EditText host. ZpbWeex.register must run before the lookup, because
 * getComponentClass can only find a class that has already been registered. The host view exists
 * only after createView. The test first reads the colour spans, then sends backspace at two cursor
 * positions and compares the resulting text.
 */
package com.milavan.android.zpb.weex.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.milavan.android.zpb.weex.ZpbWeex;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A template's cnc-rich-input keeps its first characters undeletable and dimmed, colours what
 * the highlight pattern matches and deletes a match as a whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNCInputTest {

    /**
     * Only the trailing 13800000000 matches 1\d{10}, since "1234" has too few digits. Counting
     * characters gives index 11 for "138" and a total length of 22, so the highlight span is
     * expected to cover 11..22 and the frozen span 0..4 ("取件码:").
     */
    private static final String TEXT = "取件码:1234 电话13800000000";

    private EditText host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZpbWeex.register(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Attribute values are strings, so the frozen count is passed as "4" and the regex
        // backslash is escaped for Java.
        BasicComponentData data = new BasicComponentData("n1", "cnc-rich-input", "root");
        data.getAttrs().put("value", TEXT);
        data.getAttrs().put("frozen", "4");
        data.getAttrs().put("highlight", "1\\d{10}");
        data.getAttrs().put("highlightColor", "#FF0000");
        // The parent container is null and the boolean is false; the component is never attached
        // to a page tree.
        WXComponent<?> input = WXSDKEngine.getComponentClass("cnc-rich-input")
                .getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                .newInstance(new WXSDKInstance(page), null, false, data);
        input.createView();
        host = (EditText) input.getHostView();
    }

    /**
     * The cursor is placed before the key is sent because backspace removes text just before the
     * cursor.
     */
    private void delete(int cursor) {
        host.setSelection(cursor);
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void theFrozenPrefixStaysAndTheMatchIsColouredAndDeletedWhole() {
        Spanned text = host.getText();
        int phone = TEXT.indexOf("138");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        for (ForegroundColorSpan span : spans) {
            if (text.getSpanStart(span) == 0) {
                assertEquals(4, text.getSpanEnd(span));
                // Only the alpha byte of the frozen span's colour is checked; the unsigned shift
                // keeps a negative int from sign-extending.
                assertEquals(0x72, span.getForegroundColor() >>> 24);
            } else {
                assertEquals(phone, text.getSpanStart(span));
                assertEquals(TEXT.length(), text.getSpanEnd(span));
                assertEquals(0xFFFF0000, span.getForegroundColor());
            }
        }

        // With the cursor at 3, backspace would remove index 2, which lies inside the four frozen
        // characters, so the text must stay unchanged.
        delete(3);
        assertEquals(TEXT, host.getText().toString());
        // With the cursor at 22, backspace lands inside the match 11..22, so the whole number goes
        // and "取件码:1234 电话" (substring 0..11) remains.
        delete(TEXT.length());
        assertEquals(TEXT.substring(0, phone), host.getText().toString());
    }
}
