/*
 * Asks the server, once per showForceHandover call, whether this site must use the handover
 * arrival, and if so shows a dialog that routes there and closes the current activity. The
 * request's subscription is kept so a new call or the activity's destruction can cancel it.
 * Destruction is noticed through application-wide lifecycle callbacks, which the constructor
 * registers and the destroy callback unregisters.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2.handover;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.request.HandoverWhitelistRequest;
import com.milavan.ntms.app.zpb.mtop.response.HandoverWhitelistResponse;
import com.milavan.sdk.router.Router;

import mtopsdk.mtop.domain.MtopResponse;
import rx.Subscription;

/**
 * The arrival scan pages ask whether the site is on the handover whitelist
 * (site.handover.whitelist.get, with the permission code of the transport handover arrival). A site
 * on it signs parcels in through the handover arrival, so the page says so and offers to go there
 * ("scan_to_take?biz=take_arrival_scan_service", as the work tile does); the old arrival page closes.
 */
public class HandoverWhitelistService {

    /** Permission code of the transport handover arrival tile. */
    static final String KEY_HANDOVER_TRANSPORT_DO_ARRIVED = "transport_doarrival";
    /**
     * Router target of the handover arrival page.
     */
    static final String TARGET_HANDOVER_ARRIVAL = "scan_to_take?biz=take_arrival_scan_service";

    private final Activity mActivity;
    /**
     * The request in flight, if any; unsubscribing stops a late answer from opening a dialog.
     */
    private Subscription mSubscription;

    /**
     * Registered on the Application, so it hears about every activity and has to filter for its
     * own.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Callbacks for other activities are ignored.
            if (activity != mActivity) {
                return;
            }
            // Unregistering lets the Application drop this callback, and with it the finished
            // activity.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (mSubscription != null) {
                mSubscription.unsubscribe();
                mSubscription = null;
            }
        }
    };

    /**
     * With a null activity nothing is registered and showForceHandover does nothing.
     */
    public HandoverWhitelistService(Activity activity) {
        mActivity = activity;
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    public void showForceHandover() {
        if (mActivity == null) {
            return;
        }
        // A repeated call cancels the earlier request, so only the newest answer can open the
        // dialog.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        HandoverWhitelistRequest request = new HandoverWhitelistRequest(KEY_HANDOVER_TRANSPORT_DO_ARRIVED,
                new Product(EnumProduct.ZPB, null, 0, false, false));
        mSubscription = AppMtopHelper.asyncRequest(request,
                new AppMtopHelper.OnMtopResultListener<HandoverWhitelistResponse>() {
                    @Override
                    public void onMtopSuccess(HandoverWhitelistResponse response, BaseMtopRequest request, Object parameter) {
                        // Only a true result opens the dialog; false, or a missing body or data,
                        // leaves the page as it is.
                        if (response != null && response.getData() != null && response.getData().result) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable throwable, Object parameter) {
                        // Not knowing, the old arrival stays usable.
                    }

                    // No loading indicator is shown; the check runs unseen.
                    @Override
                    public void onLoading(BaseMtopRequest request, Object parameter) {
                    }
                }, null);
    }

    private void showDialog() {
        // The answer may arrive after the page began finishing, and a dialog then would have no
        // window to show in.
        if (mActivity.isFinishing()) {
            return;
        }
        // Not cancelable and with only one button, so the dialog can be left only by going to the
        // handover arrival.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.appzpb_force_handover_title)
                .setMessage(R.string.appzpb_force_handover_message)
                .setCancelable(false)
                .setPositiveButton(R.string.appzpb_force_handover_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the handover arrival first, then closes this page, so the user
                        // cannot come back to the old arrival.
                        Router.goTo(mActivity, TARGET_HANDOVER_ARRIVAL);
                        mActivity.finish();
                    }
                })
                .show();
    }
}
