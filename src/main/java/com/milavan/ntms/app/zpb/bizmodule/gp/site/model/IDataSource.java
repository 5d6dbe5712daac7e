package com.milavan.ntms.app.zpb.bizmodule.gp.site.model;

import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.ImageData;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteDeleteMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteListMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteUpdateMtop;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * The collection points of a postman: list, create (with the pictures to upload), update and
 * delete. Answers come on the main thread.
 */
public interface IDataSource {
    Subscription getPickupSiteList(PickupSiteListMtop.Request request, Subscriber<PickupSiteListMtop.Response> subscriber);

    Subscription deletePickupSite(PickupSiteDeleteMtop.Request request, Subscriber<PickupSiteDeleteMtop.Response> subscriber);

    /** imagePaths: local pictures to upload first, or null. */
    Subscription addPickupSite(List<String> imagePaths, PickupSiteCreateMtop.Request request, Subscriber<PickupSiteCreateMtop.Response> subscriber);

    /** images: the kept pictures (with a mappingUrl) and the new local ones, sent when imageChanged. */
    Subscription updatePickupSite(boolean imageChanged, List<ImageData> images, PickupSiteUpdateMtop.Request request, Subscriber<PickupSiteUpdateMtop.Response> subscriber);
}
