/*
 * Shows a face-to-face Alipay QR code for a set of waybills and polls the server until the payment
 * settles. When the view is set up, it either requests a pay link or reuses a stored reply. It
 * then draws the QR code, amount, carrier name and unpaid count, and starts a Handler loop that
 * queries the order status every two seconds. Each status reply is matched against the waybills
 * and folded into mPayStatus, which controls the price text, the busy indicator, whether tapping
 * the QR code fetches a new link, and when polling stops. On full success it hands an
 * F2fAlipayResult back through both the fragment result and the host activity's result, then shows
 * a dialog whose dismissal leaves the page.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.Common;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.GetPayLinkRequest;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.GetPayLinkResponse;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.PayResults;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.QueryPayOrderStatusRequest;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.QueryPayOrderStatusResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.scan.encode.QRCodeUtil;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * checkPermission is overridden to return true, so the permission base class never blocks this
 * page. Network replies come back through the MtopImpl callbacks below, routed by the what codes.
 */
public class F2fAlipayFragment extends PermissionFragment {
    private static final String KEY_WAYBILLITEMS = "key_waybillitems";
    private static final String KEY_FORCE = "key_force";
    /**
     * Request codes used to route replies in onLoading, onHandlerResult, onError and
     * beforeHandlerMessage.
     */
    private static final int WHAT_GET_PAY_LINK = 1;
    private static final int WHAT_QUERY_PAY_ORDER_STATUS = 2;
    /**
     * Delay in milliseconds between status polls; the first poll after a start runs at once.
     */
    private static final long CHECK_PAY_STAUTS_DURATION = 2000;

    /**
     * Waybills to be paid, taken from the arguments. When this is null or empty, isPageValid is
     * false and the page never sends any request.
     */
    private ArrayList<WayBillItem> mWayBillItems;
    //需要支付这几个单号
    private ArrayList<String> mNeedPayWayBillNo = new ArrayList<>();
    private Map<WayBillItem, PayResults> mPayResultMap = new HashMap<>();
    private Map<String, PayResults> mNeedPayResultMap = new HashMap<>();
    /**
     * Sent as force on the pay-link request. It is cleared after the first reply that carries
     * data, so later QR refreshes do not force.
     */
    private boolean mForceF2fAlipay;
    /**
     * Last pay-link reply with a non-empty payInfo. It lives on the fragment instance, so a
     * recreated view redraws it without a new request, and updatePriceTextView reads the displayed
     * amount from it.
     */
    private GetPayLinkResponse mPayLinkResponse;
    /**
     * QR edge length in pixels, set in initView from 176dp; refreshPayInfo draws at this size, so
     * it must be set before any drawing.
     */
    private int mQrcodeSize;
    private ImageView mQrcodeView;
    private TextView mCpTextView;
    private TextView mPriceTextView;
    private TextView mUnpaidCountTextView;
    /**
     * Holds one of "unPaid", "paying", "paySuccess" or "closed". paySuccess and closed make
     * dealQueryPayOrderStatus ignore further polls. A QR tap refetches only in unPaid or closed.
     */
    private String mPayStatus = "unPaid";
    /**
     * Mapped through Common.mapperPayType into paySubType. setPayType only affects pay-link
     * requests sent after it is called.
     */
    private int mPayType = 3;

    /**
     * Self-rescheduling poll: each message fires one status query and queues the next one 2000 ms
     * later, whatever the reply. The loop therefore runs until removeCallbacksAndMessages clears
     * it.
     */
    private Handler mQueryPayOrderStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestQueryPayOrderStatus();
            mQueryPayOrderStatusHandler.sendEmptyMessageDelayed(0, CHECK_PAY_STAUTS_DURATION);
        }
    };

    public static F2fAlipayFragment newInstance(ArrayList<WayBillItem> wayBillItems) {
        return newInstance(wayBillItems, false);
    }

    /**
     * A null list is left out of the bundle, so mWayBillItems stays null and the page sends no
     * requests.
     */
    public static F2fAlipayFragment newInstance(ArrayList<WayBillItem> wayBillItems, boolean forceAlipay) {
        F2fAlipayFragment fragment = new F2fAlipayFragment();
        Bundle args = new Bundle();
        if (wayBillItems != null) {
            args.putParcelableArrayList(KEY_WAYBILLITEMS, wayBillItems);
        }
        args.putBoolean(KEY_FORCE, forceAlipay);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, the waybills stay null and force stays false.
        if (arguments != null) {
            mWayBillItems = arguments.getParcelableArrayList(KEY_WAYBILLITEMS);
            mForceF2fAlipay = arguments.getBoolean(KEY_FORCE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_f2f_alipay, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View view, Bundle state) {
        super.findView(view, state);
        mQrcodeView = view.findViewById(R.id.iv_qrcode);
        mCpTextView = view.findViewById(R.id.tv_title);
        mPriceTextView = view.findViewById(R.id.tv_price);
        mUnpaidCountTextView = view.findViewById(R.id.tv_unpaid_count);
    }

    @Override
    protected void initView(View view, Bundle state) {
        super.initView(view, state);
        clearActionBar();
        // The 176dp size is converted to pixels for the current screen density.
        mQrcodeSize = ScreenUtils.dpToPxInt(getContext(), 176f);
        UmbraActivity activity = (UmbraActivity) getActivity();
        mAppbarLayout.setBackgroundColor(Color.parseColor("#2c95df"));
        Toolbar toolbar = view.findViewById(com.milavan.middleware.common.R.id.app_header_toolbar);
        if (isPageValid()) {
            // A reply kept from an earlier view is redrawn and polling resumes; otherwise a fresh
            // link is fetched.
            if (mPayLinkResponse == null) {
                requestPayLink();
            } else {
                refreshPayInfo(mPayLinkResponse.getData().getData());
                startQueryPayOrderStatus();
            }

        }
    }

    private boolean isPageValid() {
        return mWayBillItems != null && mWayBillItems.size() > 0;
    }

    @Override
    protected void registerView(View view, Bundle state) {
        super.registerView(view, state);
        mQrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While paying or after success, taps are ignored, so the QR cannot be replaced in
                // the middle of a payment.
                if (isPageValid() && (!"paying".equals(mPayStatus
                ) && !"paySuccess".equals(mPayStatus))) {
                    //点击重新获取二维码并支付
                    requestPayLink();
                }
            }
        });
    }

    @Override
    protected void loadData(View view, Bundle state) {
        super.loadData(view, state);
    }

    @Override
    protected void refreshData(View view, Bundle state) {
        super.refreshData(view, state);
    }


    @Override
    public void onResume() {
        super.onResume();
        clearActionBar();//重写空title
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This call ends the poll loop when the page is destroyed before the payment settles;
        // otherwise the handler would keep rescheduling itself.
        stopQueryPayOrderStatus();
    }


    /**
     * Called from both initView and onResume, so the title and the hidden search group are
     * reapplied each time the page resumes.
     */
    protected void clearActionBar() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("支付宝收钱");
    }

    private void requestPayLink() {
        GetPayLinkRequest payLinkRequest = new GetPayLinkRequest();
        UserData userData = UserManager.getUserData();
        // Without user data, the request goes out without cpCode and userId.
        if (userData != null && userData.getUserInfo() != null) {
            payLinkRequest.setCpCode(userData.getUserInfo().getCpCode());
            payLinkRequest.setUserId(userData.getUserInfo().getUserId() + "");
        }
        payLinkRequest.setForce(mForceF2fAlipay);
        // getUpPackageIds iterates mWayBillItems without a null check. Both callers of this method
        // run only after isPageValid is true.
        payLinkRequest.setUpPackageIds(getUpPackageIds());
        payLinkRequest.setPaySubType(String.valueOf(Common.mapperPayType(mPayType, true)));
        MtopImpl.requestMtop(WHAT_GET_PAY_LINK, payLinkRequest, this);
    }

    private void startQueryPayOrderStatus() {
        // Clearing first keeps a restart from leaving two poll chains running, which would double
        // the query rate.
        mQueryPayOrderStatusHandler.removeCallbacksAndMessages(null);
        mQueryPayOrderStatusHandler.sendEmptyMessage(0);
    }

    private void stopQueryPayOrderStatus() {
        mQueryPayOrderStatusHandler.removeCallbacksAndMessages(null);
    }

    private void requestQueryPayOrderStatus() {
        MtopImpl.requestMtop(WHAT_QUERY_PAY_ORDER_STATUS, getQueryPayOrderStatusRequest(getUpPackageIds()), this);
    }

    @NonNull
    private QueryPayOrderStatusRequest getQueryPayOrderStatusRequest(List<String> upPackageIds) {
        QueryPayOrderStatusRequest payOrderStatusRequest = new QueryPayOrderStatusRequest();
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            payOrderStatusRequest.setCpCode(userData.getUserInfo().getCpCode());
            payOrderStatusRequest.setUserId(userData.getUserInfo().getUserId() + "");
        }
        payOrderStatusRequest.setUpPackageIds(upPackageIds);
        return payOrderStatusRequest;
    }

    /**
     * Keeps the order of mWayBillItems and skips null items and empty waybill numbers; duplicates
     * are kept.
     */
    private List<String> getUpPackageIds() {
        List<String> upPackageIds = new ArrayList<>();
        for (WayBillItem wayBillItem : mWayBillItems) {
            if (wayBillItem != null && !TextUtils.isEmpty(wayBillItem.getWaybillNo())) {
                upPackageIds.add(wayBillItem.getWaybillNo());
            }
        }
        return upPackageIds;
    }


    @Override
    public void beforeHandlerMessage(Object param, int what) {
        // Status polls skip the base-class pre-handling that the pay-link request goes through.
        if (WHAT_QUERY_PAY_ORDER_STATUS == what) {
            return;
        } else {
            super.beforeHandlerMessage(param, what);
        }
    }

    @Override
    public void onLoading(Object param, int what) {
        switch (what) {
            // Only the pay-link request shows a busy indicator while loading; polls run silently.
            case WHAT_GET_PAY_LINK:
                showBusyDelay(true);
                break;
        }
    }


    @Override
    public void onHandlerResult(Object param, int what, Object response) {
        switch (what) {
            case WHAT_GET_PAY_LINK: {
                GetPayLinkResponse getPayLinkResponse = (GetPayLinkResponse) response;
                GetPayLinkRequest getPayLinkRequest = (GetPayLinkRequest) param;
                // If any layer of the reply is null, there is no QR to draw. The refresh icon
                // invites a tap to retry, and polling is not started.
                if (getPayLinkResponse == null || getPayLinkResponse.getData() == null || getPayLinkResponse.getData().getData() == null) {
                    mQrcodeView.setImageResource(R.drawable.icon_qrcode_click_refresh);
                } else {
                    mForceF2fAlipay = false;
                    mPayStatus = "unPaid";
                    //二维码信息
                    String payInfo = getPayLinkResponse.getData().getData().getPayInfo();
                    // A reply without payInfo still starts polling but is not stored, so the
                    // amount text keeps coming from an earlier stored reply, if there is one.
                    if (TextUtils.isEmpty(payInfo)) {
                        mQrcodeView.setImageResource(R.drawable.icon_qrcode_click_refresh);
                        startQueryPayOrderStatus();
                    } else {
                        mPayLinkResponse = getPayLinkResponse;
                        refreshPayInfo(getPayLinkResponse.getData().getData());
                        startQueryPayOrderStatus();
                    }
                }
            }
            break;
            case WHAT_QUERY_PAY_ORDER_STATUS: {
                QueryPayOrderStatusResponse response1 = (QueryPayOrderStatusResponse) response;
                // Null or empty results change nothing; the next scheduled poll tries again.
                if (response1 != null && response1.getData() != null && response1.getData().getData() != null) {
                    List<PayResults> payResults = response1.getData().getData().getPayResults();
                    if (payResults != null && payResults.size() > 0) {
                        dealQueryPayOrderStatus(payResults);
                    }
                }
            }
            break;
        }
    }

    /**
     * 获取支付链接返回
     *
     * @param result
     */
    private void refreshPayInfo(GetPayLinkResponse.Result result) {
        // Called with the reply that was just stored in mPayLinkResponse, or with the kept reply
        // from initView.
        if (result == null) {
            return;
        }
        String payInfo = result.getPayInfo();
        String totalAmount = result.getTotalAmount();
        String cpName = result.getCpName();
        Bitmap qrCodeBitmap = null;
        try {
            // If encoding throws, the bitmap stays null and the refresh icon is shown instead.
            qrCodeBitmap = QRCodeUtil.createQRCode(payInfo, mQrcodeSize);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (qrCodeBitmap == null) {
            mQrcodeView.setImageResource(R.drawable.icon_qrcode_click_refresh);
        } else {
            mQrcodeView.setImageBitmap(qrCodeBitmap);
        }

        if (!TextUtils.isEmpty(cpName)) {
            mCpTextView.setText(cpName);
        }
        if (!TextUtils.isEmpty(totalAmount)) {
            // Passing null picks the amount branch unless the status is paying. The amount is read
            // from mPayLinkResponse, not from totalAmount here; on both calling paths they come
            // from the same reply.
            updatePriceTextView(null);
        }
        // Cleared first so each refresh rebuilds the list instead of appending to it.
        mNeedPayWayBillNo.clear();
        //获取单号对应的支付信息
        List<PayResults> payResultsList = result.getPayResults();
        if (payResultsList != null && payResultsList.size() > 0) {
            //status为unPaid才是需要的
            for (PayResults payResults : payResultsList) {
                // Example: results A unPaid and B paySuccess add only A, so the text reads
                // "本次支付共1单".
                if ("unPaid".equals(payResults.getStatus())) {
                    mNeedPayWayBillNo.add(payResults.getUpPackageId());
                }
            }

            //TODO 显示支付共几单
            if (mNeedPayWayBillNo.size() == 0) {
                mUnpaidCountTextView.setText("");
            } else {
                mUnpaidCountTextView.setText("本次支付共" + mNeedPayWayBillNo.size() + "单");
            }
        } else {
            // With no per-item results, a QR payload means every waybill counts; three waybills
            // give "本次支付共3单". Without a payload, the count line is blanked.
            if (!TextUtils.isEmpty(result.getPayInfo())) {
                //说明有二维码支付信息
                mUnpaidCountTextView.setText("本次支付共" + mWayBillItems.size() + "单");
                for (WayBillItem wayBillItem : mWayBillItems) {
                    mNeedPayWayBillNo.add(wayBillItem.getWaybillNo());
                }
            } else {
                mUnpaidCountTextView.setText("");
            }
        }
    }

    /**
     * Buckets each result by status against the waybills with the same number, then picks a single
     * outcome by priority: any closed, then all paid, then any unpaid, then any paying.
     */
    public void dealQueryPayOrderStatus(List<PayResults> payResults) {
        if (mWayBillItems == null || mWayBillItems.size() < 1) {
            return;
        }
        if ("paySuccess".equals(mPayStatus) || "closed".equals(mPayStatus)) {
            //如果已经支付成功或已关闭，就不用继续处理了
            return;
        }
        Map<WayBillItem, PayResults> mapUnPaid = new HashMap<>();
        Map<WayBillItem, PayResults> mapPaying = new HashMap<>();
        Map<WayBillItem, PayResults> mapPaySuccess = new HashMap<>();
        Map<WayBillItem, PayResults> mapClosed = new HashMap<>();
        for (PayResults payResult : payResults) {
            for (WayBillItem wayBillItem : mWayBillItems) {
                // The loop runs results × waybills. A waybill that appears in several results
                // lands in each matching bucket, and the buckets are keyed by the waybill object.
                if (wayBillItem.getWaybillNo().equals(payResult.getUpPackageId())) {
                    //找到相应的支付结果，分别放入不同的map里面
                    switch (payResult.getStatus()) {
                        case "unPaid":
                            mapUnPaid.put(wayBillItem, payResult);
                            break;
                        case "paying":
                            mapPaying.put(wayBillItem, payResult);
                            break;
                        case "paySuccess":
                            mapPaySuccess.put(wayBillItem, payResult);
                            break;
                        case "closed":
                            mapClosed.put(wayBillItem, payResult);
                            break;
                    }
                }
            }
        }
        // Example: three waybills with only two matched results give 2 < 3, so this poll is
        // dropped and the state is left unchanged.
        if (mapUnPaid.size() + mapPaying.size() + mapPaySuccess.size() + mapClosed.size() < mWayBillItems.size()) {
            //TODO 异常情况，需要处理
            return;
        }
        //有一个已经关闭了，就提示支付失败并停止查询
        if (mapClosed.size() > 0) {
            // One closed waybill outweighs any paid ones. Polling stops and the refresh icon is
            // shown; because closed still allows taps, a tap fetches a new link.
            mPayStatus = "closed";
            showBusy(false);
            updatePriceTextView("支付失败");
            CNToast.show(getContext(), "支付失败，请点击二维码刷新", Toast.LENGTH_SHORT).show();
            mQrcodeView.setImageResource(R.drawable.icon_qrcode_click_refresh);
            stopQueryPayOrderStatus();
        } else if (mapPaySuccess.size() == mWayBillItems.size()) {
            mPayStatus = "paySuccess";
            showBusy(false);

            updatePriceTextView("支付完成");
            F2fAlipayResult result = new F2fAlipayResult(mPayStatus);
            result.setWayBillItems(mWayBillItems);
            // The result is delivered twice: through the fragment's setResult and as the "result"
            // extra on the host activity's result intent.
            setResult(Activity.RESULT_OK, result);
            stopQueryPayOrderStatus();

            FragmentActivity activity = getActivity();
            Intent intent = new Intent();
            intent.putExtra("result", result);
            activity.setResult(Activity.RESULT_OK, intent);
            // Dismissing this dialog calls doBack, which leaves the page.
            showPaySuccessDlg();
            playPaySuccess();
        } else if (mapUnPaid.size() > 0) {
            // Clears any busy indicator left by an earlier paying poll, and re-enables QR taps.
            mPayStatus = "unPaid";
            //和已经刷新的状态不一样，需要转换成未支付
            updatePriceTextView(null);
            showBusy(false);
        } else if (mapPaying.size() > 0) {
            // Entering paying blocks QR taps and makes updatePriceTextView show the paying text.
            mPayStatus = "paying";
            updatePriceTextView(null);
            showBusy(true, true, "支付中");
        }
    }


    @Override
    public void onError(Object param, int what, String value, AsynEventException e) {
        // Only pay-link failures are handled here. A failed poll changes nothing, and the loop
        // carries on because the next message is queued before any reply arrives.
        switch (what) {
            case WHAT_GET_PAY_LINK:
                CNToast.show(getContext(), MtopImpl.getMtopResponseMessage(e, "获取支付二维码失败，请重试"), Toast.LENGTH_SHORT);
                mQrcodeView.setImageResource(R.drawable.icon_qrcode_click_refresh);
                break;
        }
    }


    private void updatePriceTextView(String message) {
        // Paying takes precedence over any message. The paying and message branches use 30sp text
        // at 60% black (0.6 × 255 = 153 alpha); only the amount branch uses 50sp solid black. If
        // no branch applies, the text keeps its previous value.
        if ("paying".equals(mPayStatus)) {
            mPriceTextView.setText("支付中…");
            mPriceTextView.setTextSize(30f);
            mPriceTextView.setTextColor(Color.argb((int) (0.6f * 0xFF), 0, 0, 0));
        } else if (!TextUtils.isEmpty(message)) {
            mPriceTextView.setText(message);
            mPriceTextView.setTextSize(30f);
            mPriceTextView.setTextColor(Color.argb((int) (0.6f * 0xFF), 0, 0, 0));
        } else if (mPayLinkResponse != null && mPayLinkResponse.getData() != null && mPayLinkResponse.getData().getData() != null) {
            mPriceTextView.setText("￥" + mPayLinkResponse.getData().getData().getTotalAmount());
            mPriceTextView.setTextSize(50f);
            mPriceTextView.setTextColor(Color.BLACK);
        }
    }

    private void showConfirmDlg(String message, ConfirmDialogFragment.OnConfirmClickListener listener) {
        ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(message);
        confirmDialogFragment.setOnConfirmClickListener(listener);
        confirmDialogFragment.show(getFragmentManager(), "");
    }

    private void showPaySuccessDlg() {
        String paySum;
        if (mPayLinkResponse == null) {
            // Fallback when no link reply exists. Amounts are summed in yuan and converted to fen,
            // rounded to the nearest fen. 12.5 + 3 = 15.5 yuan → 1550 fen.
            double paySumDouble = 0;
            for (WayBillItem w : mWayBillItems) {
                paySumDouble = paySumDouble + w.getAmountReceivable();
            }
            //转化为分
            paySumDouble = paySumDouble * 100;
            paySum = "￥" + FormatUtil.formatPrice2Yuan(Math.round(paySumDouble));
        } else {
            // With a stored reply, the dialog shows its totalAmount string as it is, with no
            // summing.
            paySum = "￥" + mPayLinkResponse.getData().getData().getTotalAmount();
        }
        PaySuccessDialogFragment dlg = PaySuccessDialogFragment.newInstance("支付完成", paySum, "已收金额", "确认签收");
        dlg.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                doBack();
            }
        });
        dlg.show(getFragmentManager(), "");
    }

    private void playPaySuccess() {
        // Plays the named sound through the base class when payment succeeds.
        playSound("pay_success_and_sign.mp3");
    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    /**
     * Parcelable holder for the final pay status and the paid waybills, passed back to the caller.
     */
    public static class F2fAlipayResult implements Parcelable {
        String payStatus;
        ArrayList<WayBillItem> wayBillItems;

        public F2fAlipayResult(String payStatus) {
            this.payStatus = payStatus;
        }

        /**
         * Fields are read in the order writeToParcel writes them, status first and then the list;
         * changing one order without the other corrupts the result.
         */
        protected F2fAlipayResult(Parcel in) {
            this.payStatus = in.readString();
            this.wayBillItems = in.createTypedArrayList(WayBillItem.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.payStatus);
            dest.writeTypedList(this.wayBillItems);
        }

        public String getPayStatus() {
            return payStatus;
        }

        public F2fAlipayResult setPayStatus(String payStatus) {
            this.payStatus = payStatus;
            return this;
        }

        public ArrayList<WayBillItem> getWayBillItems() {
            return wayBillItems;
        }

        public void setWayBillItems(ArrayList<WayBillItem> wayBillItems) {
            this.wayBillItems = wayBillItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Required by Parcelable; it rebuilds the result through the Parcel constructor above.
         */
        public static final Creator<F2fAlipayResult> CREATOR = new Creator<F2fAlipayResult>() {
            @Override
            public F2fAlipayResult createFromParcel(Parcel source) {
                return new F2fAlipayResult(source);
            }

            @Override
            public F2fAlipayResult[] newArray(int size) {
                return new F2fAlipayResult[size];
            }
        };
    }
}
