/*
 * Drives UnBindCardActivity under Robolectric with NFC hardware reported present. A static
 * listener is installed before the activity is built, a discovered-tag intent is delivered through
 * the controller's newIntent, and local broadcasts then fill the worker fields and close the
 * screen. The listener must be in place before the tag arrives, and each broadcast is only handled
 * once the main looper is idled.
 */
package com.brinovia.android.idreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.brinovia.android.idreader.activity.UnBindCardActivity;
import com.brinovia.android.idreader.listener.OnNfcTagListener;
import com.milavan.nfc.TagReader;
import com.milavan.zkt.idcard.reader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

/** A worker badge tapped on the unbind screen reaches its listener by its NFC id; the worker's details shown come by broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnBindCardActivityTest {

    @Test
    public void badgeTagReachesTheListenerAndWorkerDetailsAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the shadow NFC adapter report hardware before the activity is built.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        final List<String> ids = new ArrayList<>();
        // The listener is held statically on the activity class, so it is set before the activity
        // exists; it collects each delivered id into a list the test reads afterwards.
        UnBindCardActivity.setOnNfcTagListener(new OnNfcTagListener() {
            @Override
            public void onNfcTag(TagReader tagReader) {
                ids.add(tagReader.getIdAddress());
            }
        });
        // setup() takes the activity through create, start and resume with the title extra, which
        // the later check on showTabMsg expects to see unchanged.
        ActivityController<UnBindCardActivity> controller = Robolectric.buildActivity(UnBindCardActivity.class,
                new Intent(app, UnBindCardActivity.class).putExtra(UnBindCardActivity.EXTRA_TITLE, "工牌解绑")).setup();
        UnBindCardActivity activity = controller.get();

        // A mock tag with only a four-byte id and no technologies; the listener should see those
        // bytes in order as colon-separated upper-case hex pairs, so 0x04, 0xA1, 0x3C, 0x7F gives
        // 04:A1:3C:7F.
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, 0x3C, 0x7F}, new int[0], new android.os.Bundle[0], 0L);
        // The assertion right after shows that the listener ran within this newIntent call, with
        // no looper idling needed.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals("[04:A1:3C:7F]", ids.toString());

        LocalBroadcastManager.getInstance(activity.getBaseContext()).sendBroadcast(
                new Intent(UnBindCardActivity.ACTION_UPDATE_NFC_WORKER)
                        .putExtra(UnBindCardActivity.EXTRA_WORKER_NAME, "李四")
                        .putExtra(UnBindCardActivity.EXTRA_WORKER_NUM, "W1024"));
        // Local broadcasts reach their receiver through the main looper, so it is idled before the
        // text views are read.
        ShadowLooper.idleMainLooper();
        assertEquals("工牌解绑", ((TextView) activity.findViewById(R.id.showTabMsg)).getText().toString());
        assertEquals("李四", ((TextView) activity.findViewById(R.id.zkt_nfc_worker_name)).getText().toString());
        assertEquals("W1024", ((TextView) activity.findViewById(R.id.zkt_nfc_worker_num)).getText().toString());
        // The id field stays empty because the broadcast carried only a name and a number.
        assertEquals("", ((TextView) activity.findViewById(R.id.zkt_nfc_worker_id)).getText().toString());

        LocalBroadcastManager.getInstance(activity.getBaseContext()).sendBroadcast(
                new Intent(UnBindCardActivity.ACTION_CLOSE_NFC_ID_CARD));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The close broadcast already finished the activity; the controller now runs the remaining
        // lifecycle steps.
        controller.pause().stop().destroy();
    }
}
