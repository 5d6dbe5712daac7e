/*
 * Sends a scanned barcode to the server as a BACKWARD_RECEIVE_V2 operation, shows the returned
 * package id, carrier, site short code and business type, and counts each successful scan.
 * findView builds a two-entry reason list from BizTypeEnum, shares it with ResponseManager, and
 * NaviManager shows that list when the user taps the reason row. When a reply asks for
 * confirmation, the barcode is kept in mWaybillNo and mconfirmed is set. A reason delivered as a
 * DeliverOtherType event then opens a confirm dialog, and onClickYes resends the same barcode,
 * this time with the chosen business type. Replies whose code starts with FAIL_BIZ_WARN_ fill the
 * detail fields and show a warning instead of an error.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardOtherRecive;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.utils.BizTypeEnum;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReturnDmsBackwardOtherReciveFragment extends ScanFragment implements View.OnClickListener {

    private TextView mTextViewChoose;

    private ShortcutRelativeLayout mLayoutChoose;

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistCpView;

    /**
     * Barcode whose reply asked for confirmation; onClickYes resends it, and a successful result
     * clears it.
     */
    private String mWaybillNo;

    /**
     * Reason the user picked. Its reason type becomes the request's business type, and onResume
     * shows its text in mTextViewChoose.
     */
    GetDeliverOtherRasonResponse.DeliverOtherType mChoosed;

    /**
     * Fixed list of two reasons (return goods and dispatch again), built in findView and shown
     * both by onChoose and by the confirmation path.
     */
    List<GetDeliverOtherRasonResponse.DeliverOtherType> listReceiveOtherReasonResponse;

    /**
     * True from a reply that asks for confirmation until the next request is built.
     * getDmsOperateMtopeRequest reads it and then resets it, so only one follow-up request carries
     * the chosen type.
     */
    boolean mconfirmed = false;

    /**
     * Subscription of the latest request. It is replaced on each request and released in
     * onDestroyView.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_return_dms_backward_other_recive;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);

        GetDeliverOtherRasonResponse rasonRespone = new GetDeliverOtherRasonResponse();
        listReceiveOtherReasonResponse = new ArrayList<>();

        // DeliverOtherType is an inner class, so each entry is created through an instance of the
        // outer response. The reason type and text come from the enum value and description, and
        // the code comes from the constant name.
        GetDeliverOtherRasonResponse. DeliverOtherType or = rasonRespone. new DeliverOtherType();
        or.setReasonType(BizTypeEnum.RETURN_GOODS.getValue());
        or.setReasonText(BizTypeEnum.RETURN_GOODS.getDesc());
        or.setReasonCode(BizTypeEnum.RETURN_GOODS.name());
        listReceiveOtherReasonResponse.add(or);
        GetDeliverOtherRasonResponse. DeliverOtherType or1 = rasonRespone. new DeliverOtherType();
        or1.setReasonType(BizTypeEnum.DISPATCH_AGAIN.getValue());
        or1.setReasonText(BizTypeEnum.DISPATCH_AGAIN.getDesc());
        or1.setReasonCode(BizTypeEnum.DISPATCH_AGAIN.name());
        listReceiveOtherReasonResponse.add(or1);
        ResponseManager.setListReturnReceiveOtherReasonResponse(listReceiveOtherReasonResponse);

        mWayBillNumView = (ContentAlignTextView) contentView.findViewById(R.id.catv_way_bill_num);
        mDistCpView = (ContentAlignTextView) contentView.findViewById(R.id.catv_dist_cp);
        mTextViewChoose = (TextView)contentView.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) contentView.findViewById(R.id.layout_deliver_type_choose);
        // Tapping the reason row opens the picker through onChoose.
        mLayoutChoose.setOnClickListener(this);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);

        // Empties the summary fields and puts the input back into waybill-number mode before any
        // scan.
        clearData();
        clearInputStatus();
    }


    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    private void setDistCp(String cpName) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, cpName);
    }

    @Override
    protected void requestData(final String content) {
        super.requestData(content);
        // Ends any earlier request's subscription before mSubscription is replaced by the new one.
        unsubscribeBeforeRequest(mSubscription);
        DmsOperateMtopParamRequest dmsRequest =  getDmsOperateMtopeRequest(content);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(dmsRequest), mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardOtherRecive>(DoReturnDmsBackwardOtherRecive.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardOtherRecive doReturn) {
                        if (doReturn == null || doReturn.getData() == null) {
                            return;
                        }
                        DoReturnDmsBackwardOtherRecive.Data data = doReturn.getData();
                        // The server wants a reason before it accepts the scan. The code remembers
                        // the barcode, arms the follow-up and opens the picker, and nothing is
                        // counted or shown as success yet.
                        if(data.getNeedConfirm()) {
                            mconfirmed = true;
                            mWaybillNo = content;
                            NaviManager.showReturnOtherReceiverType(listReceiveOtherReasonResponse);
                            return;
                        }
                        setWayBillNum(data.getUpPackageId());
                        setDistCp(data.getCpName());
                        setRightContent(data.getSiteShortCode());
                        mTextViewChoose.setText(data.getBizTypeTxt());
                        addScanCount();
                        // A completed scan ends any pending choice. The next scan is therefore
                        // sent without a business type unless a new confirmation is requested.
                        mChoosed = null;
                        mWaybillNo = null;
                        // With voice on, the site short code is read out character by character
                        // and the text-only success mode is used.
                        if (SettingUtil.isOpenVoice()) {
                            TtsEngine.instance().playTextPerChar(doReturn.getData().getSiteShortCode());
                            setSuccessModeText(R.string.common_scan_success);
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }

                    @Override
                    public boolean isParseException(MtopResponse response) {
                        // Reply codes starting with FAIL_BIZ_WARN_ return true here, whatever the
                        // superclass decides. onError recognises the same prefix and treats these
                        // replies as warnings.
                        if (response != null && !StringUtils.isBlank(response.getRetCode()) && response.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                            return true;
                        }
                        return super.isParseException(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only an MtopException carries the response and codes used below. Any
                        // other throwable ends after the superclass handling.
                        if (e == null || !(e instanceof MtopMgr.MtopException)) {
                            return;
                        }
                        MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                        // When onRequestError handles the response, nothing more is shown.
                        if (onRequestError(exception.getMtopResponse())) {
                            return;
                        }
                        String retCode = exception.getRetCode();
                        // A warning reply still carries a parsed body, whose fields fill the
                        // screen as on success, but the scan is not counted and a warning replaces
                        // the success message. Any other code shows an error.
                        if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {

                            if (exception.getMtopResponse() != null) {
                                DoReturnDmsBackwardOtherRecive result = (DoReturnDmsBackwardOtherRecive) exception.getResponse();
                                if (result == null) {
                                    return;
                                }
                                DoReturnDmsBackwardOtherRecive.Data data = result.getData();
                                if (data != null) {
                                    setWayBillNum(data.getUpPackageId());
                                    setDistCp(data.getCpName());
                                    setRightContent(data.getSiteShortCode());
                                    mTextViewChoose.setText(data.getBizTypeTxt());
                                }
                            }
                            // This line is reached when there is no MtopResponse or when a parsed
                            // result was present. A response with a null result returns above
                            // without any message.
                            showWarn(exception.getErrorMsg());
                        } else {
                            showError(exception.getErrorMsg());
                        }

                    }

                    private void showError(String msg) {
                        setErrorMode(msg);
                    }

                    private void showWarnText(String msg) {
                        setWarningModeText(msg);
                    }

                    private void showWarn(String msg) {
                        setWarningMode(msg);
                    }

                });
    }

    /**
     * Fills the request with this page's permission code, then serialises a parameter object with
     * action BACKWARD_RECEIVE_V2 and the barcode to JSON.
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String content) {

        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        DmsOperateParamRequest data = new DmsOperateParamRequest();
        data.setOperateAction("BACKWARD_RECEIVE_V2");
        data.setBarcode(content);
        // The business type is added only on the confirmed follow-up and only if a reason was
        // chosen. It is parsed from the chosen reason type.
        if(mconfirmed&& mChoosed!=null)
            data.setBizType(BizTypeEnum.parse(mChoosed.getReasonType()));
        // Resetting here, before sending, means a later scan goes out without a business type
        // unless a new confirmation is requested.
        mconfirmed = false;
        request.setData(JSON.toJSONString(data));
        return request;
    }


    @Override
    public void onClickYes(int operateType) {
        // Resends the kept barcode only while a confirmation is pending.
        if(mconfirmed)
        requestData(mWaybillNo);
    }

    @Override
    public void onClickNo(int operateType) {
        // Declining drops both the pending follow-up and the chosen reason. mWaybillNo stays set
        // but is not resent, because onClickYes checks mconfirmed.
        mconfirmed = false;
        mChoosed = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive DeliverOtherType events until onDestroy
        // unregisters it.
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
        unsubscribe(mSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the chosen reason's text on the reason row whenever the page resumes with a
        // reason still set.
        if(mChoosed!=null)
            mTextViewChoose.setText(mChoosed.getReasonText());
    }

    /**
     * Stores the delivered reason and opens a confirm dialog showing its text with operate type 0.
     */
    public void onEventMainThread(GetDeliverOtherRasonResponse.DeliverOtherType event) {
        if (event == null) {
            return;
        }
        mChoosed = event;
        showConfirmDlg(mChoosed.getReasonText(), 0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {

            case R.id.layout_deliver_type_choose:
                onChoose();
                break;
        }
    }

    public void onChoose()
    {
        // A null or empty reason list shows a toast instead of opening the picker.
        if (listReceiveOtherReasonResponse == null || listReceiveOtherReasonResponse.size() < 1) {
            showToast(R.string.apk_zfb_err_data_empty);
            return;
        }
        NaviManager.showReturnOtherReceiverType(listReceiveOtherReasonResponse);
    }

    /**
     * 设置界面扫描数目
     */
    @Override
    protected void onScanNumChange(int num) {
        setLeftContent(getScanCountText());
    }

    /**
     * Also supplies the permission code that fillRequest puts into each request.
     */
    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_OTHER_RECIVE;
    }
}
