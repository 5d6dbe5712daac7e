/*
 * Holds a waybill together with its previous and current state codes as an EventBus event, which
 * ScanSignYZDataManager.onEvent receives and logs through toString.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

public class EventWayBillStateChange {
    public int curState;
    public int preState;
    public WayBillItem wbi;

    public EventWayBillStateChange(int curState, int preState, WayBillItem wbi) {
        this.curState = curState;
        this.preState = preState;
        this.wbi = wbi;
    }

    @Override
    public String toString() {
        return "EventWayBillStateChange{" +
                "curState=" + curState +
                ", preState=" + preState +
                ", wbi=" + wbi +
                '}';
    }
}
