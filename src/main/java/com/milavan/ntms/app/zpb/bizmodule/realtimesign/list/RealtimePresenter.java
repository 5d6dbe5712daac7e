/*
 * Drives the list screen. Items are loaded through DataModel, and the last loaded set is kept in
 * listData as the source for local searches. The fragment is used for navigation, busy spinners,
 * toasts and errors. onStartPresenter sets the mode and title, then calls onRefresh, whose result
 * replaces listData and is shown. Search text filters listData by waybill number or address, a
 * scanned code is written into the search box, and confirming the cancel dialog sends an ignore
 * request for the item's address and then reloads. setFragment and setIView must both run before
 * onStartPresenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.list;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed.AbnormalClosedFragment;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.scan.RealtimeScanFragmentV2;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.map.RealtimeMapFragment;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.DataModel;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopGetUnRealtimelist;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop.MtopUnRealtimeIgnore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RealtimePresenter implements RealtimeContract.IPresenter{
    /**
     * Request codes that the fragment's onFragmentResult uses to tell map results from scan
     * results, so the two must stay distinct.
     */
    static final int REQCODE_MAP = 200;//地图修改
    static final int REQCODE_SCAN = 666;//扫描
    private RealtimeContract.IView mvpView;
    private MFragment mFragment;
    /**
     * Defaults to false, so unless setShowClosedList(true) is called first, the screen opens in
     * list mode with the list title.
     */
    private boolean showClosedList;

    /**
     * The last list loaded by onRefresh, minus items that failed conversion. Searches filter this
     * stored copy and never call the model.
     */
    private List<RealtimeItemData> listData = new LinkedList<>();
    private DataModel model = DataModel.getSf();

    @Override
    public void setIView(RealtimeContract.IView view) {
        this.mvpView = view;
        this.mvpView.setPresenter(this);
    }

    @Override
    public void destroyPresenter() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onSave() {

    }

    @Override
    public void onViewAttach(RealtimeContract.IView view) {

    }

    @Override
    public void onViewDetach() {

    }

    @Override
    public void setFragment(RealtimeFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void toEnded() {
        AbnormalClosedFragment fragment = new AbnormalClosedFragment();
        mFragment.showFragment(fragment,true,true);
    }

    @Override
    public void toScan() {
        RealtimeScanFragmentV2 scanFragment = RealtimeScanFragmentV2.createInstance();
        mFragment.showFragmentForResult(scanFragment,true,true,REQCODE_SCAN);
    }

    @Override
    public void onRefresh() {
        // Uses mFragment directly, so setFragment must already have run. The spinner is cleared in
        // onCompleted or onError.
        mFragment.showBusy(true);
        model.getList(new Subscriber<MtopGetUnRealtimelist.Response>() {
            @Override
            public void onCompleted() {
                mFragment.showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                // On failure listData keeps its previous contents, so later searches still run on
                // the old list.
                CNLog.e("RealtimePresenter",e);
                mFragment.showBusy(false);
                mvpView.stopRefresh();
                mFragment.showErrorInfoFromMtop(e);
            }

            @Override
            public void onNext(MtopGetUnRealtimelist.Response response) {
                // Any null layer leaves the stored list and the shown list unchanged, and
                // stopRefresh is called before those checks.
                mvpView.stopRefresh();
                if(response == null)
                    return;

                if(response.data == null)
                    return;

                if(response.data.data == null)
                    return;

                int size = response.data.data.size();
                // Builds a fresh list before touching the stored one and skips any item whose
                // convert returns null. For example, 5 raw entries with one failed conversion give
                // 4 stored and shown items.
                List<RealtimeItemData> listData = new ArrayList<>(size);
                for(int i = 0; i < size;++i){
                    RealtimeItemData data = RealtimeItemData.convert(response.data.data.get(i));
                    if(data == null)
                        continue;

                    listData.add(data);
                }
                mvpView.stopRefresh();

                // Fills the field in place instead of reassigning it. The view gets the local
                // list, which is a separate object from the stored one.
                RealtimePresenter.this.listData.clear();
                RealtimePresenter.this.listData.addAll(listData);
                mvpView.showList(listData);
            }
        });
    }

    @Override
    public void toMapPage(RealtimeItemData data) {
        // A null item is ignored. The map page's result returns under REQCODE_MAP.
        if(data == null)
            return;
        RealtimeMapFragment fragment = RealtimeMapFragment.newInstance(data);
        mFragment.showFragmentForResult(fragment,true,true,REQCODE_MAP);
    }

    public boolean isShowClosedList() {
        return showClosedList;
    }

    public void setShowClosedList(boolean showClosedList) {
        this.showClosedList = showClosedList;
    }

    @Override
    public void onStartPresenter() {
        // Mode and title both follow showClosedList: true gives the closed mode and the closed
        // title, false gives list mode and the list title.
        if(isShowClosedList())
            mvpView.colseMode();
        else
            mvpView.toListMode();

        mvpView.setTitle(isShowClosedList()?"已完结":"非实时签收列表");

        // Reloads on every start, so each fragment resume triggers a new getList call.
        onRefresh();
    }

    @Override
    public void handleSearchTextChanged(final String text) {
        // An empty query shows the full stored list and returns at once.
        if(TextUtils.isEmpty(text)) {
            // Passes a copy, so the view never holds the stored list itself.
            mvpView.showList(new ArrayList<>(RealtimePresenter.this.listData));
            return;
        }

        showBusy(true);
        // No scheduler is set, so RxJava runs this filter synchronously on the calling thread, and
        // the busy flag is set and cleared within this call.
        Observable.create(new Observable.OnSubscribe<List<RealtimeItemData>>() {
            @Override
            public void call(Subscriber<? super List<RealtimeItemData>> subscriber) {
                List<RealtimeItemData> resultList = new ArrayList<>();
                for(RealtimeItemData data:RealtimePresenter.this.listData){
                    // A case-sensitive substring match that checks the waybill number first. With
                    // text 12, an item with waybillNo SF1234 is kept whatever its address. The
                    // else-if means an item is added at most once.
                    if(!TextUtils.isEmpty(data.waybillNo) && data.waybillNo.contains(text))
                        resultList.add(data);
                    else if(!TextUtils.isEmpty(data.address) && data.address.contains(text))
                        resultList.add(data);
                }
                subscriber.onNext(resultList);
                subscriber.onCompleted();
            }
        }).subscribe(new Subscriber<List<RealtimeItemData>>() {
            @Override
            public void onCompleted() {
                showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                showBusy(false);
            }

            @Override
            public void onNext(List<RealtimeItemData> datas) {
                if(datas == null)
                    return;

                mvpView.showList(datas);
            }
        });
    }

    @Override
    public void haldleScaned(String scandContent) {
        // The fragment calls this 500 ms after a scan result. If no view is bound, the scanned
        // text is dropped.
        if(mvpView == null)
            return;
        mvpView.setSearchText(scandContent);
    }

    @Override
    public void handleCancel(final RealtimeItemData data) {
        DialogCommonBuilder.create(mFragment.getContext()).
                setNegativeText("取消").
                setPositiveText("确认反馈").
                setContent("下次注意实时签收哦!").
                setHaveTitle(false).
                setSetContentGravity(Gravity.CENTER).
                setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the ignore request; the negative button
                        // just closes the dialog.
                        if(DialogInterface.BUTTON_POSITIVE == which){
                            dialog.dismiss();
                            doIgnoreMtop(data);
                        }
                        else if (DialogInterface.BUTTON_NEGATIVE == which){
                            dialog.dismiss();
                        }

                    }
                }).show();
    }

    public void doIgnoreMtop(RealtimeItemData data){

        // data must not be null, because its address is read directly. Only the address is sent,
        // not the waybill number.
        showBusy(true);

        model.ignoreAddress(data.address, new Subscriber<MtopUnRealtimeIgnore.Response>() {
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
            public void onNext(MtopUnRealtimeIgnore.Response response) {
                // After success the list is reloaded, so the newly fetched result replaces the
                // stored one.
                mFragment.showInfoToast("下次注意");
                onRefresh();
            }
        });


    }

    /**
     * Null-guarded wrappers over the fragment, used by the search and the ignore request.
     * onRefresh calls mFragment directly instead.
     */
    void showBusy(boolean busy){
        if(mFragment == null)
            return;
        mFragment.showBusy(busy);
    }

    void showError(Throwable e){
        if(mFragment == null)
            return;
        mFragment.showErrorInfoFromMtop(e);
    }
}
