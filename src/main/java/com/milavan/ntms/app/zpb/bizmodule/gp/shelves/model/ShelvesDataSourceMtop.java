/*
 * Builds each shelf request as an Mtop request object, fills its fields from the arguments, and
 * passes it with the caller's subscriber to MtopMgr.createMtopSubscription, returning that
 * Subscription. Every request is constructed with the PAGE_SEND permission code. The two list
 * calls share getShelvesList and differ only in praType. The two put-on-shelf calls share
 * goodToShelves and differ in upType and in whether the CP code and receiver mobile are filled.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesAddGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesCpList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesFetchPickupCode;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesManageGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesSetPickupCode;

import rx.Subscriber;
import rx.Subscription;

public class ShelvesDataSourceMtop implements IShelvesDataSource{


    @Override
    public Subscription getAddGoodShelvesList(Subscriber<MtopShelvesList.Response> subsrciber) {
        // praType 1 selects the list for adding goods; the manage list uses 2.
        return getShelvesList(1,subsrciber);

    }

    @Override
    public Subscription getManageGoodShelvesList(Subscriber<MtopShelvesList.Response> subsrciber) {
        return getShelvesList(2,subsrciber);
    }

    /**
     * Static and stateless, so it can be called without an instance.
     */
    public static Subscription getShelvesList(int type, Subscriber<MtopShelvesList.Response> subsrciber) {
        MtopShelvesList.Request entity = new MtopShelvesList.Request(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        entity.praType = type;

        // Nothing is done with the response here: whatever MtopMgr delivers goes straight to the
        // caller's subscriber.
        return MtopMgr.createMtopSubscription(entity,subsrciber);
    }

    @Override
    public Subscription addGoodToShelves(String upPackageId, String storageRackCode, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        // upType 1, with the CP code and receiver mobile left null.
        return goodToShelves(1,upPackageId,storageRackCode,null,null,subsrciber);
    }

    @Override
    public Subscription createGoodToShelves(String upPackageId, String storageRackCode, String cpCode, String receiverMobile, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        // upType 2, sending the CP code and receiver mobile along with the package and rack.
        return goodToShelves(2,upPackageId,storageRackCode,cpCode,receiverMobile,subsrciber);
    }

    @Override
    public Subscription getShelvesCpList(String upPackageId, Subscriber<MtopShelvesCpList.Response> subsrciber) {

        MtopShelvesCpList.Request entity = new MtopShelvesCpList.Request(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        // Only the package id goes into this request.
        entity.upPackageId = upPackageId;
        return MtopMgr.createMtopSubscription(entity,subsrciber);
    }

    @Override
    public Subscription manageShelvesGood(String upPackageId, String storageRackCode, Subscriber<MtopShelvesManageGood.Response> subsrciber) {
        MtopShelvesManageGood.Request entity = new MtopShelvesManageGood.Request(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        entity.upPackageId = upPackageId;
        entity.storageRackCode = storageRackCode;
        return MtopMgr.createMtopSubscription(entity,subsrciber);
    }

    @Override
    public Subscription getShelvesPickupCode(String postmanId, Subscriber<MtopShelvesFetchPickupCode.Response> subsrciber) {
        MtopShelvesFetchPickupCode.Request entity = new MtopShelvesFetchPickupCode.Request(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        entity.postmanId = postmanId;
        return MtopMgr.createMtopSubscription(entity,subsrciber);
    }

    @Override
    public Subscription setShelvesPickupCode(String postmanId, long seqNum, Subscriber<MtopShelvesSetPickupCode.Response> subsrciber) {
        MtopShelvesSetPickupCode.Request entity = new MtopShelvesSetPickupCode.Request(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        entity.postmanId = postmanId;
        // seqNum is copied as a long into the request, beside the postman id.
        entity.seqNum = seqNum;
        return MtopMgr.createMtopSubscription(entity,subsrciber);
    }

    /**
     * Shared builder for both put-on-shelf calls. The receiverPhone argument goes into the
     * request's receiverMobile field, and a null CP code or phone is set as it is.
     */
    public Subscription goodToShelves(int type, String upPackageId, String storageRackCode,
                                      String cpCode, String receiverPhone, Subscriber<MtopShelvesAddGood.Response> subsrciber) {
        MtopShelvesAddGood.Request request = new MtopShelvesAddGood.Request(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        request.upType = type;
        request.upPackageId = upPackageId;
        request.storageRackCode = storageRackCode;
        request.cpCode = cpCode;
        request.receiverMobile = receiverPhone;
        return MtopMgr.createMtopSubscription(request,subsrciber);
    }

}
