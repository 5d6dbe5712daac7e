/*
 * Opens the chain by listing operations from the init data. If the page already has init data it
 * uses that data; otherwise it fetches the data asynchronously and fills the list when the reply
 * arrives. A tap stores the operation, then opens the platform page if the operation has
 * platforms. If it has no platforms but has reasons, the reason page opens; if it has neither, the
 * scan page opens directly.
 */
package com.milavan.ntms.app.zpb.fragment.zboperate;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.BaseMtopResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.ZbInitRequest;
import com.milavan.ntms.app.zpb.mtop.response.ZbInitResponse;

import mtopsdk.mtop.domain.MtopResponse;

public class ZbOperateSelectFragment extends ZbBaseSelectFragment {
    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        updatePageTitle("选择众包操作动作");

        // Called after super.findView, because updatePageList needs the helper created there.
        loadData();
    }

    private void loadData() {
        ZbInitResponse.Data data = getInitData();
        // Data passed in through newInstance avoids a new request.
        if (data != null) {
            setInitData(data);
            updatePageList(data.operateList);
        } else {
            // The request is tagged with the operate page constant from ZPBRouterManager.
            ZbInitRequest request = new ZbInitRequest(ZPBRouterManager.PAGE_ZP_OPERATE);
            AppMtopHelper.asyncRequest(request,
                    new AppMtopHelper.OnMtopResultListener() {
                        @Override
                        public void onLoading(BaseMtopRequest baseMtopRequest, Object o) {
                            showBusy(true);
                        }

                        @Override
                        public void onMtopSuccess(BaseMtopResponse baseMtopResponse, BaseMtopRequest baseMtopRequest, Object o) {
                            showBusy(false);
                            // Only a reply whose data is a ZbInitResponse.Data is used; any other
                            // success, like an error, leaves the page with no init data and an
                            // empty list.
                            if (baseMtopResponse != null && baseMtopResponse.getData() instanceof ZbInitResponse.Data) {
                                ZbInitResponse.Data data = (ZbInitResponse.Data) baseMtopResponse.getData();
                                setInitData(data);
                                updatePageList(data.operateList);
                            } else {
                                setInitData(null);
                                updatePageList(null);
                            }
                        }

                        @Override
                        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest baseMtopRequest, Throwable throwable, Object o) {
                            // Busy is cleared on both success and error, so the loading state set
                            // in onLoading never stays on.
                            showBusy(false);
                            setInitData(null);
                            updatePageList(null);
                        }
                    }, null);
        }
    }

    @Override
    protected void onItemClick(ZbInitResponse.Data data, ZbInitResponse.Item item) {
        super.onItemClick(data, item);

        if (item instanceof ZbInitResponse.Operate) {
            ZbInitResponse.Operate operate = (ZbInitResponse.Operate) item;
            setSelectOperate(operate);

            // Platforms are checked before reasons. An operation with both goes to the platform
            // page, which later checks the reasons itself; one with only reasons skips the
            // platform step.
            if (operate.zbPlatformList != null && operate.zbPlatformList.size() > 0) {
                ZbPlatformSelectFragment fragment = ZbBaseSelectFragment.newInstance(ZbPlatformSelectFragment.class, getInitData(), getSelectOperate(), getSelectPlatform(), getSelectReason());
                showFragment(fragment, true, false);
            } else if (operate.reasonList != null && operate.reasonList.size() > 0) {
                ZbReasonSelectFragment fragment = ZbBaseSelectFragment.newInstance(ZbReasonSelectFragment.class, getInitData(), getSelectOperate(), getSelectPlatform(), getSelectReason());
                showFragment(fragment, true, false);
            } else {
                launchZbOperateScanFragment();
            }
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_crowd_package_operate_choose";
    }
}
