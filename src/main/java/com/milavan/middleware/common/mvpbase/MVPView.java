package com.milavan.middleware.common.mvpbase;

public interface MVPView<P> {
}
