/*
 * Shows the dialog on a fully set-up Robolectric activity, clicks its yes view and checks two
 * results: the dialog is no longer showing, and the listener's record holds exactly one yes
 * callback carrying the request code the dialog was built with.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The box arrival dialog: its yes button closes it and hands the request code to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxArriveDialogFragmentTest {

    @Test
    public void yesTellsTheListenerItsRequestCode() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Final so the anonymous listener can add to it; each callback appends one entry, in call
        // order.
        final List<String> clicks = new ArrayList<>();
        // The 7 given here is the request code that must come back as "yes:7".
        BoxArriveDialogFragment dialog = BoxArriveDialogFragment.newInstance("箱号已全部到站", 7);
        dialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int requestCode) {
                clicks.add("yes:" + requestCode);
            }

            @Override
            public void onClickNo(int requestCode) {
                clicks.add("no:" + requestCode);
            }
        });
        dialog.show(host.getSupportFragmentManager(), BoxArriveDialogFragment.TAG);
        // show() only queues the fragment transaction; idling the main looper runs it, so
        // getDialog() below returns a built dialog with its views.
        ShadowLooper.idleMainLooper();

        Dialog shown = dialog.getDialog();
        shown.findViewById(R.id.ll_scan_confirm_yes).performClick();
        // The dismissal is run on the looper too, so it has to be idled before isShowing() is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isShowing());
        // Comparing the whole list also proves that no callback fired and that yes fired only
        // once; either would add an entry.
        assertEquals("[yes:7]", clicks.toString());
    }
}
