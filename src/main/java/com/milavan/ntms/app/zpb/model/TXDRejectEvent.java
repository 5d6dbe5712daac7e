/*
 * Mutable data carrier with public fields; both codes start at -1, and the other fields start at
 * null.
 */
package com.milavan.ntms.app.zpb.model;

import java.util.ArrayList;

public class TXDRejectEvent {
    public int requestCode = -1;
    public int resultCode = -1;

    public String waybillNo = null;
    public String reason = null;
    public Object result = null;
    public ArrayList<String> goodsIdList;
}
