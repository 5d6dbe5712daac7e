/*
 * Drives the bottom sign panel for a set of waybills. It reads the waybills, sign type, point and
 * allowed payment codes from its arguments in onCreate, then builds either plain confirm buttons
 * or a supplier payment grid in initView. Each confirm click goes to a direct sign, a VIP
 * confirmation dialog or an F2fAlipayFragment payment screen, and paid results return through
 * onFragmentResult into excuteSign. SignWayBillItemManager is a shared singleton: it is attached
 * in initView and detached in onDestroy, and the supplier path reads and updates pay state there
 * in between. mPayMethod carries the chosen payment code from the click handlers to getPayMethod.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.permission.PermissionHelper;
import com.milavan.middleware.common.utils.permission.PermissionUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.BaseDispatchingFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DeliveryTrackerUtil;
import com.milavan.ntms.app.zpb.fragment.dispatch.data.EventWaybillUpdate;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.F2fAlipayFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier.PayClickListener;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier.SignWayBillItemManager;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier.SupplierGroup;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.supplier.SupplierPayAdapter;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.view.CheckTextView;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.result.TagInfo;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.sensor.SensorCollectFragment;
import com.milavan.ntms.app.zpb.sensor.SensorService;
import com.milavan.ntms.app.zpb.sensor.SensorUtils;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.NoScrollGridView;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新签收面板的签收入口, 一切逻辑都在这里.
 * 新签收面板的设计原则是:
 * 签收类型, 失败原因都由此类型进行跳转.
 */
@UTPages(name = "Page_TMS_SignAddition")
public class NSignFragment extends XSingleBottomPanelFragment {


    /**
     * Source-only marker; its two constants are used both for the radio selection in mPayType and
     * as the default values of mPayMethod.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PayType {
        int cash = 0;
        int alipay = 1;
    }

    private static final String KEY_PAY_METHOD = "key_pay_method";
    private static final String KEY_PARENT = "key_parent";
    private static final String KEY_SIGN_ID = "key_sign_id";
    private static final String KEY_SIGN_TYPE = "key_sign_type";
    private static final String KEY_SIGN_NAME = "key_sign_name";
    /**
     * Window in milliseconds for signNow's repeat-click guard: a second click within 3000 ms is
     * refused only while a submit is still running.
     */
    public final static int MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Request code shared by both payment launch points, the whole-order Alipay button and a
     * supplier group click, so one onFragmentResult branch handles both.
     */
    private static final int REQUEST_CODE_F2FALIPAY = 1;
    /**
     * Result code of the sensor panel opened by collectSensorInfo; a successful result closes this
     * panel.
     */
    public static final int REQ_SENSOR_COLLECT = 20001;

    private int mConsignerType;
    private String mSignName;
    private String mDesc;
    /**
     * Payment code reported by getPayMethod; it is overwritten just before each sign or payment
     * launch with 1, 3, 5 or a PayType value.
     */
    private int mPayMethod = PayType.cash;
    /**
     * Current cash/Alipay radio choice in the supplier layout; it starts at cash, so the cash box
     * is checked when the view is first built.
     */
    private int mPayType = 0;



    // 支持的支付方式
    private ArrayList<Integer> mPayMethods;

    // 签收点ID
    private String mPointID;

    // 是否是父点
    private boolean mIsParent;

    private CheckTextView mCashCheckView;
    private CheckTextView mAliplayCheckView;
    private NoScrollGridView mSupplierGridView;
    private SupplierPayAdapter mSupplierPayAdapter;

    /**
     * Set in initView when neither cash nor Alipay codes applied or supplier payment is on;
     * signNow then reports PayType.cash instead of PayType.alipay.
     */
    private boolean mUseDefaultConfirmStyle = false;
    /**
     * The visibility decided in initView is stored here and in the next field so resetBottomBtn
     * can restore it whenever the base class resets the buttons.
     */
    private int mConfirmViewVisibilityState = View.VISIBLE;
    private int mAboveConfirmViewVisibilityState = View.GONE;

    // 是否已有部分运单通过供应商支付宝签收
    private boolean hasSignPartBySupplierAliPay = false;

    // logic set
    private long mLastClickTime = 0L;
    /**
     * True when the sign was started from the confirm flow rather than a single supplier group
     * payment; doSubmitSuccess closes the panel only in that case.
     */
    private boolean isClickSignActualAction = false;

    /**
     * 生成Fragment实例
     * 这里需要增POI面板的新参数, 主要是签收的点名字
     *
     * @return Fragment for sign
     */
    public static NSignFragment newInstance(ArrayList<WayBillItem> items, int consignerType, String signName, ArrayList<Integer> payMethods, String signId, boolean isParent, int industryType) {
        // KEY_WAY_BILL comes from the superclass; onCreate reads every key written here except the
        // industry type.
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_WAY_BILL, items);
        args.putIntegerArrayList(KEY_PAY_METHOD, payMethods);
        args.putInt(KEY_SIGN_TYPE, consignerType);
        args.putString(KEY_SIGN_NAME, signName);
        args.putString(KEY_SIGN_ID, signId);
        args.putBoolean(KEY_PARENT, isParent);
        args.putInt("key_industry_type", industryType);
        NSignFragment fragment = new NSignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are parsed after initMopsPay, and findContainerView and initView depend on
        // mPayMethods and mWayBillItems being filled here first.
        super.onCreate(savedInstanceState);
        //initialze mops
        initMopsPay();
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<WayBillItem> items = args.getParcelableArrayList(KEY_WAY_BILL);
            mConsignerType = args.getInt(KEY_SIGN_TYPE);
            mSignName = args.getString(KEY_SIGN_NAME);
            mPayMethods = args.getIntegerArrayList(KEY_PAY_METHOD);
            mPointID = args.getString(KEY_SIGN_ID);
            mIsParent = args.getBoolean(KEY_PARENT);
            mWayBillItems = items;
        }

        // Permissions and the Wi-Fi scan are started before any view exists; the scan results are
        // not read in this class.
        tryRequestPermissions();
        // getActivity() must be non-null here, which holds because onCreate runs while the
        // fragment is attached.
        WifiManager wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            wifiManager.startScan();
        }
    }

    private void tryRequestPermissions() {
        // Gives up quietly when the helper says permissions cannot be requested in this context.
        if(!com.milavan.middleware.common.utils.permission.PermissionUtils.isCanRequestPermission(getActivity())){
            return;
        }
        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(getActivity(), PermissionHelper.PERMISSION_LOCATIONS);
        // If even one location permission is denied, the whole PERMISSION_LOCATIONS set is
        // requested again with request code 1001.
        if(deniedPermissions != null && deniedPermissions.size() != 0){
            requestPermissions(PermissionHelper.PERMISSION_LOCATIONS,1001);
        }
    }



    /**
     * Fluent setter meant to be chained after newInstance; initView joins the description to the
     * sign name as the title "name-desc" and getDoFedbackRequest uses it as the point name.
     */
    public NSignFragment setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    /**
     * Keeps the two check views mutually exclusive and shows the supplier grid only for the Alipay
     * choice; any value other than 0 or 1 changes nothing.
     */
    private void changeSelectPayType(int payType) {
        if(payType == PayType.cash){
            mCashCheckView.setChecked(true);
            mAliplayCheckView.setChecked(false);
            mSupplierGridView.setVisibility(View.GONE);
        }else if(payType == PayType.alipay){
            mCashCheckView.setChecked(false);
            mAliplayCheckView.setChecked(true);
            mSupplierGridView.setVisibility(View.VISIBLE);
        }
    }

    private void initSupplierAlipayView(View view){
        // Two-column grid of supplier groups taken from the singleton, so attach in initView must
        // already have run.
        mSupplierGridView = (NoScrollGridView) view.findViewById(R.id.alipay_group_grid);
        mSupplierGridView.setNumColumns(2);
        List<SupplierGroup> supplierGroupList = SignWayBillItemManager.getInstance().getSupplierGroupList();
        mSupplierPayAdapter = new SupplierPayAdapter(supplierGroupList);
        mSupplierGridView.setAdapter(mSupplierPayAdapter);
        mSupplierPayAdapter.setPayClickListener(new PayClickListener() {
            @Override
            public void onClick(SupplierGroup group) {
                // A supplier group payment uses code 5 and pays only that group's waybills, copied
                // into a new list before being passed on.
                mPayMethod = 5;
                List<WayBillItem> wayBillItems = group.wayBillItems;
                F2fAlipayFragment f2fAlipayFragment = F2fAlipayFragment.newInstance(new ArrayList<WayBillItem>(wayBillItems));
                f2fAlipayFragment.setPayType(mPayMethod);
                showFragmentForResult(f2fAlipayFragment, true, true, REQUEST_CODE_F2FALIPAY);
            }
        });

        mCashCheckView = (CheckTextView) view.findViewById(R.id.check_cash_pay);
        mAliplayCheckView = (CheckTextView) view.findViewById(R.id.check_alipay_pay);
        // The amount covers only locally unsigned waybills, so after a group is paid
        // doSubmitSuccess rewrites this label with the smaller total.
        mCashCheckView.setCheckedText("现金收款" + getTotalMoney() + "元");
        mCashCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = PayType.cash;
                changeSelectPayType(mPayType);
                // Hides the grid a second time although changeSelectPayType already did; the
                // Alipay listener below does the same with VISIBLE.
                mSupplierGridView.setVisibility(View.GONE);
            }
        });
        mAliplayCheckView.setCheckedText("支付宝收款");
        mAliplayCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = PayType.alipay;
                changeSelectPayType(mPayType);
                mSupplierGridView.setVisibility(View.VISIBLE);
            }
        });
        // Applies the initial selection, cash by default, before the user touches either box.
        changeSelectPayType(mPayType);
    }


    @Override
    protected View findContainerView() {
        // Payment code 5 in the arguments switches to a dedicated layout, and
        // initSupplierAlipayView later looks up its grid and check views.
        if(useSupplierAliPay()){
            View view = inflater.inflate(R.layout.appzpb_supplier_sign_bottom_panel_container, null);
            return view;
        }else {
            return super.findContainerView();
        }
    }

    @Override
    protected void onEditViewClicked() {
        Tracker.getInstance()
                .click(new NodeClick("Click_CN_sign_note")
                        .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItems)));
        // Both tracking hooks send the ids of every waybill in the panel together with a fixed
        // step number.
        TrackSignWorkFlow.track(9,null);
    }

    @Override
    protected void onSelectPicture() {
        Tracker.getInstance()
                .click(new NodeClick("Click_CN_sign_picture")
                        .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItems)));
        TrackSignWorkFlow.track(10,null);
    }

    @Override
    public void onClickCamera() {
        super.onClickCamera();
        UTUtils.controlEvent(mUTAnnotation, "image_click");
    }

    private boolean supportAliPay() {
        // Each support check is false when no payment codes were passed, so a missing list behaves
        // like an empty one.
        return mPayMethods != null && mPayMethods.contains(3);
    }

    private boolean useSupplierAliPay(){
        return mPayMethods != null && mPayMethods.contains(5);
    }

    private boolean supportCash() {
        return mPayMethods != null && mPayMethods.contains(1);
    }

    /**
     * Sums amounts receivable through BigDecimal built from the decimal string, so 0.1 + 0.2
     * yields 0.3 rather than 0.30000000000000004. Only items with local sign state 0 count; with
     * no waybills the result is 0.0.
     */
    private double getTotalMoney() {
        double money = 0.0;
        if (mWayBillItems != null) {
            for (WayBillItem item : mWayBillItems) {
                // 只统计本地未签收的运单
                if (item.getLocalSignState() == 0) {
                    BigDecimal priceBig = new BigDecimal(Double.toString(money));
                    BigDecimal valueBig = new BigDecimal(Double.toString(item.getAmountReceivable()));
                    money = priceBig.add(valueBig).doubleValue();
                }
            }
        }
        return money;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The singleton is attached before the empty check below, so it is attached even when
        // there is nothing to sign, and onDestroy always detaches it.
        SignWayBillItemManager.getInstance().attach(mWayBillItems);
        if(useSupplierAliPay()){
            initSupplierAlipayView(view);
        }

        // With no waybills the title, buttons and picture list are left as the layout defines
        // them.
        if (mWayBillItems == null || mWayBillItems.size() == 0)
            return;

        setType(410);
        mMarkTitleView.setText(TextUtils.isEmpty(mDesc) ? mSignName : new StringBuilder(mSignName).append("-").append(mDesc).toString());


        // Consigner types 4 and 5 show the collection label; getReasonText maps them to
        // locker-point and station reasons.
        if (mConsignerType == 4 || mConsignerType == 5) {
            mConfirmView.setText("代收");
        } else {
            mConfirmView.setText("确认签收");
        }

        boolean isSuccess = false;
        double totalMoney = getTotalMoney();


        // Button cases: cash only gives a cash button with the amount; Alipay only hides the
        // confirm button and shows the one above it; neither, or supplier payment (code 5), brings
        // back a plain visible confirm button with the default style.
        if (supportCash()) {
            String cash = "现金收款"
                    + (totalMoney > 0 ? (String.valueOf(totalMoney) + "元") : "");
            mConfirmView.setText(cash);
            isSuccess = true;
        } else {
            // Hiding the button also clears its listener, so an invisible button cannot submit.
            mConfirmViewVisibilityState = View.INVISIBLE;
            mConfirmView.setVisibility(View.INVISIBLE);
            mConfirmView.setOnClickListener(null);
        }
        if (supportAliPay()) {
            mAboveConfirmViewVisibilityState = View.VISIBLE;
            mAboveConfirmView.setVisibility(View.VISIBLE);
            String cash = "支付宝收款"
                    + (totalMoney > 0 ? (String.valueOf(totalMoney) + "元") : "");
            mAboveConfirmView.setText(cash);
            isSuccess = true;
        }
        // This runs after the branches above, so for supplier payment it overrides the cash label
        // and restores the inherited listener even when cash is supported.
        if (!isSuccess || useSupplierAliPay()) {
            mConfirmViewVisibilityState = View.VISIBLE;
            // 表示采用无法支付的新样式显示按钮
            mUseDefaultConfirmStyle = true;
            mConfirmView.setText("确认签收");
            mConfirmView.setVisibility(View.VISIBLE);
            mConfirmView.setOnClickListener(mOnClickListener);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_picture_list);
        initPictureRecyclerView(recyclerView);

        // Fires once after the first layout and then removes itself, resetting the scroll view to
        // the top; the API check is needed because removeOnGlobalLayoutListener only exists from
        // Jelly Bean.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        View scrollView = view.findViewById(R.id.sv_scrollview);
                        scrollView.scrollTo(0, 0);
                    }
                }
        );
    }

    private boolean supportConfirmBtnNewStyle() {
        return true;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void resetBottomBtn() {
        if (mConfirmView != null) {
            mConfirmView.setVisibility(mConfirmViewVisibilityState);
        }
        if (mAboveConfirmView != null) {
            mAboveConfirmView.setVisibility(mAboveConfirmViewVisibilityState);
        }
        if(mSlideView != null){
            mSlideView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageTitle() {
        if (mConsignerType == 4 || mConsignerType == 5) {
            return "代收";
        } else {
            return getString(R.string.title_sign_receive);
        }
    }

    @Override
    public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem item) {
        DoFedbackRequest request = super.getDoFedbackRequest(location, item);

        request.setBackType(getType());
        // Waybills of type 2 are sent with recipient type 0 regardless of the panel's consigner
        // type.
        request.setRecipienceType(item.getWaybillType() == 2 ? 0 : mConsignerType);
        request.setExceptionReasonValue(getReasonText());
        request.setPointId(mPointID);
        // The point name is sent only for child points, with the description preferred over the
        // sign name when present.
        if (!mIsParent) {
            request.setPointName((TextUtils.isEmpty(mDesc) ? mSignName : mDesc));
        }
        // The remark is attached only when text has been typed, so an empty field leaves the
        // request's remark untouched.
        if (mRemarkEditText.getText() == null || mRemarkEditText.getText().length() > 0) {
            request.setFeedbackRemark(mRemarkEditText.getText().toString());
        }
        return request;
    }

    /**
     * TMS-Mops reason 信息
     */
    protected String getReasonText() {
        // Maps consigner types 1 to 5 to a fixed reason label; any other value is reported as
        // unknown.
        String text = "未知";
        switch (mConsignerType) {
            case 1:
                text = "本人签收";
                break;
            case 2:
                text = "他人签收";
                break;
            case 3:
                text = "放自提柜";
                break;
            case 4:
                text = "放代收点";
                break;
            case 5:
                text = "驿站代收";
                break;

            default:break;
        }
        return text;
    }

    @Override
    protected int getPayMethod() {
        return mPayMethod;
    }

    @Override
    public void doSubmitSuccess(List<WayBillItem> list) {
        // Base success handling and the success sound run before the panel decides whether to
        // close.
        super.doSubmitSuccess(list);
        playSuccess();
        // For type 4 the dispatch list is told to force a reload through the static forceLoad
        // flag.
        if (mConsignerType == 4) {
            // 如果是代收点签收 则强制刷新
            BaseDispatchingFragment.forceLoad = true;
        }

        // Supplier path: the signed items are marked paid in the singleton. If the confirm flow
        // started the sign, the panel closes; otherwise a single group was paid, so the cash label
        // and grid are refreshed and the panel stays open.
        if(useSupplierAliPay()){
            hasSignPartBySupplierAliPay = true;
            SignWayBillItemManager.getInstance().setPayed(list);
            if(isClickSignActualAction){
                getFragmentManager().popBackStack();
            }else{
                mCashCheckView.setCheckedText("现金收款" + getTotalMoney() + "元");
                mSupplierPayAdapter.notifyDataSetChanged();
            }
        }else{
            // collectSensorInfo returns true only after it opens a sensor panel, whose result
            // later closes this panel, so popping here is skipped.
            if(!collectSensorInfo()){
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // closeSoftInput returning false is followed by a second attempt against the remark
        // field's window token; onDestroyView and onConfirmClick repeat this.
        if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
            if (mRemarkEditText != null) {
                SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
            if (mRemarkEditText != null) {
                SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells other screens the waybill list changed only when at least one supplier group was
        // signed during this panel's life.
        if(hasSignPartBySupplierAliPay){
            EventHelper.getInstance().post(new EventWaybillUpdate());
        }
        SignWayBillItemManager.getInstance().detach();
    }

    /**
     * trace : 如果是直接点击签收的话: 补充提醒内容的显示.
     */
    private boolean hookClickSign(){
        // Returns true when it has taken over the sign; signNow then stops. It acts only in
        // supplier mode with the Alipay choice selected.
        if(!useSupplierAliPay()){
            return false;
        }

        if(mCashCheckView.isChecked()){
            return false;
        }

        // When unpaid groups remain, the user must confirm in a dialog; confirming signs only the
        // signable items with payment code 1, and cancelling just clears the flag.
        int unPaySupplierGroupsCount = SignWayBillItemManager.getInstance().getUnPaySupplierGroupsCount();
        if (unPaySupplierGroupsCount > 0) {
            CNDialog dialog = CNDialog.Builder.get()
                    .setTitle("您有运单未签收")
                    .setCancelable(false)
                    .setMessage("您有" + unPaySupplierGroupsCount+ "单未收款, 确认签收吗?")
                    .setPositiveButton("确认签收", new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            mPayMethod = 1;
                            isClickSignActualAction = true;
                            excuteSign(SignWayBillItemManager.getInstance().getCanSignItemList());
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isClickSignActualAction = false;
                        }
                    }).build();
            dialog.show(getActivity());
            return true;
        }else {
            // No unpaid groups: the signable items are signed at once, and an empty list goes
            // straight to success with null so the panel closes.
            isClickSignActualAction = true;
            List<WayBillItem> canSignItemList = SignWayBillItemManager.getInstance().getCanSignItemList();
            if(ListUtils.isEmpty(canSignItemList)){
                doSubmitSuccess(null);
                return true;
            }
            excuteSign(canSignItemList);
            return true;
        }
    }

    @Override
    protected void onConfirmClick(View confirmView) {
        // Only the lower button with at least one waybill goes to the sign path; the upper button
        // goes to whole-order Alipay. Clicks with no waybills do nothing.
        if (confirmView.getId ()
                == R.id.appzpb_sign_sub_confirm
                && mWayBillItems != null
                && mWayBillItems.size () > 0) {
            if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
                if (mRemarkEditText != null) {
                    SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
                }
            }

            // If checkVIP finds a tag for any waybill, its sign description is shown first; cancel
            // only closes the dialog and submit runs signNow.
            TagInfo vip = checkVIP(mWayBillItems);
            if (vip != null) {
                CNDialog dialog = CNDialog.Builder.get()
                        .setTitle(getResources().getString(R.string.sign_vip_dialog_title))
                        .setMessage(vip.signDesc)
                        .setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.sign_vip_dialog_cancel_btn),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        return;
                                    }
                                }).setPositiveButton(getResources().getString(R.string.sign_vip_dialog_submit_btn),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        signNow();
                                    }
                                }).build();
                dialog.show(getActivity());
            } else {
                signNow();
            }
        } else if (confirmView.getId () == R.id.appzpb_sign_sub_confirm_above
                && mWayBillItems != null
                && mWayBillItems.size () > 0) {
            // Whole-order Alipay uses code 3 and passes a copy of every waybill; signing waits for
            // the payment result in onFragmentResult.
            mPayMethod = 3;
            F2fAlipayFragment f2fAlipayFragment = F2fAlipayFragment.newInstance(new ArrayList<WayBillItem>(mWayBillItems));
            f2fAlipayFragment.setPayType(mPayMethod);
            showFragmentForResult(f2fAlipayFragment, true, true, REQUEST_CODE_F2FALIPAY);
            String signAction = DeliveryTrackerUtil.generateWayBillIds(mWayBillItems);
            Tracker.getInstance()
                    .click(new NodeClick("Click_CN_sign_pay").addParam("sign_pay",  DeliveryTrackerUtil.convertSignPay(mPayMethod)).addParam("ids", signAction));
            TrackSignWorkFlow.track(8,null);
            BizIndicatorManager.signChainCalc(signAction);
        }
    }

    /**
     * 有支付宝的时候支付方式有可能是支付宝.
     */
    private void signNow() {
        if(hookClickSign()){
            return;
        }
        // The default is Alipay unless initView picked the default style; a button that already
        // started Alipay payment sends code 3 instead.
        mPayMethod =  !mUseDefaultConfirmStyle ? PayType.alipay : PayType.cash;


        // Supplier mode with cash checked signs the signable items with code 1 and skips the
        // repeat-click guard and tracking below. Alipay mode is handled by hookClickSign and does
        // not reach the code-5 branch.
        if(useSupplierAliPay()){
            if(mCashCheckView.isChecked()){
                mPayMethod = 1;
            }else {
                mPayMethod = 5;
            }
            isClickSignActualAction = true;
            excuteSign(SignWayBillItemManager.getInstance().getCanSignItemList());
            return;
        }


        // 防止重复点击提交
        long now = System.currentTimeMillis();
        // Example: a click at 10000 ms after one at 8000 ms is within 3000 ms, so it is refused
        // only if isSubmitting() is true. When it goes ahead, mLastClickTime keeps 8000.
        if (now - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
        } else {
            if (isSubmitting()) {
                CNToast.showLong(getActivity(), "签收中..请稍后");
                return;
            }
        }
        excuteSign(mWayBillItems);
        String signAction = DeliveryTrackerUtil.generateWayBillIds(mWayBillItems);
        Tracker.getInstance()
                .click(new NodeClick("Click_CN_sign_pay").addParam("sign_pay",  DeliveryTrackerUtil.convertSignPay(mPayMethod)).addParam("ids", signAction));
        TrackSignWorkFlow.track(7,null);
        BizIndicatorManager.signChainCalc(signAction);
    }

    private void excuteSign(List<WayBillItem> list){
        // One item takes the single-sign call and any other count, including zero, takes the batch
        // call, each with the base action type.
        if (list.size() == 1) {
            doSingleSignAction(list.get(0), getActionType());
        } else {
            doBatchSignAction(list, getActionType());
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        if(REQUEST_CODE_F2FALIPAY == requestCode){
            // Canceled or empty results, or data of another type, are ignored, so closing the
            // payment screen leaves everything unsigned.
            if(Activity.RESULT_OK != resultCode || data == null  || !(data instanceof F2fAlipayFragment.F2fAlipayResult)){
                return;
            }
            F2fAlipayFragment.F2fAlipayResult result = (F2fAlipayFragment.F2fAlipayResult) data;
            String payStatus = result.getPayStatus();
            // Only "paySuccess" is handled; any other status returns without signing.
            switch (payStatus){
                case "paySuccess":
                    // Supplier payment records the pay type for the returned items and signs just
                    // those. The whole-order path instead marks every waybill with payment type 3
                    // and signs them all.
                    if(useSupplierAliPay()){
                        ArrayList<WayBillItem> wayBillItems = result.getWayBillItems();
                        SignWayBillItemManager.getInstance().insertPayType(wayBillItems);
                        excuteSign(wayBillItems);
                    }else {
                        for (WayBillItem item: mWayBillItems) {
                            item.setPaymentType(3);
                        }
                        excuteSign(mWayBillItems);
                    }
                    break;
            }
           return;
        } else if (REQ_SENSOR_COLLECT == requestCode && resultCode == Activity.RESULT_OK) {
           if (getFragmentManager() != null) {
               getFragmentManager().popBackStack();
           }
        }else{
            super.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        // LinkedHashMap keeps the raw sign type ahead of the converted one when the parameters are
        // sent.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sign_type_origin", "" + mConsignerType);
        params.put("sign_type", "" + DeliveryTrackerUtil.convertSignType(mConsignerType));
        return params;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_waybill_sign_action";
    }

    private boolean collectSensorInfo() {
        // No collection without upload permission or a logged-in user, since the stored timestamp
        // key is built from the user id.
        if (!SensorUtils.canUpload()) return false;
        if (UserManager.getUserId() == 0L)
            return false;
        long lastTime = SPUtils.instance().getLong("key_sensor_upload_time" + UserManager.getUserId(), 0L);
        // 距上次上传不足一小时则不采集
        if (System.currentTimeMillis() - lastTime < 60 * 60 * 1000) return false;
        // Type 1 opens a sensor panel for the first waybill, or null when there is none, and
        // returns true so the caller keeps this panel open until the result arrives.
        if (mConsignerType == 1) {
            SensorCollectFragment fragment = SensorCollectFragment.newInstance(mWayBillItems != null && !mWayBillItems.isEmpty() ? mWayBillItems.get(0) : null);
            fragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                @Override
                public void notifyResult() {
                    checkFragmentResult();
                }
            });
            showBottomPanelFragmentForResult(fragment, true, null, REQ_SENSOR_COLLECT);
            return true;
        } else if (mConsignerType == 3) {
            Intent intent = new Intent(getActivity(), SensorService.class);
            intent.putExtra("isSave", true);
            intent.putExtra("needSaveCount", false);
            intent.putExtra("floorCount", String.valueOf(0));
            intent.putExtra("type", "0");
            getActivity().startService(intent);
            return false;
        }
        return false;
    }
}
