/*
 * Builds and shows a platform DatePickerDialog, formats every pick with one SimpleDateFormat, and
 * returns the dialog already shown. The listener is called at most once. The shared done flag is
 * set by whichever of the OK callback, the day-tap callback or the dismiss callback runs first,
 * and the others then do nothing.
 */
package com.milavan.one.hybrid.common.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date picker of hybrid pages. Dates come and go in the page's format (default
 * yyyy-MM-dd); startDate and endDate bound the choice. With autoHide a tap on a day picks it
 * and closes the picker; otherwise the OK button picks. Closing without a pick reports
 * onPick(false, null).
 */
public class DatePickerView {

    public interface OnPickListener {
        void onPick(boolean selected, String date);
    }

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    public static DatePickerDialog pickDate(Context context, String title, String selectedDate, String endDate, String startDate,
                                            String dateFormat, boolean autoHideOnClick, final OnPickListener listener) {
        final SimpleDateFormat format = new SimpleDateFormat(TextUtils.isEmpty(dateFormat) ? DEFAULT_FORMAT : dateFormat, Locale.getDefault());
        // Starts at today; a selectedDate that is empty or does not parse in the given format
        // leaves it there.
        Calendar selected = Calendar.getInstance();
        Date date = parse(format, selectedDate);
        if (date != null) {
            selected.setTime(date);
        }
        // A one-element array, so the anonymous listeners can share and change one flag.
        final boolean[] done = {false};
        final DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                deliver(done, listener, format, year, month, dayOfMonth);
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // A bound that fails to parse is skipped, leaving that side of the range open.
        Date min = parse(format, startDate);
        if (min != null) {
            dialog.getDatePicker().setMinDate(min.getTime());
        }
        Date max = parse(format, endDate);
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTime());
        }
        if (autoHideOnClick) {
            dialog.getDatePicker().setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    deliver(done, listener, format, year, monthOfYear, dayOfMonth);
                    // Dismissing right after delivering means the dismiss listener finds done
                    // already set and reports no cancel.
                    dialog.dismiss();
                }
            });
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Also reached after a pick, since picking closes the dialog; the flag makes that
                // a no-op.
                if (!done[0]) {
                    done[0] = true;
                    if (listener != null) {
                        listener.onPick(false, null);
                    }
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static void deliver(boolean[] done, OnPickListener listener, SimpleDateFormat format, int year, int month, int day) {
        if (done[0]) {
            return;
        }
        done[0] = true;
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so a format with hours prints 00:00 rather than the
        // current time. The picker's month is zero-based, as Calendar.set expects, so it is passed
        // on unchanged.
        calendar.clear();
        calendar.set(year, month, day);
        if (listener != null) {
            listener.onPick(true, format.format(calendar.getTime()));
        }
    }

    /**
     * Empty or unparsable text gives null, which every caller treats as no value.
     */
    private static Date parse(SimpleDateFormat format, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
