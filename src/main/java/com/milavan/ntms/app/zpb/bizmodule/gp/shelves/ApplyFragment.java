/*
 * Screen showing the selected distribution center's name under a bold collapsing toolbar, with one
 * tappable item that opens the transport_registration Weex page. findView binds the views and
 * wires the toolbar's navigation button to doBack. initView fills in the name and runs the
 * simulator check, and registerView attaches the item's click handler. Of the data callbacks only
 * onLoading acts, by turning on the busy indicator; the others are empty.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.utils.SimulatorUtil;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.CNToast;

public class ApplyFragment extends BusinessFragment {
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Bound in findView and written by updateDistCenterView, so it has to be assigned before that
     * method runs; it is protected so subclasses can reach it.
     */
    protected TextView mDistcenterNameView;
    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply;
    }

    @Override
    protected void findView(View parentView, Bundle savedInstanceState) {
        super.findView(parentView, savedInstanceState);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) parentView.findViewById(R.id.collapsing_tool_bar);
        mCollapsingToolbarLayout.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        mCollapsingToolbarLayout.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        mToolbar = (Toolbar) parentView.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        // The fixed title goes on the collapsing layout, which draws it in both the expanded and
        // collapsed states with the bold typefaces set above.
        mCollapsingToolbarLayout.setTitle("配送公司");

        mDistcenterNameView = (TextView) parentView.findViewById(R.id.app_work_detail_distcenter_name);


    }



    @Override
    protected void initView(View parentView, Bundle savedInstanceState) {
        super.initView(parentView, savedInstanceState);

        // Needs mDistcenterNameView from findView; if that field were still null, setText would
        // throw a NullPointerException.
        updateDistCenterView();

        // Only when SimulatorUtil says a check is needed and the device is a simulator: the
        // activity is finished if one is attached, then System.exit ends the whole process, not
        // just this screen.
        if (SimulatorUtil.needCheck()){
            if (SimulatorUtil.isSimulator()){
                if (getActivity() != null) {
                    getActivity().finish();
                }
                System.exit(0);
            }
        }
    }



    @Override
    protected void registerView(View parentView, Bundle savedInstanceState) {
        super.registerView(parentView, savedInstanceState);
        parentView.findViewById(R.id.item_work_main_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openWeexActivityByPageTag reports success as a boolean; on false a short toast
                // is shown and the user stays on this screen.
                if(!WeexPageManager.instance().openWeexActivityByPageTag(getActivity(),
                        "transport_registration")){
                    CNToast.show(getActivity(),"打开页面失败，请退出应用重试",Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * When no center is selected or its name is null or empty, the text is left as it was, so the
     * view keeps its earlier or layout-default value.
     */
    protected void updateDistCenterView() {
        DistCenter distCenter = UserManager.getSelectDistCenter();
        if (distCenter != null && !TextUtils.isEmpty(distCenter.getName())) {
            mDistcenterNameView.setText(distCenter.getName());
        }
    }

    @Override
    protected void loadData(View parentView, Bundle savedInstanceState) {
        super.loadData(parentView, savedInstanceState);
    }

    @Override
    protected void refreshData(View parentView, Bundle savedInstanceState) {
        super.refreshData(parentView, savedInstanceState);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_transport_apply";
    }

    @Override
    public void beforeHandlerMessage(Object entity, int action) {

    }

    @Override
    public void onHandlerResult(Object entity, int action, Object obj) {

    }

    @Override
    public void onError(Object entity, int action, String errorCode, AsynEventException e) {

    }

    @Override
    public void onLoading(Object entity, int action) {
        showBusy(true);
    }
}
