package com.milavan.ntms.app.zpb.bizmodule.gp.site.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteUpdateMtop;
import com.milavan.ntms.app.zpb.fragment.NSendDetailFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.NSignFragment;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

/**
 * Choose a collection point while signing. On the sign page of a waybill the courier taps
 * the collection points' place, which opens the list of his collection points
 * (site.collectionpoints.get) over it; the sign page's own default points come first, then the
 * points nearest his position, and the one tapped becomes the place of the sign (the sign panel
 * names it, and the sign sends it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickupSiteListTest extends StationScanTestBase {

    @Before
    public void atTheStation() throws Exception {
        XCommonManager.init(app);
        signIn();
        // The sign places: the receiver, and the collection points with the gate as a default one.
        answer("mtop.milavan.sms.practice.site.getcollectionpointv3", "{\"result\":[{\"type\":1,\"id\":\"1\",\"pointName\":\"本人签收\"},"
                + "{\"type\":4,\"id\":\"4\",\"pointName\":\"代收点\",\"model\":[{\"type\":4,\"id\":\"500\",\"pointName\":\"门卫室\"}]}]}");
    }

    /** A row of the list (the list has a header and a footer of its own around the rows). */
    private View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theNearestPointIsListedAndChosen() throws Exception {
        Intent intent = new Intent(app, DetailActivity.class);
        intent.putExtra("detail_will_item", JSON.parseObject("{\"waybillNo\":\"9001000000001\",\"waybillType\":1,\"waybillStatus\":300}", WayBillItem.class));
        tile("sendTask", NSendDetailFragment.class);
        host = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Answers.waitFor(() -> host.findViewById(R.id.send_detail_bottom_right_id).isShown());
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();
        later();
        RecyclerView places = (RecyclerView) top(BatchSignFragment.class).getView().findViewById(R.id.recyclerView);
        places.getChildAt(1).performClick();
        // The postman's position arrives before the gateway's answer is shown.
        host.getSupportFragmentManager().executePendingTransactions();
        fixAt(30.21, 120.11);
        idle();

        assertEquals("mtop.milavan.sms.practice.site.collectionpoints.get", lastApi());
        assertEquals("7001", lastParam("postmanId"));
        assertEquals("1001", lastParam("siteId"));
        assertEquals("4", lastParam("type"));
        ListView points = (ListView) top(PickupSiteListFragment.class).getView().findViewById(R.id.list);
        assertEquals(3, rows(points).getCount());
        assertEquals("门卫室", ((TextView) row(points, 0).findViewById(R.id.tv)).getText().toString());
        assertEquals("东门快递柜", ((TextView) row(points, 1).findViewById(R.id.tv)).getText().toString());
        assertEquals("北门超市", ((TextView) row(points, 2).findViewById(R.id.tv)).getText().toString());

        row(points, 1).findViewById(R.id.rv_item_container).performClick();
        idle();

        NSignFragment panel = top(NSignFragment.class);
        assertEquals("放代收点-东门快递柜", ((TextView) panel.getView().findViewById(R.id.tv_remark)).getText().toString());
        panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        fixAt(30.21, 120.11);
        assertEquals("mtop.milavan.sms.practice.site.dofedback", lastApi());
        assertEquals("4", lastParam("recipienceType"));
        assertEquals("502", lastParam("pointId"));
        assertEquals("东门快递柜", lastParam("pointName"));
    }

    /**
     * The courier leaves the list while a confirmed delete is on its way; its answer then comes
     * and reloads nothing (Rx hands a failure of the answer's handling to its error handler).
     */
    @Test
    public void aDeleteAnsweredAfterTheListIsLeftLoadsNothingMore() throws Exception {
        final List<Throwable> failures = new ArrayList<>();
        // Rx takes a handler only while none is set (an earlier test's Rx use sets the default).
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                failures.add(e);
            }
        });
        try {
            answer("mtop.milavan.sms.practice.site.deletecollectionpoint", "{\"data\":{\"id\":\"501\"}}");
            PickupSiteListFragment page = openTile("rfCollectionSite", PickupSiteListFragment.newInstance());
            PickupSiteDataBean point = new PickupSiteDataBean();
            point.id = "501";
            ((PickupSiteListPresenter) page.presenter).requestDelete(point);
            host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            idle();
        } finally {
            RxJavaPlugins.getInstance().reset();
        }
        assertEquals("mtop.milavan.sms.practice.site.deletecollectionpoint", lastApi());
        assertEquals("501", lastParam("id"));
        assertEquals(Collections.emptyList(), failures);
    }

    /** An update request keeps its point's id and its kind through a Bundle. */
    @Test
    public void anUpdateRequestComesBackWholeFromABundle() {
        PickupSiteUpdateMtop.Request sent = new PickupSiteUpdateMtop.Request();
        sent.id = "502";
        sent.pointName = "东门快递柜";
        Bundle args = new Bundle();
        args.putParcelable("request", sent);
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        PickupSiteUpdateMtop.Request read = back.getParcelable("request");
        assertEquals("502", read.id);
        assertEquals("东门快递柜", read.pointName);
    }
}
