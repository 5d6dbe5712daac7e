package com.milavan.middleware.common.frame;

public class FramePagerAdapter extends android.support.v4.view.PagerAdapter {
}
