package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * 查看详情界面的空白占位
 */
public class SendDetailBlankSpaceItem extends FrameItem {
}
