/*
 * One Robolectric test signs in with three distribution centres, registers a ZPB product and opens
 * the centre chooser with that product in its intent. It checks the title and that two rows are
 * listed. It then taps the second row and expects the activity to finish with RESULT_OK and that
 * centre as a Parcelable in the result intent.
 */
package com.milavan.android.cnwhapp.launcher.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.R;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The station chooser lists the login's centres of the tile's product, and the one tapped
 * goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoiceDistCenterActivityTest {

    /**
     * Two centres carry productId 1 and one carries productId 0; the two rows expected below match
     * the productId 1 pair, 东站 and then 西站.
     */
    private static final String LOGIN_ANSWER = "{\"session\":\"s-1\",\"userInfo\":{\"userId\":7001,\"loginId\":\"13800000001\"},"
            + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1},{\"id\":12,\"name\":\"西站\",\"productId\":1},"
            + "{\"id\":31,\"name\":\"分拨一\",\"productId\":0}],\"permissions\":[]}";

    @Test
    public void theTappedStationGoesBackToTheCaller() {
        UserManager.setUserData(JSON.parseObject(LOGIN_ANSWER, UserData.class));
        Product product = new Product(EnumProduct.ZPB, "站点", 0, true, false);
        // The product goes both into PermissionManager and into the intent extra that the chooser
        // reads.
        PermissionManager.addProduct(product);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceDistCenterActivity.class);
        intent.putExtra(ChoiceDistCenterActivity.KEY_PRODUCT, product);
        ActivityController<ChoiceDistCenterActivity> controller = Robolectric.buildActivity(ChoiceDistCenterActivity.class, intent).setup();
        ChoiceDistCenterActivity activity = controller.get();

        assertEquals("选择配送站点", ((TextView) activity.findViewById(R.id.menu_main_center_title)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_distcenter_recycleview);
        // Three centres give two rows, so the productId 0 centre is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        // View holders exist only after measure and layout; position 1 is the second row, 西站,
        // which the result check below expects.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the click work posted to the main looper, so finish and the result are set before
        // the assertions.
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        DistCenter picked = shadow.getResultIntent().getParcelableExtra(ChoiceDistCenterActivity.KEY_DISTCENTER);
        assertEquals("西站", picked.getName());
    }
}
