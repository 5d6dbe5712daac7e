/*
 * Shows a waybill's business details (customer, weight, volume and business remark) as one HTML
 * block in a single text view. setData passes the data to the base class but renders only once the
 * view is found. initView then calls setData again with mData, so data given earlier still
 * appears. newInstance hands out one shared instance.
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

/**
 * 业务信息
 */
public class BizInfoFragment extends XTrackFragment {

    /**
     * Created on the first newInstance call and returned by every later call, so all callers share
     * one fragment and its view field.
     */
    private static BizInfoFragment mInstance;

    private TextView zpb_ysk;

    public static BizInfoFragment newInstance() {
        if (null == mInstance) {
            mInstance = new BizInfoFragment();
        }
        return mInstance;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bizinfo, container, false);
        return rootView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        // Only this text view is looked up; setData checks zpb_ysk for null so it does not render
        // before this has run.
        zpb_ysk = (TextView) rootView.findViewById(R.id.zpb_ysk);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setData(mData);
    }

    @Override
    void setData(WaybillTrackResponse.DataBean data) {
        super.setData(data);
        // Off its page (not attached, or its view not built yet) the data is only kept; initView
        // renders it once the view is built.
        if (data == null || data.getResult() == null || getContext() == null || zpb_ysk == null) {
            return;
        }
        WaybillTrackResponse.DataBean.Result.WaybillMasterInfoBean detail = data
                .getResult().getWaybillMasterInfo();
        // A result without the master info has nothing of the business to show.
        if (detail == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(detail.getCustomerName())) {
            sb.append(getResources().getString(R.string.appzpb_track_bizinfo_user,
                    detail.getCustomerName()));
            sb.append("<br/>");
        }
        // Weight and volume always appear, written with String.valueOf, while the customer and
        // remark lines are skipped when empty; each line ends with "<br/>" for Html.fromHtml.
        sb.append(getResources().getString(R.string.appzpb_track_bizinfo_weight,
                String.valueOf(detail.getPackageWeight())));
        sb.append("<br/>");
        sb.append(getResources().getString(R.string.appzpb_track_bizinfo_volume,
                String.valueOf(detail.getPackageColume())));
        sb.append("<br/>");
        if (!TextUtils.isEmpty(detail.getBusinessRemark())) {
            sb.append(getResources().getString(R.string.appzpb_track_bizinfo_note,
                    detail.getBusinessRemark()));
            sb.append("<br/>");
        }
        zpb_ysk.setText(Html.fromHtml(sb.toString()));
    }
}
