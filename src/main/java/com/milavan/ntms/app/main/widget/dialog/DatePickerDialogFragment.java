/*
 * Shows a month-and-year picker dialog: onCreateDialog inflates the layout, hides the DatePicker's
 * day column and applies any date stored by setDate. setDate can be called before or after the
 * dialog is built, because it keeps the values in fields and pushes them into the picker once it
 * exists. Tapping OK reads the year, zero-based month and day back from the picker, hands them to
 * the listener set through the chainable setOnDatePickerListener, then dismisses. Cancel only
 * dismisses.
 */
package com.milavan.ntms.app.main.widget.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.milavan.ntms.app.main.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

import java.lang.reflect.Field;

public class DatePickerDialogFragment extends BaseDialogFragment {

    private OnDatePickerListener onDatePickerListener;
    private DatePicker datePicker;

    /**
     * The month is zero-based, as DatePicker uses it. The year stays 0 until setDate runs, and
     * onCreateDialog reads that as no preset date.
     */
    private int year, monthOfYear, dayOfMonth;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), com.milavan.wireless.sdk.uikit.R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.fragment_datepicker_dialog, null);
        dialog.setContentView(contentView);

        datePicker = (DatePicker) contentView.findViewById(R.id.dp_picker);

        // 去除日期的天
        hideDay(datePicker);

        // A year of 0 means setDate was never called, so the picker keeps its own default date.
        // The init listener is null because the date is only read when OK is tapped.
        if (year > 0) {
            datePicker.init(year, monthOfYear, dayOfMonth, null);
        }
        contentView.findViewById(R.id.b_ok).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.b_cancel).setOnClickListener(onClickListener);

        dialog.getWindow().setWindowAnimations(com.milavan.wireless.sdk.uikit.R.style.CustomDialogFastFade);
        // A BitmapDrawable with no bitmap draws nothing, so the window shows no default background
        // behind the layout.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        return dialog;

    }

    // 去除天显示
    private void hideDay(DatePicker mDatePicker){
        try {
            // From Lollipop on, the day column is looked up by the framework id named "day".
            // getIdentifier returns 0 when no such name exists, and findViewById can still return
            // null, so both cases are checked before hiding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            }
            else{
                // On older versions the day spinner sits in a private field named mDaySpinner or
                // mDayPicker. Each declared field is therefore matched by name and made accessible
                // before it is read.
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())||"mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        }
        catch(Exception e){
            // Any failure here only leaves the day column visible, and the dialog still opens.
            e.printStackTrace();
        }
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;

        // Before onCreateDialog runs the picker is null, so the values wait in the fields and are
        // applied when the dialog is built.
        if (datePicker == null) return;

        datePicker.init(year, monthOfYear, dayOfMonth, null);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            if (R.id.b_cancel == view.getId()) {
                dismiss();
            } else if (R.id.b_ok == view.getId()) {
                if (onDatePickerListener != null) {
                    // The day is read even though its column is hidden, so it keeps whatever day
                    // the preset or default date gave it.
                    final int year = datePicker.getYear();
                    final int monthOfYear = datePicker.getMonth();
                    final int dayOfMonth = datePicker.getDayOfMonth();

                    onDatePickerListener.onDateSet(datePicker, year, monthOfYear, dayOfMonth);
                }

                // Dismiss runs whether or not a listener was set.
                dismiss();
            }
        }
    };

    public DatePickerDialogFragment setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
        return this;
    }



    public interface OnDatePickerListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

}
