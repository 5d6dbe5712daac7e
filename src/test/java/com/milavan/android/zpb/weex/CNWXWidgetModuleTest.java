/*
 * Checks the widgets module's loading spinner on a Robolectric Activity. The module is made for
 * that Activity through ZpbWeex.module, and ShadowDialog.getLatestDialog tells which dialog was
 * shown last, if any. One test shows the spinner twice and expects a single LoadingProgressDialog
 * that hideLoading then hides. The other destroys the Activity before showLoading and expects no
 * dialog at all.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.milavan.one.hybrid.common.module.guoguo.LoadingProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A page shows and hides the loading spinner through the widgets module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNWXWidgetModuleTest {

    @Before
    public void setUp() {
        ZpbWeex.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSpinnerShowsOnceOverThePageAndHides() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CNWXWidgetModule widgets = ZpbWeex.module("widgets", page);

        widgets.showLoading();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The second showLoading must not open a second dialog; if the latest dialog changed, the
        // assertSame below would fail.
        widgets.showLoading();

        assertTrue(spinner instanceof LoadingProgressDialog);
        assertTrue(spinner.isShowing());
        assertSame(spinner, ShadowDialog.getLatestDialog());
        widgets.hideLoading();
        assertFalse(spinner.isShowing());
    }

    @Test
    public void aClosedPageGetsNoSpinner() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CNWXWidgetModule widgets = ZpbWeex.module("widgets", controller.get());
        // The module still holds the destroyed Activity, and showLoading on it must show nothing,
        // so getLatestDialog stays null.
        controller.pause().stop().destroy();

        widgets.showLoading();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
