/*
 * Screen that creates a proxy site for a set of waybills before signing. newInstance packs the
 * waybills and signing options into arguments, and onCreate unpacks them. initView fills the
 * header and the remark field. onConfirmClick sends DoMakeProxySiteRequest tagged WHAT_MAKE_SITE,
 * using the remark text as the site name and the first waybill's area and GIS. On success, the
 * async callbacks remove this form and open NSignFragment with the new site id. Callbacks with any
 * other tag pass to the superclass.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.single;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.request.DoMakeProxySiteRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoMakeProxtSiteResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.ValidateUtil;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;

/**
 * 新建代理点
 */
@UTPages(name = "Page_TMS_NewAddresss")
public class MakeSiteFragment extends XSingleFragment {

    /**
     * Tag that each async callback matches on, so that results of requests made by the superclass
     * still reach super.
     */
    private static final int WHAT_MAKE_SITE = 0x100;

    private TextView mTopNameView;
    private TextView mTopContentView;

    private static final String KEY_SIGN_TYPE = "key_sign_type";
    private static final String KEY_SIGN_NAME = "key_sign_name";
    private static final String KEY_PAY_METHOD = "key_pay_method";
    private static final String KEY_PAY_AREANAME = "key_area_name";

    private int mConsignerType;
    private String mSignName;
    private String mGroupName;
    private int mPayMethod;
    /**
     * Holds the waybill list from the arguments. The same reference becomes mWayBillItems and is
     * later passed on to NSignFragment.
     */
    private ArrayList<WayBillItem> mArea;
    private String mPointName;

    /**
     * The list is stored under KEY_WAY_BILL, and onCreate() reads it back with that same key.
     */
    public static MakeSiteFragment newInstance(ArrayList<WayBillItem> items, int consignerType, String signName, int payMethod, String groupName, int industryType) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_WAY_BILL, items);
        args.putInt(KEY_SIGN_TYPE, consignerType);
        args.putString(KEY_SIGN_NAME, signName);
        args.putInt(KEY_PAY_METHOD, payMethod);
        args.putString(KEY_PAY_AREANAME, groupName);
        args.putInt("key_industry_type", industryType);
        MakeSiteFragment fragment = new MakeSiteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults and mWayBillItems is not set here.
        if (bundle != null) {
            mArea = bundle.getParcelableArrayList(KEY_WAY_BILL);
            mConsignerType = bundle.getInt(KEY_SIGN_TYPE);
            mSignName = bundle.getString(KEY_SIGN_NAME);
            mPayMethod = bundle.getInt(KEY_PAY_METHOD);
            mGroupName = bundle.getString(KEY_PAY_AREANAME);
            mWayBillItems = mArea;
        }
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mTopNameView = (TextView) rootView.findViewById(R.id.appzpb_sign_top_name);
        mTopContentView = (TextView) rootView.findViewById(R.id.appzpb_sign_top_content);
        mTopNameView.setVisibility(View.VISIBLE);
        mTopContentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mTopNameView.setText(R.string.appzpb_make_site_address);
        mTopContentView.setText(mGroupName);

        // Consigner type 2, as checked in isConsigneeOther, switches this label, and the page
        // title, to the variant for another person signing.
        mMarkTitleView.setText(isConsigneeOther() ? R.string.appzpb_make_site_validate_people : R
                .string.appzpb_make_site_validate);
        mRemarkEditText.setHint(R.string.appzpb_make_site_edit_hint);
        mConfirmView.setText(R.string.scan_confirm_yes);
    }

    @Override
    protected void onConfirmClick(View view) {
        Editable editable = mRemarkEditText.getText();
        // An empty remark only shows a toast and sends no request, because the remark is the new
        // site's name.
        if(editable == null || editable.length() == 0){
            showInfoToast(R.string.appzpb_make_site_validate);
            return;
        }
        // Requires a non-empty waybill list. Only the first waybill supplies the area and GIS
        // position of the new site.
        final WayBillItem item = mWayBillItems.get(0); //收件列表中选择第一个 位置帮忙添加地址
        DoMakeProxySiteRequest request = new DoMakeProxySiteRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        request.setPostmanArea(item.getArea());
        request.setPointGis(item.getCreateGis());
        request.setCpCode(UserManager.getUserInfo().getCpCode());
        request.setType(mConsignerType);
        // Kept so the success handler can pass the name on as the sign screen's description.
        mPointName = editable.toString();
        request.setPointName(mPointName);
        // This fragment is the callback, so the result arrives in onLoading, onError or
        // onHandlerResult tagged WHAT_MAKE_SITE.
        MtopImpl.requestMtop(WHAT_MAKE_SITE, request, this);
    }

    @Override
    public void onLoading(Object data, int what) {
        switch (what){
            case WHAT_MAKE_SITE:
                showBusy(true);
                break;
            default:
                super.onLoading(data, what);
                break;
        }
    }

    @Override
    public void onError(Object data, int what, String msg, AsynEventException exception) {
        switch (what){
            case WHAT_MAKE_SITE:
                // Error text is chosen in order: the callback's message if it is non-empty, then
                // the MtopException's message, then a generic string.
                if(!ValidateUtil.validateEmpty(msg)){
                    CNToast.showShort(getContext(), msg);
                }else if(exception instanceof MtopMgr.MtopException){
                    CNToast.showShort(getContext(), ((MtopMgr.MtopException)exception).getErrorMsg());
                }else{
                    CNToast.showShort(getContext(), R.string.appzpb_make_site);
                }
                break;
            default:
                super.onError(data, what, msg, exception);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object data, int what, Object handleResult) {
        switch (what){
            case WHAT_MAKE_SITE:
                DoMakeProxtSiteResponse doMakeProxtSiteResponse = (DoMakeProxtSiteResponse) handleResult;
                // Only a response with non-null data counts as success. Anything else shows the
                // generic failure toast.
                if(doMakeProxtSiteResponse != null && doMakeProxtSiteResponse.getData() != null){
                    // Removes this form from the back stack before the sign screen is shown.
                    getFragmentManager().popBackStack();
                    // The single chosen payment method is wrapped in a one-element list, the form
                    // NSignFragment.newInstance takes.
                    ArrayList<Integer> payList = new ArrayList<>();
                    payList.add(mPayMethod);
                    NSignFragment signFragment = NSignFragment.newInstance(mArea, mConsignerType, mSignName, payList, doMakeProxtSiteResponse.getData().id, false, getIndustryType());
                    signFragment.setDesc(mPointName);
                    showFragment(signFragment, true, false);
                }else{
                    CNToast.showShort(getContext(), R.string.appzpb_make_site);
                }
                break;
            default:
                super.onHandlerResult(data, what, handleResult);
                break;
        }
    }

    @Override
    public String getPageTitle() {
        return getString(isConsigneeOther() ? R.string.appzpb_make_site_other_title : R.string
                .appzpb_make_site_title);
    }

    private boolean isConsigneeOther() {
        return mConsignerType == 2;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_others_sign_create";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
