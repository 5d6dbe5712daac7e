/*
 * Exercises booth sorting from the booth list, through one sorted parcel, to completing a booth.
 * setUp writes the answers before the tile opens, since the page fetches the booth counts as it
 * opens: B01 with 3 and B02 with 5. The scan then gets back B02 with 6 packages, and the test
 * checks that row 0 now shows B02 and 6. Finally it opens that row, drags the slide bar across the
 * screen width, and checks that the sorting page is back in the content container.
 */
package com.milavan.android.zfb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
 * The booth sorting tile lists the user's booths with their counts; a scanned parcel is sorted
 * and the booth it went to moves to the top with its new count; on the booth's page a slide completes
 * its sorting.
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
        // The answer maps booth names to counts, and its two entries give the list its two rows.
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
        // Robolectric does not lay out views by itself, so the list is measured and laid out
        // before any rows exist to count or read.
        layout(booths);
        assertEquals(2, booths.getAdapter().getItemCount());

        ZfbPages.scan(page.getView(), R.id.mw_scan_input_edittext, "WB6001");

        assertEquals("mtop.com.milavan.dms.platform.operation.opt.inland.bigbag", MtopBackend.lastRequest().getApiName());
        assertEquals("WB6001", new JSONObject(MtopBackend.lastRequest().getData()).getString("barcode"));
        // Laid out again so the rows are rebound with the order and count that the scan's answer
        // produced.
        layout(booths);
        assertEquals("B02", cell(booths, R.id.item_booth_name));
        assertEquals("6件", cell(booths, R.id.item_sorted_count));

        // The booth's page completes its sorting when its bar is slid across, then goes back.
        booths.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();
        View decor = page.getActivity().getWindow().getDecorView();
        // The decor view is sized to a 1080 by 1920 screen so the slide bar has a real width to
        // drag across.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View slide = decor.findViewById(R.id.slideView);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Every event is at y 1. The down event lands at x 1, the left edge, and the move and
            // up events land at x 1080, the far right, so the drag spans the whole bar.
            slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 1 : 1080, 1, 0));
        }
        ZfbPages.idle();
        // Finding the same fragment instance in the container shows that the booth page was
        // popped, not that the list was rebuilt.
        assertSame(page, page.getFragmentManager().findFragmentById(R.id.apk_zfb_permission_content));
    }

    private static void layout(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs, because 0 encodes mode UNSPECIFIED with size 0;
        // the layout call then fixes the list to the screen size.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private static String cell(RecyclerView list, int id) {
        // Always reads row 0, the top of the list, where the booth of the last sorted parcel is
        // expected.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }
}
