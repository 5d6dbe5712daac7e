package com.milavan.android.zfb.reverse.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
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
 * The take-off tile loads the reasons; a reason that needs a remark is chosen, the remark
 * typed, and each package scanned next is taken off the shelf with that reason and remark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackwardUnShelfSettingFragmentTest {

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("dmsRfSoldOut");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void packageTakenOffWithTheChosenReason() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_BACKWARD_DOWNWARDSHELF);
        assertEquals("mtop.com.milavan.dms.platform.operation.opt.get.out.storage.type", MtopBackend.lastRequest().getApiName());
        BackwardUnShelfSettingFragment settings = ZfbPages.page(activity);

        settings.getView().findViewById(R.id.type_panel).performClick();
        ZfbPages.idle();
        BackwardUnShelfChooseTypeFragment reasons = ZfbPages.page(activity);
        RecyclerView list = (RecyclerView) reasons.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();
        assertEquals("破损", ZfbPages.text(settings, R.id.type_desc_textView));

        ((EditText) settings.getView().findViewById(R.id.remark_editText)).setText("外箱压坏");
        settings.getView().findViewById(R.id.begin_button).performClick();
        ZfbPages.idle();
        BackwardUnShelfFragment unshelf = ZfbPages.page(activity);
        ZfbPages.scan(unshelf.getView(), R.id.mw_scan_input_edittext, "WB1302");
        JSONObject data = new JSONObject(MtopBackend.lastRequest().getData());
        assertEquals("INLAND_OPT_OUT_STORAGE", data.getString("action"));
        assertEquals("WB1302", data.getString("barcode"));
        assertEquals("2", data.getString("outStorageTypeCode"));
        assertEquals("外箱压坏", data.getString("outStorageReason"));
    }
}
