/*
 * A do-nothing IShelvesDataSource. Every method ignores its arguments, returns null and never
 * calls the subscriber, so no response, completion or error ever reaches it.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model;

import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesAddGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesCpList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesFetchPickupCode;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesManageGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesSetPickupCode;

import rx.Subscriber;
import rx.Subscription;

/**
 * Can be used wherever an IShelvesDataSource is expected; a caller that subscribes through it
 * receives no events and holds a null Subscription.
 */
public class ShelvesDataSourceMock implements IShelvesDataSource {
    @Override
    public Subscription getAddGoodShelvesList(Subscriber<MtopShelvesList.Response> subsrciber) {
        // Returning null means the caller has no Subscription object to unsubscribe from.
        return null;
    }

    @Override
    public Subscription getManageGoodShelvesList(Subscriber<MtopShelvesList.Response> subsrciber) {
        return null;
    }

    @Override
    public Subscription addGoodToShelves(String upPackageId, String storageRackCode, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        return null;
    }

    @Override
    public Subscription createGoodToShelves(String upPackageId, String storageRackCode, String cpCode, String receiverMobile, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        // The CP code and receiver mobile are dropped, like the other arguments.
        return null;
    }

    @Override
    public Subscription getShelvesCpList(String upPackageId, Subscriber<MtopShelvesCpList.Response> subsrciber) {
        return null;
    }

    @Override
    public Subscription manageShelvesGood(String upPackageId, String storageRackCode, Subscriber<MtopShelvesManageGood.Response> subsrciber) {
        return null;
    }

    @Override
    public Subscription getShelvesPickupCode(String postmanId, Subscriber<MtopShelvesFetchPickupCode.Response> subsrciber) {
        return null;
    }

    @Override
    public Subscription setShelvesPickupCode(String postmanId, long seqNum, Subscriber<MtopShelvesSetPickupCode.Response> subsrciber) {
        // seqNum is ignored and nothing is stored, so a later getShelvesPickupCode still returns
        // null.
        return null;
    }
}
