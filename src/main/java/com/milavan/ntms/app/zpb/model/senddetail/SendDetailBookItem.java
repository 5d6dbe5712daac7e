/*
 * A list item holding a booking's start and stop times and the waybill status; each setter returns
 * the item itself so that calls can be chained. isChangeBookTimeEnable decides editability from
 * the status alone.
 */
package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * 查看详情界面的预约运单
 */
public class SendDetailBookItem extends FrameItem {

    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public SendDetailBookItem setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    private long stopTime;

    public long getStopTime() {
        return stopTime;
    }

    public SendDetailBookItem setStopTime(long stopTime) {
        this.stopTime = stopTime;
        return this;
    }

    private int waybillStatus;

    public int getWaybillStatus() {
        return waybillStatus;
    }

    public SendDetailBookItem setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
        return this;
    }

    /**
     * Returns false only for the six statuses 400, 410, 420, 510, 520 and 610, which are the codes
     * SendDetailTitleItem.getStatusResId maps; for example, the unset default of 0 returns true.
     */
    public boolean isChangeBookTimeEnable(){
        return waybillStatus != 400 &&
                waybillStatus != 410 &&
                waybillStatus != 420 &&
                waybillStatus != 510 &&
                waybillStatus != 520 &&
                waybillStatus != 610;
    }
}
