/*
 * Checks that modules looked up by name through ZpbWeex answer a page. setUp registers the modules
 * and initialises the mtop client before an activity is built, and the one test then drives three
 * modules in turn against a shared JsResults. The mtop call is asynchronous, so the test waits on
 * the callback, while the config and keyboard checks read their answers right after the call.
 * Results are cleared between modules so each check reads its own answers from index 0.
 */
package com.milavan.android.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.zfb.weex.module.WeexSoftKeyboardModule;
import com.milavan.android.zpb.initTask.MtopInitTask;
import com.milavan.android.zpb.weex.ZpbWeex;
import com.milavan.android.zpb.weex.model.CNEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisteredModulesTest {

    private Activity page;
    private final JsResults js = new JsResults();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration comes before any ZpbWeex.module lookup, and the mtop init before the mtop
        // module sends anything.
        ZpbWeex.register(app);
        new MtopInitTask().init(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A page reaches the modules registered as mtop, weex-config and softKeyboard: its mtop
     * request goes to the gateway and the answer comes back as an object, the config names the
     * environment, and the keyboard of the focused field is closed.
     */
    @Test
    public void pageReachesMtopConfigAndKeyboardModules() throws Exception {
        ZPBMtopModule mtop = ZpbWeex.module("mtop", page);
        // The request is JSON text whose api value is the name the backend records and the test
        // then compares.
        mtop.send("{\"api\":\"mtop.common.getTimestamp\",\"v\":\"1.0\",\"post\":0,\"param\":{\"from\":\"weex\"}}", js);
        // The main looper is run until the callback holds an answer; reading index 0 earlier would
        // fail on an empty list.
        js.await();
        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("mtop.common.getTimestamp", sent.getApiName());
        assertEquals(1700000000000L, ((JSONObject) js.get(0)).getJSONObject("data").getLongValue("t"));

        js.clear();
        TMSWeexConfigModule config = ZpbWeex.module("weex-config", page);
        config.getEnv(js);
        assertEquals("online", ((CNEnv) ((Map<?, ?>) js.get(0)).get("data")).getEnv());

        js.clear();
        WeexSoftKeyboardModule keyboard = ZpbWeex.module("softKeyboard", page);
        // Called before any field exists or has focus, so this first answer is the one expected to
        // report success false.
        keyboard.closeSoftInput(js);
        EditText field = new EditText(page);
        page.setContentView(field);
        field.requestFocus();
        // The shadow's current focus is set as well as the view's, so the activity reports the
        // field as focused.
        shadowOf(page).setCurrentFocus(field);
        InputMethodManager ime = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the final assertion shows that the second close hid it.
        ime.showSoftInput(field, 0);
        keyboard.closeSoftInput(js);
        // Nothing focused: nothing to close.
        assertEquals(false, ((Map<?, ?>) js.get(0)).get("success"));
        assertEquals(true, ((Map<?, ?>) js.get(1)).get("success"));
        assertFalse(shadowOf(ime).isSoftInputVisible());
    }
}
