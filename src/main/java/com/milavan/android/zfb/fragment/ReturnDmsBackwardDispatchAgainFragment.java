/*
 * Re-dispatches a returned waybill to another site in a scan-driven, two-step flow. The first
 * scanned code is kept as the waybill number, and each later code is used as the search key for a
 * site query. A non-empty result opens a site chooser. A ChangeSiteResponse.Site delivered through
 * EventBus is stored and confirmed in a dialog, and pressing yes sends the operate request with
 * the waybill, the site code and the confirmSameSite flag. If the server asks for confirmation,
 * the flag is set and a second yes resends the request with confirmed true. Success counts the
 * scan and clears the waybill so the next scan starts over.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryParamRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardDispatchAgain;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeSiteResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

/**
 * 退货转寄商家换站
 */
public class ReturnDmsBackwardDispatchAgainFragment extends ScanFragment {
    /**
     * Hidden in findView; after a successful send, mDestSite is kept only while this box is
     * checked.
     */
    private CheckBox mLockViewCheckBox;
    private RelativeLayout mLinearLayout;

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mRdcNumView;
    private ContentAlignTextView mDistCpView;
    private ContentAlignTextView mCarPlateNumView;

    /**
     * Null means the next scan is read as a waybill; non-null means the next scan is a site search
     * key. It is reset after a success, an error or clearData.
     */
    private String mWayBillNum;
    private Subscription mQuerySubscription;
    private Subscription mSiteChangeSubscription;
    private Subscription mSiteListSubscription;
    /**
     * Search key of the latest site query, passed to the chooser together with its results.
     */
    private String mCurrentSearchKey;
    private ChangeSiteResponse.Site mDestSite;
    /**
     * Set when the server answers with needConfirm, copied into the next operate request as its
     * confirmed flag, and then reset.
     */
    boolean confirmSameSite = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_return_dms_backward_dispatch_again;
    }

    @Override
    protected void findView(View parentView, Bundle savedInstanceState) {
        super.findView(parentView, savedInstanceState);
        this.mWayBillNumView = (ContentAlignTextView) parentView.findViewById(R.id.catv_way_bill_num);
        this.mRdcNumView = (ContentAlignTextView) parentView.findViewById(R.id.catv_plate_num);
        this.mDistCpView = (ContentAlignTextView) parentView.findViewById(R.id.catv_dist_cp);

        this.mLockViewCheckBox = (CheckBox) parentView.findViewById(R.id.chkLock);
        this.mLinearLayout = (RelativeLayout) parentView.findViewById(R.id.layout1);
        mLockViewCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_way_bill_dir);
        showHeaderInfo(true, false);
        // clearData nulls mWayBillNum, so the value is saved and restored around the reset; when
        // the view is rebuilt while a waybill is held, the screen goes straight back to the
        // site-input step.
        String code = mWayBillNum;
        clearData();
        clearInputStatus();
        mWayBillNum = code;
        if (!StringUtils.isBlank(mWayBillNum)) {
            clearInputArea();
            setNormalMode(R.string.apk_zfb_common_input_site);
            setWayBillNum(mWayBillNum);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so onEventMainThread keeps receiving sites
        // across view teardown and rebuild.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending requests along with the view, so their callbacks don't try to update
        // views that are gone.
        unsubscribe(mQuerySubscription, mSiteChangeSubscription, mSiteListSubscription);
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setSiteCode("");
        setDistCp("");
        setCarPlateNum("");
        mWayBillNum = null;
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String way) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, way);
    }

    private void setSiteCode(String siteCode) {
        setDetailInfoText(mRdcNumView, R.string.apk_zfb_scan_site_num, siteCode);
    }

    private void setDistCp(String cp) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, cp);
    }

    @Override
    protected void requestData(String code) {
        super.requestData(code);
        // Example: a first scan "A1" with no waybill held stores "A1" and prompts for a site, and
        // a second scan "S2" goes to requestSiteList as the search key. A blank first scan shows
        // an error, and clearData returns mWayBillNum to null.
        if (mWayBillNum == null) {
            mWayBillNum = code;
            if (StringUtils.isBlank(mWayBillNum)) {
                setErrorMode(R.string.apk_zfb_unusual_scan_way_bill_num);
                clearData();
            }
            else {
                setWayBillNum(code);
                clearInputArea();
                setNormalMode(R.string.apk_zfb_common_input_site);
            }
        }
        else {
            requestSiteList(code);
        }
    }

    private DmsQueryMtopParamRequest getSiteListRequest(String searchKey) {
        DmsQueryMtopParamRequest request = new DmsQueryMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsQueryParamRequest param = new DmsQueryParamRequest();
        param.setType("SITE");
        param.setSearchKey(searchKey);
        // Asks for up to 100 matching entries of type SITE in a single page.
        param.setPageSize(100);
        request.setData(JSON.toJSONString(param));

        return request;
    }

    private void requestSiteList(String searchKey) {
        // Ignored for blank keys and while no waybill is held.
        if (StringUtils.isBlank(searchKey) || mWayBillNum == null) {
            return;
        }
        mCurrentSearchKey = searchKey;
        unsubscribeBeforeRequest(mSiteListSubscription);
        mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(searchKey)),
                mMtopTransformer,
                new ScanSubscriber<ChangeSiteResponse>(ChangeSiteResponse.class) {
                    @Override
                    protected void onResult(ChangeSiteResponse changeSiteResponse) {
                        // A null response or null data is ignored without changing mode; a missing
                        // or empty site list shows the query error instead.
                        if (changeSiteResponse == null || changeSiteResponse.getData() == null) {
                            return;
                        }
                        ChangeSiteResponse.Data data = changeSiteResponse.getData();
                        if (data.getSiteInfoList() == null || data.getSiteInfoList().size() < 1) {
                            setErrorMode(R.string.apk_zfb_return_site_query);
                            return;
                        }
                        else {
                            clearInputArea();
                            // Clears the input first, then opens the chooser with the results, the
                            // key that produced them and the waybill they are for.
                            NaviManager.showReturnSiteChoose(data,
                                    mCurrentSearchKey, mWayBillNum, getPermission());
                        }
                    }
                });
    }

    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest() {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest param = new DmsOperateParamRequest();
        param.setOperateAction("DISPATCHGAGIN_SEND_SITE");
        param.setBarcode(mWayBillNum);
        // Needs mDestSite to be set; both dialogs that lead here are shown only while it is set,
        // because onClickNo clears it.
        param.setSiteCode(mDestSite.getSiteCode());
        param.setConfirmed(confirmSameSite);
        // The flag is cleared as soon as it is copied, so one confirmation covers exactly one
        // request.
        confirmSameSite = false;
        request.setData(JSON.toJSONString(param));
        return request;
    }

    private void requestChangeSite() {
        unsubscribeBeforeRequest(mSiteChangeSubscription);
        mSiteChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest()),
                mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardDispatchAgain>(DoReturnDmsBackwardDispatchAgain.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardDispatchAgain doReturnDmsBackwardDispatchAgain) {
                        // A null response or missing data resets the whole screen to waiting for a
                        // waybill.
                        if (doReturnDmsBackwardDispatchAgain == null || doReturnDmsBackwardDispatchAgain.getData() == null) {
                            clearData();
                            clearInputStatus();
                        }
                        else {
                            DoReturnDmsBackwardDispatchAgain.Data data = doReturnDmsBackwardDispatchAgain.getData();
                            setWayBillNum(data.getUpPackageId());
                            setDistCp(data.getCpName());
                            setSiteCode(data.getSiteShortName());
                            setRightContent(data.getSiteShortCode());
                            // The server wants confirmation: the flag is armed and the dialog is
                            // shown again, so pressing yes resends the same waybill and site with
                            // confirmed true.
                            if(data.getNeedConfirm()) {
                                confirmSameSite = true;
                                showConfirmDlg(data.getMessage(), 0);
                            }
                            else {
                                addScanCount();
                                setSuccessMode(R.string.common_scan_success);
                                // Clearing the waybill makes the next scan begin a new item.
                                mWayBillNum = null;
                                if(!mLockViewCheckBox.isChecked()) {
                                    mDestSite = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After an error, the next scan is read as a waybill number again.
                        mWayBillNum = null;
                    }
                });
    }


    private void setCarPlateNum(String plateNum) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_site_num, plateNum);
    }


    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_DISPATCH_AGAIN;
    }

    /**
     * Called on the main thread by EventBus; the site is stored before the dialog appears so that
     * onClickYes can send it.
     */
    public void onEventMainThread(ChangeSiteResponse.Site site) {
        if (site == null) {
            return;
        }
        mDestSite = site;
        showChangeSite();
    }

    private void showChangeSite() {
        if (mDestSite == null) {
            return;
        }
        // The dialog text embeds the combined name and short code built by getSiteName.
        showConfirmDlg(String.format(getString(R.string.apk_zfb_unusual_change_site_confirm), getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode())), 0);
    }

    @Override
    public void onClickNo(int id) {
        super.onClickNo(id);
        // Declining drops the chosen site and any pending confirmation, so nothing is sent until
        // another one is picked.
        mDestSite = null;
        confirmSameSite = false;
    }

    @Override
    public void onClickYes(int id) {
        super.onClickYes(id);
        requestChangeSite();
    }

    /**
     * Joins the non-blank parts with " - ": ("North", "N01") gives "North - N01", ("", "N01")
     * gives "N01", and two blank parts give an empty string.
     */
    public static String getSiteName(String siteName, String siteCode) {
        final StringBuilder stringBuilder = new StringBuilder();
        boolean needContact = false;
        if(!StringUtils.isBlank(siteName)) {
            stringBuilder.append(siteName);
            needContact = true;
        }
        if(!StringUtils.isBlank(siteCode)) {
            if(needContact) {
                stringBuilder.append(" - ");
            }
            stringBuilder.append(siteCode);
        }

        return stringBuilder.toString();
    }

}
