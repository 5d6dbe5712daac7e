/*
 * Shows a DatePicker in a custom-styled dialog with OK and cancel buttons and reports the chosen
 * date through OnDatePickerListener. setDate keeps the date in fields. If it is called before the
 * dialog exists, onCreateDialog applies the date when it builds the picker; if the picker already
 * exists, the date is applied to it directly. OK reads the picker's current year, month and day,
 * passes them to the listener when one is set, and then dismisses. Cancel only dismisses.
 */
package com.milavan.android.sms.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.milavan.android.sms.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

public class DatePickerDialogFragment extends BaseDialogFragment {

    private DatePicker datePicker;

    private OnDatePickerListener onDatePickerListener;

    /**
     * Stays 0 until setDate is called, and onCreateDialog treats 0 as "no preset date".
     */
    private int year;

    private int monthOfYear;

    private int dayOfMonth;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), com.milavan.wireless.sdk.uikit.R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_datepicker_dialog, null);//寻找布局
        dialog.setContentView(view);
        datePicker = (DatePicker) view.findViewById(R.id.dp_picker);

        // Without a preset date the picker keeps its own initial date. The null listener means
        // date changes are only reported when OK is pressed.
        if (year > 0) {
            datePicker.init(year, monthOfYear, dayOfMonth, null);
        }

        view.findViewById(R.id.b_ok).setOnClickListener(onClickListener);
        view.findViewById(R.id.b_cancel).setOnClickListener(onClickListener);

        dialog.getWindow().setWindowAnimations(com.milavan.wireless.sdk.uikit.R.style.CustomDialogFastFade); //添加动画
        // A BitmapDrawable with no bitmap draws nothing, so it replaces the theme's window
        // background.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        return dialog;
    }

    /**
     * monthOfYear is zero-based, as DatePicker expects, so 0 means January.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        if (datePicker == null) {
            return;
        }
        datePicker.init(year, monthOfYear, dayOfMonth, null);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.b_cancel == v.getId()) {
                DatePickerDialogFragment.this.dismiss();
            } else if (R.id.b_ok == v.getId()) {
                if (onDatePickerListener != null) {
                    int year = datePicker.getYear();
                    // DatePicker.getMonth is zero-based, and the value is passed on to the
                    // listener unchanged.
                    int month = datePicker.getMonth();
                    int dayOfMonth = datePicker.getDayOfMonth();
                    onDatePickerListener.onDateSet(datePicker, year, month, dayOfMonth);
                }
                DatePickerDialogFragment.this.dismiss();
            }
        }
    };


    public DatePickerDialogFragment setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
        return this;
    }

    public interface OnDatePickerListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }
}
