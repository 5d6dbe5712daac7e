/*
 * Drives the shelf-scan screen. Each scanned bill number goes through handelBillNo, which drops
 * quick repeats and then, by the model's mode, either shelves the item (doAdd) or sends a manage
 * request (doManage) for the shelf the user chose. Bill numbers that succeed go into the static
 * successCache map. Its size and the last numeric pickup code in pickUpCodeCache make up the count
 * that refreshCount shows. When the server does not know a waybill, the info-add screen opens and
 * its result counts as a success; the pickup code is held in pickUpCodeCachePlayPending and spoken
 * when the presenter starts again. onViewAttach must run before any call that touches mvpView, and
 * request callbacks check for the null fragment that destroyPresenter leaves.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sscan;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.IShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesAddGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesManageGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sinfoadd.ShelvesInfoAddFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slist.ShelvesListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;

import java.util.HashMap;
import java.util.Random;

import rx.Subscriber;

public class ShelvesScanPresenter implements ShelvesScanContract.IPresenter {

    /**
     * While true, handelBillNo does not handle a scan at once but stores it and replays it 200 ms
     * later; setWaitInput sets this flag.
     */
    public boolean waitInputBack = false;
    /**
     * Milliseconds during which a second scan of the same bill number is ignored.
     */
    public long CAN_REQEAT_SCAN_INTERVAL = 3000;
    ShelvesScanFragmentV2 fragment;
    IShelvesModelManager model;
    ShelvesScanContract.IView mvpView;
    /**
     * lastProcess and lastProcessTime record the last bill number actually handled, for the repeat
     * check in handelBillNo.
     */
    public String lastProcess;
    public long lastProcessTime;
    public String inputBillNo;
    /**
     * Static, so every presenter instance shares it, and each constructor replaces it with an
     * empty map. Keys are bill numbers and values are the shelf each one went to.
     */
    public static HashMap<String, ShelvesBean> successCache;
    /**
     * -1 means no pickup code yet; setPickupCode only stores seqNum values made of digits.
     */
    public static long pickUpCodeCache;

    public ShelvesScanPresenter(ShelvesScanFragmentV2 fragment) {
        this.fragment = fragment;
        this.model = ShelvesModelManager.getInstance();
        successCache = new HashMap<>();
        pickUpCodeCache = -1l;
    }

    @Override
    public void onViewAttach(ShelvesScanContract.IView view) {
        this.mvpView = view;
    }

    @Override
    public void onViewDetach() {
        this.mvpView = null;
    }

    @Override
    public void destroyPresenter() {
        this.fragment = null;
        TtsEngine.instance().forceStopAudio();
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onStartPresenter() {
        // Needs mvpView from onViewAttach and reads the shelf already chosen on the fragment.
        mvpView.setMode(model.getMode());
        mvpView.setCurrentShelves(fragment.shelvesBean);
        refreshCount();
        handelPickupCodePending();
    }

    /**
     * A response whose pickup code has not been spoken yet. The info-add success sets it and
     * playPickupCode clears it.
     */
    public static MtopShelvesAddGood.Response pickUpCodeCachePlayPending;

    public void handelPickupCodePending() {
        if (pickUpCodeCachePlayPending == null) {
            return;
        }
        // Posts to the main looper after 300 ms and checks the field again, because playPickupCode
        // may have cleared it in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (pickUpCodeCachePlayPending != null) {
                            playPickupCode(pickUpCodeCachePlayPending);
                        }
                    }
                },
                300);

    }

    @Override
    public void toSelectShelves() {
        // The chosen shelf is written to the fragment and saved as the last shelf, and later scans
        // use it. The scan that opened the picker is not replayed.
        fragment.showFragment(ShelvesListFragment.newInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<ShelvesBean>() {
            @Override
            public void onSelect(ShelvesBean shelvesBean) {
                fragment.shelvesBean = shelvesBean;
                ShelvesModelManager.getInstance().saveLastShelves(shelvesBean);
            }
        }), true, true);
    }

    @Override
    public void handleComplete() {
        // Clearing both caches ends the batch, so the next count starts from zero with no pickup
        // code.
        successCache.clear();
        fragment.fragmentDoBack();
        pickUpCodeCache = -1l;
    }

    @Override
    public void toInfoAdd(final String billNo) {
        // On success the bill counts as shelved and the bar code is cleared. The pickup code is
        // cached for the count, and speaking it waits for the pending field to be read by
        // onStartPresenter.
        fragment.showFragment(ShelvesInfoAddFragment.newInstance(billNo, fragment.shelvesBean, new ShelvesInfoAddFragment.ResultListener() {
                    @Override
                    public void onSuccess(MtopShelvesAddGood.Response response) {
                        successCache.put(billNo, fragment.shelvesBean);
                        fragment.setBarCode(null);
                        setPickupCode(response);
                        pickUpCodeCachePlayPending = response;
                    }
                }
        ), true, true);

    }

    public void setPickupCode(MtopShelvesAddGood.Response response) {
        if (response == null || response.data == null || response.data.seqNum == null) {
            return;
        }

        // Only an all-digit seqNum is stored; for example "0123" becomes 123, and "A12" leaves the
        // cache unchanged.
        if (TextUtils.isDigitsOnly(response.data.seqNum)) {
            pickUpCodeCache = Long.parseLong(response.data.seqNum);
        }
    }

    @Override
    public void handelBillNo(String billNo) {
        // During input waiting, every scan overwrites inputBillNo. The first delayed task clears
        // the flag, empties lastProcess so the repeat check cannot reject the replay, handles the
        // latest number and sets it to null. Any later task then meets an empty number and
        // returns.
        if (waitInputBack) {
            this.inputBillNo = billNo;

            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            waitInputBack = false;
                            lastProcess = "";
                            handelBillNo(inputBillNo);
                            inputBillNo = null;
                        }
                    },
                    200);

            return;
        }

        if (TextUtils.isEmpty(billNo)) {
            return;
        }

        // With the 3000 ms interval, scanning the same number at 1000 ms and again at 3500 ms
        // gives 2500 ms, so the second scan is ignored; a different number is handled at once. The
        // time only moves on for scans that are handled.
        long time = System.currentTimeMillis() - lastProcessTime;
        if (billNo.equals(lastProcess) && time < CAN_REQEAT_SCAN_INTERVAL) {
            return;
        }

        fragment.playDi();
        lastProcess = billNo;
        lastProcessTime = System.currentTimeMillis();

        // Mode 1 adds goods to the shelf; any other mode manages them.
        if (ShelvesModelManager.getInstance().getMode() == 1) {
            doAdd(billNo);
        } else {
            doManage(billNo);
        }
    }

    public void doManage(final String billNo) {
        if (fragment == null) return;
        // With no shelf chosen, the picker opens and this scan is dropped.
        if (fragment.shelvesBean == null) {
            toSelectShelves();
            return;
        }
        fragment.showBusy(true);
        // Each callback returns early if destroyPresenter has already nulled the fragment.
        Subscriber<MtopShelvesManageGood.Response> response = new Subscriber<MtopShelvesManageGood.Response>() {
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
            public void onNext(MtopShelvesManageGood.Response response) {
                if (fragment == null) return;
                fragment.showBusy(false);

                fragment.setBarCode(null);
                // put overwrites an existing key, so a bill that is managed again does not raise
                // the count.
                successCache.put(billNo, fragment.shelvesBean);
                refreshCount();
                fragment.showInfoToast("理货成功");
                fragment.playSuccess();
            }
        };

        // The fragment is checked again just before the request.
        if (fragment == null || model == null) return;
        model.manageShelvesGood(billNo, fragment.shelvesBean.code, response);
    }

    public void doAdd(final String billNo) {
        // A bill already in the local cache shows its shelf and plays the duplicate sound with no
        // network call.
        if (successCache.containsKey(billNo)) {
            mvpView.setExitsOnShelves(successCache.get(billNo));
            fragment.setBarCode(null);
            fragment.playDuplcate();
            return;
        }

        if (fragment.shelvesBean == null) {
            toSelectShelves();
            return;
        }
        fragment.showBusy(true);
        Subscriber<MtopShelvesAddGood.Response> response = new Subscriber<MtopShelvesAddGood.Response>() {
            @Override
            public void onCompleted() {
                if (fragment == null) return;
                fragment.showBusy(false);
            }

            @Override
            public void onError(Throwable errors) {
                if (fragment == null) return;
                fragment.showBusy(false);
                if (errors != null && errors instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException e = (MtopMgr.MtopException) errors;
                    // An unknown waybill opens the info-add screen. A server-side repeat is shown
                    // as a duplicate with no shelf. A Throwable that is not an MtopException is
                    // shown as an error.
                    if ("FAIL_BIZ_ERROR_SITE_WAYBILL_NOTEXIST".equals(e.getRetCode()))
                        toInfoAdd(billNo);
                    else if ("FAIL_BIZ_WARN_REPEAT_SCAN".equals(e.getRetCode())) {
                        fragment.setBarCode(null);
                        mvpView.setExitsOnShelves(null);
                        fragment.playDuplcate();
                    } else {
                        fragment.showErrorInfoFromMtop(errors);
                        fragment.playError();
                    }

                } else {
                    fragment.showErrorInfoFromMtop(errors);
                    fragment.playError();
                }
            }

            @Override
            public void onNext(MtopShelvesAddGood.Response response) {
                if (fragment == null) return;
                fragment.showBusy(false);
                // The cache and pickup code are updated before refreshCount so the count it shows
                // includes this bill and its new code.
                successCache.put(billNo, fragment.shelvesBean);
                setPickupCode(response);
                fragment.setBarCode(null);
                refreshCount();
                playPickupCode(response);
            }
        };
        model.addGoodToShelves(billNo, fragment.shelvesBean.code, response);
    }

    @Override
    public void setWaitInput(boolean input) {
        this.waitInputBack = input;
    }

    /**
     * The count is the number of distinct bill numbers in successCache.
     */
    public void refreshCount() {
        int count = successCache.size();
        mvpView.setCountInfo(count, pickUpCodeCache);
        mvpView.setScaned(true);
    }

    public void playPickupCode(MtopShelvesAddGood.Response response) {
        // In mode 2 nothing is spoken, and the method returns before the pending response is
        // cleared.
        if (2 == (ShelvesModelManager.getInstance().getMode())) return;
        if (response == null || response.data == null || response.data.seqNum == null)
            return;

        // A digit string is parsed as an int and turned into words by numberToStrings. Any
        // throwable, such as a value above Integer.MAX_VALUE, falls back to speaking the raw
        // string.
        if (TextUtils.isDigitsOnly(response.data.seqNum)) {
            try {
                String text = StringUtils.numberToStrings(Integer.parseInt(response.data.seqNum));
                fragment.playText(text);
            } catch (Throwable e) {
                CNLog.e("ShelvesScanPresenter", e);
                fragment.playText(response.data.seqNum);
            }
        } else {
            fragment.playText(response.data.seqNum);
        }
        // The pending field is cleared only once a code has been spoken.
        pickUpCodeCachePlayPending = null;
    }

    /**
     * Speaks a random pickup code below 373283 through the normal path and logs how many
     * milliseconds that took.
     */
    public void doFake() {
        long time = System.currentTimeMillis();
        MtopShelvesAddGood.Response response = new MtopShelvesAddGood.Response();
        response.data = new MtopShelvesAddGood.Response.DataBean();
        response.data.seqNum = String.valueOf(new Random().nextInt(373283));

        playPickupCode(response);
        CNLog.d("playUse:" + (System.currentTimeMillis() - time));
    }
}
