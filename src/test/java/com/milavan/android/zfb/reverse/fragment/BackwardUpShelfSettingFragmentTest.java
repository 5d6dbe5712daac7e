package com.milavan.android.zfb.reverse.fragment;

import static org.junit.Assert.assertEquals;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * D13: the put-away tile loads the storage areas; a scanned area and the whole-package type are
 * chosen on their pages, and each package scanned next is put on that area's shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackwardUpShelfSettingFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("dmsRfPutaway");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void packagePutOnTheChosenArea() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_BACKWARD_UPWARDSHELF);
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.storage", MtopBackend.lastRequest().getApiName());
        BackwardUpShelfSettingFragment settings = ZfbPages.page(activity);

        settings.getView().findViewById(R.id.loc_panel).performClick();
        ZfbPages.idle();
        BackwardUpShelfChooseLocationFragment areas = ZfbPages.page(activity);
        ZfbPages.scan(areas.getView(), R.id.mw_scan_input_edittext, "A01");
        assertEquals("一区", ZfbPages.text(settings, R.id.loc_desc_textView));

        settings.getView().findViewById(R.id.type_panel).performClick();
        ZfbPages.idle();
        BackwardUpShelfChooseTypeFragment types = ZfbPages.page(activity);
        types.getView().findViewById(R.id.package_panel).performClick();
        ZfbPages.idle();
        assertEquals("完整包裹", ZfbPages.text(settings, R.id.type_desc_textView));

        settings.getView().findViewById(R.id.begin_button).performClick();
        ZfbPages.idle();
        BackwardUpShelfPackageFragment packages = ZfbPages.page(activity);
        ZfbPages.scan(packages.getView(), R.id.mw_scan_input_edittext, "WB1301");
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.bigbag", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("INLAND_OPT_IN_STORAGE", data.getString("action"));
        assertEquals("WB1301", data.getString("barcode"));
        assertEquals("A01", data.getString("bigBagNo"));
    }
}
