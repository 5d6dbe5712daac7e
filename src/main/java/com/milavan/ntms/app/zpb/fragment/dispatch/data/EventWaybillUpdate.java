/*
 * Holds a single public, mutable WayBillItem field and has no behaviour of its own.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.data;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

public class EventWaybillUpdate {
    public WayBillItem mWayBillItem;

}
