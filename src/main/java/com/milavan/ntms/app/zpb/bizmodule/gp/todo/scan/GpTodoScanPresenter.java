package com.milavan.ntms.app.zpb.bizmodule.gp.todo.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavan.android.sms.fragment.SMSSelectTemplateFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ScanSignYZDataManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListPresenter;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.GpTodoDataModel;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSearch;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class GpTodoScanPresenter implements GpTodoScanContract.IPresenter{


    private GpTodoScanContract.IView mView;

    private GpTodoScanFragmentV2 mFrag ;
    private Bundle data;

    /**
     * Shared by search results, selection toggling, saving and restoring; isScaned keeps it free
     * of repeated upPackageId values.
     */
    private ArrayList<GpTodoItemData> gpTodoItemList = new ArrayList<GpTodoItemData>();

    public GpTodoScanPresenter(GpTodoScanFragmentV2 mFrag) {
        this.mFrag = mFrag;
        gpTodoItemList.clear();
        // Obtains the shared instance when the presenter is built and discards the result; stop()
        // destroys it.
        ScanSignYZDataManager.getInstance();
    }

    @Override
    public void start() {
        refreshMode();
    }

    @Override
    public void stop() {
        ScanSignYZDataManager.getInstance().destroy();
    }

    @Override
    public void refreshMode() {
        if (gpTodoItemList.size() > 0) {
            mView.showListMode();
            mView.refreshButtonText(getSelectCount());
        } else {
            mView.showEmptyMode();
        }
    }

    @Override
    public void onViewAttach(GpTodoScanContract.IView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetach() {
        mView = null;
    }

    @Override
    public void onStartPresenter() {

    }

    @Override
    public void onSave() {
        // 将已扫描的列表存入 Fragment 的参数中
        if (gpTodoItemList.size() > 0) {
            // Reuses any existing arguments bundle so other arguments survive; when the list is
            // empty nothing is written, so a list saved earlier stays in place.
            data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
            data.putParcelableArrayList("list", gpTodoItemList);
            mFrag.setArguments(data);
        }
    }

    @Override
    public void onRestore() {
        // Only a non-empty saved list replaces the in-memory one, so an empty or missing "list"
        // entry leaves the current items untouched.
        data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
        if (data != null) {
            ArrayList<GpTodoItemData> list = data.getParcelableArrayList("list");
            if (list != null && list.size() > 0) {
                gpTodoItemList.clear();
                gpTodoItemList.addAll(list);
            }
        }
    }

    @Override
    public void queryWaybill(String waybillNo) {
        if (TextUtils.isEmpty(waybillNo)) return;
        // Each call while waiting posts its own runnable, but inputBillNo keeps only the latest
        // number. If "A" then "B" arrive, the first runnable queries "B" and sets inputBillNo to
        // null, so the second calls queryWaybill(null) and returns at the empty check. Clearing
        // lastProcess stops the repeat check from dropping the deferred number.
        if (waitInputBack) { // 等待输入返回时，延迟 500ms 后重新查询
            inputBillNo = waybillNo;
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitInputBack = false;
                    lastProcess = "";
                    queryWaybill(inputBillNo);
                    inputBillNo = null;
                }
            }, 500);
            return;
        }
        // Example with the 2000 ms interval: the same number scanned at 0 ms and 1500 ms is
        // ignored the second time, but at 2500 ms it is queried again. A different number is
        // always queried.
        long gap = System.currentTimeMillis() - lastProcessTime;
        if (waybillNo.equals(lastProcess) && gap < CAN_REQEAT_SCAN_INTERVAL) {
            return;
        }
        lastProcess = waybillNo;
        lastProcessTime = System.currentTimeMillis();

        doMtopQuery(waybillNo);
    }

    public void doMtopQuery(final String waybillNo) {
        if (TextUtils.isEmpty(waybillNo)) return ;
        // The busy indicator is cleared in onCompleted or onError.
        mFrag.showBusy(true);
        GpTodoDataModel.getSf().search(
                waybillNo,
                new Subscriber<MtopGetGpTodoSearch.Response>() {
                    @Override
                    public void onCompleted() {
                        mFrag.showBusy(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mFrag.showBusy(false);
                        mFrag.showErrorInfoFromMtop(e);
                        mFrag.playError();
                    }

                    @Override
                    public void onNext(MtopGetGpTodoSearch.Response response) {
                        // A null response, null data, or a null or empty result list all end with
                        // the same "no data" toast and leave the list unchanged.
                        if(null == response) {
                            mFrag.showInfoToast("没有相关数据");
                            return;
                        }

                        if(null==response.data) {
                            mFrag.showInfoToast("没有相关数据");
                            return;
                        }
                        List<GpTodoItemData> list = response.data.result;
                        if(null==list || list.isEmpty()) {
                            mFrag.showInfoToast("没有相关数据");
                            return;
                        }
                        boolean newFound = false;
                        // isScaned checks the list that this loop is growing, so two results in
                        // one response with the same upPackageId add only the first.
                        for(GpTodoItemData g : list) {
                            if(isScaned(g.upPackageId)) {
                                continue;
                            }else {
                                newFound = true;
                                gpTodoItemList.add(g);
                            }
                        }
                        // The response may arrive after onViewDetach, so view updates are skipped
                        // then, but the items are still kept.
                        if (mView != null) {
                            refreshMode();
                            mView.scrollToLast();
                        }
                        // The sound plays only when at least one item was added.
                        if(newFound)
                            mFrag.playDi();
                    }
                }
        );
    }

    @Override
    public void changeSelectState(int index) {
        // index must be a valid list index. Toggling changes the selection count, so the button text
        // is refreshed.
        GpTodoItemData data = gpTodoItemList.get(index);
        data.selected = !data.selected;
        refreshMode();
    }

    @Override
    public void toSmsPage() {
        // Both are needed: mView for the hint and mFrag to show the SMS template page.
        if (mFrag == null ||  mView == null) return;

        List<GpTodoItemData> list = getSelectedList();
        if (list.isEmpty()) {
            mView.showSelectHint();
            return;
        }

        // Only the selected items are converted to SMS data, in list order.
        SMSSelectTemplateFragment frag = SMSSelectTemplateFragment
                .newInstance(null, GpTodoListPresenter.gpDataToSmsData(list));
        mFrag.showFragment(frag, true, true);
    }

    @Override
    public void setWaitInput(boolean needWaitInputBack) {
        this.waitInputBack = needWaitInputBack;
    }

    @Override
    public void destroyPresenter() {

    }

    @Override
    public ArrayList<GpTodoItemData> getDataList() {
        return gpTodoItemList;
    }

    /**
     * Scans the whole list each time; refreshMode uses it for the button text.
     */
    public int getSelectCount() {
        int count = 0;
        for(GpTodoItemData data : gpTodoItemList) {
            if(data.selected) {
                count ++;
            }
        }
        return count ;
    }

    public List<GpTodoItemData> getSelectedList() {
        ArrayList<GpTodoItemData> selectList = new ArrayList<GpTodoItemData>();
        for(GpTodoItemData data : gpTodoItemList) {
            if(data.selected) {
                selectList.add(data);
            }
        }
        return selectList ;
    }

    // region 供Presenter内部使用的属性和方法
    public String lastProcess; // 上一次处理的code
    public long lastProcessTime; // 上一次处理的时间
    /**
     * Milliseconds within which the same waybill number is treated as a repeat scan.
     */
    public long CAN_REQEAT_SCAN_INTERVAL = 2000;
    public String inputBillNo; // 等待输入返回期间暂存的单号
    public boolean waitInputBack = false; // 是否在等待输入返回
    /**
     * A null id never counts as scanned, so items without an upPackageId are always appended.
     */
    public boolean isScaned(String upPackageId) {
        if(upPackageId == null) return false;
        List<GpTodoItemData> scanedList = getDataList();
        for(GpTodoItemData data : scanedList) {
            if(data == null || data.upPackageId == null)
                continue;
            if(data.upPackageId.equals(upPackageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on smsInfoMap.waybillNo and returns the first match, or null. Entries lacking either
     * field are skipped.
     */
    public GpTodoItemData findItem(String waybillNo) {
        List<GpTodoItemData> scanedList = getDataList();
        for(GpTodoItemData g : scanedList) {
            if(g == null || g.smsInfoMap==null || g.smsInfoMap.waybillNo == null) {
                continue;
            }
            if(g.smsInfoMap.waybillNo.equals(waybillNo)) {
                return g;
            }
        }
        return null;
    }


    // endregion
}
