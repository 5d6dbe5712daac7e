package com.milavan.middleware.common.frame;

public class FrameItem {
}
