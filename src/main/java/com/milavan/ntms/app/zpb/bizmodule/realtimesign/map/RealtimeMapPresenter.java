/*
 * Drives the location correction. It reads the item from the fragment's arguments, hands it to the
 * view on attach, and on confirm compares the map center with the item's stored custom location.
 * If they differ and the user accepts the dialog, it sends the waybill number, address and both
 * coordinate strings through DataModel, showing the busy indicator around the call. A reply whose
 * data is "true" returns RESULT_OK and closes the screen, and the busy and error helpers do
 * nothing once the fragment reference is cleared.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.DataModel;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeCorrect;
import com.milavan.wireless.sdk.uikit.CNToast;

import rx.Subscriber;

public class RealtimeMapPresenter implements RealtimeMapContract.IPresenter {

    RealtimeMapContract.IView mvpView;
    RealtimeItemData dataBean;

    RealtimeMapFragment frag;

    public RealtimeMapPresenter(RealtimeMapFragment frag) {
        this.frag = frag;
        Bundle arguments = frag.getArguments();
        // dataBean stays null when the arguments are missing or lack the key, and that null is
        // still passed to the view on attach.
        if ( null != arguments && arguments.containsKey( RealtimeMapFragment.DATA_BEAN ) ) {
            dataBean = arguments.getParcelable( RealtimeMapFragment.DATA_BEAN );
        }
    }

    @Override
    public void onViewAttach(RealtimeMapContract.IView mvpView) {
        this.mvpView = mvpView;
        mvpView.setData( dataBean );
    }

    @Override
    public void onViewDetach() {
        this.mvpView = null;
    }

    @Override
    public void onStartPresenter() {

    }

    @Override
    public void onSave() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void destroyPresenter() {
        // Only the fragment reference is released; mvpView is kept until onViewDetach.
        frag = null;
    }

    @Override
    public void handleComfirm() {
        final LatLng position = mvpView.getCenterPosition();
        if ( null == position ) {
            CNToast.showLong(frag.getContext(), "无法获取当前位置信息");
            return;
        }
        // 原位置已知且经度和纬度均未变时不提示提交
        if ( null != dataBean && null != dataBean.locCustom && ( dataBean.locCustom.lat == position.latitude && dataBean.locCustom.lng == position.longitude ) ) {
            return;
        }
        // 调用提交接口
        DialogCommonBuilder.create(frag.getContext()).setTitle("确认位置").setContent("位置信息已更改是否提交").setClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which == DialogInterface.BUTTON_POSITIVE){
                    doCorrectMtop( position );
                }
            }

        }).show();

    }

    /**
     * For example, a current position of lat 30.2 and lng 120.3 gives positionOld "120.3,30.2",
     * and the passed center of lat 30.5 and lng 120.1 gives positionNew "120.1,30.5", with
     * longitude first. If the current position is unknown, positionOld stays null and is sent as
     * null. The busy indicator is shown before the request starts.
     */
    public void doCorrectMtop(LatLng latLngOld ) {

        LatLng latLngNew = mvpView.getCurrentPosition();
        String positionOld = null;
        if ( null != latLngNew ) {
            positionOld = String.valueOf( latLngNew.longitude ) + "," + String.valueOf( latLngNew.latitude );
        }
        String positionNew = String.valueOf(latLngOld.longitude) + "," + String.valueOf(latLngOld.latitude);;
        String address = null;
        showBusy( true );
        if ( null == mvpView.getSelectedPoi() ) {
            address = dataBean.address;
            doRequest( address, positionOld, positionNew );
        } else {
            address = dataBean.address;
            doRequest(address, positionOld, positionNew);

        }

    }

    public void doRequest( String address, String positionOld, String positionNew ){
        // The arguments reach DataModel.correct in the order waybill number, old position,
        // address, new position. Busy is cleared in onCompleted or onError. In onNext, a null at
        // any level of the response returns without effect, and the fragment is checked because it
        // may be destroyed before the reply arrives.
        DataModel.getSf().correct( dataBean.waybillNo, positionOld, address, positionNew, new Subscriber<MtopUnRealtimeCorrect.Response>() {
            @Override
            public void onCompleted() {
                showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                showBusy(false);
                showError(e);
            }

            @Override
            public void onNext(MtopUnRealtimeCorrect.Response response) {

                if (null == response){

                    return;
                }
                if (null == response.data){

                    return;
                }
                if (null == response.data.data){

                    return;
                }
                if (null != frag && "true".equals(response.data.data)) {
                    frag.setResult(Activity.RESULT_OK, null);
                    frag.popBackStack();
                }
            }
        });

    }

    @Override
    public void handleBack() {
        frag.onBackPressed();
    }

    /**
     * Both helpers become no-ops after destroyPresenter clears frag.
     */
    void showBusy( boolean show ) {
        if ( null == frag ) {
            return ;
        }
        frag.showBusy( show );
    }

    void showError( Throwable error ) {
        if ( null == frag ) {
            return ;
        }
        frag.showErrorInfoFromMtop( error );
    }

}
