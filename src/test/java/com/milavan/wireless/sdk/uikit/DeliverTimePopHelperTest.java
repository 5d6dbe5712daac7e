/*
 * Builds the delivery-time picker with a preset day index and slot index, registers a selection
 * listener, and presses the popup's submit button inside a Robolectric activity. The listener
 * should be called exactly once with a timestamp that takes its date from the day and its clock
 * time from the slot, and with a flag telling whether that day is today. The popup should be
 * closed once the choice is reported.
 */
package com.milavan.wireless.sdk.uikit;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.milavan.wireless.sdk.uikit.pickerview.NOptionsPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The expected-delivery-time picker: a day and a half-hour slot come back as one timestamp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeliverTimePopHelperTest {

    @Test
    public void confirmingDayAndSlotGivesThatSlotsTimestamp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Long> times = new ArrayList<>();
        final List<Boolean> todays = new ArrayList<>();
        // Second day, fourth slot: every day after the first starts at 00:00, so this is 01:30.
        DeliverTimePopHelper helper = new DeliverTimePopHelper(1, 3);
        NOptionsPopupWindow pop = helper.build(activity);
        // The listener is set after build, and the submit click finds it because it is called only
        // at click time.
        helper.setITimeSelectedListener(new DeliverTimePopHelper.ITimePopSelectedListener() {
            @Override
            public void onTimeOptionSelect(long timestamp, boolean isToday) {
                times.add(timestamp);
                todays.add(isToday);
            }
        });
        // Taken before the click, so a slot on a later day must give a timestamp after it.
        long before = System.currentTimeMillis();
        pop.getContentView().findViewById(R.id.noptions_submit).performClick();

        assertEquals(1, times.size());
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(times.get(0));
        assertEquals(1, chosen.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, chosen.get(Calendar.MINUTE));
        assertTrue(times.get(0) > before);
        // Day index 1 is not the first day, so the isToday flag comes back false.
        assertFalse(todays.get(0));
        assertFalse(pop.isShowing());
    }
}
