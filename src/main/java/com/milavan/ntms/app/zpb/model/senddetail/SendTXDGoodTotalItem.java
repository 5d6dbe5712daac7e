/*
 * A summary item holding a total count and a mayLost flag that defaults to false.
 */
package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

public class SendTXDGoodTotalItem extends FrameItem {
    public int totalSize;                   //物品总数
    public boolean mayLost = false;
}
