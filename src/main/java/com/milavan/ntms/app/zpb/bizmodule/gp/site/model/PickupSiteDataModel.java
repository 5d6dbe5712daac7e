/*
 * Implements the data source over the mtop helper. List and delete go straight to a subscription.
 * Create and update first run upload, which pushes local files to the DSS uploader one at a time;
 * the returned object names then go into request.pointPicture before the request is sent. The
 * chain runs on the io scheduler and delivers to the subscriber on the Android main thread.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.model;

import android.text.TextUtils;

import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.ImageData;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteDeleteMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteListMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteUpdateMtop;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.ImageUploadFile;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The collection points through the gateway (one instance for the process). New pictures are
 * uploaded to DSS before the create or update goes out, and the request carries the stored
 * objects' names.
 */
public class PickupSiteDataModel implements IDataSource {

    /**
     * Business tag given to every upload made by this class.
     */
    private static final String BIZ_PICKUP_SITE = "pickup_site";

    private static PickupSiteDataModel sf;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized IDataSource getSf() {
        if (sf == null) {
            sf = new PickupSiteDataModel();
        }
        return sf;
    }

    @Override
    public Subscription getPickupSiteList(PickupSiteListMtop.Request request, Subscriber<PickupSiteListMtop.Response> subscriber) {
        // No image step; the request is sent as given.
        return MtopMgr.createMtopSubscription(request, subscriber);
    }

    @Override
    public Subscription deletePickupSite(PickupSiteDeleteMtop.Request request, Subscriber<PickupSiteDeleteMtop.Response> subscriber) {
        return MtopMgr.createMtopSubscription(request, subscriber);
    }

    @Override
    public Subscription addPickupSite(final List<String> imagePaths, final PickupSiteCreateMtop.Request request,
                                      Subscriber<PickupSiteCreateMtop.Response> subscriber) {
        // subscribeOn(io) moves the blocking uploads and the request off the main thread, and
        // observeOn sends the results back to it.
        return upload(imagePaths).flatMap(new Func1<List<String>, Observable<PickupSiteCreateMtop.Response>>() {
            @Override
            public Observable<PickupSiteCreateMtop.Response> call(List<String> names) {
                // Null means nothing was uploaded, so any pointPicture already set on the request
                // is kept.
                if (names != null) {
                    request.pointPicture = names;
                }
                return MtopMgr.createMtopObservable(request, MtopMgr.CachePolicy.none);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public Subscription updatePickupSite(boolean imageChanged, List<ImageData> images, final PickupSiteUpdateMtop.Request request,
                                         Subscriber<PickupSiteUpdateMtop.Response> subscriber) {
        final List<String> kept = new ArrayList<>();
        List<String> local = new ArrayList<>();
        // Kept pictures contribute their url and new ones their local path; entries with both
        // fields empty are dropped. Nothing is split when imageChanged is false.
        if (imageChanged && images != null) {
            for (ImageData image : images) {
                if (!TextUtils.isEmpty(image.mappingUrl)) {
                    kept.add(image.url);
                } else if (!TextUtils.isEmpty(image.url)) {
                    local.add(image.url);
                }
            }
        }
        final boolean sendPictures = imageChanged;
        return upload(local).flatMap(new Func1<List<String>, Observable<PickupSiteUpdateMtop.Response>>() {
            @Override
            public Observable<PickupSiteUpdateMtop.Response> call(List<String> names) {
                if (sendPictures) {
                    // Kept urls come first, then the new object names: for example, [A kept, B
                    // new, C kept] becomes [A, C, nameB]. With imageChanged set and no images, the
                    // list is sent empty.
                    List<String> all = new ArrayList<>(kept);
                    if (names != null) {
                        all.addAll(names);
                    }
                    request.pointPicture = all;
                }
                return MtopMgr.createMtopObservable(request, MtopMgr.CachePolicy.none);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** The object names of the uploaded files, in order; null when there is nothing to upload. */
    private static Observable<List<String>> upload(final List<String> paths) {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // Emits null rather than an empty list, which is why both callers test names for
                // null.
                if (paths == null || paths.isEmpty()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                List<String> names = new ArrayList<>();
                for (String path : paths) {
                    // syncUpload blocks, so this runs on the scheduler chosen by the caller's
                    // subscribeOn.
                    UploadResult result = DssUploader.getInstance().syncUpload(new ImageUploadFile(path, BIZ_PICKUP_SITE));
                    if (result == null || !result.isSuccess()) {
                        // The first failure ends the stream with an error and skips the remaining
                        // files and the gateway request; a null result gets a fixed message.
                        subscriber.onError(new Exception(result == null ? "图片上传失败" : result.errorMsg));
                        return;
                    }
                    // The names stay in the same order as the paths.
                    names.add(result.objectName);
                }
                subscriber.onNext(names);
                subscriber.onCompleted();
            }
        });
    }
}
