package com.milavan.middleware.common.widget;

public class SlideView extends android.view.View {
}
