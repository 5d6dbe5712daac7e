/*
 * Prepares waybill items for appointment display and classifies a time against an appointment
 * window. warpWayBillItemList parses each item's customer pre-date and pre-time with
 * FormatUtil.formatBookDate, stores the start and stop milliseconds on the same item objects, and
 * returns the list it was given. checkAppointmentTimeState maps a start, an end and the system
 * time to one of the AppointmentTimeState constants.
 */
package com.milavan.ntms.app.zpb.utils;

import android.text.TextUtils;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.List;

public class WayBillUtil {


    public static List<WayBillItem> warpWayBillItemList(List<WayBillItem> wayBillItemList) {
        if (wayBillItemList != null && wayBillItemList.size() > 0) {
            for (WayBillItem item : wayBillItemList) {
                if (item != null) {
                    // An item with either field empty, or whose text fails the format checks so
                    // formatBookDate returns null, keeps its existing book times.
                    if (!TextUtils.isEmpty(item.getCustomerPreDate()) && !TextUtils.isEmpty(item.getCustomerPreTime())) {

                        long[] times = FormatUtil.formatBookDate(item.getCustomerPreDate(), item.getCustomerPreTime());
                        if (times != null && times.length == 2) {
                            item.setStartBookTime(times[0]);
                            item.setStopBookTime(times[1]);
                        }
                    }
                }
            }
        }
        return wayBillItemList;
    }


    /**
     * 预约时间状态检查
     * @param appointmentTimeStart 预约时间开始时间戳
     * @param appointmentTimeEnd 预约时间结束时间戳
     * @param sysTime 系统当前时间
     */
    public static @AppointmentTimeState
    int checkAppointmentTimeState(long appointmentTimeStart, long appointmentTimeEnd, long sysTime) {
        // A missing or reversed window falls back to the start alone. With start 100 and end 0,
        // time 50 gives WAITING and 150 gives OVERTIME; a start of 0 or less gives UNKNOWN.
        if (appointmentTimeStart <= 0 || appointmentTimeEnd <= 0 || appointmentTimeStart > appointmentTimeEnd) {
            if (appointmentTimeStart > 0) {
                if (sysTime < appointmentTimeStart) {
                    return AppointmentTimeState.WAITING;
                } else {
                    return AppointmentTimeState.OVERTIME;
                }
            } else {
                return AppointmentTimeState.UNKNOWN;
            }
        }
        // For a valid window 100–200, 50 gives WAITING, 100 and 200 give DURATING (both ends
        // inclusive), and 250 gives OVERTIME.
        if (sysTime < appointmentTimeStart) {
            return AppointmentTimeState.WAITING;
        }
        if (sysTime >= appointmentTimeStart && sysTime <= appointmentTimeEnd) {
            return AppointmentTimeState.DURATING;
        }
        if (sysTime > appointmentTimeEnd) {
            return AppointmentTimeState.OVERTIME;
        }
        return AppointmentTimeState.UNKNOWN;
    }


    /**
     * 预约时间显示状态
     */
    public @interface AppointmentTimeState {
        /**
         * Plain int constants, used as the return annotation of checkAppointmentTimeState.
         */
        int UNKNOWN = 0;//未知时间
        int OVERTIME = 1;//过了预约时间
        int WAITING = 2;//未到预约时间
        int DURATING = 3;//预约时间段中
    }

}
