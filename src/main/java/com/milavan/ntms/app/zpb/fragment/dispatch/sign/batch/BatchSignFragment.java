/*
 * Shows the sign-method choices for the selected waybills and sends each tap to the right panel:
 * sign, new site, pickup-site list or other-people list. initView posts a request for the site
 * choices, and onHandlerResult fills the list from the reply. While doing so it flags types found
 * in the waybills' dislike strings (parsed in onCreate) and caches the children of the type 2 and
 * type 4 entries. Separate requests for value-added services and pay types gate item taps and
 * decide whether the money header shows. Child panels report back through onFragmentResult, and
 * every chosen site goes through goToSignFragment.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Common;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.list.PickupSiteListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zpb.fragment.dispatch.DeliveryTrackerUtil;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.F2fAlipayFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.MakeSiteFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.NSignFragment;
import com.milavan.ntms.app.zpb.model.CustomSiteModelV2;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.GetPayTypeListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.GetPayTypeListResponse;
import com.milavan.ntms.app.zpb.mtop.request.DeleteMakeProxySiteRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetMakeProxySiteRequestV3;
import com.milavan.ntms.app.zpb.mtop.response.GetMakeProxtSiteResponseV3;
import com.milavan.ntms.app.zpb.mtop.result.UserPortraitItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zyb.fragment.sign.ValueAddedServiceFragment;
import com.milavan.ntms.app.zyb.mtop.request.QueryServiceListRequest;
import com.milavan.ntms.app.zyb.mtop.response.QueryServiceListResponse;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Each network request is tagged with one of the WHAT codes below. The same code comes back in
 * onLoading, onError and onHandlerResult, which choose a branch by it and pass any other code to
 * the parent.
 */
@UTPages(name = "Page_TMS_Sign")
public class BatchSignFragment extends XBatchFragment {
    /**
     * 点击选择自提点请求
     */
    public static final int REQUEST_PICKUP_SITE = 100;
    /**
     * 他人代签请求
     */
    private static final int REQUEST_CODE_OTHER_PEOPLE_SIGN = 200;

    /**
     * Request tags for MtopImpl.requestMtop. They must stay distinct from each other and from
     * codes the parent handles in the default branches, or replies would reach the wrong branch.
     */
    private static final int WHAT_GET_CUSTOM_SITE = 256;
    private static final int WHAT_QUERY_SERVICE_LIST = 257;
    private static final int WHAT_GET_PAY_TYPE_LIST = 512;
    private static final int WHAT_DELETE_SITE = 20481;

    /**
     * Request codes for child fragments opened for a result. Both return through onFragmentResult,
     * as does the literal 10003 used for the sign panel.
     */
    private static final int REQUEST_CODE_VAS = 1;
    private static final int REQUEST_CODE_F2FALIPAY = 2;

    /**
     * Children of the type 2 site from the latest site reply, handed to
     * OtherPeopleSignListFragment. It stays null until a reply contains a type 2 site.
     */
    private ArrayList<CustomSiteModelV2> modelV2s;
    /**
     * Default pickup sites built from the type 4 entry's children. It is null when that entry has
     * no type 4 children or no type 4 entry arrived.
     */
    private ArrayList<PickupSiteDataBean> mDefaultPickupSiteDataBeanList;
    /**
     * Header holding the amount text. It is hidden when nothing is receivable or when no pay type
     * is known.
     */
    private View mMoneyTitle;

    /**
     * Created in initView only when isShowVAS holds for the waybills, so it stays null otherwise.
     * Every use sits behind that same check or behind the request it triggers.
     */
    private VASViewHolder mVASViewHolder;

    /**
     * Set only by showMoneyView while signing. m1 is the receivable total of all waybills and m2
     * the total of the selected ones.
     */
    private Duo<BigDecimal, BigDecimal> moneyPair;

    /**
     * Top-level site models from the last reply, kept in step with the recycler. Deletion and
     * parent lookups search this list.
     */
    private List<CustomSiteModelV2> customSites = new ArrayList<>();
    /**
     * Disliked sign-type codes, compared as strings against a model's type.
     */
    private String[] unlikes;

    /**
     * Makes the valuable-goods reminder appear at most once per fragment instance.
     */
    private boolean hasCheckValuable = false;

    /**
     * Pay method sent in the feedback request. It starts at 1 and becomes 3 after a face-to-face
     * pay result comes back.
     */
    private int mPayMethod = 1;

    /**
     * Mapped, de-duplicated pay types. It stays null until initPayTypeList or a pay-type reply
     * sets it.
     */
    private List<Integer> payTypeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMopsPay();
        if (mWayItemGroup != null && mWayItemGroup.mItems != null && mWayItemGroup.mItems.size() > 0) {
            for (WayBillItem wayItem : mWayItemGroup.mItems) {
                String dislike = wayItem.getDislikeSignWay();
                if (!TextUtils.isEmpty(dislike) && dislike.length() > 0) {
                    // Each waybill with a non-empty dislike string replaces the whole array, so
                    // the last such waybill wins. For example, waybills with "2" and then "3,5"
                    // leave ["3","5"].
                    unlikes = dislike.split("[,]");
                }
            }
        }
    }

    /**
     * Adds up the receivable amounts, skipping null waybills. For example, 12.5 (selected) and 7.5
     * (not selected) give (20.0, 12.5).
     */
    private Duo<BigDecimal, BigDecimal> getMoney() {
        BigDecimal moneyAll = new BigDecimal(0);
        BigDecimal moneyCheck = new BigDecimal(0);
        if (mWayItemGroup != null && mWayItemGroup.mItems != null && mWayItemGroup.mItems.size() > 0) {
            for (WayBillItem wayItem : mWayItemGroup.mItems) {
                if (wayItem != null) {
                    // The amount passes through String.valueOf, so the BigDecimal holds the
                    // printed decimal rather than the exact binary value of a double.
                    BigDecimal nowM = new BigDecimal(String.valueOf(wayItem.getAmountReceivable()));
                    moneyAll = moneyAll.add(nowM);
                    if (wayItem.isSelected()) {
                        moneyCheck = moneyCheck.add(nowM);
                    }
                }
            }
        }
        return new Duo<>(moneyAll, moneyCheck);
    }

    /**
     * Builds the site request with the PAGE_SEND permission code and the postman id. mWayItemGroup
     * must be non-null here because it is dereferenced without a check.
     */
    private void loadCustomSiteV2() {
        GetMakeProxySiteRequestV3 r = new GetMakeProxySiteRequestV3(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        if (mWayItemGroup.mItems != null && !mWayItemGroup.mItems.isEmpty()) {
            if (mWayItemGroup.mItems.get(0) != null) {
                // Only the first waybill is checked. Type "9" gives "TXD", otherwise "11" gives
                // "HEMA", and with neither the waybill type is left unset.
                if (mWayItemGroup.mItems.get(0).isTypeNeedShow("9")) {
                    r.waybillType = "TXD";
                } else if (mWayItemGroup.mItems.get(0).isTypeNeedShow("11")) {
                    r.waybillType = "HEMA";
                }
            }
        }

        r.setPostmanId(UserManager.getUserId());
        MtopImpl.requestMtop(WHAT_GET_CUSTOM_SITE, r, this);
    }

    /**
     * ****************************************************************************** <br><br>
     * 网络回调
     * ******************************************************************************
     */

    @Override
    public void onLoading(Object target, int what) {
        // Site loading runs quietly in the background, while VAS queries and deletions block the
        // screen with the busy indicator.
        switch (what) {
            case WHAT_QUERY_SERVICE_LIST:
            case WHAT_DELETE_SITE:
                showBusy(true);
                break;
            case WHAT_GET_CUSTOM_SITE:
                break;
            default:
                super.onLoading(target, what);
                break;
        }
    }

    @Override
    public void onError(Object target, int what, String errorCode, AsynEventException errorEvent) {
        // The early returns keep the parent's default error handling away from these codes.
        switch (what) {
            case WHAT_QUERY_SERVICE_LIST:
                showBusy(false);
                // Hides the busy indicator, then offers a retry or a way back.
                requestVASFail();
                return;
            case WHAT_GET_PAY_TYPE_LIST:
                CNToast.show(getContext(), MtopImpl.getMtopResponseMessage(errorEvent, "请求支付方式失败"), Toast.LENGTH_SHORT);
                return;
            case WHAT_DELETE_SITE:
                // A toast appears only when the error is an MtopException whose response has a
                // non-empty message. Otherwise the failure passes without notice.
                if (errorEvent != null && errorEvent instanceof MtopMgr.MtopException) {
                    MtopResponse mtopResponse = ((MtopMgr.MtopException) errorEvent).getMtopResponse();
                    if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                        showInfoToast(mtopResponse.getRetMsg());
                    }
                }
                return;
            default:
                super.onError(target, what, errorCode, errorEvent);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object target, int what, Object o) {
        switch (what) {
            case WHAT_GET_CUSTOM_SITE:
                GetMakeProxtSiteResponseV3 resp = (GetMakeProxtSiteResponseV3) o;
                // A reply with no data leaves both the list and customSites unchanged.
                if (resp == null || resp.getData() == null) {
                    return;
                }
                customSites.clear();
                List<CustomSiteModelV2> list = resp.getData().result;
                if (list != null && list.size() > 0) {
                    for (CustomSiteModelV2 m : list) {
                        // Every top-level entry is marked as a parent. This is how
                        // goToSignFragment and isUnlike tell it apart from child entries returned
                        // by the sub-lists.
                        m.parent = true;
                        // The first disliked code equal to the type sets unlike. onBindView then
                        // shows a warning icon, and isUnlike reports true for that parent.
                        if (unlikes != null && unlikes.length > 0) {
                            for (String unlike : unlikes) {
                                if (!TextUtils.isEmpty(unlike) && unlike.equals(String.valueOf(m.type))) {
                                    m.unlike = true;
                                    break;
                                }
                            }
                        }
                        customSites.add(m);

                        if (2 == m.type) {
                            List<CustomSiteModelV2> components = m.getModel();
                            // The cached list object is reused and cleared each time, so a later
                            // type 2 entry replaces the earlier children instead of adding to
                            // them.
                            modelV2s = modelV2s == null ? new ArrayList<CustomSiteModelV2>() : modelV2s;
                            modelV2s.clear();
                            modelV2s.addAll(components);
                        } else if (4 == m.type) {
                            CNLog.d("pickupName:" + m.pointName);
                            // The server name is logged and then overwritten with a fixed label.
                            // Only the type 4 children become the default pickup list.
                            m.pointName = "放代收点";
                            mDefaultPickupSiteDataBeanList = convertModelToPickupSite(m.getModel());
                        }
                    }
                    mRecycleViewImpl.addAll(customSites);
                }
                break;
            case WHAT_DELETE_SITE:
                // The finished request object arrives as target. The first site whose id string
                // equals r.id (for example 42 and "42") is removed from both the adapter and
                // customSites. With no match, nothing changes.
                if (customSites != null && customSites.size() > 0) {
                    DeleteMakeProxySiteRequest r = (DeleteMakeProxySiteRequest) target;
                    for (Iterator<CustomSiteModelV2> it = customSites.iterator(); it.hasNext(); ) {
                        CustomSiteModelV2 m = it.next();
                        if (String.valueOf(r.id).equals(m.id)) {
                            mRecycleViewImpl.delete(m);
                            it.remove();
                            break;
                        }
                    }
                }
                break;
            case WHAT_QUERY_SERVICE_LIST:
                QueryServiceListResponse response = (QueryServiceListResponse) o;

                if (response == null || response.getData() == null) {
                    requestVASFail();
                    return;
                }

                // A non-empty not-confirmed list shows the block as unconfirmed, which blocks taps
                // in onItemClick. A null or empty list shows it as confirmed.
                if (response.getData().getNotConfirmList() != null && response.getData().getNotConfirmList().size() > 0) {
                    mVASViewHolder.showVAS(mExtendViewContainer, false);
                } else {
                    mVASViewHolder.showVAS(mExtendViewContainer, true);
                }
                break;
            case WHAT_GET_PAY_TYPE_LIST:
                GetPayTypeListResponse resp2 = (GetPayTypeListResponse) o;
                // An early return keeps whatever payTypeList already held, such as the [1] seeded
                // by initPayTypeList.
                if (target == null || resp2.getData() == null) {
                    return;
                }
                if (resp2.getData().getData() == null) {
                    return;
                }
                List<Integer> payList = resp2.getData().getData();
                // Null entries are skipped and each value is mapped with Common.mapperPayType.
                // Values that map to one already present are dropped while order is kept, so [1,
                // null, 1] yields a single entry.
                payTypeList = new ArrayList<>();
                for (Integer mPayType : payList) {
                    if(null == mPayType){
                        continue;
                    }
                    Integer convertType = Common.mapperPayType(mPayType, false);
                    if (!payTypeList.contains(convertType)) {
                        payTypeList.add(convertType);
                    }
                }
                // The header shows only if at least one mapped pay type remains.
                refreshPayMethodsBtn();
                break;
            default:
                super.onHandlerResult(target, what, o);
                break;
        }
    }

    /**
     * Returns null for a null or empty input. Otherwise it copies the type, id and name of each
     * non-null type 4 model and drops the rest, so the result can be empty but never null.
     */
    private ArrayList<PickupSiteDataBean> convertModelToPickupSite(List<CustomSiteModelV2> models) {
        if (models == null || models.size() == 0) {
            return null;
        }
        ArrayList<PickupSiteDataBean> datas = new ArrayList<>();
        for (CustomSiteModelV2 model : models) {
            if (model == null) {
                continue;
            }
            if (4 == model.type) {
                PickupSiteDataBean data = new PickupSiteDataBean();
                data.type = model.type;
                data.id = model.id;
                data.pointName = model.pointName;
                datas.add(data);
            }
        }
        return datas;
    }

    private void requestVASFail() {
        // The dialog cannot be cancelled, so the user must either resend the VAS query or leave
        // the page through doBack.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance("增值服务请求失败，是否重试？");
        fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                requestVASList();
            }

            @Override
            public void onClickNo() {
                doBack();
            }
        });
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * ****************************************************************************** <br><br>
     * 其他
     * ******************************************************************************
     */
    private void refreshPayMethodsBtn() {
        // mMoneyTitle must already be bound by initView when this runs.
        if (payTypeList == null || payTypeList.size() < 1) {
            mMoneyTitle.setVisibility(View.GONE);
        } else {
            mMoneyTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onWayItemClick(ViewGroup parent, View view, int position) {
        super.onWayItemClick(parent, view, position);
        // Runs after the parent updates the selection. moneyPair is non-null only if showMoneyView
        // ran while signing, and the header updates only when the overall total is positive.
        // Selecting items of 3 and 4.5 shows "+7.5".
        if (isSign && moneyPair != null && new BigDecimal(moneyPair.m1.doubleValue()).compareTo(BigDecimal.ZERO) > 0) {
            moneyPair.m2 = getMoney().m2;
            mMoneyView.setText("+" + moneyPair.m2.toString());
        }
    }

    /**
     * On the first call only, finds the first waybill carrying a type "13" portrait entry and
     * shows its description. Returning true stops that tap, and because the flag is now set, the
     * next tap goes on.
     */
    private boolean checkValuable() {
        if (hasCheckValuable) {
            return false;
        }
        hasCheckValuable = true;

        if (mWayItemGroup.getItems() == null) {
            return false;
        }

        for (WayBillItem item : mWayItemGroup.getItems()) {
            UserPortraitItem mark = findItemValuableMark(item);
            Activity activity = getActivity();
            // If the activity is gone or finishing, the loop moves on to later waybills and can
            // end up returning false.
            if (mark != null && activity != null && !activity.isFinishing()) { /* Activity 可用时才弹框 */
                String content = mark.getDesc();
                if (TextUtils.isEmpty(content)) {
                    // A blank description is replaced by a single space so the dialog still gets a
                    // non-empty message.
                    content = " ";
                }

                CNDialog.Builder.get()
                    .setTitle("签收提醒")
                    .setMessage(content)
                    .setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .build().show(activity);

                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first portrait entry of type "13", or null when the waybill or its list is
     * missing or empty.
     */
    private UserPortraitItem findItemValuableMark(WayBillItem item) {
        if (item == null || item.getAppIconDescList() == null || item.getAppIconDescList().size() == 0) {
            return null;
        }

        for (UserPortraitItem portraitItem : item.getAppIconDescList()) {
            if ("13".equals(portraitItem.getType())) {
                return portraitItem;
            }
        }

        return null;
    }

    @Override
    protected void onItemClick(ViewGroup parent, View view, int position) {
        // A tap is stopped by a missing holder, then by an unconfirmed VAS block, then by the
        // one-time valuable reminder. Only after these checks is it tracked and routed by site
        // type.
        RVItemHolder h = (RVItemHolder) view.getTag();
        if (h == null) {
            return;
        }

        /* 跟增值服务有关 */
        if (isShowVAS(mWayItemGroup.getItems()) && !mVASViewHolder.isVasConfirmed()) {
            showInfoToast(R.string.appzpb_confirm_value_added_service_first);
            return;
        }

        /* 贵重物品签收提醒 */
        if (checkValuable()) {
            return;
        }

        final CustomSiteModelV2 m = (CustomSiteModelV2) h.getData();

        Map<String, String> params = new HashMap<>();
        params.put("select_sign_type", String.valueOf(m.type));
        TrackSignWorkFlow.track(5, params);

        Tracker.getInstance().click(new NodeClick("Click_CN_sign_type").addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(mWayItemGroup)).addParam("sign_type_origin", m.type).addParam("sign_type", DeliveryTrackerUtil.convertSignType(m.type)));
        // Every type 4 entry, parent or child, opens the pickup list. At least one waybill must be
        // selected, and the first one supplies the area. The chosen site returns with
        // REQUEST_PICKUP_SITE.
        if (4 == m.type) {
            ArrayList<WayBillItem> items = findSelectedWayBills();
            if (items.isEmpty()) {
                return;
            }
            PickupSiteCreateMtop.Request r = new PickupSiteCreateMtop.Request();
            r.postmanArea = items.get(0).getArea();
            r.type = String.valueOf(4);
            PickupSiteListFragment createFragment = PickupSiteListFragment.newInstance(r, mDefaultPickupSiteDataBeanList);
            createFragment.setWayItemGroup(mWayItemGroup);
            createFragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                @Override
                public void notifyResult() {
                    checkFragmentResult();
                }
            });
            showBottomPanelFragmentForResult(createFragment, true, null,
                    REQUEST_PICKUP_SITE);
            return;
        } else if (m.parent && m.type == 2 /* 他人代签 */) {
            handleOtherPeopleSign(m);
            return;
        }

        // An entry with no id has no saved site yet, so a new one is made. The first parent of the
        // same type supplies the type and reason text, and nothing opens if there is no such
        // parent.
        if (TextUtils.isEmpty(m.id)) {
            UTUtils.controlEvent(mUTAnnotation, "new_click");
            ArrayList<WayBillItem> items = findSelectedWayBills();
            if (items == null || items.size() == 0) {
                showInfoToast(R.string.appzpb_sign_nobill_note);
                return;
            }

            CustomSiteModelV2 site = null;
            for (CustomSiteModelV2 customSite : customSites) {
                if (customSite.parent && customSite.type == m.type) {
                    site = customSite;
                    break;
                }
            }

            if (site == null) {
                return;
            }
            showFragment(MakeSiteFragment.newInstance(items, site.type, site.getReasonText(), getPayMethod(),
                mWayItemGroup.mAddress, getIndustryType()), true, true);
        } else {

            // 选择自提点或者他人代签的父项直接返回
            if (m.parent && (m.type == 2 || m.type == 4))
                return;

            // 点击选择了不喜欢的签收方式
            if (isUnlike(m)) {
                MessageDialogFragment dialog = showMessageDlg(getString(R.string.receive_notify_title),
                    getString(R.string.receive_notify_content, m.getReasonText()));
                dialog.setButtomText(getString(R.string.receive_confirm_cancel),
                    getString(R.string.receive_confirm_ok));

                dialog.setOnOKClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToSignFragment(m);
                    }
                });
            } else {
                goToSignFragment(m);
            }
        }
    }

    /**
     * 所有跳转到签收界面的都走这里
     */
    private void goToSignFragment(CustomSiteModelV2 item) {
        // The site used for the title is the item itself if it is a parent, else the first parent
        // of the same type, else the item. For example, a type 4 model built from a pickup result
        // matches the type 4 parent, so its title comes from that parent while its id comes from
        // the item.
        ArrayList<WayBillItem> items = findSelectedWayBills();
        if (items == null || items.size() == 0) {
            showInfoToast(R.string.appzpb_sign_nobill_note);
            return;
        }

        CustomSiteModelV2 site = null;
        if (item.parent) {
            site = item;
        } else {
            for (CustomSiteModelV2 model : customSites) {
                if (model.parent && model.type == item.type) {
                    site = model;
                    break;
                }
            }
        }
        if (site == null) {
            site = item;
        }

        // The cast holds because every assignment to payTypeList creates an ArrayList. The value
        // is still null if no pay-type setup ran.
        NSignFragment f = NSignFragment.newInstance(items, site.type, site.getReasonText(),
            (ArrayList<Integer>) payTypeList, item.id, item.parent, getIndustryType());

        // When a parent stands in for the title, the child's own reason text is passed as the
        // description.
        if (site != item) {
            f.setDesc(item.getReasonText());
        }

        f.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
            @Override
            public void notifyResult() {
                checkFragmentResult();
            }
        });
        // A successful sign returns with 10003, and onFragmentResult then closes this page.
        showBottomPanelFragmentForResult(f, true, null, 10003);
    }

    private void handleOtherPeopleSign(CustomSiteModelV2 model) {
        // A type 2 parent exists only in a reply that also filled modelV2s, so the list is set
        // when this opens.
        OtherPeopleSignListFragment fragment = OtherPeopleSignListFragment.newInstance(modelV2s);
        fragment.setWayItemGroup(mWayItemGroup);
        fragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
            @Override
            public void notifyResult() {
                checkFragmentResult();
            }
        });
        showBottomPanelFragmentForResult(fragment, true, null, REQUEST_CODE_OTHER_PEOPLE_SIGN);
    }

    /**
     * 这个选择枚举是否是不推荐的签收方式 去提示用户
     */
    private boolean isUnlike(CustomSiteModelV2 model) {
        // Parents carry the flag set when the reply arrived. Children are checked against unlikes
        // directly by their type string.
        if (model.parent) {
            return model.unlike;
        }
        if (unlikes != null && unlikes.length > 0) {
            for (String unlike : unlikes) {
                if (!TextUtils.isEmpty(unlike) && unlike.equals(String.valueOf(model.type))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object object) {
        switch (requestCode) {
            case REQUEST_PICKUP_SITE:
                // The pickup result is wrapped as a type 4 model carrying the chosen site's id and
                // name, then sent through the common sign path. Back brings no site.
                if (Activity.RESULT_OK != resultCode) {
                    break;
                }
                CustomSiteModelV2 m = new CustomSiteModelV2();
                PickupSiteDataBean data = (PickupSiteDataBean) object;
                m.id = data.id;
                m.pointName = data.pointName;
                m.type = 4;
                goToSignFragment(m);
                break;
            // The returned child is matched to its type 2 parent inside goToSignFragment.
            case REQUEST_CODE_OTHER_PEOPLE_SIGN:
                if (Activity.RESULT_OK != resultCode) {
                    break;
                }
                CustomSiteModelV2 siteModel = (CustomSiteModelV2) object;
                goToSignFragment(siteModel);
                break;
            case 10003:
                // Reports 9001 to the opener and closes this page after a successful sign.
                if (Activity.RESULT_OK == resultCode) {
                    setResult(9001, null);
                    popBackStack();
                }
                break;
            case REQUEST_CODE_VAS:
                if (Activity.RESULT_OK == resultCode) {
                    // Redraws the block as confirmed, which lets item taps through again.
                    mVASViewHolder.showVAS(mExtendViewContainer, true);
                }
                break;
            case REQUEST_CODE_F2FALIPAY:
                if (Activity.RESULT_OK == resultCode && object != null && object instanceof F2fAlipayFragment.F2fAlipayResult) {
                    // Any OK result of this type sets the pay method to 3. Only "paySuccess" marks
                    // each selected waybill with payment type 3 and then signs them.
                    mPayMethod = 3;
                    String payStatus = ((F2fAlipayFragment.F2fAlipayResult) object).getPayStatus();

                    switch (payStatus) {
                        case "paySuccess":
                            List<WayBillItem> paySuccessItems = findSelectedWayBills();
                            for (WayBillItem item : paySuccessItems) {
                                item.setPaymentType(3);
                            }

                            setDismissBusyInvalidTimes(1);
                            excuteSign(paySuccessItems);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                super.onFragmentResult(requestCode, resultCode, object);
                break;
        }
    }

    @Override
    protected void onXItemClick(View view) {
        // Asks for confirmation with the reason text wrapped in an orange font tag. Only OK sends
        // the delete request.
        RVItemHolder h = (RVItemHolder) view.getTag();
        if (h != null && h.getData() != null) {
            final CustomSiteModelV2 m = (CustomSiteModelV2) h.getData();
            String reasonText = m.getReasonText();

            MessageDialogFragment f = showMessageDlg(getString(R.string.appzpb_site_delete,
                "<font color=\"#FFA100\">[" + reasonText + "]</font>"));
            f.setOnOKClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteProxySite(m.id);
                }
            });
        }
    }

    private void deleteProxySite(String id) {
        DeleteMakeProxySiteRequest r = new DeleteMakeProxySiteRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        // The id must be a decimal integer string, or parseInt throws a NumberFormatException.
        r.id = Integer.parseInt(id);
        MtopImpl.requestMtop(WHAT_DELETE_SITE, r, this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle(R.string.title_sign_receive);

        mMoneyTitle = view.findViewById(R.id.appzpb_dispatch_batch_sign);
        mMoneyView = (TextView) mMoneyTitle.findViewById(R.id.appzpb_dispatch_batch_sign_money);
        // showMoneyView also computes moneyPair as a side effect, so it must run before
        // moneyPair.m2 is read.
        if (showMoneyView()) {
            mMoneyView.setText("+" + moneyPair.m2.toString());
            initPayTypeList();
        } else {
            mMoneyTitle.setVisibility(View.GONE);
        }

        // Posting the request to the root layout's queue lets it run after initView has returned.
        mRootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCustomSiteV2();
            }
        }, 50);

        /* 增值服务相关 */
        if (null != mWayItemGroup && null != mWayItemGroup.getItems()
            && mWayItemGroup.getItems().size() > 0 && isShowVAS(mWayItemGroup.getItems())) {
            mVASViewHolder = new VASViewHolder(getContext(), mWayItemGroup.getItems().get(0));
            requestVASList();
        }
    }

    /**
     * Inflated once and re-attached on each showVAS call. vasConfirmed gates both item taps and
     * its own icon, and tapping an unconfirmed icon opens the service page for this waybill.
     */
    private class VASViewHolder {
        private WayBillItem wayBillItem;
        private TextView titleView;
        private ImageView confirmView;
        private View rootView;
        private boolean vasConfirmed;

        public boolean isVasConfirmed() {
            return vasConfirmed;
        }

        public VASViewHolder(Context context, WayBillItem item) {
            this.wayBillItem = item;
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_item_sign_value_added_service, null);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            confirmView = (ImageView) rootView.findViewById(R.id.iv_confirm_btn);
            titleView.setText("增值服务");
        }

        public void showVAS(ViewGroup container, boolean vasConfirmed) {
            // 重复展示时先从原父布局移除
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            container.addView(rootView);

            // Each call replaces the confirmed state and, further down, the click listener, so the
            // newest server or result state wins.
            this.vasConfirmed = vasConfirmed;

            if (vasConfirmed) {
                confirmView.setImageResource(R.drawable.icon_value_added_service_confirmed);
            } else {
                confirmView.setImageResource(R.drawable.icon_value_added_service_unconfirm);
            }

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VASViewHolder.this.vasConfirmed) {
                        return;
                    }
                    ValueAddedServiceFragment fragment = ValueAddedServiceFragment.newInstance(wayBillItem.getCpCode(),
                        wayBillItem.getWaybillNo(), null);
                    showFragmentForResult(fragment, true, true, REQUEST_CODE_VAS);
                }
            });
        }
    }

    @Override
    protected void onBindView(RVItemHolder h, int position) {
        // The item is titled with its reason text. The view with the parent id shows for child
        // entries and hides for top-level ones.
        CustomSiteModelV2 m = (CustomSiteModelV2) h.getData();
        TextView itemTitle = (TextView) h.findViewById(R.id.appzpb_sign_item_way_name);
        itemTitle.setText(m.getReasonText());
        // mark the signType is any unlike
        if (m.unlike) {
            itemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_black_24dp, 0);
        }

        h.setVisible(R.id.appzpb_sign_item_parent, !m.parent);
    }

    @Override
    public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem item) {
        // mSelectIdx is zero-based and the server value one-based, so index 0 is sent as 1. The
        // pay method comes from mPayMethod.
        DoFedbackRequest r = super.getDoFedbackRequest(location, item);
        r.setBackType(mType);
        r.setRecipienceType(mSelectIdx + 1);
        r.setPaymentType(getPayMethod());
        return r;
    }

    @Override
    protected int getPayMethod() {
        return mPayMethod;
    }

    /**
     * One waybill goes through the single action and any other count through the batch action.
     * Both use 10003, so success closes the page through onFragmentResult.
     */
    private void excuteSign(List<WayBillItem> paySuccessItems) {
        if (paySuccessItems.size() == 1) {
            doSingleSignAction(paySuccessItems.get(0), 10003);
        } else {
            doBatchSignAction(paySuccessItems, 10003);
        }
    }

    // 初始化支付方式
    private void initPayTypeList() {
        // Only the first call seeds [1] and asks the server. Later calls just refresh the header.
        if (payTypeList == null) {
            payTypeList = new ArrayList<>();
            payTypeList.add(1);
            requestPayTypeList();
        }
        refreshPayMethodsBtn();
    }

    /**
     * Returns true only while signing with a positive total receivable.
     */
    private boolean showMoneyView() {
        if (isSign) {
            moneyPair = getMoney();
            return new BigDecimal(moneyPair.m1.doubleValue()).compareTo(BigDecimal.ZERO) > 0;
        }
        return false;
    }

    public boolean isShowVAS(List<WayBillItem> list) {
        // True only when there is exactly one waybill and it carries the VAS flag.
        return (null != list && 1 == list.size() && list.get(0).isVasFlag());
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_waybill_sign_detail";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * 查询增值服务
     */
    private void requestVASList() {
        // Uses the first waybill, so the list must be non-empty, which initView checks before the
        // first call.
        WayBillItem wayBillItem = mWayItemGroup.getItems().get(0);
        QueryServiceListRequest request = new QueryServiceListRequest();
        request.setBusinessOrderCode(wayBillItem.getWaybillNo());
        request.setPermissionCode(getPermission().getCode());
        request.setCpCode(wayBillItem.getCpCode());
        MtopImpl.requestMtop(WHAT_QUERY_SERVICE_LIST, request, this);
    }

    /**
     * Needs an exact match on brand, model and manufacturer. At most one branch can match, and any
     * other device returns null.
     */
    private String getDeviceSupplier() {
        String supplier = null;
        if (android.os.Build.BRAND.equals("LANDI") && android.os.Build.MODEL.equals("P990") && android.os.Build.MANUFACTURER.equals("LANDI")) {
            supplier = "wxLANDI_P990";
        }
        if (android.os.Build.BRAND.equals("LANDI") && android.os.Build.MODEL.equals("APOS A8") && android.os.Build.MANUFACTURER.equals("LANDI")) {
            supplier = "HMJ_LANDI_A8";
        }
        return supplier;
    }

    /**
     * 拉取支付列表
     */
    private void requestPayTypeList() {
        GetPayTypeListRequest r = new GetPayTypeListRequest();
        UserData in = UserManager.getUserData();
        // Without user info, a toast appears and no request is sent, so payTypeList keeps its
        // seeded value.
        if (in != null && in.getUserInfo() != null) {
            r.setCpCode(in.getUserInfo().getCpCode());
            r.setDeviceSupplier(getDeviceSupplier());
            MtopImpl.requestMtop(WHAT_GET_PAY_TYPE_LIST, r, this);
        } else {
            CNToast.show(getContext(), "用户信息获取失败", Toast.LENGTH_SHORT);
        }
    }
}
