/*
 * Builds SearchActivity from an intent carrying a search model, finds its SearchFragment, types a
 * key and fires the keyboard search action, then finds the result tabs among the SearchFragment's
 * child fragments and waits until their lists fill from the stubbed gateway's answers. setUp wires
 * the gateway stub and the common manager before any activity is built, since the search runs
 * during the test. The second test does the same after the activity is recreated, to show that the
 * tabs restored from saved state still receive results.
 */
package com.milavan.ntms.app.zpb.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The search page of the delivery list (/zpb/search) searches a typed key in its three tabs:
 * the contacts (cnuser.searchusers) and the tracks (the waybill and its related ones), each shown
 * in its tab's list.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        // The gateway stub must be in place before the activity starts, or the search requests
        // would not reach the canned answers.
        CourierTestSetup.initMtop(RuntimeEnvironment.getApplication());
        // As the app's start does: the common manager's context (the result rows read it).
        XCommonManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aKeyIsSearchedInTheContactsAndTracksTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("key_search_model", 1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Runs the fragment transactions posted during setup, so the SearchFragment is in the
        // fragment manager when the loop looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        // The loop keeps the last SearchFragment it finds; it stays null if none was added, which
        // the assertion catches.
        SearchFragment search = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                search = (SearchFragment) f;
            }
        }
        assertNotNull(search);
        EditText field = (EditText) search.getView().findViewById(R.id.search_head_edit);
        field.setText("9001000000001");
        // Fires the field's editor action with the search action, as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        UserSearchFragment users = null;
        TrackSearchFragment tracks = null;
        // The tabs are children of the SearchFragment, so they are looked up in its child fragment
        // manager and not in the activity's.
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f instanceof UserSearchFragment) users = (UserSearchFragment) f;
            if (f instanceof TrackSearchFragment) tracks = (TrackSearchFragment) f;
        }
        assertNotNull(users);
        assertNotNull(tracks);
        final ListView userList = (ListView) users.getView().findViewById(R.id.fragment_search_result_lv);
        final ListView trackList = (ListView) tracks.getView().findViewById(R.id.fragment_search_result_lv);
        // The replies arrive asynchronously, so this polls until both adapters have rows before
        // counting them.
        Answers.waitFor(() -> userList.getAdapter().getCount() > 0 && trackList.getAdapter().getCount() > 0);
        assertEquals(1, userList.getAdapter().getCount());
        // Asks the adapter for a fresh row view of item 0 with no parent layout, so the bound name
        // can be read without the list being laid out.
        TextView name = (TextView) userList.getAdapter().getView(0, null, userList).findViewById(R.id.user_search_name_tv);
        assertEquals("李四", name.getText().toString());
        // The searched waybill first, then the divider row, then its two related waybills.
        assertEquals(4, trackList.getAdapter().getCount());
        assertEquals("9001000000001", trackList.getAdapter().getItem(0));
        assertEquals("关联运单", trackList.getAdapter().getItem(1));
    }

    @Test
    public void afterTheScreenIsMadeAgainAKeyIsSearchedInTheShownTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("key_search_model", 2);
        // The controller is kept so the same activity can be recreated below.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys the activity and builds a new one from its saved state; the
        // following idle lets the restored fragments attach.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the first fragment of the recreated activity and casts it; if that is not the
        // SearchFragment, the cast fails the test.
        SearchFragment search = (SearchFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        EditText field = (EditText) search.getView().findViewById(R.id.search_head_edit);
        field.setText("9001000000001");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        UserSearchFragment users = null;
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f instanceof UserSearchFragment) users = (UserSearchFragment) f;
        }
        // users is not checked for null here; a missing tab ends the test with a
        // NullPointerException.
        final ListView userList = (ListView) users.getView().findViewById(R.id.fragment_search_result_lv);
        Answers.waitFor(() -> userList.getAdapter().getCount() > 0);
        assertEquals(1, userList.getAdapter().getCount());
    }
}
