package com.milavan.ntms.app.zpb.bizmodule.gp.site.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Z24: choose a collection point while signing. The sign page opens the list of the postman's
 * collection points (site.collectionpoints.get) over itself; the page's own default points come
 * first, then the points nearest the postman's position, and the one tapped goes back to the sign
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickupSiteListTest extends StationScanTestBase {

    /** The signing page, as far as the list sees it: it asks for a point and takes the answer. */
    public static class SignPage extends MFragment {
        Object picked;

        @Override
        protected void onFragmentResult(int requestCode, int resultCode, Object data) {
            picked = data;
        }
    }

    @Before
    public void atTheStation() {
        signIn();
    }

    /** A row of the list (the list has a header and a footer of its own around the rows). */
    private View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theNearestPointIsListedAndChosen() {
        final SignPage sign = open(new SignPage());
        PickupSiteDataBean gate = new PickupSiteDataBean();
        gate.id = "500";
        gate.pointName = "门卫室";
        ArrayList<PickupSiteDataBean> defaults = new ArrayList<>();
        defaults.add(gate);
        PickupSiteCreateMtop.Request create = new PickupSiteCreateMtop.Request();
        create.type = "4";
        PickupSiteListFragment list = PickupSiteListFragment.newInstance(create, defaults);
        list.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
            @Override
            public void notifyResult() {
                sign.checkFragmentResult();
            }
        });
        sign.showBottomPanelFragmentForResult(list, true, null, 100);
        // The postman's position arrives before the gateway's answer is shown.
        host.getSupportFragmentManager().executePendingTransactions();
        fixAt(30.21, 120.11);
        idle();

        assertEquals("mtop.milavan.sms.practice.site.collectionpoints.get", lastApi());
        assertEquals("7001", lastParam("postmanId"));
        assertEquals("1001", lastParam("siteId"));
        assertEquals("4", lastParam("type"));
        ListView points = (ListView) list.getView().findViewById(R.id.list);
        assertEquals(3, rows(points).getCount());
        assertEquals("门卫室", ((TextView) row(points, 0).findViewById(R.id.tv)).getText().toString());
        assertEquals("东门快递柜", ((TextView) row(points, 1).findViewById(R.id.tv)).getText().toString());
        assertEquals("北门超市", ((TextView) row(points, 2).findViewById(R.id.tv)).getText().toString());

        row(points, 1).findViewById(R.id.rv_item_container).performClick();
        idle();

        assertEquals("502", ((PickupSiteDataBean) sign.picked).id);
    }
}
