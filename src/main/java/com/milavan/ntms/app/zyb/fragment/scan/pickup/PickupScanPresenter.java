/*
 * Turns each scanned or typed bill number into a pickup network request and reports the outcome
 * through the fragment. A number equal to the last processed one is dropped if it arrives within
 * CAN_REPEAT_SCAN_INTERVAL ms. While manual input is pending, the number is deferred 200 ms on the
 * main looper and then reprocessed with the repeat check reset. The request uses the
 * PickupScanParam read from the fragment's arguments together with the order's transport order
 * code. Two view references are held: mvpView for the header text and fragment for busy state,
 * sounds, toasts and navigation.
 */
package com.milavan.ntms.app.zyb.fragment.scan.pickup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zyb.mtop.MtopPickup;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PickupScanPresenter implements PickupScanContract.IPresenter {

    /**
     * True while manual input is pending; the next bill number is then deferred instead of
     * processed.
     */
    public boolean waitInputBack = false;
    public String lastProcess;
    /**
     * Time of the last processed bill number; together with lastProcess it drives the repeat-scan
     * check.
     */
    public long lastProcessTime;
    /**
     * Holds a deferred bill number until the delayed runnable processes it.
     */
    public String inputBillNo;
    /**
     * Milliseconds within which the same bill number is ignored.
     */
    public long CAN_REPEAT_SCAN_INTERVAL = 3000;
    PickupScanContract.IView mvpView;
    private PickupScanParam param;
    /**
     * Cleared by destroyPresenter; the subscriber callbacks test it before touching the page.
     */
    PickupScanFragmentV2 fragment;

    /**
     * Reads the parameter at construction, so the fragment's arguments must already be set, as
     * newInstance does.
     */
    public PickupScanPresenter(PickupScanFragmentV2 fragment) {
        this.fragment = fragment;
        // 从页面参数中取出提货参数
        Bundle arg = fragment.getArguments();
        if (arg != null) {
            param = arg.getParcelable(PickupScanFragmentV2.KEY_PICKUP_PARAM);
        }
    }

    @Override
    public void onViewAttach(PickupScanContract.IView view) {
        mvpView = view;
    }

    @Override
    public void onViewDetach() {
        mvpView = null;
    }

    @Override
    public void destroyPresenter() {
        // After this, any request response that arrives returns early in its callback instead of
        // touching a destroyed page.
        fragment = null;

        TtsEngine.instance().forceStopAudio();
    }

    @Override
    public void onStartPresenter() {
        refreshCount();
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void handleComplete() {
        // Empties the static cache shared by all presenters before leaving the page.
        scanedCache.clear();
        fragment.fragmentDoBack();
    }

    @Override
    public void handelBillNo(String billNo) {
        // A number that arrives during manual input is stored and processed 200 ms later.
        // lastProcess is blanked first, so typing the number just scanned is not dropped as a
        // repeat.
        if (waitInputBack) {
            inputBillNo = billNo;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitInputBack = false;
                    lastProcess = "";
                    // Re-entering with the flag cleared sends the number through the normal path.
                    // If several numbers arrived while waiting, the first runnable processes the
                    // latest one and nulls inputBillNo, so the later runnables pass null and stop
                    // at the empty check.
                    handelBillNo(inputBillNo);
                    inputBillNo = null;
                }
            }, 200);
            return;
        }

        if (TextUtils.isEmpty(billNo)) {
            return;
        }
        LogUtil.d();

        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastProcessTime;
        // Example: "A" processed at t=0, "A" again at t=2000 is dropped (2000 < 3000), and "A" at
        // t=3500 is processed; a different number is always processed.
        if (billNo.equals(lastProcess) && diff < CAN_REPEAT_SCAN_INTERVAL) {
            LogUtil.d();
            return;
        }
        LogUtil.d();

        fragment.playDi();
        lastProcess = billNo;
        // Only processed numbers set the timestamp, so a run of dropped repeats does not extend
        // the window.
        lastProcessTime = System.currentTimeMillis();

        // Busy state stays on until onCompleted, onError or onNext clears it.
        fragment.showBusy(true);

        Subscriber<MtopPickup.Response> subscriber = new Subscriber<MtopPickup.Response>() {
            @Override
            public void onCompleted() {
                if (fragment == null) return;
                fragment.showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                if (fragment == null) return;
                fragment.showBusy(false);
                fragment.showErrorInfoFromMtop(e);

                fragment.playError();
            }

            @Override
            public void onNext(MtopPickup.Response mtopPickupResult) {
                if (fragment == null) return;
                fragment.showBusy(false);
                // Clears the shown barcode so the next scan starts fresh, then refreshes the
                // header.
                fragment.setBarCode(null);
                refreshCount();
                fragment.showInfoToast("操作成功");
                fragment.playSuccess();
            }
        };

        // Combines the page-level fields from the parameter with the selected order's transport
        // order code.
        MtopPickup.Request request = new MtopPickup.Request(PermissionManager.getDefaultPermission());
        request.scheduleCenterId = param.scheduleCenterId;
        request.reason = param.reason;
        request.pickupStatus = param.pickupStatus;
        request.transOrderCode = param.orderItem.getTransOrderCode();

        MtopMgr.createMtopSubscription(request, subscriber);
    }

    @Override
    public void setWaitInput(boolean wait) {
        waitInputBack = wait;
    }

    public void refreshCount() {
        if (mvpView == null) return;
        String info = String.format("待扫描包裹%d个", 1);

        mvpView.setCurrentText(info);
    }

    /**
     * Static, so its contents outlive any single presenter; handleComplete empties it.
     */
    public static List<String> scanedCache = new ArrayList<String>();

    public static class PickupScanParam implements Parcelable {
        public OrderItem orderItem;
        public String reason;
        public String pickupStatus;
        public String scheduleCenterId;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor exactly: order item, reason,
            // pickup status, then schedule centre id.
            dest.writeParcelable(this.orderItem, flags);
            dest.writeString(this.reason);
            dest.writeString(this.pickupStatus);
            dest.writeString(this.scheduleCenterId);
        }

        public PickupScanParam() {
        }

        protected PickupScanParam(Parcel in) {
            // Read with OrderItem's class loader so its Parcelable creator can be found.
            this.orderItem = in.readParcelable(OrderItem.class.getClassLoader());
            this.reason = in.readString();
            this.pickupStatus = in.readString();
            this.scheduleCenterId = in.readString();
        }

        public static final Parcelable.Creator<PickupScanParam> CREATOR = new Parcelable.Creator<PickupScanParam>() {
            @Override
            public PickupScanParam createFromParcel(Parcel source) {
                return new PickupScanParam(source);
            }

            @Override
            public PickupScanParam[] newArray(int size) {
                return new PickupScanParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
