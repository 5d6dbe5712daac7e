/*
 * Scan screen that passes each accepted barcode to a PickupScanPresenter, which it creates in
 * onCreate. The presenter reads the PickupScanParam that newInstance stored in the arguments.
 * initView sets up the header, attaches the view to the presenter and wires the input button to
 * handleComplete. isAllowSubmit throttles submissions before requestData forwards a code.
 * Lifecycle events such as resume, fragment result, save, restore and destroy are passed on to the
 * presenter.
 */
package com.milavan.ntms.app.zyb.fragment.scan.pickup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zyb.R;

/**
 * 提货扫描页
 */
public class PickupScanFragmentV2 extends XScanFragmentV2 implements PickupScanContract.IView {

    /**
     * Bundle key under which newInstance stores the PickupScanParam; the presenter constructor
     * reads it back with the same key.
     */
    public static final String KEY_PICKUP_PARAM = "key_pickup_param";

    @Override
    protected void clearInputStatus() {

    }

    /**
     * Arguments must be set here before onCreate runs, because the presenter built there reads the
     * parameter from getArguments in its constructor.
     */
    public static PickupScanFragmentV2 newInstance(PickupScanPresenter.PickupScanParam param) {
        PickupScanFragmentV2 fragment = new PickupScanFragmentV2();
        Bundle arg = new Bundle();
        arg.putParcelable(KEY_PICKUP_PARAM, param);
        fragment.setArguments(arg);
        return fragment;
    }

    PickupScanContract.IPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the presenter exists before initView attaches it and before any
        // lifecycle call below is forwarded to it.
        setPresenter(new PickupScanPresenter(this));
    }

    @Override
    protected void showSuccess(int requestCode, String successInfo) {

    }

    @Override
    protected void clearData() {

    }

    /**
     * Resets state and the header, then attaches this view to the presenter and wires the button;
     * refreshCount does nothing until this attach has happened.
     */
    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);

        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();

        presenter.onViewAttach(this);
        onViewCreated();
    }

    private void initTopHolder() {
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描条码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);

        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);

        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvTitleCenter.setText("");
        mTopHolder.tvScanTips.setVisibility(View.GONE);

        // The input button is relabelled as the completion button, and onViewCreated makes a click
        // call handleComplete.
        bt_siv_input.setText("完成");
    }

    @Override
    public void setPresenter(PickupScanContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        LogUtil.d();

        // Clears any barcode held by the base class before the base builds the view.
        super.setBarCode(null);

        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onViewCreated() {
        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleComplete();
            }
        });
    }

    @Override
    public void onViewDestroyed() {
        LogUtil.d();
        presenter.onViewAttach(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected boolean requestData(String barCode) {
        LogUtil.d(barCode);

        // Every forwarded code is reported as handled; repeat checks and the network call happen
        // in the presenter.
        presenter.handelBillNo(barCode);

        return true;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object result) {
        super.onFragmentResult(requestCode, resultCode, result);
        // Coming back from another fragment re-runs onStartPresenter, which rewrites the header
        // text.
        presenter.onStartPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        presenter.onRestore();
    }

    @Override
    public void onResume() {
        super.onResume();

        TtsEngine.instance().initReqeat(getContext());
        // Each resume refreshes the header text through the presenter.
        presenter.onStartPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d();
        // destroyPresenter drops the presenter's fragment reference and stops speech audio; the
        // field is then nulled to release the presenter.
        if (presenter != null) {
            presenter.destroyPresenter();
            presenter = null;
        }
    }

    @Override
    public void onStartManulInput() {
        setBarCode(null);
        // The flag is set before the base starts manual input, so the presenter defers the typed
        // bill number and does not drop it as a repeat of the last scan.
        presenter.setWaitInput(true);
        super.onStartManulInput();
    }

    // 限制重复点击扫描.
    @Override
    protected boolean isAllowSubmit(String barCode, String realInput) {
        // Empty codes are rejected before the timestamp check, so they never move the throttle
        // window.
        if (StringUtils.isEmpty(barCode)) {
            return false;
        }

        boolean result = true;
        long now = System.currentTimeMillis();
        // A submission within 350 ms of the last accepted one is refused, and only accepted ones
        // update the timestamp: accepted at 1000, refused at 1200, accepted again at 1400.
        if (now - mLastRequestSubmitTime < 350L) {
            result = false;
        } else {
            mLastRequestSubmitTime = now;
        }

        return result;
    }

    @Override
    public void setCurrentText(CharSequence cs) {
        // Ignores null text, and also calls made before the header holder or its centre view
        // exists.
        if (cs == null) {
            return;
        }
        if (mTopHolder == null) {
            return;
        }
        if (mTopHolder.tvScanCenterTop == null) {
            return;
        }
        mTopHolder.tvScanCenterTop.setText(cs);
    }

    @Override
    public String getInputHintText() {
        return "请输入单号";
    }
}
