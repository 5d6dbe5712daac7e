/*
 * Mtop transformer whose start, completion and error hooks are empty; PageRequestManager passes a
 * new one with each page request.
 */
package com.milavan.ntms.app.zpb.adapter.manager.adpater;

import com.milavan.middleware.common.mtop.MtopMgr;

public class MtopTransformerV2 extends MtopMgr.MtopTransformer {
    @Override
    public void doOnFirst() {

    }

    @Override
    public void doOnCompleted() {

    }

    @Override
    public void doOnError() {

    }
}
