/*
 * Contract for the shelf operations as RxJava calls. Each method takes the request values plus a
 * Subscriber for the typed response and returns a Subscription. ShelvesDataSourceMtop builds Mtop
 * requests, ShelvesDataSourceMock returns null, and ShelvesModelManager wraps the Mtop source with
 * caches.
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

public interface IShelvesDataSource {

    Subscription getAddGoodShelvesList(Subscriber<MtopShelvesList.Response> subsrciber);

    Subscription getManageGoodShelvesList(Subscriber<MtopShelvesList.Response> subsrciber);

    /**
     * Puts a package on a rack; createGoodToShelves does the same but also sends a CP code and a
     * receiver mobile.
     */
    Subscription addGoodToShelves(String upPackageId, String storageRackCode, Subscriber<MtopShelvesAddGood.Response> subsrciber);

    Subscription createGoodToShelves(String upPackageId, String storageRackCode, String cpCode, String receiverMobile, Subscriber<MtopShelvesAddGood.Response> subsrciber);

    Subscription getShelvesCpList(String upPackageId, Subscriber<MtopShelvesCpList.Response> subsrciber);

    Subscription manageShelvesGood(String upPackageId, String storageRackCode, Subscriber<MtopShelvesManageGood.Response> subsrciber);

    Subscription getShelvesPickupCode(String postmanId, Subscriber<MtopShelvesFetchPickupCode.Response> subsrciber);

    /**
     * seqNum is a long, sent together with the postman id.
     */
    Subscription setShelvesPickupCode(String postmanId, long seqNum, Subscriber<MtopShelvesSetPickupCode.Response> subsrciber);
}
