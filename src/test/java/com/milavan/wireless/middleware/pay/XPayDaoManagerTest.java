package com.milavan.wireless.middleware.pay;

import android.app.Application;

import com.milavan.wireless.sdk.database.OrderPayModel;
import com.newland.sdk.spdbtrans.SpdbTransData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A card payment on the MPOS as the pay module keeps it: stored when the reader answers, signed,
 * reported by MPOSService until the server confirms it, and removed only when both the report is
 * confirmed and the order is signed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XPayDaoManagerTest {

    @Test
    public void mposPaymentIsKeptUntilReportedAndSigned() {
        XPayManager.getInstance().init(RuntimeEnvironment.getApplication());

        SpdbTransData spd = new SpdbTransData();
        spd.amount = "1200";
        spd.payerAcctNo = "6222000011112222";
        spd.merchantNO = "M01";
        spd.terminalNo = "T01";
        spd.refNo = "R0001";
        spd.old_voucherNo = "000123";
        spd.batchNo = "000001";
        spd.transDate = "1214";
        spd.transTime = "120000";
        spd.traceNo = "000123";
        XPayDaoManager.insert("WB1", spd);

        OrderPayModel stored = XPayDaoManager.readEntity("WB1");
        assertNotNull(stored);
        assertEquals("1214120000", stored.getReqTime());
        assertEquals("1214120000", XPayDaoManager.payModel2SpdbTransData(stored).transDate);
        // not signed on the reader yet, and the order not signed: nothing to report
        assertTrue(XPayDaoManager.findYinshiModels().isEmpty());

        XPayDaoManager.updateElecsign("000123", "signature-hex");
        XPayDaoManager.deleteByOrderNo("WB1");
        // the order is signed, the report still owed: MPOSService sends this row
        List<OrderPayModel> toReport = XPayDaoManager.findYinshiModels();
        assertEquals(1, toReport.size());
        assertEquals("signature-hex", toReport.get(0).getElecSign());
        assertNotNull(XPayDaoManager.readEntity("WB1"));

        // the server confirmed the report ("00" for systrace 000123): now the row goes
        XPayDaoManager.delete("000123");
        assertNull(XPayDaoManager.readEntity("WB1"));
    }
}
