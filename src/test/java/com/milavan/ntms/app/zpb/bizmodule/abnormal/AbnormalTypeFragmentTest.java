/*
 * Robolectric tests drive the exception flow through its real fragments on the base class's host.
 * Gateway replies are set per API with answer and fail, and the request sent is checked afterwards
 * with lastApi and lastParam. Most tests sign in, set a CP code, open the list tile, and then wait
 * until the list holds rows beyond its header and footer, because the list fills only after its
 * request returns. From there they follow the add button into type choice, scanning and
 * submitting, or they pull to refresh or open a conversation, and then assert on what the page
 * shows and what it last sent. The scan-check test builds the scan fragment and its presenter
 * directly instead.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation.AbnormalConversationFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect.AbnormalTypeFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanFragmentV2;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanPresenterV2;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The exception tile lists the courier's open exceptions (exception.getlist); its add button
 * opens the type page, which asks exception.gettypelist for the groups (SECOND) and the types
 * (THIRD), hangs each type under its group, drops a group that has no type, and opens a group's
 * types when it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbnormalTypeFragmentTest extends StationScanTestBase {

    @Test
    public void theOpenListAndANewExceptionsTypesGroupedByGroup() throws Exception {
        // Sign-in and the CP code are set before openTile so that both are in place when the
        // tile's first list request goes out.
        signIn();
        UserManager.getUserInfo().setCpCode("CP-7001");
        AbnormalFragment list = openTile("excepReport", new AbnormalFragment());
        final ListView rows = (ListView) list.getView().findViewById(R.id.abnormal_lv);
        // Once a ListView has header or footer views, its adapter counts them too, so only a count
        // above headers plus footers shows that a data row has arrived; waitFor polls until that
        // holds.
        Answers.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // Using the header count as the position skips the header rows; with one header, position
        // 1 is the first exception.
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("运单号:9001000000001", ((TextView) first.findViewById(R.id.tv_waybillnum)).getText().toString());
        assertEquals("外箱压坏", ((TextView) first.findViewById(R.id.tv_contact_info)).getText().toString());

        // The add button puts the type page on the host, and idle lets that transaction and the
        // page's first request run.
        list.getView().findViewById(R.id.abnormal_add_btn).performClick();
        idle();
        AbnormalTypeFragment page = null;
        // The loop keeps the last AbnormalTypeFragment it finds; if none was added, page stays
        // null and the next line fails with a NullPointerException.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof AbnormalTypeFragment) {
                page = (AbnormalTypeFragment) f;
            }
        }
        final ListView groups = (ListView) page.getView().findViewById(R.id.abnormal_type_select_lv);
        // The groups come from a reply that arrives after the page shows, so the test polls until
        // the adapter is no longer empty.
        Answers.waitFor(() -> groups.getAdapter().getCount() > 0);
        assertEquals("mtop.milavan.tms.wireless.facade.exception.gettypelist", lastApi());
        // Two groups carry types; the third group has none and is left out.
        assertEquals(2, groups.getAdapter().getCount());
        // name reads each row's title view, so the groups are checked in list order at positions 0
        // and 1.
        assertEquals("包裹问题", name(groups, 0));
        assertEquals("地址问题", name(groups, 1));

        // Tapping group 0 shows the subtype layout with the group's name as its title and fills
        // the second list with only that group's two types.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        ListView types = (ListView) page.getView().findViewById(R.id.abnormal_subtype_select_lv);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.abnormal_subtype_select_layout).getVisibility());
        assertEquals("包裹问题", text(page, R.id.abnormal_subtype_select_title_tv));
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("包裹破损", name(types, 0));
        assertEquals("包裹丢失", name(types, 1));

        // A type is chosen, its waybill scanned on the (PDA) scan page, and the exception described and sent.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        // Position 1 picks 包裹丢失; after idle the scan page is on top, and the batchcreate request
        // later carries this type's code, A012.
        idle();
        // scanCode gives the waybill to the scan page, which then puts the submit page on top; top
        // finds each page by its class.
        scanCode(top(AbnormalScanFragment.class), "9001000000002");
        AbnormalSubmitFragment submit = top(AbnormalSubmitFragment.class);
        assertEquals("9001000000002", text(submit, R.id.tv_order_num));
        // Before any photo is taken, the picture list already holds one child view.
        assertEquals(1, ((RecyclerView) submit.getView().findViewById(R.id.rv_picture_list)).getChildCount());
        ((EditText) submit.getView().findViewById(R.id.appcommon_xscan_input)).setText("外箱丢失");
        // The submit goes out asynchronously, so waitFor polls until batchcreate is the last API
        // before the type code, waybill and typed description are read back from it.
        submit.getView().findViewById(R.id.btn_submit).performClick();
        Answers.waitFor(() -> "mtop.milavan.tms.wireless.facade.exception.batchcreate".equals(lastApi()));
        assertEquals("A012", lastParam("exceptionTypeCode"));
        assertEquals("9001000000002", lastParam("waybillNo"));
        assertEquals("外箱丢失", lastParam("exceptionDesc"));
    }

    @Test
    public void aRefreshThatFindsNoOpenExceptionLeavesNoneListed() throws Exception {
        signIn();
        UserManager.getUserInfo().setCpCode("CP-7001");
        AbnormalFragment list = openTile("excepReport", new AbnormalFragment());
        final SmoothListView rows = (SmoothListView) list.getView().findViewById(R.id.abnormal_lv);
        // frame is taken once the list exists; a list with no data rows ends with the adapter's
        // count equal to frame.
        final int frame = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        Answers.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > frame);

        // The listed exception was closed elsewhere: the pull finds no open one.
        answer("mtop.milavan.tms.wireless.facade.exception.getlist", "{\"data\":[]}");
        // startRefresh starts the pull as a drag would, and idle lets the empty reply reach the
        // list.
        rows.startRefresh();
        idle();

        // A count equal to frame means every earlier data row was removed, and the empty layout is
        // shown in their place.
        assertEquals(frame, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.abnormal_empty_layout).getVisibility());
    }

    /** A pull that the network fails ends, so the list can be pulled again. */
    @Test
    public void aRefreshThatFailsEnds() throws Exception {
        signIn();
        UserManager.getUserInfo().setCpCode("CP-7001");
        AbnormalFragment list = openTile("excepReport", new AbnormalFragment());
        final SmoothListView rows = (SmoothListView) list.getView().findViewById(R.id.abnormal_lv);
        Answers.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        // The next getlist call fails with a network error code and message instead of returning
        // rows.
        fail("mtop.milavan.tms.wireless.facade.exception.getlist", "FAIL_SYS_NETWORK", "网络错误");
        rows.startRefresh();
        idle();

        // The refreshing state being false after the failure is what lets the list be pulled
        // again.
        assertFalse(rows.isRefreshing());
    }

    /** A waybill that the scan page has checked (querywaybillno) goes on to the description page. */
    @Test
    public void aCheckedWaybillGoesOnToTheDescription() throws Exception {
        signIn();
        // Only the code is set, the same A012 the first test sends for 包裹丢失.
        AbnormalTypeData type = new AbnormalTypeData();
        type.setCode("A012");
        AbnormalScanFragmentV2 scan = (AbnormalScanFragmentV2) open(AbnormalScanFragmentV2.createInstance(type));
        // The presenter is built by hand on the opened scan fragment and started, so
        // checkWayBillNo can be called without going through a scan.
        AbnormalScanPresenterV2 presenter = new AbnormalScanPresenterV2(scan, type);
        presenter.start();

        // A success reply whose data is an empty string counts as a passed check, so the waybill
        // goes on to the submit page.
        answer("mtop.milavan.tms.wireless.facade.exception.querywaybillno", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":\"\"}");
        presenter.checkWayBillNo("9001000000002");
        idle();

        assertEquals("9001000000002", text(top(AbnormalSubmitFragment.class), R.id.tv_order_num));
    }

    /** A reply that the gateway refuses puts the typed text back into the conversation's input. */
    @Test
    public void aReplyThatFailsGivesTheTextBack() throws Exception {
        signIn();
        UserManager.getUserInfo().setCpCode("CP-7001");
        AbnormalFragment list = openTile("excepReport", new AbnormalFragment());
        final ListView rows = (ListView) list.getView().findViewById(R.id.abnormal_lv);
        Answers.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The first data row sits after the header views; clicking it opens that exception's
        // conversation.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);
        idle();
        AbnormalConversationFragment talk = top(AbnormalConversationFragment.class);

        // The failure is set before the reply is typed, so the reply's own request is the one that
        // fails.
        fail("mtop.milavan.tms.wireless.facade.exception.createreply", "FAIL_SYS_NETWORK", "网络错误");
        EditText input = (EditText) talk.getView().findViewById(R.id.et_input);
        input.setText("请尽快处理");
        // IME_ACTION_DONE sends the reply, as the keyboard's done key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        // The request did reach createreply, and after it failed the input holds the typed text
        // again.
        assertEquals("mtop.milavan.tms.wireless.facade.exception.createreply", lastApi());
        assertEquals("请尽快处理", input.getText().toString());
    }

    /**
     * Both the group rows and the type rows are read through this helper, so both row layouts
     * carry the appzpb_sign_item_way_name view.
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.appzpb_sign_item_way_name)).getText().toString();
    }
}
