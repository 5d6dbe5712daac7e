/*
 * Builds a two-column picker of delivery times. The first column lists days and the second lists
 * the half-hour slots within the chosen day. build fills the day labels, the per-day slot strings
 * and a flat list of slot timestamps, then configures the popup with the stored selection. When
 * the picker reports a selection, the two indexes become a position in the flat list. The listener
 * then receives that slot's timestamp and whether it falls on the current day.
 */
package com.milavan.wireless.sdk.uikit;

import android.app.Activity;

import com.milavan.wireless.sdk.uikit.pickerview.NOptionsPopupWindow;
import com.milavan.wireless.sdk.uikit.pickerview.helper.NOptionPopHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeliverTimePopHelper extends NOptionPopHelper{
    /**
     * Number of half-hour slots generated: 165 × 30 min = 82.5 hours.
     */
    private static final int TIME_CYCLE = 165;
    public static final SimpleDateFormat CHN_MM_DD = new SimpleDateFormat("MM月dd日");
    public static final SimpleDateFormat DATE_HH_00 = new SimpleDateFormat("HH:mm");
    /**
     * Timestamp of every slot in display order, lining up with the mDeliverHours lists joined end
     * to end.
     */
    private List<Long> mDates = new ArrayList<Long>();

    private ITimePopSelectedListener mTimeSelectListener;
    private ArrayList<String> mDeliverDates = new ArrayList<String>();
    private ArrayList<ArrayList<String>> mDeliverHours = new ArrayList<ArrayList<String>>();

    /**
     * Selected column indexes. Each build passes them to setSelectOptions, and each selection
     * updates them.
     */
    private int mOptions1;
    private int mOptions2;

    public DeliverTimePopHelper(int options1, int options2) {
        mOptions2 = options2;
        mOptions1 = options1;
    }

    public NOptionsPopupWindow build(Activity activity) {
        NOptionsPopupWindow nOptionsPopupWindow = new NOptionsPopupWindow(activity);

        nOptionsPopupWindow.setWheelWinListener(this);

        initDeliveryTime();

        nOptionsPopupWindow.setPicker(mDeliverDates, mDeliverHours, true);
        nOptionsPopupWindow.setSelectOptions(mOptions1, mOptions2);

        return nOptionsPopupWindow;
    }

    // Half-hour slots starting from the current hour plus two hours, grouped by day
    private void initDeliveryTime() {
        // Clearing first lets build be called repeatedly without duplicating entries.
        mDeliverDates.clear();
        mDeliverHours.clear();
        mDates.clear();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = DATE_HH_00;
        long currentTimeStamp = calendar.getTimeInMillis();
        // Cuts the current time down to a whole hour of the epoch and moves it two hours ahead.
        // Because the loop adds 30 minutes before recording, the first slot is 2.5 hours after
        // that hour. For example, 13:40 gives a first slot of 15:30 in a zone offset by whole
        // hours.
        calendar.setTimeInMillis(currentTimeStamp - currentTimeStamp % 3600000 + 3600000L * 2);

        String date = null;
        ArrayList<String> aHours = null;
        int day = 0;
        for (int i = 0; i < TIME_CYCLE; i++) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 3600000L / 2);
            Date date1 = calendar.getTime();
            int newDay = calendar.get(Calendar.DAY_OF_MONTH);
            // A new day group starts on the first slot and whenever the day of month changes. Its
            // header is the fixed today label or a month-day string.
            if (date == null || day != newDay) {
                if (day != newDay) {
                    day = newDay;
                }

                date = isToday(calendar.getTimeInMillis()) ? "今天" : CHN_MM_DD.format(date1);
                mDeliverDates.add(date);

                aHours = new ArrayList<String>();
                mDeliverHours.add(aHours);
            }
            mDates.add(calendar.getTimeInMillis());
            aHours.add(format.format(date1));
        }
    }

    public static boolean isToday(long when) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        final int y = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(System.currentTimeMillis());
        return y == calendar.get(Calendar.DAY_OF_MONTH);
    }

    public DeliverTimePopHelper setITimeSelectedListener(ITimePopSelectedListener timeSelectedListener) {
        mTimeSelectListener = timeSelectedListener;
        return this;
    }

    /**
     * mDeliverHours and mDates are filled only by build, so a selection relies on a prior build.
     */
    @Override
    public void onOptionsSelect(int index1, int index2, int index3) {
        mOptions1 = index1;
        mOptions2 = index2;

        // Flattens the two indexes. With day groups of 17 and 48 slots, index1 = 1 and index2 = 3
        // give 17 + 3 = 20.
        int index = 0;
        for (int i = 0; i < index1; i++) {
            index += mDeliverHours.get(i).size();
        }

        index += index2;

        if (null != mTimeSelectListener) {
            // isToday is true when the chosen slot falls on the current day.
            mTimeSelectListener.onTimeOptionSelect(mDates.get(index), isToday(mDates.get(index)));
        }
    }

    public static interface ITimePopSelectedListener {
        public void onTimeOptionSelect(long timestamp, boolean isToday);
    }
}
