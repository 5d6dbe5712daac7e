/*
 * Mtop subscriber whose result and error callbacks do nothing; PageRequestManager calls them when
 * a paged request ends or fails.
 */
package com.milavan.ntms.app.zpb.adapter.manager.adpater;

import com.milavan.middleware.common.mtop.MtopMgr;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSubscriberV2<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
    @Override
    public void onError(Throwable e, Object args) {
    }

    @Override
    public void onResult(T result, Object args) {

    }
}
