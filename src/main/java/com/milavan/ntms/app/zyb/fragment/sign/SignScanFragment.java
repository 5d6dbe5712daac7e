/*
 * Runs the sign step for one order: the user either scans a code with the camera or picks the
 * electronic-signature or photo path. A decoded scan goes to onSubmit, and requestData sends a
 * store-code check (WHAT_CHECKCODE). A true check result triggers doSignRequest (WHAT_SIGN_SCAN).
 * Success uploads the location, reports RESULT_OK and pops this fragment. All three network
 * replies come back through onLoading, onHandlerResult and onError and are told apart by their
 * request code. The arguments bundle is read in onCreate, and findScanViews and initView depend on
 * the order and canScan values set there. On non-PDA devices the camera is started in onResume and
 * released in onPause.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.android.zfb.utils.MediaPlayerUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.ZYBSignaureActicity;
import com.milavan.ntms.app.zyb.fragment.NotScanCauseListFragment;
import com.milavan.ntms.app.zyb.fragment.SignWithPhotoFragment;
import com.milavan.ntms.app.zyb.mtop.request.DoSignRequest;
import com.milavan.ntms.app.zyb.mtop.request.QueryNotScanCauseRequest;
import com.milavan.ntms.app.zyb.mtop.request.trunk.CheckStoreCodeRequest;
import com.milavan.ntms.app.zyb.mtop.response.CheckStoreCodeResponse;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;
import com.milavan.ntms.app.zyb.mtop.response.QueryNotScanCauseResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.tmszbar.Result;
import com.milavan.wireless.tmszbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Implements ZBarScannerView.ResultHandler so that zbarScannerView, once given this object in
 * initCamera, delivers decoded codes to handleResult.
 */
public class SignScanFragment extends SupercanFragment implements ZBarScannerView
        .ResultHandler {

    /**
     * Key under which ReasonCache stores and returns the reason list for this page, both when
     * reading and after a successful fetch.
     */
    public static final int     PAGE_TYPE             = 102;

    public static final String  TYPE_PHOTO            = "type_photo";
    public static final String  TYPE_DZQM             = "type_dzqm";

    /**
     * Request codes passed as the what argument to MtopImpl.requestMtop and matched again in
     * onLoading, onHandlerResult and onError, so each must stay distinct.
     */
    protected static final int  WHAT_NOT_SCAN_CAUSE   = 0x100020;
    protected static final int  WHAT_SIGN_SCAN        = 0x100021;

    protected static final int  WHAT_CHECKCODE        = 0x100022;

    public static final  String KEY_ORDER           = "key_order";

    /**
     * Private bundle key, so only the newInstance overloads that take a fence flag set it;
     * otherwise inElectricFence keeps its default of false.
     */
    private static final String KEY_ELECTRICFENCE         = "key_electricfence";
    /**
     * 是否在电子围栏内
     */
    protected            boolean     inElectricFence;

    public static final  String KEY_SCHEDULE_CENTER_CODE  = "key_schedule_center_code";
    public static final  String KEY_LOAD_ORDER_CODE       = "key_load_order_code";

    /**
     * The order being signed, read from the arguments in onCreate. Its parent supplies the toCode,
     * and the parent's parent supplies the schedule center code and the load order code.
     */
    protected OrderItem mOrderItem;
    protected ShopItem  shopItem;

    protected RelativeLayout mScanViewGroup;

    protected Subscription mSubscription;

    public static final String CAN_SCAN = "can_scan";

    /**
     * Chooses between the scan layout and the no-scan layout in findScanViews, and between the
     * reason-list flow and the direct sign flow in showSelectCause.
     */
    protected boolean canScan = true;

    /**
     * Sets only the order key, so onCreate leaves inElectricFence false and canScan true.
     */
    public static SignScanFragment newInstance(OrderItem orderItem) {
        SignScanFragment fragment = new SignScanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER, orderItem);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Delegates with canScan true, so the scanner layout and the reason-list flow are used.
     */
    public static SignScanFragment newInstance(OrderItem orderItem, boolean inElectricFence) {
        return newInstance( orderItem,inElectricFence,true);

    }


    public static SignScanFragment newInstance(OrderItem orderItem, boolean inElectricFence, boolean canScan) {
        SignScanFragment fragment = new SignScanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER, orderItem);
        bundle.putBoolean(KEY_ELECTRICFENCE, inElectricFence);
        bundle.putBoolean(CAN_SCAN, canScan);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle
            savedInstanceState) {
        // The page layout is inflated into mRootLayout, which sits under the default header that
        // initDefaultHeader builds and returns.
        View contentView = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_sign_scan, mRootLayout);
        return contentView;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        findScanViews(view);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ZYB_CHECK_STORE_CODE;
    }

    private boolean               isPDA;
    private ZBarScannerView zbarScannerView;
    /**
     * Sign type sent on to the next step: the signature button sets "2" and the photo button sets
     * "3", which is also the starting value.
     */
    protected     String                mSignType             = "3";
    private TextView tv_order_number;
    private TextView tv_count;
    private TextView tv_photo;
    private TextView tv_dzqm;
    private View zpb_sdt;
    private LinearLayout ll_scan,ll_no_scan;
    /**
     * canScan decides which button row is visible and which pair of text views tv_dzqm and
     * tv_photo point at. For example, with canScan false, ll_no_scan is shown and tv_dzqm is bound
     * to tv_dzqm_no_scan. registerView then attaches listeners to whichever pair was bound.
     */
    private void findScanViews(View view) {
        mScanViewGroup = (RelativeLayout) view.findViewById(R.id.appzpb_scan_fl_content);
        zbarScannerView = (ZBarScannerView) view.findViewById(R.id.appzpb_zbar_view);
        zpb_sdt = view.findViewById(R.id.zpb_sdt);
        TextView textView = (TextView) view.findViewById(R.id.scan_tip);
        textView.setText(getScanTipResId());
        ll_scan = (LinearLayout) view.findViewById(R.id.ll_scan);
        ll_no_scan = (LinearLayout) view.findViewById(R.id.ll_no_scan);
        ll_scan.setVisibility(canScan?View.VISIBLE:View.GONE);
        ll_no_scan.setVisibility(!canScan?View.VISIBLE:View.GONE);
        if (canScan) {
            tv_dzqm = (TextView) view.findViewById(R.id.tv_dzqm);
            tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        } else {
            tv_dzqm = (TextView) view.findViewById(R.id.tv_dzqm_no_scan);
            tv_photo = (TextView) view.findViewById(R.id.tv_photo_no_scan);
        }
    }

    private boolean mIsStartMove = false;

    private TranslateAnimation mTranslateAnimation;
    private static final int        MSG_UPDATE_MOVE        = 1;


    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(getTitleResId());
        mScanViewGroup.setVisibility(View.VISIBLE);

        // Without an order there is nothing to show, so the whole content view is hidden.
        if (mOrderItem == null) {
            view.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mOrderItem.getOrderCode()))
                tv_order_number.setText(mOrderItem.getOrderCode());

            // Subtype 3 counts SKU items and other subtypes count waybills. For example, a
            // subtype-3 order with 5 SKU items shows "5件". The same subtype-3 test sets signBySku
            // in doSignRequest.
            if (mOrderItem.getOrderSubType() == 3) {

                tv_count.setText(mOrderItem.getSkuItemCount() + "件");
            } else {
                tv_count.setText(mOrderItem.getWaybillCount() + "件");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once here; onResume and onPause use it to skip all camera handling on PDA
        // devices.
        isPDA = AppConfig.isThisPDA();

        // The media player setup is handed to UmbraTPoolManager as a task rather than run inline
        // in onCreate.
        UmbraTPoolManager.submitHideTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerUtils.instance(XCommonManager.getContext());
            }
        });
        // Every newInstance overload sets arguments, and this code relies on a non-null bundle.
        Bundle bundle = getArguments();
        mOrderItem = bundle.getParcelable(KEY_ORDER);
        if (bundle.containsKey(KEY_ELECTRICFENCE)) {
            inElectricFence = bundle.getBoolean(KEY_ELECTRICFENCE);
            LogUtil.d("inElectricFence:" + inElectricFence);
        }
        // Without the key, the default true is set again, which matches the two shorter
        // newInstance overloads.
        if (bundle.containsKey(CAN_SCAN)) {
            canScan = bundle.getBoolean(CAN_SCAN);
        } else {
            canScan = true;
        }
    }

    protected int getScanTipResId() {
        return R.string.receive_sign_scan_tip;
    }

    protected int getTitleResId() {
        return R.string.receive_title_sign;
    }

    @Override
    protected void registerView(View mRootView, Bundle savedInstanceState) {
        super.registerView(mRootView, savedInstanceState);
        tv_photo.setOnClickListener(mOnClickListener);
        zpb_sdt.setOnClickListener(mOnClickListener);
        tv_dzqm.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves all three buttons. The flash button only toggles the torch, and the
     * other two set mSignType before moving to the next step.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == zpb_sdt) {
                zbarScannerView.toggleFlash();
            } else if (tv_dzqm == v) {
                mSignType = "2";
                showSelectCause();
            } else if (tv_photo == v) {
                mSignType = "3";
                showSelectCause();
            }
        }
    };

    /**
     * In scan mode, the user first picks a reason from the cached list, or a fetch is started when
     * no reasons are cached. In no-scan mode the reason step is skipped and the signature activity
     * or the photo fragment opens directly with mSignType.
     */
    protected void showSelectCause() {

        if(canScan) {
            List<ReasonCache.IReason> reasonList = ReasonCache.getReasonList(PAGE_TYPE);
            // An empty cached list counts as missing, so the reasons are fetched again instead of
            // showing an empty chooser.
            if (reasonList != null && reasonList.size() >= 1) {
                showFragment(NotScanCauseListFragment.newInstance(mOrderItem, mSignType,
                        (ArrayList) reasonList, inElectricFence), true, false);
            } else {
                requestReason();
            }
        }
        else{
            if(mSignType=="2"){
                // The signature page takes the codes of the parent and grandparent, so both levels
                // must exist, as for doSignRequest.
                if (mOrderItem.getParent() == null || mOrderItem.getParent().getParent() == null) {
                    CNToast.showShort(getContext(), R.string.receive_error_no_data);
                    return;
                }
                // Passes the parent's toCode and the grandparent's schedule center and load order
                // codes, with "" and null for the next two parameters.
                ZYBSignaureActicity.startZYBSignaure(this, mOrderItem, mOrderItem.getParent()
                        .getToCode(), mOrderItem.getParent().getParent().getScheduleCenterCode(), mOrderItem.getParent()
                        .getParent().getLoadOrderCode(), "", null, inElectricFence);
            }
            else if(mSignType=="3"){
                showFragment(SignWithPhotoFragment.newInstance(mOrderItem, "", null, inElectricFence), true, true);
            }
        }
    }

    /**
     * The reply is handled in the WHAT_NOT_SCAN_CAUSE branch of onHandlerResult, which caches the
     * list and calls showSelectCause again.
     */
    protected void requestReason() {
        MtopImpl.requestMtop(WHAT_NOT_SCAN_CAUSE, new QueryNotScanCauseRequest(PermissionManager.getDefaultPermission()), this);
    }

    /**
     * The busy indicator is shown for the reason fetch and the sign request but not for the
     * store-code check.
     */
    @Override
    public void onLoading(Object inputParams, int what) {
        super.onLoading(inputParams, what);
        switch (what) {
            case WHAT_NOT_SCAN_CAUSE:
            case WHAT_SIGN_SCAN:
                showBusy(true);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object inputParams, int what, Object result) {
        super.onHandlerResult(inputParams, what, result);
        switch (what) {
            case WHAT_NOT_SCAN_CAUSE:
                // A null response, null data or null reasons list ends here silently. An empty
                // list gives a toast and is not cached. A non-empty list is cached under
                // PAGE_TYPE, so the repeated showSelectCause finds it and opens the chooser.
                QueryNotScanCauseResponse response = (QueryNotScanCauseResponse) result;
                if (response != null && response.getData() != null && response.getData()
                        .getReasons() != null) {
                    ArrayList<ReasonCache.IReason> reasonList = new ArrayList<>(response.getData().getReasons());
                    if (reasonList.size() < 1) {
                        CNToast.showShort(getContext(), R.string.rejection_reason_none);
                        return;
                    }
                    ReasonCache.putReasonList(PAGE_TYPE,reasonList);
                    showSelectCause();
                }
                break;
            case WHAT_SIGN_SCAN:

                // Non-null data counts as success. The location upload needs both parent levels,
                // and the toast, result and back-stack pop follow either way.
                DoSignResponse doSignResponse = (DoSignResponse) result;
                if (doSignResponse != null && doSignResponse.getData() != null) {

                    if (mOrderItem.getParent() != null && mOrderItem.getParent()
                            .getParent() != null) {

                        UploadLoc.asyncUploadLocation(XCommonManager.getContext()
                                , "9700"
                                ,                        mOrderItem.getParent()
                                            .getToCode(),
                                        mOrderItem.getParent().getParent()
                                                .getLoadOrderCode(),
                                        "",
                                        mOrderItem.getOrderCode
                                                (),
                                        mOrderItem.getTransOrderCode

                                                ());
                    }
                    CNToast.showShort(this.getContext(), R.string.receive_sign_scan_success);
                    setResult(Activity.RESULT_OK, 600);
                    this.getFragmentManager().popBackStack();

                } else {
                    CNToast.showShort(this.getContext(), R.string.receive_sign_scan_fail);
                }
                break;

            case WHAT_CHECKCODE:

                CheckStoreCodeResponse checkStoreCodeResponse = (CheckStoreCodeResponse) result;
                if (checkStoreCodeResponse != null && checkStoreCodeResponse.getData() != null) {
                    // Only a true check result goes on to sign. A false result or missing data
                    // does nothing in this branch.
                    if (checkStoreCodeResponse.getData().getResult()) {
                        doSignRequest();
                    }
                }
                break;

            default:
                super.onHandlerResult(inputParams, what, result);
                break;
        }
    }

    /**
     * A failed reason fetch always shows a fixed message. For sign and check failures, the
     * server's message is shown when the exception is an MtopException carrying a response. An
     * MtopException without a response shows the generic failure text, and other exception types
     * show nothing.
     */
    @Override
    public void onError(Object inputParams, int what, String errorCode, AsynEventException e) {
        super.onError(inputParams, what, errorCode, e);
        switch (what) {
            case WHAT_NOT_SCAN_CAUSE:
                CNToast.showShort(getContext(), R.string.rejection_reason_error);
                break;
            case WHAT_SIGN_SCAN:
            case WHAT_CHECKCODE:
                if (e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    if (mtopException != null && mtopException.getMtopResponse() != null) {
                        CNToast.showShort(this.getActivity(), mtopException.getMtopResponse().getRetMsg());
                    } else {
                        CNToast.showShort(this.getContext(), R.string.receive_sign_scan_fail);
                    }
                }

                break;
        }
    }

    /**
     * The result handler is set before the camera starts so that decodes reach handleResult.
     * startScan is called only when the view reports it is not already scanning.
     */
    private void initCamera() {
        zbarScannerView.setVisibility(View.VISIBLE);
        zbarScannerView.setResultHandler(this);
        zbarScannerView.startCamera();
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);

        if (!zbarScannerView.getScanState()) {
            zbarScannerView.startScan();
        }
    }

    /**
     * Reverses initCamera: scanning stops, then the camera stops, then the handler is removed, so
     * no result arrives after onPause.
     */
    private void releaseCamera() {
        zbarScannerView.stopScan();
        zbarScannerView.stopCamera();
        zbarScannerView.removeResultHandler();
    }

    /**
     * Only the parent is checked here, because getCheckStoreCodeRequest reads just the parent's
     * toCode. Returning false when the parent is missing means no check request was sent.
     */
    @Override
    protected boolean requestData(String searchKey) {

        if (mOrderItem.getParent() == null) {
            CNToast.showShort(getContext(), R.string.receive_error_no_data);
            return false;
        }
        MtopImpl.requestMtop(WHAT_CHECKCODE, getCheckStoreCodeRequest(searchKey), this);
        return true;
    }

    /**
     * Needs both the parent and the grandparent, because the request takes the toCode from the
     * parent and the schedule center code from the grandparent. With either missing, a toast is
     * shown and nothing is sent.
     */
    protected void doSignRequest() {

        if (mOrderItem == null || mOrderItem.getParent() == null || mOrderItem.getParent()
                .getParent() == null) {
            CNToast.showShort(getContext(), R.string.receive_error_no_data);
            return;
        }

        DoSignRequest request = new DoSignRequest(PermissionManager.getDefaultPermission());
        request.setScheduleCenterCode(mOrderItem.getParent().getParent().getScheduleCenterCode());
        request.setOrderCode(mOrderItem.getOrderCode());
        request.setToCode(mOrderItem.getParent().getToCode());
        // Sign method "600" and all-sign type "1" are fixed for this page, while the sign-by-SKU
        // flag follows the order subtype.
        request.setSignMethod("600");
        request.setTransOrderCode(mOrderItem.getTransOrderCode());
        request.setAllSignType("1");
        request.setSignBySku(mOrderItem.getOrderSubType() == 3);

        request.setInElectricFence(inElectricFence);
        AMapLocation lastLocation = LocationManager.getInstance().getLastLocation();
        // Longitude comes first, joined by a comma. For example, longitude 120.1 and latitude 30.2
        // give "120.1,30.2". Without a last known location the field is left unset.
        if (lastLocation != null) {
            request.setLonLat(lastLocation.getLongitude() + "," + lastLocation.getLatitude());
        }

        MtopImpl.requestMtop(WHAT_SIGN_SCAN, request, this);
    }

    private CheckStoreCodeRequest getCheckStoreCodeRequest(String searchKey) {

        // Built with the code of this page's own permission, PAGE_ZYB_CHECK_STORE_CODE, unlike the
        // reason and sign requests, which use the default permission.
        CheckStoreCodeRequest request = new CheckStoreCodeRequest(getPermission().getCode());
        request.setToCode(mOrderItem.getParent().getToCode());
        request.setStoreCodeInfo(searchKey);
        return request;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    public void onResume() {
        super.onResume();
        // PDA devices skip the camera entirely, so zbarScannerView never calls handleResult on
        // them.
        if (!isPDA) {
            // Posted on the scanner view, so initCamera runs on the UI thread 100 ms after resume,
            // unless onPause has released the camera in between.
            zbarScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumed()) {
                        initCamera();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume. The null check covers a pause before findScanViews has bound the
        // scanner view.
        if (!isPDA) {
            if (zbarScannerView != null) {
                releaseCamera();
            }
        }
    }


    /**
     * The decoded text is trimmed and blank results are dropped. For example, " ABC123 " is
     * submitted as "ABC123". It is passed to onSubmit with true, and the method always returns
     * false to the scanner.
     */
    @Override
    public boolean handleResult(Result result) {
        if (result != null && result.getContents() != null && !"".equals(result
                .getContents().trim())) {
            String contents = result.getContents().trim();
            if (!StringUtils.isBlank(contents)) {
                onSubmit(contents, true);
            }
        }

        return false;
    }

    /**
     * These base-class hooks are left empty, so on this page errors, success displays and clearing
     * requests from the base do nothing.
     */
    @Override
    public void setError(String content) {
    }

    @Override
    protected void showSuccess(int mScanStatus, String content) {

    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {

    }


    /**
     * Both handled replies to request 12289 first report RESULT_OK with 600. Result 12290 then
     * pops one fragment and 12292 pops two. Any other request or result code is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12289 && resultCode == 12290) {
            setResult(Activity.RESULT_OK, 600);
            this.fragmentBackStack(1);
        } else if (requestCode == 12289 && resultCode == 12292) {
            setResult(Activity.RESULT_OK, 600);
            this.fragmentBackStack(2);
        }
    }
}
