/*
 * Default scan screen: supplies a content layout with an info text, two message blocks and a
 * switch row, and binds them after the base views. Success, warn and error states set by the base
 * class are also applied to both message blocks. Permission checks always pass.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.android.zfb.reverse.view.ScanSwitchLayout;

public abstract class ZFBDefaultScanFragment extends ZFBBaseScanFragment {


    protected TextView mInfoView;
    protected ScanMessageLayout mOneMessageLayout;
    protected ScanMessageLayout mTwoMessageLayout;
    protected ScanSwitchLayout mSwitchLayout;


    /**
     * This layout is inflated by the base findView before the lookups below run, so those views
     * exist when they are searched for.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_content_default;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mInfoView = (TextView) view.findViewById(R.id.app_zfb_scan_content_info);
        mOneMessageLayout = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_one);
        mTwoMessageLayout = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_two);
        mSwitchLayout = (ScanSwitchLayout) view.findViewById(R.id.app_zfb_scan_content_switch);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Sets the switch row title once the base initialisation has run.
        mSwitchLayout.setTitle(R.string.apk_zfb_app_zfb_play_site_num);
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    protected ScanMessageLayout getOneMessageLayout() {
        return mOneMessageLayout;
    }

    protected ScanMessageLayout getTwoMessageLayout() {
        return mTwoMessageLayout;
    }

    protected ScanSwitchLayout getSwitchLayout() {
        return mSwitchLayout;
    }

    @Override
    public void onLoading(BaseMtopRequest mtopRequest, Object arg) {
        super.onLoading(mtopRequest, arg);
    }

    @Override
    public void onLoaded(BaseMtopRequest mtopRequest, Object arg) {
        super.onLoaded(mtopRequest, arg);
    }



    /**
     * The base colours are applied first, then both message blocks take the same state.
     */
    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        mOneMessageLayout.setViewState(EnumViewState.Success);
        mTwoMessageLayout.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String code, String msg) {
        super.setWarnViewState(code, msg);
        mOneMessageLayout.setViewState(EnumViewState.Warn);
        mTwoMessageLayout.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String code, String msg) {
        super.setErrorViewState(code, msg);
        mOneMessageLayout.setViewState(EnumViewState.Error);
        mTwoMessageLayout.setViewState(EnumViewState.Error);
    }


    /**
     * Returns the same bottom container the base class binds.
     */
    @Override
    public View getBottomParentView() {
        return mBottomParentView;
    }

    /**
     * Always reports permission as granted, without checking.
     */
    @Override
    public boolean checkPermission() {
        return true;
    }

}
