/*
 * Declares the asynchronous seal operations. They fetch seal lists and tags, check shipments and
 * seal codes, get a connect code, and submit seal, unseal or force-submit actions. Each method
 * takes a Subscriber typed to its response and returns a Subscription, which the caller can
 * unsubscribe to stop delivery.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;
import com.milavan.ntms.app.zpb.mtop.response.CheckSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckShipmentResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckUnSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoUnSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.ForceSubmitSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetConnectCodeResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetSealTagResponse;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public interface SealDataSource {
    Subscription getSealList(String machineSealId, Subscriber<MtopViewSealList.Response> subscriber);
    Subscription checkShipment(String shipmentCode, long actionType, Subscriber<CheckShipmentResponse> subscriber);
    Subscription getAttendanceCode(Subscriber<GetConnectCodeResponse> subscriber);
    Subscription checkSealTag(String shipmentCode, String sealCode, Subscriber<CheckSealTagResponse> subscriber);
    Subscription checkUnSealTag(String shipmentCode, String sealCode, Subscriber<CheckUnSealTagResponse> subscriber);
    Subscription getSealTag(String shipmentCode, Subscriber<GetSealTagResponse> subscriber);
    /**
     * These three submit calls take one shipment code plus a list of seal codes in a single call,
     * rather than one call per code.
     */
    Subscription forceSubmitSealTag(String shipmentCode, List<String> sealCodeList, Subscriber<ForceSubmitSealResponse> subscriber);
    Subscription doSeal(String shipmentCode, List<String> sealCodeList, Subscriber<DoSealResponse> subscriber);
    Subscription doUnSeal(String shipmentCode, List<String> sealCodeList, Subscriber<DoUnSealResponse> subscriber);

    /**
     * Unlike the other submit calls, this one carries the seal data as a single String, together
     * with an operation type and a correction flag.
     */
    Subscription doSealOperation(String operationType, String sealData, boolean isCorrected, Subscriber<MtopDoSeal.Response> subscriber);
}
