/*
 * Checks that JsonParser.doParse reads success, errorCode and desc into an InfoResult and passes
 * the parsed object on to parseResponse, whose anonymous override here only captures the "data"
 * field for inspection.
 */
package com.quavanex.framework.http.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.quavanex.framework.http.InfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The head of a server answer (success, errorCode, desc) read from JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseParserTest {

    @Test
    public void jsonHeadIsReadAndRawNewlinesBecomeEntities() throws Exception {
        // A one-slot array lets the anonymous subclass hand a value back, since it can only
        // capture effectively final locals.
        final String[] data = new String[1];
        JsonParser parser = new JsonParser() {
            @Override
            protected void parseResponse(InfoResult infoResult, JSONObject response) {
                data[0] = response.getString("data");
            }
        };
        InfoResult ok = parser.doParse("{\"success\":true,\"errorCode\":\"0\",\"desc\":\"ok\",\"data\":\"a\nb\"}");
        assertTrue(ok.isSuccess());
        assertEquals("0", ok.getErrorCode());
        assertEquals("a&#xA;b", data[0]);

        // With only desc present, success is expected false and errorCode null rather than a parse
        // failure.
        InfoResult bare = parser.doParse("{\"desc\":\"余额不足\"}");
        assertFalse(bare.isSuccess());
        assertNull(bare.getErrorCode());
        assertEquals("余额不足", bare.getDesc());
    }
}
