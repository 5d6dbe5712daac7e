package com.milavan.android.zfb.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mtopsdk.stub.MtopBackend;

/**
 * D6: the booth sorting tile lists the user's booths with their counts; a scanned parcel is sorted
 * and the booth it went to moves to the top with its new count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortingPackageFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfBoothSortingCollect");
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.com.milavan.dms.platform.operation.opt.get.boothSortingInfo", "{\"B01\":\"3\",\"B02\":\"5\"}");
        ZfbPages.answer(mFolder.getRoot(), "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag", "{\"flowValue\":\"B02\",\"packageAmount\":\"6\"}");
    }

    @After
    public void tearDown() {
        ZfbPages.tearDown();
    }

    @Test
    public void sortedParcelMovesItsBoothToTheTop() throws Exception {
        SortingPackageFragment page = ZfbPages.page(ZfbPages.openTile(ZFBRouterManager.PAGE_START_SORTING_PACKAGE));
        RecyclerView booths = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        layout(booths);
        assertEquals(2, booths.getAdapter().getItemCount());

        ZfbPages.scan(page.getView(), R.id.mw_scan_input_edittext, "WB6001");

        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.bigbag", MtopBackend.lastRequest().getApiName());
        assertEquals("WB6001", new JSONObject(MtopBackend.lastRequest().getData()).getString("barcode"));
        layout(booths);
        assertEquals("B02", cell(booths, R.id.item_booth_name));
        assertEquals("6", cell(booths, R.id.item_sorted_count));
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private static String cell(RecyclerView list, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }
}
