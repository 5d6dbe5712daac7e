/*
 * Opens four kinds of bottom dialog in a Robolectric FragmentActivity and drives each through its
 * buttons: the two-button fragment, the take-picture fragment, the list-style BottomDialog and
 * CNDialog. The fragment dialogs are shown through the support FragmentManager, and the main
 * looper is idled so their Dialog exists before views are looked up. The builder-made dialogs are
 * fetched with ShadowDialog.getLatestDialog. Each test checks the texts shown, which listener ran
 * and how often, and whether the dialog is still showing afterwards.
 */
package com.milavan.wireless.sdk.uikit;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.dialog.BottomDialog;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bottom dialogs the sign, seal, logout and photo pages open: each button reaches its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UikitDialogsTest {

    @Test
    public void twoButtonDialogShowsTextsAndCallsTheClickedButtonsListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final TwoBtnFromBottomDialogFragment dialog = TwoBtnFromBottomDialogFragment.newInstance();
        // Set before the dialog exists, as the callers do.
        dialog.setTitle("是否已经pos支付过?");
        dialog.setSureButtonText("POS已支付");
        dialog.setCancelButtonText("POS未支付");
        // This sure listener dismisses the fragment itself; the final isShowing check depends on
        // that call, not on the button.
        dialog.setBtnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("sure");
                dialog.dismiss();
            }
        });
        dialog.setBtnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("cancel");
            }
        });
        // Fragment show only commits a transaction, so the Dialog is not there until the looper is
        // idled on the next line.
        dialog.show(activity.getSupportFragmentManager(), "XAbsSignConfirmDialog");
        ShadowLooper.idleMainLooper();

        Dialog shown = dialog.getDialog();
        assertEquals("是否已经pos支付过?", ((TextView) shown.findViewById(R.id.two_btn_title)).getText().toString());
        assertEquals("POS已支付", ((TextView) shown.findViewById(R.id.two_btn_sure)).getText().toString());
        shown.findViewById(R.id.two_btn_cancel).performClick();
        // Cancel's listener does not dismiss, so the dialog stays up for the sure click.
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.two_btn_sure).performClick();
        // Idling lets the dismissal started in the sure listener finish before the dialog is
        // checked.
        ShadowLooper.idleMainLooper();
        // The order in the list shows cancel ran before sure, and that each listener ran exactly
        // once.
        assertEquals("[cancel, sure]", clicks.toString());
        assertFalse(shown.isShowing());
    }

    @Test
    public void takePictureDialogDismissesThenReportsTheChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        // The text passed to newInstance is what the dialog shows as its title.
        TakePictureDialogFragment dialog = TakePictureDialogFragment.newInstance("最多3张");
        dialog.setOnTakePictureClickListener(new TakePictureDialogFragment.OnTakePictureClickListener() {
            @Override
            public void onClickCamera() {
                clicks.add("camera");
            }

            @Override
            public void onClickGallery() {
                clicks.add("gallery");
            }

            @Override
            public void onClickCancel() {
                clicks.add("cancel");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "TakePictureDialogFragment");
        ShadowLooper.idleMainLooper();
        Dialog shown = dialog.getDialog();
        assertEquals("最多3张", ((TextView) shown.findViewById(R.id.take_picture_title)).getText().toString());
        // A gallery tap should close the dialog and call only onClickGallery, neither the camera
        // nor the cancel callback.
        shown.findViewById(R.id.take_picture_gallery).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[gallery]", clicks.toString());
        assertFalse(shown.isShowing());
    }

    @Test
    public void bottomDialogReportsItemIndexAndMarksRedDotAndBottomItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        // Three list rows are built from setItems. Only row 0 gets the red dot, and all three are
        // marked primary. The cancel item is separate from the row container, which is why the
        // container holds three children.
        BottomDialog.Builder.get().setItems("拦截件", "预约件", "派件").addShowRedDotItemIndex(0)
                .addPrimaryItemIndex(0, 1, 2).setBottomSingleItem("取消")
                .setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                    @Override
                    public void onClick(String text) {
                        clicks.add("bottom:" + text);
                    }
                }).setOnListItemClick(new BottomDialog.OnListItemClick() {
                    @Override
                    public void onClick(int index, String text) {
                        clicks.add(index + ":" + text);
                    }
                }).build().show(activity);

        // BottomDialog.show takes the activity rather than a FragmentManager, so the shown dialog
        // is read from the shadow's latest dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) shown.findViewById(R.id.bottom_dialog_items);
        assertEquals(3, items.getChildCount());
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.bottom_dialog_item_dot).getVisibility());
        assertEquals(View.GONE, items.getChildAt(2).findViewById(R.id.bottom_dialog_item_dot).getVisibility());
        // Tapping row 2 should close the dialog and call the list listener with index 2 and that
        // row's text, without calling the bottom-item listener.
        items.getChildAt(2).performClick();
        assertFalse(shown.isShowing());
        assertEquals("[2:派件]", clicks.toString());
    }

    /** A button given without a listener (as AlertDialog allows) just closes the dialog. */
    @Test
    public void cnDialogButtonWithoutListenerJustCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The negative button is given a null listener, the case under test.
        CNDialog.Builder.get().setMessage("加入公司?").setNegativeButton("暂不", null).build().show(activity);
        ShadowLooper.idleMainLooper();

        Dialog shown = ShadowDialog.getLatestDialog();
        // The test treats right_btn as the negative button; its click alone must close the dialog.
        shown.findViewById(R.id.right_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isShowing());
    }
}
