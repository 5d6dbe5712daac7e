/*
 * Routes paths through the Router singleton, which hands each path in turn to dynamic hooks,
 * global prechecks, ARouter's route table and, for unknown paths, degrade behaviors. The test
 * clears the router's global lists and resets ARouter state before adding its own. A route
 * callback collects info codes and the result that TicketManager passes back from the started
 * activity. Only the first route starts an activity; the rest are taken before start or lost.
 */
package com.milavan.wireless.sdk.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.DegradeBehavior;
import com.milavan.wireless.sdk.router.behavior.PrecheckBehavior;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routing by path through ARouter, with a hook, a precheck, a degrade and a result ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    /**
     * Records every path it is asked about and returns true for paths under /wltest/blocked, which
     * the test expects to be consumed without starting anything.
     */
    @BehaveMeta(priority = 5)
    static class BlockPrecheck extends PrecheckBehavior {
        final List<String> seen = new ArrayList<>();

        @Override
        public boolean onPrecheck(Postcard postcard) {
            seen.add(postcard.getPath());
            return postcard.getPath().startsWith("/wltest/blocked");
        }
    }

    @Test
    public void routesThroughHookPrecheckARouterAndDegrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router router = Router.getInstance();
        // The router's Config is written out in full because the simple name Config here is
        // Robolectric's annotation.
        router.init(new com.milavan.wireless.sdk.router.Config().application(app).schemeHost("tms", "zpb"));
        // the router is one per process: drop what earlier tests added
        router.getDynamicHooks().clear();
        router.getGlobalPrecheckBehaviors().clear();
        router.getGlobalDegradeBehaviors().clear();
        // Points ARouter and the lifecycle manager at this test's application so routes start from
        // it.
        RouterTestSetup.startFrom(app);
        // Registers the target by hand: one ACTIVITY route for /wltest/target in group "wltest".
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put("/wltest/target", RouteMeta.build(RouteType.ACTIVITY, TargetActivity.class,
                        "/wltest/target", "wltest", -1, Integer.MIN_VALUE));
            }
        });
        // One-element arrays let the anonymous classes write results back into the test.
        final String[] hooked = {null};
        router.addDynamicHook(new Hook("/wltest/hooked") {
            @Override
            public void hook(Postcard postcard) {
                hooked[0] = postcard.getPath();
            }
        });
        BlockPrecheck precheck = new BlockPrecheck();
        router.addGlobalPrecheckBehavior(precheck);
        final List<String> degraded = new ArrayList<>();
        // Every lost path is recorded in order and reported as handled by returning true.
        router.addGlobalDegradeBehavior(new DegradeBehavior() {
            @Override
            public boolean onDegrade(Postcard postcard) {
                degraded.add(postcard.getPath());
                return true;
            }
        });
        final List<Integer> codes = new ArrayList<>();
        final String[] result = {null};
        RouteCallback callback = new RouteCallback() {
            @Override
            public void onResult(Result r) {
                result[0] = r.getBundle().getString("result");
            }

            @Override
            public void onInfo(int code, String msg, Postcard postcard) {
                codes.add(code);
            }
        };

        // a path with a query reaches the activity through ARouter, params readable by BundleWarp
        assertTrue(router.build("/wltest/target?waybill=W1&count=3").paramBoolean("from_js", true).route(callback));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        BundleWarp extras = new BundleWarp(started);
        assertEquals("W1", extras.getString("waybill", null));
        assertEquals(3, extras.getInt("count", 0));
        assertTrue(extras.getBoolean("from_js", false));
        assertTrue(codes.contains(RouteCallback.CODE_ARRIVAL));

        // the target hands its result back to the route's callback, once
        android.os.Bundle back = new android.os.Bundle();
        back.putString("result", "scanned");
        // The first doCallback delivers the bundle; the second returns false, so a ticket serves
        // one result only.
        assertTrue(TicketManager.doCallback(started, new RouteCallback.Result(back)));
        assertEquals("scanned", result[0]);
        assertFalse(TicketManager.doCallback(started, new RouteCallback.Result(back)));

        // a hook takes its path, a precheck takes what it blocks: nothing is started
        assertTrue(router.build("/wltest/hooked").route());
        assertEquals("/wltest/hooked", hooked[0]);
        assertTrue(router.build("/wltest/blocked/x").route());
        assertTrue(precheck.seen.contains("/wltest/blocked/x"));
        // The precheck never saw the hooked path, so the hook took it before the prechecks ran.
        assertFalse(precheck.seen.contains("/wltest/hooked"));
        // The queue is empty because the target's intent was already taken above, so neither route
        // started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a path with no route is lost and handed to the degrade behaviors
        codes.clear();
        assertFalse(router.build("/wltest/nowhere").route(callback));
        assertEquals("/wltest/nowhere", degraded.get(0));
        assertTrue(codes.contains(RouteCallback.CODE_LOST));
        // A path without a leading slash is not routed and gives false.
        assertFalse(router.build("no-path").route());
    }
}
