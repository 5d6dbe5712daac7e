package com.milavan.middleware.common.widget;

public class NoScrollGridView extends android.widget.GridView {
}
