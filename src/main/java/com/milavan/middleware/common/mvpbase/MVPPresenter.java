package com.milavan.middleware.common.mvpbase;

public interface MVPPresenter<V> {
}
