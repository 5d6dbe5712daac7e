/*
 * Loads abnormal types at two levels and turns them into a two-level menu for the view. start
 * sends one request for SECOND-level types and one for THIRD-level types through the shared data
 * model. A single listener registered with UmbraManager answers both requests. Each response adds
 * SECOND items as groups and THIRD items as children to lists that persist across responses. Once
 * both lists hold entries, children are attached to the group whose code matches their parent
 * code, groups left empty are dropped and the rest are shown. callScan opens the scan screen for a
 * picked child type and chooses the fragment by device kind.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanFragmentV2;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataSource;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeGropuData;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListResponse;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AbnormalTypePresenter implements AbnormalTypeContract.IPresenter {

    AbnormalTypeContract.IView mView;
    AbnormalTypeFragment mFragment;
    AbnormalDataSource model;
    /**
     * Key returned by UmbraManager.register for mtopCallback; onDestroy unregisters with it.
     */
    String umbraListenerKey;
    IUmbraListener mtopCallback;
    /**
     * THIRD-level types gathered from every response so far. Both lists live as long as the
     * presenter, so the merge below sees the results of both requests whatever order they arrive
     * in.
     */
    List<AbnormalTypeData> data = new LinkedList<>();
    List<AbnormalTypeGropuData> gdata = new LinkedList<>();

    @Override
    public void start() {
        mView.setTitle("新增异常");
        model = AbnormalDataModel.getInstance();
        initMtopCallback();
        // Unregisters the fragment's own key before the requests go out; the responses are handled
        // by mtopCallback under its separate key.
        UmbraManager.unRegister(mFragment.getUmbraKey());
        model.requestTypeList(2002, mtopCallback, "SECOND");
        model.requestTypeList(2002, mtopCallback, "THIRD");
    }

    private void initMtopCallback() {
        // This guard stops a repeated start from registering a second listener.
        if (mtopCallback != null) {
            return;
        }
        mtopCallback = new IUmbraListener() {
            @Override
            public String getUmbraKey() {
                CNLog.d("aaaaaaaaa");
                return umbraListenerKey;
            }

            @Override
            public void onLoading(Object mtopRequest, int mtopType) {
                CNLog.d("aaaaaaaaa");
                mFragment.showBusy(true);

            }

            @Override
            public void onError(Object mtopRequest, int mtopType, String errorCode, AsynEventException errorData) {
                CNLog.d("aaaaaaaaa");
                mFragment.showBusy(false);
            }

            /**
             * 获取异常类型列表
             * @param mtopRequest
             * @param mtopType
             * @param result
             */
            @Override
            public void onHandlerResult(Object mtopRequest, int mtopType, Object result) {
                mFragment.showBusy(false);
                GetAbnormalTypeListResponse response = (GetAbnormalTypeListResponse) result;
                List<AbnormalTypeData> modelDatas = response.getData().getData();
                for (int i = 0; i < modelDatas.size(); i++) {
                    AbnormalTypeData modelData = modelDatas.get(i);
                    if ("SECOND".equals(modelData.getLevel())) {

                        //二级异常,将二级异常类型的code及name保存成AbnormalTypeGropuData
                        AbnormalTypeGropuData gd = new AbnormalTypeGropuData();
                        gd.setName(modelData.getName());
                        gd.setCode(modelData.getCode());
                        gd.setLevel(modelData.getLevel());

                        // 去重
                        if (!gdata.contains(gd)) {
                            gdata.add(gd);
                        }

                    } else if ("THIRD".equals(modelData.getLevel())) {
                        //三级异常类型
                        data.add(modelData);
                    }
                }

                // Nothing is shown until both levels are present. For example, if the first
                // response holds only groups, data is still empty and this block is skipped; the
                // later response with children then triggers the merge.
                if (!data.isEmpty() && !gdata.isEmpty()) {

                    // 挂载
                    for (int i = 0; i < gdata.size(); i++) {
                        AbnormalTypeGropuData gd = gdata.get(i);
                        for (int m = 0; m < data.size(); m++) {
                            AbnormalTypeData d = data.get(m);
                            // Example: groups A and B, with children x and y under A and z under
                            // C, give A = [x, y]. z matches no group and stays unattached.
                            if (!TextUtils.isEmpty(d.getParentCode()) && d.getParentCode().equals(gd.getCode())) {

                                // 去重
                                if (!gd.getSubTypeList().contains(d)) {
                                    gd.getSubTypeList().add(d);
                                }
                                CNLog.d(d.toString());
                            }

                        }
                    }

                    // 移除数据
                    Iterator<AbnormalTypeGropuData> iterator = gdata.iterator();
                    while(iterator.hasNext()) {
                        AbnormalTypeGropuData gd = iterator.next();
                        // Continuing the example, B has no children and is removed, so only A
                        // reaches the view.
                        if (gd.getSubTypeList() == null || gd.getSubTypeList().size() == 0) {
                            iterator.remove();
                        }
                    }

                    // 展示数据
                    if(gdata != null && gdata.size() > 0) {
                        mView.showList(gdata);
                    }

                }

            }

            @Override
            public void beforeHandlerMessage(Object mtopRequest, int mtopType) {
                CNLog.d("aaaaaaaaa");
            }

        };
        umbraListenerKey = UmbraManager.register(mtopCallback);

    }

    @Override
    public void setIView(AbnormalTypeContract.IView iView) {
        this.mView = iView;

    }

    @Override
    public void setFragment(AbnormalTypeFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void callScan(AbnormalTypeData data) {
        if (AppConfig.isThisPDA()) {

            mFragment.showFragment(AbnormalScanFragment.createInstance(data), true, true);
        } else {
            mFragment.showFragment(AbnormalScanFragmentV2.createInstance(data), true, true);
        }

    }



    @Override
    public void onDestroy() {
        mView = null;
        model = null;
        // Removes the listener registered in initMtopCallback, using the key stored at
        // registration.
        UmbraManager.unRegister(umbraListenerKey);
        mtopCallback = null;
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the view, which closes an open subtype panel and reports whether it did.
        return mView.onBackPressed();
    }

}
