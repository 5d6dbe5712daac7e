package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.ntms.app.zyb.activity.alimap.AliMapActivity;
import com.milavan.ntms.app.zyb.dialog.BottomListViewDialogFragment;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.weex.activity.WeexNaviActivity;
import com.milavan.wireless.sdk.map.location.MapUtil;
import com.milavan.wireless.sdk.uikit.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.time.Duration;
import java.util.concurrent.Callable;


/** The delivery worklist loads the day's task; its unsigned shops open on the map and in the navigation page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class TransGoodsFragmentTest extends ZybPageTest {

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the page never got there");
            }
            // Pages post some requests with a delay: the looper's clock moves on while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private FragmentActivity activity;
    private TransGoodsFragment fragment;

    /** The worklist with the day's task loaded. */
    private void openTheWorklist() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new TransGoodsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        await(() -> fragment.getUnSignShopList().size() == 1);
    }

    /** The worklist loads the day's task and its map button asks for the map of the unsigned shops. */
    private Intent openTheMap() throws Exception {
        openTheWorklist();
        fragment.getView().findViewById(R.id.search_head_right0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theWorklistsUnsignedShopsGoOnTheMap() throws Exception {
        Intent map = openTheMap();
        assertEquals(AliMapActivity.class.getName(), map.getComponent().getClassName());
        ArrayList<MapPoint> points = map.getParcelableArrayListExtra(AliMapActivity.KEY_POI);
        assertEquals(1, points.size());
        assertEquals(120.10, points.get(0).getLon(), 1e-6);
        assertEquals(30.28, points.get(0).getLat(), 1e-6);

        // The map shows the shops still to serve.
        AliMapActivity mapActivity = Robolectric.buildActivity(AliMapActivity.class, map).setup().get();
        assertEquals("待配门店(1)", ((TextView) mapActivity.findViewById(R.id.map_ali_info_id)).getText().toString());

        // With no map app installed, a shop's navi icon opens the in-app navigation page on the shop.
        Worklist.firstRow(fragment, ShopItem.class).findViewById(R.id.item_trans_shop_navi).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexNaviActivity.class.getName(),
                activity.getPackageManager().resolveActivity(navi, 0).activityInfo.name);
        WeexNaviActivity naviActivity = Robolectric.buildActivity(WeexNaviActivity.class, navi).setup().get();
        naviActivity.findViewById(R.id.activity_map_navi_id).performClick();
        assertEquals("尚未定位成功,无法导航.", ShadowToast.getTextOfLatestToast());
    }

    /** Drawn as on a device: the shop's pin is decoded from its picture and the map fills the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShopMapOpensWithItsPinsUnderNativeGraphics() throws Exception {
        AliMapActivity mapActivity = Robolectric.buildActivity(AliMapActivity.class, openTheMap()).setup().get();
        assertEquals("待配门店(1)", ((TextView) mapActivity.findViewById(R.id.map_ali_info_id)).getText().toString());
        View map = mapActivity.findViewById(R.id.mapview);
        assertTrue(map.isShown());
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);
    }

    /** On a phone's screen: the search box, the shop's navi icon, the order's tick and the 拒收 and 签收 buttons lie on the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theWorklistShowsItsRowsAndButtonsOnThePage() throws Exception {
        openTheWorklist();
        Worklist.chooseFirstOrder(fragment);
        // The window lays the page out at the phone's 1080x1920.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.delivergoods_viewpager_id);
        ListView rows = (ListView) pager.getChildAt(0).findViewById(R.id.layout_trans_listview);
        assertOnThePage(rowsView(rows, R.id.item_trans_shop_navi));
        assertOnThePage(rowsView(rows, R.id.item_trans_order_check));
        TextView reject = (TextView) Worklist.button(fragment, R.id.layout_trans_bottom_left);
        TextView sign = (TextView) Worklist.button(fragment, R.id.layout_trans_bottom_right);
        assertEquals("拒收", reject.getText().toString());
        assertEquals("签收", sign.getText().toString());
        assertOnThePage(reject);
        assertOnThePage(sign);
        assertOnThePage(fragment.getView().findViewById(R.id.search_head_edit));
    }

    /** The view of this id in the rows the list has laid out. */
    private static View rowsView(ListView rows, int id) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no row on the page has " + rows.getResources().getResourceEntryName(id));
    }

    /** Shown, not 0 high, and whole inside the window. */
    private static void assertOnThePage(View view) {
        Rect seen = new Rect();
        assertTrue(view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.height() == view.getHeight() && seen.width() == view.getWidth());
    }

    @Test
    public void aShopIsNavigatedToInTheInstalledMapApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapUtil.PACKAGE_AUTO_MAP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        TransGoodsFragment fragment = Worklist.open();
        FragmentActivity activity = fragment.getActivity();

        // The shop's navi icon offers AMap; the driver picks it, and AMap routes to the shop.
        Worklist.firstRow(fragment, ShopItem.class).findViewById(R.id.item_trans_shop_navi).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        BottomListViewDialogFragment chooser = (BottomListViewDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BottomListViewDialogFragment.TAG);
        // The sheet has its own background: its words don't lie on the dimmed page.
        assertNotNull(((View) chooser.getDialog().findViewById(R.id.dlg_bottom_listview).getParent()).getBackground());
        ((LinearListView) chooser.getDialog().findViewById(R.id.dlg_bottom_listview)).getChildAt(0).performClick();
        assertShopsCoordinates(shadowOf(activity).getNextStartedActivity());

        // the next tap goes straight to the app picked before
        Worklist.firstRow(fragment, ShopItem.class).findViewById(R.id.item_trans_shop_navi).performClick();
        assertShopsCoordinates(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertShopsCoordinates(Intent navi) {
        assertEquals(MapUtil.PACKAGE_AUTO_MAP, navi.getPackage());
        Uri uri = navi.getData();
        assertEquals(30.28, Double.parseDouble(uri.getQueryParameter("lat")), 1e-6);
        assertEquals(120.10, Double.parseDouble(uri.getQueryParameter("lon")), 1e-6);
    }
}
