package com.milavan.one.hybrid.base;

import android.view.View;

/**
 * What a hybrid container hears from its controller while a page renders.
 */
public interface IRenderListener {
    void onViewCreated(CNHybridController hybridController, View view);

    void onRenderSuccess(CNHybridController hybridController);

    void onRenderException(CNHybridController hybridController, String code, String msg);

    void onRefreshSuccess(CNHybridController hybridController);
}
