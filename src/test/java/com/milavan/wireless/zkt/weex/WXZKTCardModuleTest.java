/*
 * Calls the Weex module's readCard with title and NFC options from a Robolectric activity, then
 * checks the intent it started. The test then acts as the reader screen by calling the static
 * citizen listener that the module left on ReadCardActivity. The JSCallback collects what the
 * module sends back, and the first answer should be a map carrying the card's name, id and
 * address. Static listeners outlive a test, so tearDown clears both reader listeners.
 */
package com.milavan.wireless.zkt.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brinovia.android.idreader.activity.ReadCardActivity;
import com.brinovia.android.idreader.activity.UnBindCardActivity;
import com.brinovia.android.idreader.sam.Citizen;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The zktcard Weex module opens the ID-card reading screen and hands each card read to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXZKTCardModuleTest {

    @After
    public void tearDown() {
        // Nulling the static listeners keeps a later test from reaching this test's module and
        // callback.
        ReadCardActivity.setCitizenListener(null);
        UnBindCardActivity.setOnNfcTagListener(null);
    }

    @Test
    public void aPageReadsAnIdCardThroughTheReaderScreen() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXZKTCardModule module = new WXZKTCardModule();
        // Assigned directly so the module starts its screen from this page, where shadowOf(page)
        // can see the started intent.
        module.mWXSDKInstance = new WXSDKInstance(page);
        final List<Object> answers = new ArrayList<>();
        // Both invoke paths add to answers, so the assertion holds whichever one the module uses.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        Map<String, Object> options = new HashMap<>();
        // The options map stands for the page's JS object; title and needNfc are expected back as
        // the intent's title and NFC extras.
        options.put("title", "核验身份证");
        options.put("needNfc", true);

        module.readCard(options, callback);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ReadCardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("核验身份证", started.getStringExtra(ReadCardActivity.EXTRA_TITLE));
        assertTrue(started.getBooleanExtra(ReadCardActivity.EXTRA_NEED_NFC, false));

        // The reader screen reports each card to the listener the module left with it.
        ReadCardActivity.mCitizenListener.onReadCitizen(Citizen.getCitizen(null, "张三", "", "男", "汉",
                "19900101", "浙江省杭州市西湖区文三路1号", "330106199001011234", "杭州市公安局西湖分局",
                "20150101-20350101", "", ""));
        // The module turns the citizen into a map keyed name, id and address, which is what the
        // page receives.
        Map<?, ?> card = (Map<?, ?>) answers.get(0);
        assertEquals("张三", card.get("name"));
        assertEquals("330106199001011234", card.get("id"));
        assertEquals("浙江省杭州市西湖区文三路1号", card.get("address"));
    }
}
