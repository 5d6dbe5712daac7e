/*
 * Dialog fragment offering preset times one day ahead, plus an other option and a clear button.
 * onCreateDialog inflates the layout, wires every choice to onClick and computes the three
 * timestamps into mNextTimes. onClick dismisses the dialog, then either hands the chosen view,
 * tagged with its timestamp, to timeSelectedListener or forwards the other option to
 * otherSelectedListener. The public listeners are read at click time, so a null listener makes its
 * choice only close the dialog.
 */
package com.milavan.ntms.app.zpb.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import java.util.Calendar;
import java.util.Date;

public class RetentedDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "RetentedDialogFragment";


    /**
     * Timestamps in epoch milliseconds for the first three choices, filled in onCreateDialog.
     */
    private long mNextTimes[] = new long[3];

    public View.OnClickListener timeSelectedListener, otherSelectedListener;

    View mContentView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.appzpb_detain_selector, null);
        TextView time01 = ItemHolder.findElementById(mContentView, R.id.appzpb_time_01);
        TextView time02 = ItemHolder.findElementById(mContentView, R.id.appzpb_time_02);
        TextView time03 = ItemHolder.findElementById(mContentView, R.id.appzpb_time_03);
        TextView time04 = ItemHolder.findElementById(mContentView, R.id.appzpb_time_04);
        time01.setOnClickListener(this);
        time02.setOnClickListener(this);
        time03.setOnClickListener(this);
        time04.setOnClickListener(this);
        long now = System.currentTimeMillis();
        // At 14:47 this floors to 14:30 and adds 24 hours, giving 14:30 tomorrow. The floor is
        // taken on epoch milliseconds.
        now = now - now % (30 * 60 * 1000L) + 24L * 3600 * 1000;   // 当前时间取整到30分钟后再加24小时
        time01.setText(getString(R.string.appzpb_detain_note_tomorrow_this));
        time02.setText(getString(R.string.appzpb_detain_note_tomorrow, "11:00"));
        time03.setText(getString(R.string.appzpb_detain_note_tomorrow, "16:00"));
        mNextTimes[0] = now;
        mNextTimes[1] = getTime(11, 1);
        mNextTimes[2] = getTime(16, 1);
        mContentView.findViewById(R.id.appzpb_detain_clear).setOnClickListener(this);

        dialog.setContentView(mContentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);     //修改显示动画
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key events go to the content view only when its layout root supports shortcut
                // handling. Otherwise they are not consumed.
                if (mContentView instanceof IShortcutKey) {
                    return ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * At 14:47 with time 11 and plusDay 1, this floors to 14:00 and adds one day. Setting
     * HOUR_OF_DAY to 11 then yields 11:00 the next day, with the minutes and seconds left at zero
     * by the flooring.
     */
    private static long getTime(int time, int plusDay) {
        long now = System.currentTimeMillis();
        now = now - now % (3600 * 1000L) + plusDay * 24 * 3600 * 1000L;   // 当前时间取整到小时后再加 plusDay 天
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(now));
        c.set(Calendar.HOUR_OF_DAY, time);
        return c.getTimeInMillis();
    }

    public static RetentedDialogFragment newInstance() {
        RetentedDialogFragment f = new RetentedDialogFragment();
        return f;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing first means the listener runs after the dialog has closed; the clear button
        // only dismisses.
        dismiss();
        if (id == R.id.appzpb_time_01) {
            if (timeSelectedListener != null) {
                // The timestamp travels as a Long tag on the clicked view, which the listener must
                // read back from the view.
                v.setTag(mNextTimes[0]);
                timeSelectedListener.onClick(v);
            }
        } else if (id == R.id.appzpb_time_02) {
            if (timeSelectedListener != null) {
                v.setTag(mNextTimes[1]);
                timeSelectedListener.onClick(v);
            }
        } else if (id == R.id.appzpb_time_03) {
            if (timeSelectedListener != null) {
                v.setTag(mNextTimes[2]);
                timeSelectedListener.onClick(v);
            }
        } else if (id == R.id.appzpb_time_04) {
            if (otherSelectedListener != null) {
                otherSelectedListener.onClick(v);
            }
        } else if (id == R.id.appzpb_detain_clear) {

        }
    }
}
