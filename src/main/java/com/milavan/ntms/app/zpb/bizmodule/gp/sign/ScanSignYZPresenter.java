/*
 * Presenter for a scan-to-sign screen. Each scanned package ID is looked up over the network and
 * added once to an in-memory list, and the user then selects entries to sign, reject or detain as
 * a batch. Signing waits for a single location fix and then passes the selected items to
 * BatchSignHelper. The helper reports progress through the IUmbraListener registered in the
 * constructor: each per-item success removes that row, and the final result shows a toast and
 * calls doSubmitSuccess. Reject and detain open BatchDetainFragment and set waitRejectBack, so the
 * next start() prunes the items that were handled. setView must run before start(), because
 * refreshMode dereferences the view.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.NetworkUtil;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.biz.sms.GetWayBillInfosRequest;
import com.milavan.ntms.app.zpb.mtop.biz.sms.GetWayBillInfosResponse;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.UserPortraitItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class ScanSignYZPresenter implements ScanSignYZContract.IPresenter {


    //------------------------以下是批量签收的时候用到的---------------------------------------------------------
    private ScanSignYZFragmentV2 mFrag;
    //驳回返回后，是否以当前已选列表清除数据源
    public static  boolean rejectShouldClear = false;
    /**
     * Shared "next" handler for both failure dialogs. It asks the helper to advance to the next
     * request. When next() returns false and the helper holds a last request/response pair, the
     * batch counts as finished and doSubmitSuccess receives that pair. Any exception is printed
     * and swallowed.
     */
    private View.OnClickListener cancelSign = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(!batchSignHelper.next() && batchSignHelper.lastDoFedbackRequest != null && batchSignHelper.lastDoFedbackResponse != null){
                    mNumbers = batchSignHelper.mNumbers.toString();
                    doSubmitSuccess(batchSignHelper.lastDoFedbackRequest,batchSignHelper.lastDoFedbackResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Key returned by UmbraManager.register. getUmbraKey reports it to the bridge, and stop()
     * unregisters with it.
     */
    private String umbraKey;
    private IUmbraListener batchListener;
    private Bundle data;
    /**
     * Snapshot of the helper's mNumbers text, taken just before each doSubmitSuccess call.
     */
    private String mNumbers;
    /**
     * Created lazily by doSign(List) and reused by later batches. It stays null until the first
     * sign, which is why stop() checks it.
     */
    BatchSignHelper batchSignHelper;
    //------------------------------------------------------------------------------------------------------

    private ScanSignYZContract.IView mView;
    /**
     * 扫描结果
     */
    private ArrayList<WayBillItem> scanYZResultList = new ArrayList<WayBillItem>();
    /**
     * Duplicate-scan guard: the same code scanned again within CAN_REQEAT_SCAN_INTERVAL ms is
     * ignored. For example, if "A" is accepted at t=1000, a rescan at t=2500 gives 1500 < 2000 and
     * is dropped, while a rescan at t=3100 gives 2100 and is queried.
     */
    public String lastProcess;
    public long lastProcessTime;
    public long CAN_REQEAT_SCAN_INTERVAL = 2000;
    /**
     * 等待输入回来
     */
    public boolean waitInputBack = false;
    /**
     * 等待驳回，详情回来
     */
    public boolean waitRejectBack = false;
    /**
     * Code that arrived while waitInputBack was set. It is replayed by the delayed runnable in
     * queryWaybill and then cleared.
     */
    public String inputBillNo;

    /**
     * Clears the list so each presenter starts empty, registers the batch listener, and touches
     * the data manager singleton so it exists before reject or detain flows read rejectedBills.
     */
    public ScanSignYZPresenter(ScanSignYZFragmentV2 mFrag) {
        this.mFrag = mFrag;
        scanYZResultList.clear();

        initBatchListener();

        ScanSignYZDataManager.getInstance();
    }

    /**
     * Each call registers a new listener and overwrites umbraKey, so only the latest registration
     * is unregistered in stop().
     */
    public void initBatchListener() {
        batchListener = new IUmbraListener() {

            @Override
            public String getUmbraKey() {
                return umbraKey;
            }

            @Override
            public void beforeHandlerMessage(Object request, int action) {

            }

            // Routes the batch-final action to processBatchSignSucc and the per-item action to
            // processBatchSignSuccEach. Other action codes are ignored.
            @Override
            public void onHandlerResult(Object request, int action, Object o) {
                switch (action) {
                    //批量签收
                    case 50335745:
                        mFrag.showBusy(false);
                        processBatchSignSucc((DoFedbackRequest) request, o);
                        break;
                    //单个签收成功
                    case 50335746:
                        processBatchSignSuccEach((DoFedbackRequest) request, o);
                        break;
                }
            }

            // Only the batch action is handled here. Errors for any other action produce no busy
            // reset or dialog from this listener.
            @Override
            public void onError(Object request, int action, String s, AsynEventException e) {
                switch (action) {
                    //批量签收
                    case 50335745:
                        mFrag.showBusy(false);
                        // 连接不畅提示
                        if (mFrag != null && mFrag.getContext() != null) {
                            Context context = mFrag.getContext();
                            NetworkUtil networkUtil = NetworkUtil.getInstance(context.getApplicationContext());
                            // The connectivity toast appears only when there is no network or the
                            // type reports "2g". The error dialog is still shown afterwards by
                            // processBatchSignErr.
                            if (!networkUtil.isNetworkAvailable() || "2g".equals(networkUtil.getCurrentNetworkType())) {
                                CNToast.showShort(context, "网络状态不佳,请检查网络设置");
                            }
                        }
                        processBatchSignErr((DoFedbackRequest) request, e);
                        break;
                }
            }

            @Override
            public void onLoading(Object request, int action) {
                switch (action) {
                    // Busy state starts on loading of the batch action and ends in its result or
                    // error branch.
                    case 50335745:
                        mFrag.showBusy(true);
                        break;
                }
            }
        };
        this.umbraKey = UmbraManager.register(this.batchListener);
    }

    /**
     * 处理批量签收成功
     *
     * @param request
     * @param o
     */
    public void processBatchSignSucc(DoFedbackRequest request, Object o) {
        // A null result object does nothing, not even hiding the busy indicator.
        if (o != null) {
            mFrag.showBusy(false);
            DoFedbackResponse response = (DoFedbackResponse) o;
            // mNumbers is copied before refreshMode and the toast, so doSubmitSuccess overrides
            // see the helper's final numbers.
            mNumbers = batchSignHelper.mNumbers.toString();
            refreshMode();
            mFrag.showInfoToast("签收完成");
            mFrag.playSuccess();
            doSubmitSuccess(request, response);
        }
    }

    /**
     * 单个签收成功
     *
     * @param request
     * @param o
     */
    public void processBatchSignSuccEach(DoFedbackRequest request, Object o) {
        //实时移除列表
        if (o != null) {
            // Looks up the row by the request's waybill number. If it was already removed, the
            // list and view stay unchanged.
            WayBillItem item = findItem(request.getWaybillNo());
            if (item != null) {
                scanYZResultList.remove(item);
                refreshMode();
            }
        }
    }

    /**
     * 处理批量签收失败
     *
     * @param e
     */
    public void processBatchSignErr(final DoFedbackRequest feedbackRequest, AsynEventException e) {
        // Only MtopException errors get a dialog and an error sound. Any other or null exception
        // returns silently.
        if (e == null || !(e instanceof MtopMgr.MtopException)) {
            return;
        }
        mFrag.playError();

        MtopResponse response = ((MtopMgr.MtopException) e).getMtopResponse();
        // For the anti-artificial-sign warning ret code, the dialog title and body come from the
        // converted response data. Other failures use the generic message branch.
        if (response != null && "FAIL_BIZ_WARN_ANTI_ARTIFICIAL_SIGN".equals(response.getRetCode())) {
            DoFedbackResponse resp = AppMtopManager.ConvertResponseToOutputResult(
                    response, DoFedbackResponse.class);
            String title = resp.getData().title;
            String msg = resp.getData().body;
            // Semicolons become HTML breaks, so "a;b" is shown as two lines, "a<br />b".
            msg = msg.replaceAll("[;]", "<br />");

            MessageDialogFragment dlg = mFrag.showMessageDlg(title, msg);
            dlg.setButtomText(mFrag.getString(R.string.common_button_next),
                    mFrag.getString(R.string.receive_confirm_ok));
            dlg.setOnCancelClickListener(cancelSign);
            dlg.setOnOKClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击是：强制签收
                    try {
                        DoFedbackRequest request = feedbackRequest;
                        // Sets forceFeedback on the same request object the helper sent, then
                        // retries it. The flag therefore stays on that instance.
                        request.setForceFeedback(true);
                        batchSignHelper.retry(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Generic failure message: a waybill line, a break, the reason label, and then the
            // server retMsg when it is non-empty. The OK button retries the unchanged request.
            String title = mFrag.getString(R.string.appzpb_dispatched_failure);
            //运单号：99999999<br/>原因：请登录正确的代理账号。
            StringBuilder msg = new StringBuilder(mFrag.getString(R.string.scan_way_bill_num,
                    feedbackRequest.getWaybillNo()));
            msg.append("<br />" + mFrag.getString(R.string.send_detail_failue_reason_lable));

            if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
                msg.append(response.getRetMsg());
            }
            MessageDialogFragment dlg = mFrag.showMessageDlg(title, msg.toString());
            dlg.setButtomText(mFrag.getString(R.string.common_button_next),
                    mFrag.getString(R.string.common_button_retry));

            dlg.setOnCancelClickListener(cancelSign);
            dlg.setOnOKClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //重试，重新尝试签收
                        batchSignHelper.retry(feedbackRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        // After returning from reject or detain, handled items are pruned before refreshMode, so
        // the list and button count exclude them.
        if (waitRejectBack) {
            processRejectList();
        }
        refreshMode();

    }

    @Override
    public void stop() {
        // Releases the data manager and the helper, if one was created, before unregistering the
        // listener key.
        ScanSignYZDataManager.getInstance().destroy();
        if (batchSignHelper != null) {
            batchSignHelper.onDestory();
        }
        UmbraManager.unRegister(umbraKey);
    }

    /**
     * 处理拒收、滞留返回后的列表
     */
    public void processRejectList() {
        // The flag is cleared first, so a later start() does not prune again. When the static
        // rejectShouldClear is set, the current selection is used and the flag is reset. Otherwise
        // the data manager's rejectedBills is used. Items are matched by waybill number, and
        // rejectedBills is emptied after pruning.
        waitRejectBack = false;
        List<WayBillItem> list;
        if(rejectShouldClear){
            list = getSelectedList();
            rejectShouldClear = false;
        }else{
            list = ScanSignYZDataManager.getInstance().rejectedBills;
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        for (WayBillItem item : list) {
            WayBillItem temp = findItem(item.getWaybillNo());
            if (temp != null) {
                scanYZResultList.remove(temp);
            }
        }
        if(ScanSignYZDataManager.getInstance().rejectedBills != null){
            ScanSignYZDataManager.getInstance().rejectedBills.clear();
        }
    }

    @Override
    public void refreshMode() {
        // A non-empty list shows list mode with the selected count on the button. An empty list
        // switches to empty mode.
        if (scanYZResultList.size() > 0) {
            mView.showListMode();
            mView.refreshButtonText(getSelectCount());
        } else {
            mView.showEmptyMode();
        }

    }

    @Override
    public void onRestore() {
        // Missing arguments fall back to a fresh Bundle. The current list is replaced only when a
        // non-empty saved "list" exists.
        data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
        if (data != null) {
            ArrayList<WayBillItem> list = data.getParcelableArrayList("list");
            if (list != null && list.size() > 0) {
                scanYZResultList.clear();
                scanYZResultList.addAll(list);
            }
        }
    }

    @Override
    public void onStore() {
        // Saves only when the fragment's scanResultList is non-empty. This presenter's list is put
        // under key "list" in the fragment arguments, where onRestore reads it.
        if (mFrag.scanResultList.size() > 0) {
            data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
            data.putParcelableArrayList("list", scanYZResultList);
            mFrag.setArguments(data);
        }
    }

    @Override
    public void setView(ScanSignYZContract.IView view) {
        mView = view;
    }

    @Override
    public void queryWaybill(final String mCaintainoBill) {
        // Empty or null codes are ignored before any state changes.
        if (TextUtils.isEmpty(mCaintainoBill)) {
            return;
        }
        //等待输入返回时，延迟后重新查询
        if (waitInputBack) {
            inputBillNo = mCaintainoBill;
            // Retries on the main thread after 500 ms. Clearing waitInputBack and lastProcess
            // first lets the replay pass both the wait branch and the duplicate guard.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitInputBack = false;
                    lastProcess = "";
                    queryWaybill(inputBillNo);
                    inputBillNo = null;
                }
            }, 500);
            return;
        }
        // Uses the time since the last accepted code. A different code always proceeds, regardless
        // of elapsed time.
        long n = System.currentTimeMillis() - lastProcessTime;
        if (mCaintainoBill.equals(lastProcess) && n < CAN_REQEAT_SCAN_INTERVAL) {
            return;
        }
        lastProcess = mCaintainoBill;
        lastProcessTime = System.currentTimeMillis();
        GetWayBillInfosRequest request = new GetWayBillInfosRequest();
        request.setUpPackageId(mCaintainoBill);
        mFrag.showBusy(true);
        // The busy indicator is hidden in both onError and onNext.
        MtopMgr.createMtopSubscription(request, new Subscriber<GetWayBillInfosResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mFrag.showBusy(false);
                mFrag.showErrorInfoFromMtop(e);
                mFrag.playError();
            }

            @Override
            public void onNext(GetWayBillInfosResponse response) {
                mFrag.showBusy(false);
                if (response == null || response.getData() == null
                        || response.getData().getData() == null) {
                    return;
                }
                GetWayBillInfosResponse.WayBillInfo wayBillInfo = response.getData().getData();
                // The beep plays before the duplicate check, so an already-listed package still
                // sounds but is not added twice.
                mFrag.playDi();
                if (isScaned(wayBillInfo)) {
                    return;
                }
                // The new row carries only the receiver name and the package ID, stored as its
                // waybill number. isScaned and findItem compare against that number.
                WayBillItem item = new WayBillItem();
                item.setReceiverName(wayBillInfo.getReceiverName());
                item.setWaybillNo(wayBillInfo.getUpPackageId());
                scanYZResultList.add(item);
                refreshMode();
                mView.scrollToLast();
            }
        });

    }

    @Override
    public void changeSelectState(int position) {
        // The position indexes scanYZResultList directly. refreshMode then updates the selected
        // count on the button.
        WayBillItem item = scanYZResultList.get(position);
        item.setSelected(!item.isSelected());
        refreshMode();
    }

    @Override
    public void doSign() {
        if (getSelectedList().isEmpty()) {
            mView.showSelectHint();
            return;
        }
        // The prompt prefix is seven characters, so index 7 is the first digit. The span end
        // covers the digits plus the following character. For a count of 12, the span is 7 to 10,
        // coloring "12单".
        String msg = "是否确认共签收" + getSelectCount() + "单包裹?";
        SpannableString s = new SpannableString(msg);
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 7 + 1 + String.valueOf(getSelectCount()).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogCommonBuilder.create(mFrag.getContext()) //
                .setTitle("签收") //
                .setContent(s) //
                .setClickListener(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the positive button signs. The selection is read again at
                                // click time, not captured when the dialog opened.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    doSign(getSelectedList());
                                }
                            }
                        }) //
                .show();
    }

    @Override
    public void doReject() {
        if (getSelectedList().isEmpty()) {
            mView.showSelectHint();
            return;
        }
        String msg = "是否确认共拒收" + getSelectCount() + "单包裹?";
        SpannableString s = new SpannableString(msg);
        // Same span arithmetic as doSign. The confirmation opens the batch fragment instead of
        // calling the server.
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 7 + 1 + String.valueOf(getSelectCount()).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogCommonBuilder.create(mFrag.getContext()) //
                .setTitle("拒收") //
                .setContent(s) //
                .setClickListener(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    //拒收
                                    toRejectFragment();
                                } 
                            }

                        }) //
                .show();
    }

    @Override
    public void doDetain() {
        if (getSelectedList().isEmpty()) {
            mView.showSelectHint();
            return;
        }
        String msg = "是否确认共滞留" + getSelectCount() + "单包裹?";
        SpannableString s = new SpannableString(msg);
        // Same span arithmetic as doSign. The confirmation opens the batch fragment in detain
        // mode.
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 7 + 1 + String.valueOf(getSelectCount()).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogCommonBuilder.create(mFrag.getContext()) //
                .setTitle("滞留") //
                .setContent(s) //
                .setClickListener(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    toDetainFragment();
                                }
                            }
                        }) //
                .show();
    }

    @Override
    public void setWaitInput(boolean waitInputBack) {
        this.waitInputBack = waitInputBack;
    }

    public void toDetainFragment() {
        // waitRejectBack is set before opening the fragment, so start() on return prunes the
        // handled items.
        waitRejectBack = true;
        WayItemGroup group = makeWayItemGroup();
        Fragment fg = BatchDetainFragment.instantiate(mFrag.getContext(),
                400, BatchDetainFragment.class.getName(),
                group, 2, ScanSignYZFragmentV2.class.getSimpleName(), 1);
        mFrag.showFragmentForResult(fg, true, true, group.mWaybillType);

    }

    public void toRejectFragment() {
        // Differs from toDetainFragment only in the code passed to instantiate. The return
        // handling through start() is the same.
        waitRejectBack = true;
        WayItemGroup group = makeWayItemGroup();
        Fragment fg = BatchDetainFragment.instantiate(mFrag.getContext(),
                420, BatchDetainFragment.class.getName(),
                group, 2, ScanSignYZFragmentV2.class.getSimpleName(), 1);
        mFrag.showFragmentForResult(fg, true, true, group.mWaybillType);
    }

    private WayItemGroup makeWayItemGroup() {
        // An empty selection returns a group with empty items and no receiver fields. Otherwise
        // the receiver details come from the first selected item.
        WayItemGroup group = new WayItemGroup();
        group.mItems = getSelectedList(); //需要滞留的items
        if (ListUtils.isEmpty(group.mItems)) {
            return group;
        }
        // 以第一个选中的运单填充收件人信息
        WayBillItem item = group.mItems.get(0);
        group.setName(item.getReceiverName())
                .setAddress(item.getReceiveAddress())
                .setPhone(item.getReceiverMobile(), item.getAliPhone())
                .setIsIntercepting(item.isIntercepting())
                .setWaybillType(item.getWaybillType());
        List<UserPortraitItem> appIconDescLists = item.appIconDescList;
        if (appIconDescLists != null && appIconDescLists.size() > 0) {
            // The first portrait entry with type "4" and a non-empty description replaces the
            // address taken from the waybill.
            for (int i = 0; i < appIconDescLists.size(); i++) {//取第一个type为4的地址
                UserPortraitItem appIconDesc = appIconDescLists.get(i);
                if ("4".equals(appIconDesc.getType()) && !TextUtils.isEmpty(appIconDesc.getDesc())) {
                    group.setAddress(appIconDesc.getDesc());
                    break;
                }
            }
        }
        return group;
    }

    @Override
    public ArrayList<WayBillItem> getScanYZResultList() {
        return scanYZResultList;
    }

    /**
     * 选择的数量
     */
    public int getSelectCount() {
        // A linear count over the whole list. It always equals getSelectedList().size() but
        // allocates nothing.
        int i = 0;
        for (WayBillItem item : scanYZResultList) {
            if (item.isSelected()) {
                i++;
            }
        }
        return i;
    }

    /**
     * 选择的列表
     */
    public List<WayBillItem> getSelectedList() {
        // Builds a new list on every call. Changing it does not affect scanYZResultList, although
        // the items are the same objects.
        List<WayBillItem> list = new ArrayList<WayBillItem>();
        for (WayBillItem item : scanYZResultList) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 签收
     *
     * @param items
     */
    public void doSign(final List<WayBillItem> items) {
        // The helper is built once with batchListener, so its results flow back through
        // onHandlerResult and onError. The busy indicator stays on until the batch result or error
        // arrives.
        if (batchSignHelper == null) {
            batchSignHelper = new BatchSignHelper(batchListener, mFrag.getContext());
        }
        mFrag.showBusy(true);
        LocationManager.getInstance().registerLocationListener(mFrag.getContext(),
                new LocationManager.onLocationListener() {
                    @Override
                    public void onLocationChanged(boolean success, AMapLocation amapLocation) {
                        // Unregisters on the first callback, so each sign uses exactly one
                        // location update.
                        LocationManager.getInstance().unRegisterLocationListener(this);
                        AMapLocation location = null;
                        // On success, the fix is passed first and the second argument is null. On
                        // failure, the first argument is null and the failed location object is
                        // passed second.
                        if (success) {
                            location = amapLocation;
                            amapLocation = null;
                        }
                        batchSignHelper.batchSign(location, amapLocation, items, 10003);
                    }
                });
    }

    /**
     * Matches the response's package ID against each row's waybill number. A null info is treated
     * as not scanned.
     */
    public boolean isScaned(GetWayBillInfosResponse.WayBillInfo wayBillInfo) {
        if (wayBillInfo == null) {
            return false;
        }
        for (WayBillItem item : getScanYZResultList()) {
            if (item.getWaybillNo().equals(wayBillInfo.getUpPackageId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first row whose waybill number equals the code, or null when none matches.
     */
    public WayBillItem findItem(String code) {
        for (WayBillItem item : getScanYZResultList()) {

            if (item.getWaybillNo().equals(code)) {
                return item;
            }
        }
        return null;
    }

    // 提交成功回调，默认不做处理
    public void doSubmitSuccess(DoFedbackRequest request, DoFedbackResponse response) {

    }
}
