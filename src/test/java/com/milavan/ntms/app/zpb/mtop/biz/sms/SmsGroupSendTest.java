package com.milavan.ntms.app.zpb.mtop.biz.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.sms.manager.ISMSDataListener;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.sms.model.bill.BillItemGroup;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.ZPBRouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The group-SMS tile loads the courier's delivery lists (site.gettasklist) and opens the SMS
 * module's template picker; the SMS module then gets the receivers of those lists from here, and
 * a waybill that is not in them from smssendops.getWayBillInfos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsGroupSendTest extends StationScanTestBase {

    private final List<Object> mAnswers = new ArrayList<>();

    @Before
    public void setUpSms() {
        UserManager.setUserData(JSON.parseObject("{\"userInfo\":{\"userId\":7001},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"站点A\",\"productId\":1}]}", UserData.class));
        ZPBRouterManager.getInstance().init(app);
        // As the home page does: the SMS module asks this module for waybill data.
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());
    }

    @After
    public void tearDownSms() throws Exception {
        SMSDataMgr.instance().setDataHandler(null);
        UserManager.clear(false);
        // Later tests route without this module's manager.
        java.lang.reflect.Field managers = RouterManager.class.getDeclaredField("sManagers");
        managers.setAccessible(true);
        List<?> list = (List<?>) managers.get(null);
        synchronized (list) {
            list.remove(ZPBRouterManager.getInstance());
        }
    }

    private <T> ISMSDataListener<T> into() {
        return new ISMSDataListener<T>() {
            @Override
            public void onResult(T data, Object params) {
                mAnswers.add(data);
            }
        };
    }

    @Test
    public void theTileLoadsTheDeliveriesAndTheSmsModuleGetsTheirReceivers() throws Exception {
        assertTrue(RouterManager.showPermissionFragment(host, ZPBRouterManager.PAGE_SMS_SEND_GROUP, null));
        idle();
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertTrue(picker.getData().toString(), picker.getData().toString().contains("fragment="));
        assertEquals(7001L, Long.parseLong(lastParam("postmanId")));

        SMSDataMgr.instance().requestBillItemGroup(this.<List<BillItemGroup>>into(), null);
        @SuppressWarnings("unchecked")
        List<BillItemGroup> groups = (List<BillItemGroup>) mAnswers.get(0);
        // The receiver of the loaded list, with his waybill (each loaded list gives its groups).
        assertFalse(groups.isEmpty());
        for (BillItemGroup group : groups) {
            assertEquals("13800000001", group.getPhoneNO());
            assertEquals("9001000000001", group.getBillItems().get(0).getBillNO());
        }

        // A waybill of the lists is answered from them; another one is asked for.
        SMSDataMgr.instance().requestBillItem("9001000000001", this.<BillItem>into(), null);
        assertEquals("13800000001", ((BillItem) mAnswers.get(1)).getPhoneNO());
        SMSDataMgr.instance().requestBillItem("9001000000009", this.<BillItem>into(), null);
        Answers.waitFor(() -> mAnswers.size() == 3);
        assertEquals("mtop.milavan.tms.wireless.smssendops.getWayBillInfos", lastApi());
        assertEquals("9001000000009", lastParam("upPackageId"));
        assertEquals("13900000009", ((BillItem) mAnswers.get(2)).getPhoneNO());
    }

    /** A waybill the backend does not know answers null to the SMS module. */
    @Test
    public void anUnknownWaybillAnswersNull() throws Exception {
        fail("mtop.milavan.tms.wireless.smssendops.getWayBillInfos", "FAIL_BIZ_NOT_FOUND", "运单不存在");
        SMSDataMgr.instance().requestBillItem("9001000000099", this.<BillItem>into(), null);
        Answers.waitFor(() -> mAnswers.size() == 1);
        assertNull(mAnswers.get(0));
    }
}
