/*
 * Drives the Weex modal module against a Robolectric activity. Each test URL-encodes a JSON
 * options string and calls alertView or alertInput. It finds the dialog fragment by its tag, taps
 * a button and reads what the module passed to the JS callback. Answers pile up in one list in the
 * order the dialogs were answered, and the tests index them that way. The module's Weex instance
 * is assigned by hand before the first call.
 */
package com.milavan.middleware.common.weex.extend.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.one.hybrid.common.module.guoguo.CNModal;
import com.milavan.wireless.sdk.uikit.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZpbModalModuleTest {

    /**
     * Every payload the module sends, in arrival order; JUnit builds a new test instance per test,
     * so each test starts with it empty.
     */
    private final List<Object> mAnswers = new ArrayList<>();
    /**
     * Both invoke forms append, so the count does not depend on whether the module keeps the
     * callback alive.
     */
    private final JSCallback mCallback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            mAnswers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            mAnswers.add(data);
        }
    };

    /**
     * Zpbmodal's alert shows the page's title, message and buttons and answers which button
     * was tapped; its input dialog answers the typed text.
     */
    @Test
    public void alertAnswersTheTappedButtonAndInputTheText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZpbModalModule module = new ZpbModalModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);

        // Options go in URL-encoded as UTF-8, so the Chinese title, message and button texts
        // travel as percent escapes.
        module.alertView(URLEncoder.encode("{\"title\":\"交接\",\"message\":\"确认交接这一批?\",\"confirm\":\"确定\",\"cancel\":\"取消\"}", "utf-8"), mCallback);
        Fragment alert = shown(activity);
        assertEquals("确认交接这一批?", text(alert, R.id.message));
        assertEquals("确定", text(alert, R.id.left_btn));
        // With both buttons given, confirm sits on the left button, so this tap answers with a
        // CNModal whose result is "confirm".
        alert.getView().findViewById(R.id.left_btn).performClick();
        assertEquals("confirm", ((CNModal) answer(0).get("data")).result);

        module.alertInput(URLEncoder.encode("{\"title\":\"备注\",\"hint\":\"请输入备注\",\"confirm\":\"提交\"}", "utf-8"), mCallback);
        Fragment input = shown(activity);
        EditText box = (EditText) input.getView().findViewById(R.id.message_input);
        assertEquals("请输入备注", box.getHint().toString());
        box.setText("货损 2 件");
        input.getView().findViewById(R.id.left_btn).performClick();
        // Two answers in total show the alert answered once and the input dialog once.
        assertEquals(2, mAnswers.size());
        // The input dialog answers with the typed text itself as data, not a CNModal.
        assertEquals("货损 2 件", answer(1).get("data"));
    }

    /** A lone cancel button takes the confirm place and still answers "cancel". */
    @Test
    public void loneCancelAnswersCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZpbModalModule module = new ZpbModalModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);

        module.alertView(URLEncoder.encode("{\"message\":\"网络异常\",\"cancel\":\"知道了\"}", "utf-8"), mCallback);
        Fragment alert = shown(activity);
        assertEquals("知道了", text(alert, R.id.left_btn));
        // The right button may be gone or invisible; the check only requires it not to be VISIBLE.
        assertTrue(alert.getView().findViewById(R.id.right_btn).getVisibility() != android.view.View.VISIBLE);
        alert.getView().findViewById(R.id.left_btn).performClick();
        assertEquals("cancel", ((CNModal) answer(0).get("data")).result);
    }

    /**
     * Runs pending fragment transactions and the main looper so the dialog from the last call is
     * attached, then looks it up under the tag task_dialog; it yields null if none was shown.
     */
    private static Fragment shown(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentByTag("task_dialog");
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Each answer is a map whose data entry holds the result; the cast is unchecked because the
     * callback receives Object.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(int index) {
        return (Map<String, Object>) mAnswers.get(index);
    }
}
