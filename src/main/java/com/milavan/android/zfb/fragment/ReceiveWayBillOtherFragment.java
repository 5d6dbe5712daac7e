/*
 * Receiving screen for packages with an exception reason: the user first picks a reason, then each
 * scanned barcode is sent with that reason's code and reason type 10. The reply fills the waybill
 * number and the right-hand direction. Reasons come from the list cached in ResponseManager or,
 * when that is empty, from a type-10 reason request whose non-empty result gets cached. Tapping
 * the chooser opens the reason list through NaviManager, fetching it first if absent, and a
 * DeliverOtherType event on the EventBus sets mChoosed. A scan without a chosen reason shows an
 * error and sends nothing; both subscriptions are released in onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverOtherReasonRequest;
import com.milavan.android.zfb.mtop.request.DoReceiveOtherRequest;
import com.milavan.android.zfb.mtop.response.DoreceiveResponse;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

public class ReceiveWayBillOtherFragment extends ScanFragment implements View.OnClickListener {

    private ContentAlignTextView mWayBillNumView;
    /**
     * Shows the chosen reason text, which is written in onResume.
     */
    private TextView mTextViewChoose;
    /**
     * Tappable row that opens the reason chooser through onClick.
     */
    private ShortcutRelativeLayout mLayoutChoose;
    private Subscription mSubscription;
    /**
     * Kept apart from the scan request, so a reason fetch and a receive can be in flight at once
     * and are released separately.
     */
    private Subscription mReasonSubscription;
    // Set when the user taps the chooser before reasons are loaded, so the result opens it.
    private boolean mOpenChooseOnReasons = false;

    // 异常类型列表
    GetDeliverOtherRasonResponse.DeliverOtherType mChoosed;
    /**
     * Reason list used by the chooser; filled from the cache in initView or from the reason reply,
     * and stays null when neither has entries.
     */
    List<GetDeliverOtherRasonResponse.DeliverOtherType> listReceiveOtherReasonResponse;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_receive_way_bill_other;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) v.findViewById(R.id.catv_way_bill_num);
        mTextViewChoose = (TextView) v.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) v.findViewById(R.id.layout_deliver_type_choose);
        // The fragment itself handles the tap, and onClick checks the view id.
        mLayoutChoose.setOnClickListener(this);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_way_bill_dir);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
        // A non-empty cached list avoids the network call; a null or empty cache starts a fetch,
        // and because mOpenChooseOnReasons is false that fetch does not open the chooser.
        if (ResponseManager.getListReceiveOtherReasonResponse() != null && ResponseManager.getListReceiveOtherReasonResponse().size() > 0) {
            listReceiveOtherReasonResponse = ResponseManager.getListReceiveOtherReasonResponse();
        }else {
            requestReceiverType();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so reason picks are received for
        // the fragment's whole life, including after onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event handler only stores the pick; the label is written here when the screen
        // resumes.
        if (mChoosed != null) {
            mTextViewChoose.setText(mChoosed.getReasonText());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
        // Both requests are released with the view, since their callbacks change the screen or
        // show toasts.
        unsubscribe(mReasonSubscription);
    }

    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setSiteCode("");
        setDistCp("");
    }

    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String text) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, text);
    }

    private void setDistCp(String text) {
        // no op
    }

    private void setSiteCode(String text) {
        // no op
    }

    private DoReceiveOtherRequest getReceiveRequest(String barcode) {
        DoReceiveOtherRequest treq = new DoReceiveOtherRequest();
        MtopMgr.fillRequest(treq, getPermission().getCode());
        treq.setBarcode(barcode);
        // Reason type 10 matches the type used to fetch the reasons in getRegGetreasonRequest.
        treq.setReasonType(10);
        // requestData returns early when mChoosed is null, so it is set here.
        treq.setReasonCode(mChoosed.getReasonCode());
        return treq;
    }

    @Override
    protected void requestData(String barcode) {
        // Without a chosen reason the scan shows an error and returns before the base requestData,
        // so no request is built.
        if (mChoosed == null) {
            setErrorMode(R.string.apk_zfb_receive_waybill_other_please_select_type);
            return;
        }
        super.requestData(barcode);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(barcode)), mMtopTransformer,
                new ScanSubscriber<DoreceiveResponse>(DoreceiveResponse.class) {
                    @Override
                    protected void onResult(DoreceiveResponse model) {
                        if (model == null || model.getData() == null) return;
                        DoreceiveResponse.Data data = model.getData();
                        setWayBillNum(data.getUpPackageId());
                        setSiteCode(data.getSiteNum());
                        setDistCp(data.getDistCp());
                        setRightContent(data.getWayBillDir());
                        // The scan is counted only when the reply carries data.
                        addScanCount();
                        setSuccessMode(R.string.common_scan_success);
                    }
                });
    }

    private DoDeliverOtherReasonRequest getRegGetreasonRequest() {
        DoDeliverOtherReasonRequest treq = new DoDeliverOtherReasonRequest();
        // Uses the same reason type 10 as the receive request, so the reasons offered are of the
        // type that gets sent.
        treq.setReasonType(10);
        MtopMgr.fillRequest(treq, getPermission().getCode());
        return treq;
    }

    private void requestReceiverType() {
        unsubscribeBeforeRequest(mReasonSubscription);
        mReasonSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRegGetreasonRequest()), mMtopTransformer,
                new PermissionSubscriber<GetDeliverOtherRasonResponse>(GetDeliverOtherRasonResponse.class) {
                    @Override
                    protected void onResult(GetDeliverOtherRasonResponse model) {
                        if (model == null || model.getData() == null) return;
                        listReceiveOtherReasonResponse = model.getData().getResult();
                        // For a reply with data, the flag is read and cleared before the list is
                        // checked, so an empty result does not leave the chooser pending.
                        boolean openChoose = mOpenChooseOnReasons;
                        mOpenChooseOnReasons = false;
                        // A null or empty result shows a toast and is not cached, so the next tap
                        // on the chooser fetches again.
                        if (listReceiveOtherReasonResponse == null || listReceiveOtherReasonResponse.size() < 1) {
                            showToast(R.string.apk_zfb_unusual_type_null);
                        } else {
                            // Only non-empty lists are cached, which lets initView skip the fetch
                            // when the screen is set up again.
                            ResponseManager.setListReceiveOtherReasonResponse(listReceiveOtherReasonResponse);
                            // Opens the chooser only when this fetch was started from onChoose,
                            // not from initView.
                            if (openChoose) {
                                NaviManager.showOtherReceiverType(listReceiveOtherReasonResponse);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onScanNumChange(int num) {
        // Mirrors the scan count raised by addScanCount into the left header.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_OHTHER;
    }

    /**
     * 选择异常类型
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(GetDeliverOtherRasonResponse.DeliverOtherType e) {
        // A null event is ignored, so any earlier pick is kept.
        if (e == null) {
            return;
        }
        // Stored only; the label changes in onResume, and the next scan sends this reason's code.
        mChoosed = e;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_deliver_type_choose) {
            // The id check lets only the chooser row open the reason list.
            onChoose();
        }
    }

    /**
     * Opens the chooser at once when reasons are loaded; otherwise it fetches them and sets the
     * flag so the reply opens it.
     */
    public void onChoose() {
        // 没有的情况下再次拉取一次
        if (listReceiveOtherReasonResponse == null || listReceiveOtherReasonResponse.size() < 1) {
            // The chooser opens when the fetch returns a non-empty list.
            mOpenChooseOnReasons = true;
            // Each tap while the list is empty comes back here, and the new subscription replaces
            // mReasonSubscription.
            requestReceiverType();
            return;
        }

        // 显示异常类型
        NaviManager.showOtherReceiverType(listReceiveOtherReasonResponse);
    }
}
