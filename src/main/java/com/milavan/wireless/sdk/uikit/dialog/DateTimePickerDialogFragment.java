/*
 * Shows a date picker, a 24-hour time picker or both in one dialog, and returns the chosen values
 * through OnDatePickerListener. Builder holds the mode, the starting values (-1 means unset) and
 * the listener. build() stores the values in the fragment arguments through the private
 * newInstance and then attaches the listener. onCreateDialog inflates the layout, restores the
 * mode, tries to make the text of the inner NumberPickers black, sets the starting values through
 * setDateAndTime and hides the picker the mode does not need. OK calls one of three listener
 * methods chosen by the mode, and both buttons dismiss the dialog.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.milavan.wireless.sdk.uikit.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * @see DateTimePickerDialogFragment.OnDatePickerListener
 */
public class DateTimePickerDialogFragment extends BaseDialogFragment {
    /**
     * The mode selects which picker is shown and which listener method OK calls. Any other value
     * shows both pickers, and OK then calls nothing.
     */
    public static final int MODE_DATE = 1;
    public static final int MODE_TIME = 2;
    public static final int MODE_DATE_TIME = 3;
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_YEAR = "key_year";
    private static final String KEY_MONTH = "key_month";
    private static final String KEY_DAY = "key_day";
    private static final String KEY_HOUR = "key_hour";
    private static final String KEY_MINUTE = "key_minute";
    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnDatePickerListener onDatePickerListener;
    /**
     * Defaults to MODE_DATE_TIME, which is also used when the arguments lack KEY_MODE.
     */
    private int mode = MODE_DATE_TIME;

    /**
     * create a DateTimePickerDialogFragment object
     *
     * @param mode coulde be {@link #MODE_DATE}, {@link #MODE_TIME}, {@link #MODE_DATE_TIME}
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @return DateTimePickerDialogFragment
     */
    private static DateTimePickerDialogFragment newInstance(int mode, int year, int month,
                                                            int day, int hour, int minute) {
        // Values are stored unchecked. setDateAndTime does the range checks and treats
        // out-of-range entries such as -1 as unset.
        DateTimePickerDialogFragment dialogFragment = new DateTimePickerDialogFragment();
        Bundle     args           = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, month);
        args.putInt(KEY_DAY, day);
        args.putInt(KEY_HOUR, hour);
        args.putInt(KEY_MINUTE, minute);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog view = new Dialog(getContext(), R.style.CustomDialog);
        View   layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_datetimepicker_dialog, null);
        view.setContentView(layoutView);
        // A null arguments bundle keeps MODE_DATE_TIME, and setDateAndTime then starts from the
        // current date and time.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt(KEY_MODE, MODE_DATE_TIME);
        }

        datePicker = (DatePicker) layoutView.findViewById(R.id.dp_picker);
        timePicker = (TimePicker) layoutView.findViewById(R.id.tp_picker);
        // The time picker always uses the 24-hour view, which matches the 0 to 23 hour range
        // accepted in setDateAndTime.
        timePicker.setIs24HourView(true);

        // Recolouring depends on internal view ids and private fields. Failures are printed and
        // the pickers keep their default colours, so the dialog still opens.
        try {
            setTimepickerTextColour(timePicker, Color.BLACK);
            setDatepickerTextColour(datePicker, Color.BLACK);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after both picker fields are assigned, because it skips a picker that is null.
        setDateAndTime(arguments);
        layoutView.findViewById(R.id.b_ok).setOnClickListener(onClickListener);
        layoutView.findViewById(R.id.b_cancel).setOnClickListener(onClickListener);

        view.getWindow().setWindowAnimations(R.style.CustomDialogFastFade);
        // An empty BitmapDrawable draws nothing, so only the inflated layout is visible in the
        // window.
        view.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Hiding only removes the unused picker from view. Its value is never read in that mode.
        switch (mode) {
            case MODE_DATE:
                timePicker.setVisibility(View.GONE);
                break;
            case MODE_TIME:
                datePicker.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    private void setDateAndTime(Bundle arguments) {
        // Starts from the current date and time and replaces each field only when its argument is
        // in range. For example, month 12 fails the 0 to 11 check, so the current month is kept.
        // The day is checked only against 1 to 31, not against the length of the month.
        Calendar calendar = Calendar.getInstance();
        int      year     = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, like DatePicker's month, so January is 0.
        int      month    = calendar.get(Calendar.MONTH);
        int      day      = calendar.get(Calendar.DATE);
        int      hour     = calendar.get(Calendar.HOUR_OF_DAY);
        int      minute   = calendar.get(Calendar.MINUTE);
        if (arguments != null) {

            int argYear   = arguments.getInt(KEY_YEAR, -1);
            int argMonth  = arguments.getInt(KEY_MONTH, -1);
            int argDay    = arguments.getInt(KEY_DAY, -1);
            int argHour   = arguments.getInt(KEY_HOUR, -1);
            int argMinute = arguments.getInt(KEY_MINUTE, -1);
            if (argYear >= 0) {
                year = argYear;
            }
            if (argMonth >= 0 && argMonth < 12) {
                month = argMonth;
            }
            if (argDay >= 1 && argDay <= 31) {
                day = argDay;
            }
            if (argHour >= 0 && argHour < 24) {
                hour = argHour;
            }
            if (argMinute >= 0 && argMinute < 60) {
                minute = argMinute;
            }
        }
        if (datePicker != null) {
            // The null OnDateChangedListener means changes are read from the pickers only when OK
            // is pressed.
            datePicker.init(year, month, day, null);
        }
        if (timePicker != null) {
            // setHour and setMinute exist only from API 23, so earlier releases use setCurrentHour
            // and setCurrentMinute.
            if (Build.VERSION.SDK_INT < 23) {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            } else {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            }
        }
    }

    /**
     * Each onMode method reads the pickers at click time. The click handler calls these methods
     * only after checking onDatePickerListener for null.
     */
    private void onModeDate() {
        int year  = datePicker.getYear();
        int month = datePicker.getMonth();
        int day   = datePicker.getDayOfMonth();
        onDatePickerListener.onDateSet(year, month, day);
    }

    private void onModeTime() {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        onDatePickerListener.onTimeSet(hour, minute);
    }

    private void onModeDateTime() {
        int year  = datePicker.getYear();
        int month = datePicker.getMonth();
        int day   = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        onDatePickerListener.onDateTimeSet(year, month, day, hour, minute);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel dismisses without notifying the listener. OK notifies the listener when one
            // is set and then dismisses.
            if (R.id.b_cancel == view.getId()) {
                dismiss();
            } else if (R.id.b_ok == view.getId()) {
                if (onDatePickerListener != null) {
                    switch (mode) {
                        case MODE_DATE:
                            onModeDate();
                            break;
                        case MODE_TIME:
                            onModeTime();
                            break;
                        case MODE_DATE_TIME:
                            onModeDateTime();
                            break;
                    }
                }
                dismiss();
            }
        }
    };

    /**
     * Returns this for chaining. The listener is not stored in the arguments, so it must be set on
     * the instance that is shown.
     */
    public DateTimePickerDialogFragment setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
        return this;
    }

    private void setTimepickerTextColour(TimePicker myTimePicker, int color) throws Exception {
        Resources system = Resources.getSystem();
        // Looks up the framework's internal hour and minute ids by name in the "android" package.
        // If the platform layout differs, findViewById returns null, and the exception this causes
        // in setNumberpickerTextColour is caught and printed here.
        int       hourId = system.getIdentifier("hour", "id", "android");
        int       minId  = system.getIdentifier("minute", "id", "android");
        NumberPicker hourPicker = (NumberPicker) myTimePicker.findViewById(hourId);
        NumberPicker minPicker  = (NumberPicker) myTimePicker.findViewById(minId);

        try {

            setNumberpickerTextColour(hourPicker, color);
            setNumberpickerTextColour(minPicker, color);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDatepickerTextColour(DatePicker myDatePicker, int color) throws Exception {

        Resources    system     = Resources.getSystem();
        // Uses the same lookup for year, month and day. All three calls share one try block, so
        // the first failure skips the pickers that come after it.
        int          yearId     = system.getIdentifier("year", "id", "android");
        int          monthId    = system.getIdentifier("month", "id", "android");
        int          dayId      = system.getIdentifier("day", "id", "android");
        NumberPicker yearPicker = (NumberPicker) myDatePicker.findViewById(yearId);
        NumberPicker monthPicker= (NumberPicker) myDatePicker.findViewById(monthId);
        NumberPicker dayPicker  = (NumberPicker) myDatePicker.findViewById(dayId);
        try {

            setNumberpickerTextColour(yearPicker, color);
            setNumberpickerTextColour(monthPicker, color);
            setNumberpickerTextColour(dayPicker, color);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNumberpickerTextColour(NumberPicker numberPicker, int color) throws Exception {
        // For each child, recolours the picker's private mSelectorWheelPaint by reflection and
        // then recolours the child as an EditText. A child that is not an EditText throws
        // ClassCastException after the paint has already changed, and the per-child catch lets the
        // loop continue. A null picker fails at getChildCount, outside that catch.
        int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            try {
                Field selectorWheelPaintField = numberPicker.getClass()
                                                            .getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                ((EditText) child).setTextColor(color);
                numberPicker.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnDatePickerListener {

        void onDateSet(int year, int monthOfYear, int dayOfMonth);

        void onTimeSet(int hour, int minute);

        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }

    public static class Builder {
        /**
         * -1 marks a value as unset, and setDateAndTime then uses the current value in its place.
         * For example, setHour(9) alone opens at today's date, hour 9 and the current minute.
         */
        private int mode = MODE_DATE_TIME;
        private int year            = -1;
        private int monthOfYear     = -1;
        private int dayOfMonth      = -1;
        private int hour            = -1;
        private int minute          = -1;

        private OnDatePickerListener listener;

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMonthOfYear(int monthOfYear) {
            this.monthOfYear = monthOfYear;
            return this;
        }

        public Builder setDayOfMonth(int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
            return this;
        }

        public Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public Builder setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setOnDatePickerListener(OnDatePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public DateTimePickerDialogFragment build() {
            DateTimePickerDialogFragment dateTimePickerDialogFragment = DateTimePickerDialogFragment.newInstance(mode, year, monthOfYear, dayOfMonth, hour, minute);
            // Without a listener, OK only dismisses the dialog.
            if (listener != null) {
                dateTimePickerDialogFragment.setOnDatePickerListener(listener);
            }
            return dateTimePickerDialogFragment;

        }
    }
}
