package com.milavan.middleware.common.widget.listbase;

public abstract class BaseItemViewHolder<T> {
}
