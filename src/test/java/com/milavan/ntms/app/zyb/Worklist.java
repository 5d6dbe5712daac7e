package com.milavan.ntms.app.zyb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.wireless.sdk.map.LocationManager;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test set-up of the delivery worklist (tile deliverSign): the page with the day's task loaded. */
public final class Worklist {

    private Worklist() {
    }

    /** As the driver's login does (运输's worklist and store-code grants), with 运输 current as its tile makes it. */
    public static void signIn() {
        UserData driver = JSON.parseObject("{\"userInfo\":{\"userId\":7002},\"permissions\":["
                + "{\"code\":\"deliverSign\",\"productId\":2},{\"code\":\"item_depart\",\"productId\":2}]}", UserData.class);
        UserManager.setUserData(driver);
        PermissionManager.setPermission(driver.getPermissions());
        UserManager.setCurrentProductId(ZYBRouterManager.PRODUCT_ZYB.getId());
    }

    public static TransGoodsFragment open() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final TransGoodsFragment fragment = new TransGoodsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The page asks for its task 200 ms after it loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Answers.waitFor(() -> fragment.getUnSignShopList().size() == 1);
        return fragment;
    }

    /** Ticks the first order on the unsigned page, as a driver does before the bottom buttons. */
    public static void chooseFirstOrder(TransGoodsFragment fragment) {
        firstRow(fragment, OrderItem.class).findViewById(R.id.item_trans_order_check).performClick();
    }

    /** The unsigned page's first row of this kind (a shop, an order...). */
    public static View firstRow(TransGoodsFragment fragment, Class<?> kind) {
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.delivergoods_viewpager_id);
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.layout_trans_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (kind.isInstance(rows.getItem(i))) {
                return rows.getView(i, null, list);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " on the unsigned page");
    }

    /** The phone's position fix reaches the pages waiting for one (the distance check). */
    public static void locate(double lat, double lon) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            l.onLocationChanged(true, fix);
        }
    }

    /** One of the unsigned page's bottom buttons: detain, reject (left) or sign (right). */
    public static View button(TransGoodsFragment fragment, int id) {
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.delivergoods_viewpager_id);
        return pager.getChildAt(0).findViewById(id);
    }
}
