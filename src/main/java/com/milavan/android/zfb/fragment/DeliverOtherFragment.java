/*
 * Scan screen that hands waybills over with a chosen reason, using either a one-step flow or a
 * two-step dispatch-again flow. The reason list comes from the ResponseManager cache or from
 * requestReasonType. Tapping the chooser opens the choose screen, and the pick comes back over
 * EventBus into onEventMainThread(DeliverOtherType), which also decides the flow. Each scan enters
 * requestData: the one-step flow sends the handover request at once, while the two-step flow
 * stores the first scan as the waybill and treats the second as a site search key. A site picked
 * on the site screen comes back over EventBus and a confirm dialog follows; yes sends the request
 * with that site as the route end node, and no resets the flow.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverOtherReasonRequest;
import com.milavan.android.zfb.mtop.request.DoDeliverOtherRequest;
import com.milavan.android.zfb.mtop.request.apiupgrade.ChangeSiteRequest;
import com.milavan.android.zfb.mtop.response.DoConsignmentResponse;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeSiteResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

/**
 * 快递公司交件
 *
 */
public class DeliverOtherFragment extends ScanFragment implements View.OnClickListener{

    /**
     * True when the selected reason is the dispatch-again one; set only by the reason event and
     * read by requestData and restoreView.
     */
    private boolean isDispatchAgain = false;
    /**
     * Waybill held between the two dispatch-again scans. Null means the next scan is a waybill;
     * non-null means it is a site search key.
     */
    private String mWayBillNum = null;
    List<GetDeliverOtherRasonResponse.DeliverOtherType>listDeliverOtherRasonResponse;
    //存放选中的类型
    GetDeliverOtherRasonResponse.DeliverOtherType mChoosed;
    private Subscription mReasonSubscription;
    private Subscription mConsignmentSubscription;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mTvSite;

    /**
     * Last site search key; passed to the site chooser and shown again by restoreView.
     */
    private String mCurrentSearchKey;
    private List<ChangeSiteResponse.Site> mSiteList;
    private Subscription mSiteListSubscription;
    /**
     * Site returned from the site chooser; it becomes the route end node of the dispatch-again
     * request.
     */
    private ChangeSiteResponse.Site mDestSite;
    private TextView mTextViewChoose;
    private ShortcutRelativeLayout mLayoutChoose;
    // Set when the user taps the chooser before reasons are loaded, so the result opens it.
    private boolean mOpenChooseOnReasons = false;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while visible, so picks posted from
        // the choose and site screens shown on top of it are still delivered.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_deliver_other;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mNumView =  (ContentAlignTextView)root.findViewById(R.id.catv_num);
        mTvSite =  (ContentAlignTextView)root.findViewById(R.id.tv_site);
        mTvSite.setVisibility(View.GONE);
        mTextViewChoose = (TextView) root.findViewById(R.id.tv_choose);
        mLayoutChoose =  (ShortcutRelativeLayout) root.findViewById(R.id.layout_deliver_type_choose);
        mLayoutChoose.setOnClickListener(this);

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
        // A non-empty cached list is used directly. Otherwise a fetch starts, and it opens the
        // chooser only if a tap has set mOpenChooseOnReasons.
        if(ResponseManager.getListDeliverOtherReasonResponse()!=null && ResponseManager.getListDeliverOtherReasonResponse().size()>0) {
            listDeliverOtherRasonResponse = ResponseManager.getListDeliverOtherReasonResponse();
        } else {
            requestReasonType();
        }
        // Runs after clearData, so state kept in fields that outlive the view (waybill, search
        // key, chosen reason, flow) is written back over the cleared display when the view is
        // rebuilt.
        restoreView();
    }

    private void restoreView(){
        if(!TextUtils.isEmpty(mWayBillNum)){
            setNumText("运单号", mWayBillNum);
        }
        if(!TextUtils.isEmpty(mCurrentSearchKey)){
            setSiteText(mCurrentSearchKey);
        }
        if(mChoosed != null){
            mTextViewChoose.setText(mChoosed.getReasonText());
        }

        // The site row appears only in the dispatch-again flow; findView hides it at first.
        if(isDispatchAgain){
            mTvSite.setVisibility(View.VISIBLE);
            setSiteText(mCurrentSearchKey);
        } else {
            mTvSite.setVisibility(View.GONE);
        }
    }


    @Override protected void clearData() {
        setLeftContent("");
        setDistCp("");
        setDistDir("");
        setNumText(getString(R.string.apk_zfb_common_barcode), "");
        setSiteText("");

    }

    @Override protected void clearInputStatus() {
        // The prompt follows the dispatch-again step. With no waybill held, it asks for a waybill
        // with input format checking on. With one held, it asks for a site with that checking off,
        // since the input is a site name or short code.
        if (mWayBillNum == null) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
            setScanInputFormatEnable(true);
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_input_site));
            setScanInputFormatEnable(false);
        }
    }

    private void setNumText(String type, String num){
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_num, type, num);
    }

    private void setSiteText(String site){
        setDetailInfoText(true, mTvSite, R.string.apk_zfb_scan_site, site);
    }

    /**
     * 快递公司交件请求接口*/
    private DoDeliverOtherRequest getConsignmentRequest(String wayBillNum) {
        DoDeliverOtherRequest request = new DoDeliverOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(wayBillNum);
        //固定值 30
        request.setReasonType(30);
        // mChoosed must be non-null here; requestData rejects scans until a reason is picked.
        request.setReasonCode(mChoosed.getReasonCode());
        return request;
    }

    private DoDeliverOtherRequest getConsignmentWithSiteRequest(String wayBillNum) {
        DoDeliverOtherRequest request = new DoDeliverOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(wayBillNum);
        // The route end node is sent only once a site has been confirmed; the reason fields match
        // the one-step request.
        if(mDestSite != null){
            request.setRouteEndNode(mDestSite.getSiteCode());
        }
        //固定值 30
        request.setReasonType(30);
        request.setReasonCode(mChoosed.getReasonCode());
        return request;
    }

    @Override
    protected void requestData(String barCode) {
        // No scan is processed until a reason is chosen, because both the flow and the request's
        // reason code depend on it.
        if(mChoosed == null || mChoosed == null) {
            setErrorMode(R.string.apk_zfb_deliver_other_please_select_type);
            return;
        }
        super.requestData(barCode);
        // Dispatch-again example: scanning waybill W with nothing held stores and shows W and
        // switches the prompt to site. Scanning key K next starts a site search for W with K.
        if(isDispatchAgain){
            if(mWayBillNum == null){
                mWayBillNum = barCode;
                setNumText("运单号", barCode);
                clearInputArea();
                clearInputStatus();
            } else {
                requestSiteList(barCode);
            }
        }else {
            requestNomal(barCode);
        }
    }

    private void requestNomal(String barCode){
        // Cancels the previous handover request, so only the latest scan's response updates the
        // display.
        unsubscribeBeforeRequest(mConsignmentSubscription);
        mConsignmentSubscription =
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getConsignmentRequest(barCode)), mMtopTransformer,
                        new ScanSubscriber<DoConsignmentResponse>(DoConsignmentResponse.class) {
                            @Override protected void onResult(DoConsignmentResponse response) {
                                // An empty response leaves the display as it was.
                                if(response  ==null || response.getData() ==null ) {
                                    return;
                                }

                                DoConsignmentResponse.Data data = response.getData();
                                setNumText(getString(R.string.apk_zfb_common_way_bill_num), data.getSetPkgNum());
                                setLeftContent(data.getWayBillCount());
                                setDistCp(data.getDistCp());
                                setDistDir(data.getDistDir());
                                setSuccessMode(R.string.common_scan_success);
                            }
                        });
    }

    private void requestDispatchAgain(String barCode){
        unsubscribeBeforeRequest(mConsignmentSubscription);
        mConsignmentSubscription =
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getConsignmentWithSiteRequest(barCode)), mMtopTransformer,
                        new ScanSubscriber<DoConsignmentResponse>(DoConsignmentResponse.class) {
                            @Override protected void onResult(DoConsignmentResponse response) {
                                if(response  ==null || response.getData() ==null ) {
                                    return;
                                }

                                DoConsignmentResponse.Data data = response.getData();
                                setNumText(getString(R.string.apk_zfb_common_way_bill_num), data.getSetPkgNum());
                                setLeftContent(data.getWayBillCount());
                                setDistCp(data.getDistCp());
                                setDistDir(data.getDistDir());
                                setSuccessMode(R.string.common_scan_success);

                                // After a successful dispatch-again handover, the held waybill,
                                // key and site are cleared, so the next scan starts a new waybill.
                                clearDataToInit();
                            }
                        });
    }

    private DoDeliverOtherRequest getRegDoregRequest(String barCode) {
        DoDeliverOtherRequest request = new DoDeliverOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        request.setIsForce(false);
        return request;
    }

    /**
     * 走件原因请求接口*/
    private DoDeliverOtherReasonRequest getRegGetreasonRequest() {
        DoDeliverOtherReasonRequest request = new DoDeliverOtherReasonRequest();
        //固定值 30
        request.setReasonType(30);
        MtopMgr.fillRequest(request, getPermission().getCode());
        return request;
    }
    /* 走件原因按钮请求 */

    private void requestReasonType() {
        unsubscribeBeforeRequest(mReasonSubscription);
        mReasonSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRegGetreasonRequest()), mMtopTransformer,
                new PermissionSubscriber<GetDeliverOtherRasonResponse>(GetDeliverOtherRasonResponse.class) {
                    @Override protected void onResult(GetDeliverOtherRasonResponse response) {
                        if (response == null || response.getData() == null) return;
                        // Stored even when empty, so onChoose sees the empty list and fetches
                        // again on the next tap.
                        DeliverOtherFragment.this.listDeliverOtherRasonResponse = response.getData().getResult();
                        // The flag is read and cleared before the result is checked. A tap
                        // therefore opens the chooser at most once, and an empty result clears the
                        // flag too.
                        boolean openChoose = mOpenChooseOnReasons;
                        mOpenChooseOnReasons = false;
                        if(listDeliverOtherRasonResponse!=null && listDeliverOtherRasonResponse.size()>=1){
                            // Caches the list in ResponseManager, where
                            // DeliverOtherChooseTypeFragment reads it when it builds its rows.
                            ResponseManager.setListDeliverOtherReasonResponse(listDeliverOtherRasonResponse);
                            if(openChoose) {
                                NaviManager.showOtherDeliverType(listDeliverOtherRasonResponse);
                            }
                        }else {
                            showToast(R.string.apk_zfb_unusual_type_null);
                        }

                    }
                });
    }

    public void onChoose() {
        // With no reasons loaded, a fetch is started. The choose screen opens when the fetch
        // returns a non-empty list; otherwise an empty-data toast is shown.
        if(listDeliverOtherRasonResponse==null || listDeliverOtherRasonResponse.size()<1) {
            mOpenChooseOnReasons = true;
            requestReasonType();

        } else {
            NaviManager.showOtherDeliverType(listDeliverOtherRasonResponse);
        }
    }

    @Override protected void onScanNumChange(int scanNum) {
            // Ignores scanNum and shows getScanCountText() instead.
            setLeftContent(getScanCountText());
    }

    /**
     * This permission's code is filled into every request built here and is also passed to the
     * site chooser.
     */
    @Override public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_OTHER;
    }

    /**
     * Receives the reason posted by the choose screen on the main thread; a null event is ignored.
     */
    public void onEventMainThread(GetDeliverOtherRasonResponse.DeliverOtherType event) {
        if(event==null) {
            return;
        }
        mChoosed = event;
        mTextViewChoose.setText(event.getReasonText());
        setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
        setScanInputFormatEnable(true);

        // Only the reason whose text equals this literal exactly switches to the two-step
        // dispatch-again flow. Every other reason, including any variant of this text, uses the
        // one-step request.
        if(event.getReasonText().equals("再配")){
            isDispatchAgain = true;
            mTvSite.setVisibility(View.VISIBLE);
        } else {
            isDispatchAgain = false;
            mTvSite.setVisibility(View.GONE);
        }

        // Picking a reason, even the same one again, drops any half-finished dispatch-again state.
        clearDataToInit();
    }

    private void clearDataToInit(){
        // mWayBillNum is cleared before clearInputStatus runs, so the prompt goes back to waybill
        // entry.
        mWayBillNum = null;
        mCurrentSearchKey = null;
        clearInputArea();
        setSiteText("");
        setNumText("单号", "");
        mDestSite = null;
        clearInputStatus();
    }

    public void onEventMainThread(ChangeSiteResponse.Site event) {
        if(event==null) {
            return;
        }
        // Stored before the confirm dialog so onClickYes can send it as the route end node.
        mDestSite = event;
        showChangeSite();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_deliver_type_choose){
            onChoose();
        }
    }


    private void requestSiteList(String barCode){
        // Blank keys are ignored and change no state.
        if(StringUtils.isBlank(barCode)){
            return;
        }
        mCurrentSearchKey = barCode;
        unsubscribeBeforeRequest(mSiteListSubscription);
        mSiteListSubscription =
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(barCode)), mMtopTransformer,
                        new ScanSubscriber<ChangeSiteResponse>(ChangeSiteResponse.class) {
                            @Override protected void onResult(ChangeSiteResponse response) {
                                if(response  ==null || response.getData() ==null ) {
                                    return;
                                }
                                ChangeSiteResponse.Data result = response.getData();
                                // At least one site opens the chooser with the key, waybill and
                                // permission. No sites shows an error but keeps the waybill, so
                                // another key can be scanned.
                                if(result.getSiteInfoList()!=null && result.getSiteInfoList().size()>=1) {
                                    NaviManager.showSiteChoose(result, mCurrentSearchKey, mWayBillNum, getPermission());
                                } else {
                                    setErrorMode(R.string.apk_zfb_unusual_carrier_query_null);
                                }
                            }
                        });
    }

    private ChangeSiteRequest getSiteListRequest(String siteShortCodeOrName) {
        ChangeSiteRequest request = new ChangeSiteRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // The held waybill is the barcode, not the scanned key; the key goes in the
        // name-or-short-code field. Results are limited to the first page of 100.
        request.setBarcode(mWayBillNum);
        request.setSiteNameOrShortCode(siteShortCodeOrName);
        request.setBackward(true);
        request.setCurrentPage(1L);
        request.setPageSize(100L);
        return request;
    }

    @Override
    public void onClickNo(int what) {
        // Declining the confirm dialog discards the waybill, key and site, so the flow restarts
        // from waybill entry.
        super.onClickNo(what);
        clearDataToInit();
    }

    @Override
    public void onClickYes(int what) {
        super.onClickYes(what);
        // Confirming sends the dispatch-again handover for the held waybill, with mDestSite as the
        // route end node.
        requestDispatchAgain(mWayBillNum);
    }

    private void showChangeSite() {
        if(mDestSite == null ){
            return;
        }
        // Example: name "North Hub" and short code "NH1" fill the format with "North Hub - NH1".
        String text = String.format(getString(R.string.apk_zfb_unusual_change_site_confirm), getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode()));
        // Dialog id 0; onClickYes and onClickNo here don't check the id.
        showConfirmDlg(text, 0);
    }

    /**
     * Joins the non-blank parts with " - ": ("Hub","A1") gives "Hub - A1", ("","A1") gives "A1",
     * ("Hub","") gives "Hub", and two blank values give an empty string.
     */
    public static String getSiteName(String siteName, String siteShortCode){
        StringBuilder builder = new StringBuilder();
        boolean separotor = false;
        if(!StringUtils.isBlank(siteName)){
            builder.append(siteName);
            separotor = true;
        }
        if(!StringUtils.isBlank(siteShortCode)){
            if(separotor){
                builder.append(" - ");
            }
            builder.append(siteShortCode);
        }
        return builder.toString();
    }

    private void setDistCp(String distCp) {}

    private void setDistDir(String distDir) {}

}
