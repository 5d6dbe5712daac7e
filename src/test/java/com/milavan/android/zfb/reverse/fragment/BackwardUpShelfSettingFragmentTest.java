/*
 * Checks the put-away flow. Opening the tile requests the storage areas, and chooseAreaAndType
 * scans area A01, taps the type panel it is given, and returns the settings page. With the package
 * type, a scan posts the barcode to the big-bag API, carrying the area code. With the goods type,
 * a SKU scan and then a waybill scan open an edit page. Confirming that page returns to the goods
 * page with its scan field cleared and asking for an up-shelf code.
 */
package com.milavan.android.zfb.reverse.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
 * The put-away tile loads the storage areas; a scanned area and a type are chosen on their
 * pages: each package scanned next is put on that area's shelf, and goods go from their edit page
 * to the up-shelf codes.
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
        BackwardUpShelfSettingFragment settings = chooseAreaAndType(activity, R.id.package_panel);
        // A01 is shown by its area name 一区, taken from the storage answer, and the package panel's
        // type reads 完整包裹.
        assertEquals("一区", ZfbPages.text(settings, R.id.loc_desc_textView));
        assertEquals("完整包裹", ZfbPages.text(settings, R.id.type_desc_textView));

        settings.getView().findViewById(R.id.begin_button).performClick();
        ZfbPages.idle();
        BackwardUpShelfPackageFragment packages = ZfbPages.page(activity);
        ZfbPages.scan(packages.getView(), R.id.mw_scan_input_edittext, "WB1301");
        // Package put-away goes to the bigbag API rather than the storage API used for the area
        // list.
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.bigbag", MtopBackend.lastRequest().getApiName());
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("INLAND_OPT_IN_STORAGE", data.getString("action"));
        assertEquals("WB1301", data.getString("barcode"));
        // The scanned area code A01 travels as bigBagNo.
        assertEquals("A01", data.getString("bigBagNo"));
    }

    /** The goods' edit page, confirmed, leads to the up-shelf step with its field empty. */
    @Test
    public void theGoodsUpShelfStepOpensWithAnEmptyField() {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_BACKWARD_UPWARDSHELF);
        chooseAreaAndType(activity, R.id.goods_panel).getView().findViewById(R.id.begin_button).performClick();
        ZfbPages.idle();
        BackwardUpShelfGoodsFragment goods = ZfbPages.page(activity);
        ZfbPages.scan(goods.getView(), R.id.mw_scan_input_edittext, "SKU3512");
        // The second scan, a waybill after the SKU, is what opens the edit page.
        ZfbPages.scan(goods.getView(), R.id.mw_scan_input_edittext, "WBY3512");
        BackwardUpShelfEditFragment edit = ZfbPages.page(activity);
        ((EditText) edit.getView().findViewById(R.id.goodsDescEditText)).setText("书");
        edit.getView().findViewById(R.id.confirm_button).performClick();
        ZfbPages.idle();

        // Reads the field from the goods page that existed before the edit page, so the check is
        // on the page being returned to.
        EditText field = (EditText) goods.getView().findViewById(R.id.mw_scan_input_edittext);
        assertEquals("请扫描或输入上架码", field.getHint().toString());
        // The field is empty, so the earlier scanned codes are not left in it.
        assertEquals("", field.getText().toString());
    }

    /** Scans area A01 on the area page and taps the given type on the type page. */
    private static BackwardUpShelfSettingFragment chooseAreaAndType(ZFBPermissionActivity activity, int typePanel) {
        BackwardUpShelfSettingFragment settings = ZfbPages.page(activity);
        settings.getView().findViewById(R.id.loc_panel).performClick();
        ZfbPages.idle();
        BackwardUpShelfChooseLocationFragment areas = ZfbPages.page(activity);
        // Scanning the area code selects it on the settings page, and the next line taps on that
        // page.
        ZfbPages.scan(areas.getView(), R.id.mw_scan_input_edittext, "A01");
        settings.getView().findViewById(R.id.type_panel).performClick();
        ZfbPages.idle();
        BackwardUpShelfChooseTypeFragment types = ZfbPages.page(activity);
        // typePanel is package_panel or goods_panel; it decides which page begin opens.
        types.getView().findViewById(typePanel).performClick();
        ZfbPages.idle();
        return settings;
    }
}
