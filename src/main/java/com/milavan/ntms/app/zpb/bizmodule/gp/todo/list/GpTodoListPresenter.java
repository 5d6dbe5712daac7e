package com.milavan.ntms.app.zpb.bizmodule.gp.todo.list;

import com.milavan.android.log.CNLog;
import com.milavan.android.sms.fragment.SMSSelectTemplateFragment;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.GpTodoFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.GpTodoDataModel;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoBaseResponse;

import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class GpTodoListPresenter implements GpTodoListContract.IPresenter {
    GpTodoListContract.IView view;
    MFragment fragment;
    /**
     * Page number loaded last; starts at 1 and is then taken from each response.
     */
    int pageIdx = 1;
    /**
     * Total pages reported by the last response; 0 until one arrives.
     */
    int maxPage;
    Class viewType;
    Subscription moreSubscription;
    Subscription refreshSubscription;

    public GpTodoListPresenter(MFragment fragment, Class viewType) {
        this.fragment = fragment;
        this.viewType = viewType;
    }


    @Override
    public void onPageVisible() {
        if (view == null) {
            return;
        }
        int dataCount = view.getDataCount();
        CNLog.d("getCount:" + dataCount + " type:" + viewType);
        // An empty list triggers a first load with the busy indicator; a list with rows only
        // refreshes its select-all and count state.
        if (dataCount == 0) {
            startRefresh(true);
        } else if (dataCount > 0) {
            view.refreshListState();
        }
    }

    @Override
    public void startRefresh(boolean fillFirstTime) {
        // cancel a pending load-more before reloading the first page
        if (moreSubscription != null && !moreSubscription.isUnsubscribed()) {
            moreSubscription.unsubscribe();
        }
        // When not forced, the busy indicator shows only for an empty list.
        if (fillFirstTime) {
            showBusy(true);
        } else {
            showBusy(view.getDataCount() == 0);
        }

        pageIdx = 1;
        getData(false);
    }

    @Override
    public void startLoadMore() {
        // Example: after a response with pageNumber 3 and pageCount 3, 3 < 4, so loading stops, an
        // info toast appears and load-more is turned off.
        if (maxPage < pageIdx + 1) {
            view.stopLoadMore();
            fragment.showInfoToast("没有更多数据了");
            view.setLoadMoreEnable(false);
            return;
        }
        getData(true);
    }

    @Override
    public void onAllSelectStateChange(boolean allSelected) {

    }

    public void getData(final boolean loadMore) {
        Subscriber<MtopGetGpTodoBaseResponse> subscriber = new Subscriber<MtopGetGpTodoBaseResponse>() {
            @Override
            public void onCompleted() {
                showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                showBusy(false);
                processErr(e);
                if (loadMore) {
                    view.stopLoadMore();
                } else {
                    view.stopRefresh();
                }
            }

            @Override
            public void onNext(MtopGetGpTodoBaseResponse response) {
                // Rows go to the view together with the loadMore flag.
                view.setData(response.data.data, loadMore);

                maxPage = response.data.pageCount;
                pageIdx = response.data.pageNumber;
                // Load-more is turned on only when pages remain; it is never turned off here.
                if(maxPage>pageIdx){
                    view.setLoadMoreEnable(true);
                }

                if (loadMore) {
                    view.stopLoadMore();
                } else {
                    view.stopRefresh();
                }
            }
        };

        Subscription subscription = null;

        // The window runs from the date start to 24*60*60*1000 - 1000 = 86,399,000 ms later, one
        // second before the next day. The page requested is pageIdx + 1 for load-more, otherwise
        // pageIdx, which startRefresh has reset to 1.
        subscription = GpTodoDataModel.getSf().getDataByType(viewType, view.getDateBegin(), view.getDateBegin() + 24 * 60 * 60 * 1000 - 1000, loadMore ? (pageIdx + 1) : pageIdx, subscriber);

        // The load-more subscription is kept so that a refresh can cancel it; both are kept so
        // that destroy can cancel them.
        if (loadMore) {
            moreSubscription = subscription;
        } else {
            refreshSubscription = subscription;
        }
    }


    @Override
    public void onAciton() {
        if (view == null || fragment == null) {
            return;
        }
        // The selected rows become SMS bill items for the template picker.
        SMSSelectTemplateFragment smsSelectTemplateFragment = SMSSelectTemplateFragment.newInstance(null, gpDataToSmsData(view.getSelectedData()));
        try {
            if (fragment instanceof GpTodoFragment) {
                fragment.showFragmentForResult(smsSelectTemplateFragment, true, true, 1010);
            } else {
                MFragment mFragment = ((MFragment) fragment.getParentFragment());
                if(mFragment!=null){
                    mFragment.showFragmentForResult(smsSelectTemplateFragment, true, true, 1010);
                }else {
                    CNLog.d("no parentfragment");
                }
            }
        } catch (Throwable e) {
            // Any failure while showing the picker is logged instead of thrown.
            CNLog.e("GpTodoListPresenter", e);
        }

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onSave() {

    }

    @Override
    public void onViewAttach(GpTodoListContract.IView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onViewDetach() {

    }

    @Override
    public void destroyPresenter() {
        if (moreSubscription != null && !moreSubscription.isUnsubscribed()) {
            moreSubscription.unsubscribe();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        // Without the fragment, showBusy and processErr do nothing.
        fragment = null;
    }


    public void showBusy(boolean isBusy) {
        if (fragment != null) {
            fragment.showBusy(isBusy);
        }
    }

    public void processErr(Throwable e) {
        if (fragment != null) {
            fragment.showErrorInfoFromMtop(e);
        }
    }

    @Override
    public void onStartPresenter() {

    }

    public static List<BillItem> gpDataToSmsData(List<GpTodoItemData> itemDataList) {
        // Null input gives null; null items are skipped, so the result can be shorter than the
        // input.
        if (itemDataList == null) {
            return null;
        }
        List<BillItem> billItems = new LinkedList<>();
        for (GpTodoItemData itemData : itemDataList) {
            BillItem billItem = gpDataToSmsData(itemData);

            if (billItem != null) {
                billItems.add(billItem);
            }
        }
        return billItems;
    }

    public static BillItem gpDataToSmsData(GpTodoItemData itemData) {
        if (itemData == null) {
            return null;
        }
        BillItem billItem = new BillItem();
        // With no SMS info map, the bill number and the pickup code stay null.
        billItem.setBillNO(itemData.smsInfoMap != null ? itemData.smsInfoMap.waybillNo : null);
        billItem.setName(itemData.receiverName);
        billItem.setPhoneNO(itemData.receiverMobile);
        billItem.setPickUpCode(itemData.smsInfoMap != null ? itemData.smsInfoMap.sitePickCode : null);
        return billItem;
    }

}
