/*
 * Subclass of FrameItem that adds no fields or behaviour of its own.
 */
package com.milavan.ntms.app.zpb.model;

import com.milavan.middleware.common.frame.FrameItem;

public class BillItem extends FrameItem {
}
