package com.milavan.ntms.app.zpb.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;
import com.milavan.ntms.app.zpb.mtop.request.CheckShipmentRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoSealRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetSealTagListRequest;
import com.milavan.ntms.app.zpb.mtop.response.CheckShipmentResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetSealTagResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.stub.MtopBackend;

/**
 * Z8: sealing a vehicle at the station. The task code is checked, the shipment's seal codes are
 * listed, and the seal goes out with the scanned codes; each answer is read into the station's
 * response class. A task code the gateway refuses reads as an invalid code.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class StationSealRequestTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        Config.init(app);
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
    }

    @Test
    public void sealJobRequestsReachTheGatewayAndAnswersAreRead() {
        CheckShipmentRequest check = new CheckShipmentRequest();
        check.setShipmentCode("TASK2001");
        check.setActionType(15001L);
        MtopResponse checked = AppMtopManager.syncRequest(check);
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.checkshipment", MtopBackend.lastRequest().getApiName());
        assertEquals("TASK2001", MtopBackend.lastRequest().dataParams.get("shipmentCode"));
        assertTrue(AppMtopManager.ConvertResponseToOutputResult(checked, CheckShipmentResponse.class).getData().result);

        GetSealTagListRequest list = new GetSealTagListRequest();
        list.setShipmentCode("TASK2001");
        GetSealTagResponse tags = AppMtopManager.ConvertResponseToOutputResult(
                AppMtopManager.syncRequest(list), GetSealTagResponse.class);
        assertEquals(2, tags.getData().sealCodeSize);
        assertEquals("S0001", tags.getData().sealCodeList.get(0).sealCode);
        assertTrue(tags.getData().sealCodeList.get(0).validated);
        assertFalse(tags.getData().sealCodeList.get(1).validated);

        DoSealRequest seal = new DoSealRequest();
        seal.setShipmentCode("TASK2001");
        seal.setSealCodeList(Arrays.asList("S0001", "S0002"));
        MtopResponse sealed = AppMtopManager.syncRequest(seal);
        assertEquals("mtop.milavan.tmsx.practice.shipment.xpm.doseal", MtopBackend.lastRequest().getApiName());
        assertTrue(MtopBackend.lastRequest().dataParams.get("sealCodeList").contains("S0002"));
        assertTrue(AppMtopManager.ConvertResponseToOutputResult(sealed, DoSealResponse.class).getData().result);
    }

    @Test
    public void refusedAnswerReadsAsInvalidTaskCode() {
        String dir = System.getProperty(MtopBackend.DIR_PROPERTY);
        System.setProperty(MtopBackend.DIR_PROPERTY, "/nonexistent-mtop-dir");
        try {
            MtopResponse response = AppMtopManager.syncRequest(new CheckShipmentRequest());
            assertFalse(response.isApiSuccess());
            CheckShipmentResponse parsed = AppMtopManager.ConvertResponseToOutputResult(response, CheckShipmentResponse.class);
            // SealScanPresenter shows "invalid task code" on exactly this condition.
            assertTrue(parsed == null || parsed.getData() == null || !parsed.getData().result);
        } finally {
            if (dir == null) {
                System.clearProperty(MtopBackend.DIR_PROPERTY);
            } else {
                System.setProperty(MtopBackend.DIR_PROPERTY, dir);
            }
        }
    }
}
