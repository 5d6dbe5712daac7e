/*
 * Walks from the worklist to a shop's contact edit under Robolectric. Worklist.open loads the
 * day's task, and a tap on the first ShopItem row opens LoadShopDetailFragment. A tap on the
 * update button of the info row holding 13800000001 opens CenterUpdateReceiverDialogFragment.
 * choice_ok then sends updatereceiver. Each page is found by its fragment tag once resumed, and
 * the request is read from MtopBackend only after the success toast shows.
 */
package com.milavan.ntms.app.zyb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.dialog.CenterUpdateReceiverDialogFragment;
import com.milavan.ntms.app.zyb.model.shop.ShopInfoItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.wireless.sdk.uikit.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import mtopsdk.stub.MtopBackend;

/**
 * The driver taps a shop on the worklist, opens its contact for editing and saves a new
 * name and phone; the change reaches the backend for that shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadShopDetailFragmentTest extends ZybPageTest {

    @Test
    public void aShopsContactIsChanged() throws Exception {
        // Worklist.open returns once exactly one unsigned shop is listed.
        final TransGoodsFragment worklist = Worklist.open();
        ViewPager pager = (ViewPager) worklist.getView().findViewById(R.id.delivergoods_viewpager_id);
        ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.layout_trans_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Only the first ShopItem row is tapped; the break stops the loop there.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof ShopItem) {
                rows.getView(i, null, list).findViewById(R.id.item_trans_shop_info_parent_id).performClick();
                break;
            }
        }

        final LoadShopDetailFragment[] shop = new LoadShopDetailFragment[1];
        // The assignment inside the lambda keeps the found page in shop[0] for the later steps. A
        // one-slot array is used because a lambda can only capture effectively final locals.
        Answers.waitFor(() -> (shop[0] = (LoadShopDetailFragment) worklist.getFragmentManager()
                .findFragmentByTag("LoadShopDetailFragment")) != null && shop[0].isResumed());
        LinearListView info = (LinearListView) shop[0].getView().findViewById(R.id.fragment_shoporder_list_id);
        for (int i = 0; i < info.getAdapter().getCount(); i++) {
            Object row = info.getAdapter().getItem(i);
            // Every info row whose name holds the old phone is tapped, not only the first one.
            if (row instanceof ShopInfoItem && ((ShopInfoItem) row).getName().contains("13800000001")) {
                info.getChildAt(i).findViewById(R.id.item_shopinfo_update).performClick();
            }
        }

        final CenterUpdateReceiverDialogFragment[] edit = new CenterUpdateReceiverDialogFragment[1];
        // Found through the worklist's fragment manager, in the same way as the shop page above.
        Answers.waitFor(() -> (edit[0] = (CenterUpdateReceiverDialogFragment) worklist.getFragmentManager()
                .findFragmentByTag(CenterUpdateReceiverDialogFragment.TAG)) != null && edit[0].isResumed());
        Dialog dialog = edit[0].getDialog();
        ((EditText) dialog.findViewById(R.id.fragment_et_update_reveiver_name)).setText("李四");
        ((EditText) dialog.findViewById(R.id.fratment_et_update_reveiver_phone)).setText("13900000002");
        dialog.findViewById(R.id.choice_ok).performClick();

        final String saved = shop[0].getString(R.string.receive_update_info_success);
        // Waiting for the success toast before reading lastRequest keeps the read from catching an
        // earlier call instead of the update.
        Answers.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("mtop.milavan.tms.trans.retail.updatereceiver", MtopBackend.lastRequest().getApiName());
        assertEquals("1", sent.get("type"));
        assertEquals("李四", sent.get("contactName"));
        assertEquals("13900000002", sent.get("contactPhone"));
        // receiverCode and cpCode must match the shop the worklist loaded, so the change is tied
        // to that shop.
        assertEquals("S001", sent.get("receiverCode"));
        assertEquals("CP01", sent.get("cpCode"));

        // Saved, the new contact is the one the page shows and dials.
        TextView contact = (TextView) info.getChildAt(2).findViewById(R.id.item_shop_info_name);
        // Row 2 of the info list now shows the new name and phone joined by a space.
        assertEquals("李四 13900000002", contact.getText().toString());
        contact.performClick();
        // Tapping the contact starts an intent whose data is a tel: Uri with the new phone.
        assertEquals("tel:13900000002", shadowOf(worklist.getActivity()).getNextStartedActivity().getDataString());
    }
}
