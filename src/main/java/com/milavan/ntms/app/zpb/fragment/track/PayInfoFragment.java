/*
 * Shows the payment block of a waybill track as one HTML text view. Data comes in through setData,
 * which stores the bean in the inherited mData and then builds the text. initView calls
 * setData(mData) again, so data delivered before the view existed is drawn once the view is ready.
 * Lines that have no backing object are left out, and the payment-way line is always present.
 */
package com.milavan.ntms.app.zpb.fragment.track;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.response.WaybillTrackResponse;

public class PayInfoFragment extends XTrackFragment {

    private TextView zpb_tv_payinfo;

    private static PayInfoFragment mInstance = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payinfo, container, false);
    }

    /**
     * Hands back one shared static instance, created on the first call and returned on every later
     * call.
     */
    public static PayInfoFragment newInstance() {
        if (mInstance == null) {
            mInstance = new PayInfoFragment();
        }
        return mInstance;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        // The text view must be found here before setData reaches setText.
        zpb_tv_payinfo = (TextView) rootView.findViewById(R.id.zpb_payinfo);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Replays whatever data the host pushed before the view was built.
        setData(mData);
    }

    @Override
    void setData(WaybillTrackResponse.DataBean bean) {
        // Stores the bean first, so a later initView can render it even when this call returns
        // early.
        super.setData(bean);
        // When detached there is no Context for string resources, so the bean is only kept in
        // mData.
        if (bean == null || getContext() == null) {
            return;
        }
        // 多个费用
        WaybillTrackResponse.DataBean.Result.WaybillMasterInfoBean waybillMasterInfo = bean.getResult() != null ? bean.getResult().getWaybillMasterInfo() : null;
        String moneyWay = "";
        WaybillTrackResponse.DataBean.Result.WaybillMasterInfoBean.WaybillSmsDetailBean smsDetail = waybillMasterInfo != null ? waybillMasterInfo.getSmsDetailInfoBean() : null;

        // A missing detail object and an empty plan pay type are handled alike: both fall back to
        // the "unknown" label below.
        moneyWay = smsDetail != null ? smsDetail.getPlanPayType() : "";
        if (TextUtils.isEmpty(moneyWay)) {
            moneyWay = getContext().getString(R.string.appzpb_track_pay_way_unknown);
        }

        // Each line ends with <br/>, because Html.fromHtml would otherwise join the lines into one
        // paragraph. With no detail and no master info the text is just the payment-way line with
        // the unknown label.
        StringBuilder sb = new StringBuilder();
        // 计划代收收款
        if (smsDetail != null) {
            // String.valueOf renders the amount as its own string form, so a null boxed amount
            // would show as "null".
            sb.append(getResources().getString(R.string.appzpb_track_pay_receive, String.valueOf(smsDetail.getPlanReceiveAmount())));
            sb.append("<br/>");

            // 计划返回物流费用
            sb.append(getResources().getString(R.string.appzpb_track_pay_return, String.valueOf(smsDetail.getPlanReturnAmount())));
            sb.append("<br/>");
        }

        // 付款方式
        sb.append(getResources().getString(R.string.appzpb_track_pay_way, moneyWay));
        sb.append("<br/>");

        // 物流费用
        if (waybillMasterInfo != null) {
            sb.append(getResources().getString(R.string.appzpb_track_pay_price, String.valueOf(waybillMasterInfo.getOfferAmount())));
            sb.append("<br/>");

            // 代收货款
            sb.append(getResources().getString(R.string.appzpb_track_pay_proxy_money, String.valueOf(waybillMasterInfo.getGoodsAmount())));
            sb.append("<br/>");
        }

        zpb_tv_payinfo.setText(Html.fromHtml(sb.toString()));

    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
