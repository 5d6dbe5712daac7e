/*
 * Announcement calls are built on MtopMgr's chain of subscribe, transform and subscriber. Each
 * call method first cancels the Subscription the caller passes in, then returns the new one, so
 * the caller keeps one handle per kind of call and passes it back on the next call. A fetched list
 * is reduced to its first entry, which is posted on the default EventBus. Marking an entry read is
 * a two-step call: build the request with getConsumeAnnounceRequest, then send it with
 * requestConsumeAnnounce.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.AnnouceRequest;
import com.milavan.android.zfb.mtop.request.ConsumeAnnouceRequest;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;
import com.milavan.android.zfb.mtop.response.ConsumeAnnouceResponse;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * The distribution centre's announcements: the unread ones are fetched and the first is posted on
 * the EventBus (the home page shows it as a notice); reading one is reported back.
 */
public class AnnounceManager {

    /**
     * Fetches the announcements, cancelling the call before; returns the new call.
     */
    public static Subscription requestAnnounceResponse(Subscription previous) {
        // Once the earlier call is unsubscribed, its onResult no longer fires, so an old reply
        // cannot arrive after a newer request.
        unsubscribeSafely(previous);
        AnnouceRequest request = new AnnouceRequest();
        // No permission code is passed, unlike the warehouse request, which is filled with a page
        // permission code.
        MtopMgr.fillRequest(request, null);
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<AnnouceRequest, AnnounceResponse>(request),
                new MtopMgr.MtopTransformer<AnnounceResponse>(),
                new MtopMgr.MtopSubscriber<AnnounceResponse>(AnnounceResponse.class) {
                    @Override
                    protected void onResult(AnnounceResponse response) {
                        // A null reply or a reply without data posts nothing, so subscribers keep
                        // whatever they showed before.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        List<AnnounceResponse.DataBean.ResultBean> result = response.getData().getResult();
                        // Only index 0 is posted: with three announcements only the first is
                        // shown, and an empty list or a null first entry posts nothing.
                        if (result != null && !result.isEmpty() && result.get(0) != null) {
                            EventBus.getDefault().post(result.get(0));
                        }
                    }
                });
    }

    /**
     * This only builds the request, with the announcement id set after the common fields are
     * filled; it is sent by requestConsumeAnnounce.
     */
    public static ConsumeAnnouceRequest getConsumeAnnounceRequest(String announceId) {
        ConsumeAnnouceRequest request = new ConsumeAnnouceRequest();
        MtopMgr.fillRequest(request, null);
        request.setAnnouceId(announceId);
        return request;
    }

    /**
     * Marks the announcement read, cancelling the call before; returns the new call.
     */
    public static Subscription requestConsumeAnnounce(Subscription previous, ConsumeAnnouceRequest request) {
        unsubscribeSafely(previous);
        return MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<ConsumeAnnouceRequest, ConsumeAnnouceResponse>(request),
                new MtopMgr.MtopTransformer<ConsumeAnnouceResponse>(),
                new MtopMgr.MtopSubscriber<ConsumeAnnouceResponse>(ConsumeAnnouceResponse.class) {
                    // The reply is not read; the only handle the caller gets is the returned
                    // Subscription.
                    @Override
                    protected void onResult(ConsumeAnnouceResponse response) {
                    }
                });
    }

    /**
     * A null handle or one that is already cancelled is skipped, so a caller can pass null on its
     * first call; CommonUsedManager uses this too.
     */
    public static void unsubscribeSafely(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
