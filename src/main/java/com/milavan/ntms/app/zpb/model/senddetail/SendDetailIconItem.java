package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * 发件底部图标
 */
public class SendDetailIconItem extends FrameItem {
}
