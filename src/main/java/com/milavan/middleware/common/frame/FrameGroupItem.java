package com.milavan.middleware.common.frame;

public class FrameGroupItem extends FrameItem {
}
