/*
 * Drives the pos option page. start creates a PosFunctionImpl once and, when it reports a valid
 * device, fetches the cp's pos configuration; otherwise it shows a toast and leaves the page.
 * doParse keeps the returned device list, selects the first entry and points mOptData at its
 * action list, then refreshPage pushes cp name, device code and actions to the view. The device
 * dialog updates selectedIdx, curPos and mOptData together. callFunctionWith maps an action name
 * to a PosFunction call or opens the form with request code 3001 or 3003.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.dialog.singlechoice.DialogBuilderSingleChoice;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PosOptionPresenter implements PosOptionContract.IPresenter {

    private PosOptionContract.IView mView;
    private MFragment mFrag;
    /**
     * Starts empty so the view's adapter, built before any fetch, gets a non-null list. It is
     * later replaced by the selected entry's posActionLis itself, not by a copy.
     */
    private List<String> mOptData = new ArrayList<>();

    private List<PosMtop.ConfigListResponse.DataBeanXX.DataBeanX.DataBean> posList;

    /**
     * The entry currently shown; it must be set before refreshPage runs.
     */
    PosMtop.ConfigListResponse.DataBeanXX.DataBeanX.DataBean curPos;


    @Override
    public void setFragment(MFragment frag) {
        this.mFrag =frag;
    }

    @Override
    public void setIView(PosOptionContract.IView view) {
        this.mView = view;

        this.mView.setTitle("POS");

    }

    @Override
    public void start() {
        // 初始化
        if( this.mPos == null) {
            this.mPos = new PosFunctionImpl(mFrag);
        }
        // mPos is built on the first start and reused on every later one.
        if( mPos.isValidPos()){ // 支持的pos,从服务器获取配置
            fetchPosConfig();
        }else {
            if( mFrag == null) {
                return;
            }
            mFrag.showInfoToast("您所在的CP下不支持此机型");
            mFrag.fragmentDoBack();
        }


    }

    /**
     * Returns silently when there is no logged-in user or cp code. The busy indicator is cleared
     * on both result and error, and errors are only logged.
     */
    public void fetchPosConfig(){
        if( UserManager.getUserInfo() == null) {
            return;
        }
        if( UserManager.getUserInfo().getCpCode() == null) {
            return;
        }
        String cpCode = UserManager.getUserInfo().getCpCode();
        mFrag.showBusy(true);
        PosConfigManager.getPosConfig(cpCode, new MtopMgr.MtopSubscriber<PosMtop.ConfigListResponse>() {
            @Override
            protected void onResult(PosMtop.ConfigListResponse result, Object o) {
                mFrag.showBusy(false);
                doParse(result);
            }

            @Override
            protected void onError(Throwable e, Object o) {
                mFrag.showBusy(false);
                CNLog.e("PosOptionPresenter",e);
            }


            @Override
            public Class<PosMtop.ConfigListResponse> getResponseClazz() {
                return PosMtop.ConfigListResponse.class;
            }
        });
    }

    /**
     * Walks data.data.data and stops at the first null level or an empty list, leaving the page
     * unchanged. For example, two entries with posCode A8 and P990 give posNameList {A8, P990},
     * with index 0 selected.
     */
    private void doParse(PosMtop.ConfigListResponse result) {
        if(result == null) return;
        // 适配api，多层嵌套的data/data/data
        if(result.data == null) return;
        if(result.data.data == null) return;
        if(result.data.data.data == null) return;
        posList =result.data.data.data;

        if( posList.isEmpty()) {
            return;
        }


        // Names are stored at the same index as their entries, so the dialog's chosen index can be
        // used directly on posList.
        posNameList = new CharSequence[posList.size()];

        for(int i=0; i<posList.size();i++){
            PosMtop.ConfigListResponse.DataBeanXX.DataBeanX.DataBean itm = posList.get(i);
            posNameList[i] = itm.posCode;
        }

        selectedIdx = 0;
        curPos = posList.get(selectedIdx);

        mOptData = curPos.posActionLis;


        refreshPage();

        CNLog.d(result.toString());
    }

    /**
     * Fills the same fields as doParse with one built-in entry, but only before the fixed time
     * cutoff; after that it only shows a toast.
     */
    private void doMock() {
        if( System.currentTimeMillis() > 1523293261000l) {
            mFrag.showInfoToast("测试版失效");
            return;
        }

        CharSequence dummyData[] = {"LANDI_A8"};
        posNameList = dummyData;
        posList = new ArrayList<>();
        posList.clear();
        PosMtop.ConfigListResponse.DataBeanXX.DataBeanX.DataBean itm = new PosMtop.ConfigListResponse.DataBeanXX.DataBeanX.DataBean();
        itm.cpCode = "demo_cp";
        itm.cpName = "示例CP";
        itm.posCode = "LANDI_A8";
        itm.posActionLis = new ArrayList<>();
        itm.posActionLis.add("消费");
        itm.posActionLis.add("签到");
        itm.posActionLis.add("撤销");
        itm.posActionLis.add("结算");
        itm.posActionLis.add("打印");
        posList.add(itm);

        selectedIdx = 0;
        curPos = posList.get(selectedIdx);

        mOptData = curPos.posActionLis;


        refreshPage();
    }

    private PosFunction mPos;
    @Override
    public void callFunctionWith(String posAction) {
        mFrag.showToastDebug(posAction);
        if( TextUtils.isEmpty(posAction)) return;
        CNLog.d("撤销");
        if( "签到".equals(posAction)){
            mPos.sign();
        }else if( "消费".equals(posAction)) {
            mFrag.showFragment(PosFormFragment.create(3001),true,true);
        }else if( "打印".equals(posAction)){
            mPos.doprint();
        }else if( "撤销".equals(posAction)){
            mFrag.showFragment(PosFormFragment.create(3003),true,true);
        }else if( "结算".equals(posAction)){
            mPos.doSum();
        }
    }

    private CharSequence[] posNameList;
    private int selectedIdx;


    @Override
    public void onSelectDeviceClicked(){
        Context ctx = mFrag.getContext();
        int padding = (int) (ScreenUtils.getW(ctx) * 0.8);
        DialogBuilderSingleChoice.create(ctx,padding).setSelectIndex(selectedIdx).addItems(posNameList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                selectedIdx = which;
                curPos = posList.get(which);
                mOptData = curPos.posActionLis;
                dialogInterface.dismiss();
                refreshPage();
            }
        }).show();
    }

    @Override
    public List<String> getData() {
        return mOptData;
    }

    /**
     * The view ignores null values, so a null cp name or device code leaves the old text on
     * screen.
     */
    public void refreshPage(){
        this.mView.setCpTitle(curPos.cpName);
        mView.setPosDeviceName(curPos.posCode);
        mView.setPosOptionList(mOptData);
    }
}
