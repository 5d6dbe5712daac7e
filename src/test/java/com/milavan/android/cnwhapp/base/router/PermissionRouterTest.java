/*
 * Checks the permission router under Robolectric. Products and permissions are built with
 * RouterManager's factories, the login's granted list is set on PermissionManager, and
 * showPermissionFragment is then called against a hosting fragment or a plain activity. The first
 * test follows a page that opens in the host's container and is recorded as a click behavior. The
 * second sets the grant check, a permission's own filter and a registered module router against
 * each other to show which of them opens a page. setUp gives the application to the middleware
 * Config before any routing call.
 */
package com.milavan.android.cnwhapp.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.milavan.android.cnwhapp.base.behavior.BehaviorManager;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.IPermissionFilter;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A work tile (a permission the login's list grants) opens its page through the permission
 * router, and the tap is counted for the most-used tiles of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class PermissionRouterTest {

    /** A work page shown from a tile. */
    public static class PageFragment extends BusinessFragment {
        @Override
        protected int getLayoutId() {
            // A platform list-item layout lets the fragment inflate without any app resources.
            return android.R.layout.simple_list_item_1;
        }
    }

    /** The host: a work page in its activity's content. */
    public static class HostFragment extends BusinessFragment {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    /** A module's router: opens only the codes it knows. */
    static class ModuleRouter extends RouterManager {
        /**
         * Codes this router claimed, in call order; the second test reads it to prove the router
         * was asked.
         */
        final List<String> opened = new ArrayList<>();
        final String code;

        ModuleRouter(String code) {
            this.code = code;
        }

        @Override
        protected boolean onPermissionFragment(Object host, Permission permission, Bundle bundle) {
            // The match ignores case. Returning true means this router opened the permission, and
            // false leaves it unopened by this router.
            if (code.equalsIgnoreCase(permission.getCode())) {
                opened.add(permission.getCode());
                return true;
            }
            return false;
        }

        @Override
        protected boolean onProductFragment(BusinessFragment fragment, Product product, Bundle bundle) {
            // Every product hook and event hook declines, so this router takes part only in
            // opening permissions.
            return false;
        }

        @Override
        protected boolean onProductFragment(Context context, Product product, Bundle bundle) {
            return false;
        }

        @Override
        protected boolean onProductFinishedFragment(BusinessFragment fragment, Product product, Bundle bundle) {
            return false;
        }

        @Override
        protected boolean onEventMainThread(Activity activity, Object event) {
            return false;
        }

        @Override
        protected void onEnterMainActivity(Activity activity) {
        }

        @Override
        protected void onUpdatePermission() {
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The middleware Config gets the application before any factory or router call in either
        // test.
        Config.sContext = app;
    }

    /**
     * Builds one entry of the login's permission list. Its code and product id tie it to a page
     * built with the same code under the same product; the id is fixed because the tests never
     * look at it.
     */
    private static com.milavan.middleware.common.entity.user.Permission granted(String code, int productId) {
        return new com.milavan.middleware.common.entity.user.Permission().setCode(code).setProductId(productId).setId("7");
    }

    /**
     * Builds a resumed FragmentActivity whose content is a bare frame with a fixed id. The host is
     * added there with commitNow so it is attached before routing, and the first test looks up the
     * opened page by that same id.
     */
    private HostFragment showHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(0x7f0affff);
        activity.setContentView(content);
        HostFragment host = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(content.getId(), host).commitNow();
        return host;
    }

    @Test
    public void aGrantedTileOpensItsPageInPlaceAndCountsAsMostUsed() {
        Product product = RouterManager.createProduct(EnumProduct.ZPB, "站点作业", 0);
        Permission page = RouterManager.createPermission(product, null, "s12SiteArrive", PageFragment.class, 0, 0);
        // The login's list grants the same code under ZPB's product value, so the call below
        // passes the grant check it asks for.
        PermissionManager.setPermission(Arrays.asList(granted("s12SiteArrive", EnumProduct.ZPB.getValue())));

        HostFragment host = showHost();
        // Passing true asks for the grant check. The looper is idled so the fragment transaction
        // completes before the container is inspected.
        assertTrue(RouterManager.showPermissionFragment(host, page, true, null));
        ShadowLooper.idleMainLooper();

        Fragment shown = host.getActivity().getSupportFragmentManager().findFragmentById(0x7f0affff);
        assertTrue(shown instanceof PageFragment);
        // The page receives the very same Permission object under KEY_PERMISSION, and that object
        // also heads the recent behaviors, which is how the tap counts toward the most-used tiles.
        assertSame(page, shown.getArguments().getParcelable(RouterManager.KEY_PERMISSION));
        assertSame(page, BehaviorManager.getLastBehaviors(app).get(0).getPermission());
    }

    @Test
    public void theLoginListTheFilterAndTheModuleRoutersDecideWhatOpens() {
        final List<String> filtered = new ArrayList<>();
        Product product = RouterManager.createProduct(EnumProduct.ZFB, "分拨作业", 0, true, false);
        Permission notHeld = RouterManager.createPermission(1002, "rulesNotHeld", PageFragment.class, 0, 0);
        Permission byModule = RouterManager.createPermission(1002, "rulesByModule", null, 0, 0);
        Permission byFilter = RouterManager.createPermission(product, null, new IPermissionFilter() {
            @Override
            public boolean onActionFilter(Object host, Permission permission, Bundle bundle) {
                filtered.add(permission.getCode());
                return true;
            }
        }, "rulesByFilter", null, 0, 0);
        Permission noPage = RouterManager.createPermission(1002, "rulesNoPage", null, 0, 0);
        Permission group = RouterManager.createPermission(product, "rulesGroup", null, 0, 0, notHeld, byModule, noPage);
        ModuleRouter module = new ModuleRouter("rulesByModule");
        // init registers this router so that later showPermissionFragment calls can ask it.
        module.init(app);
        int zfb = EnumProduct.ZFB.getValue();
        PermissionManager.setPermission(Arrays.asList(granted("rulesByModule", zfb), granted("rulesByFilter", zfb),
                granted("rulesNoPage", zfb)));

        // pages put into a group take its product and leave the product's top level
        assertSame(product, byModule.getProduct());
        // The top level keeps creation order: byFilter was added directly, then the group that now
        // holds the other three.
        assertEquals(Arrays.asList(byFilter, group), product.getPermissions());
        // The valid list flattens the group and drops the group itself. It also drops notHeld, the
        // one code missing from the login's list, which leaves byFilter, byModule and noPage.
        assertEquals(Arrays.asList(byFilter, byModule, noPage), product.getValidPermissionsWithoutGroup());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a page the login's list does not grant stays shut when the caller checks
        assertFalse(RouterManager.showPermissionFragment(activity, notHeld, true, null));
        // the permission's own filter opens it before any router is asked
        assertTrue(RouterManager.showPermissionFragment(activity, byFilter, null));
        // The filter ran once, for its own permission only, so no other call reached it.
        assertEquals(Arrays.asList("rulesByFilter"), filtered);
        // a module router that knows the code opens it
        assertTrue(RouterManager.showPermissionFragment(activity, byModule, true, null));
        assertEquals(Arrays.asList("rulesByModule"), module.opened);
        // a code that no router knows and that names no page is not opened
        assertFalse(RouterManager.showPermissionFragment(activity, noPage, true, null));
        // A null permission is refused, with false returned rather than an exception.
        assertFalse(RouterManager.showPermissionFragment(activity, null, null));
    }
}
