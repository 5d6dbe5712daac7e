/*
 * Holds the bean passed to the fragment and hands it to the view. On confirm, it compares the
 * view's edited location with the original before returning a result. A changed pointGis asks the
 * user to confirm through a dialog, and only the positive button sets RESULT_OK with the new bean
 * and pops the page. An unchanged location pops the page without setting a result.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.edit.PickupSiteManagePrsenter;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

public class PickupSiteMapSelectPresenter implements PickupSiteMapSelectContract.IPresenter {
    PickupSiteMapSelectContract.IView mvpView;
    PickupSiteDataBean dataBean;
    PickupSiteMapSelectFragment frag;

    public PickupSiteMapSelectPresenter(PickupSiteMapSelectFragment frag) {
        this.frag = frag;
        Bundle arg = frag.getArguments();
        if(null != arg){
            if(arg.containsKey(PickupSiteMapSelectFragment.DATA_BEAN)){
                dataBean = arg.getParcelable(PickupSiteMapSelectFragment.DATA_BEAN);
            }
        }
    }

    @Override
    public void onViewAttach(PickupSiteMapSelectContract.IView view) {
        mvpView = view;
        // A location that fails checkGpsFormat is cleared before the view sees it, so the view
        // starts with no position rather than the rejected one.
        if(!PickupSiteManagePrsenter.checkGpsFormat(dataBean)){
            dataBean.pointGis = null;
        }
        view.setData(dataBean);
    }

    @Override
    public void onViewDetach() {
        mvpView = null;
    }

    @Override
    public void destroyPresenter() {
        frag = null;
    }




    @Override
    public void onRestore() {

    }

    @Override
    public void onSave() {

    }


    @Override
    public void onStartPresenter() {

    }


    @Override
    public void handleComfirm() {
        final PickupSiteDataBean nData = mvpView.getData();
        if(null == nData){
            return;
        }
        //  记录改变前的gis
        CNLog.d("preGis:"+dataBean.pointGis);
        CNLog.d("newGis:"+nData.pointGis);
        // Compared against the bean as attached, so any edit made in the view counts as a change;
        // any button other than the positive one only closes the dialog and leaves the picker
        // open.
        if(!nData.pointGis.equals(dataBean.pointGis)){
            DialogCommonBuilder.create(frag.getContext())
                    .setTitle("确认位置")
                    .setContent("位置信息已更改是否提交")
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                //  返回代收点
                                frag.setResult(Activity.RESULT_OK, nData);
                                frag.popBackStack();
                            }
                        }
                    })
                    .show();
        }else{
            //  结束
            frag.popBackStack();
        }
    }

    @Override
    public void handleBack() {
        // Back handling is left entirely to the fragment.
        frag.onBackPressed();
    }
}
