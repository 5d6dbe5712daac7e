/*
 * Keeps one process-wide instance holding the current waybill, the schedule center id and a list
 * of unbound order strings, reached through getInstance by any screen that needs them. The three
 * values are set separately but cleared together by clearWaybill. The fragment and list screen in
 * the exception package read the order list from here rather than receiving it through intents.
 */
package com.milavan.y2.android.transition.data;

import java.util.List;

public class DataManager {
    private String mWaybill = null;
    private String mScheduleCenterId = null;
    private List<String> mUnboundOrderList;

    private DataManager () {

    }

    /**
     * Holder idiom: the JVM initializes this nested class only when getInstance first touches it,
     * and only once, so one DataManager is created lazily.
     */
    private static final class SingletonHolder {
        private static final DataManager instance = new DataManager();
    }

    public static DataManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setWaybill(String waybill) {
        mWaybill = waybill;
    }

    public String getWaybill() {
        return mWaybill;
    }

    /**
     * The list is emptied in place before the field is dropped, so any other holder of the same
     * reference, such as the list screen's adapter, also sees it empty.
     */
    public void clearWaybill() {
        mWaybill = null;
        mScheduleCenterId = null;
        if (mUnboundOrderList != null) {
            mUnboundOrderList.clear();
            mUnboundOrderList = null;
        }
    }

    public void setScheduleCenterId(String scheduleCenterId) {
        mScheduleCenterId = scheduleCenterId;
    }

    public String getScheduleCenterId() {
        return mScheduleCenterId;
    }

    /**
     * The old list is cleared in place, unless it is the list passed in, which is kept as it is.
     */
    public void setUnboundOrderList(List<String> unboundOrderList) {
        // Passing null clears the old list and leaves the field null; passing the same list again
        // skips the clear, so its contents survive.
        if (this.mUnboundOrderList != null && this.mUnboundOrderList != unboundOrderList) {
            this.mUnboundOrderList.clear();
            this.mUnboundOrderList = null;
        }
        this.mUnboundOrderList = unboundOrderList;
    }

    public List<String> getUnboundOrderList() {
        return mUnboundOrderList;
    }
}
