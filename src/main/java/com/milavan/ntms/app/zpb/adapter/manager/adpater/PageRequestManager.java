/*
 * Fetches a task list page by page over Mtop and merges the rows from each page into one response.
 * request() resets the shared state and asks for page 1. Each page's reply reaches
 * OnOnePageSendResultListenerV2, which appends its rows. The listener then either calls
 * requestPage() for the next page or hands the merged response to the caller's subscriber. The
 * caller's transformer gets doOnFirst before every page, then doOnCompleted at the end, or
 * doOnError on failure.
 */
package com.milavan.ntms.app.zpb.adapter.manager.adpater;

import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.mtop.data.PageWayBillData;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.request.BaseTaskListRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponseV2;

public class PageRequestManager {

    /**
     * Hard stop whatever page count the server reports; at 200 rows a page, this caps one request
     * at 80,000 rows.
     */
    private static final int MAX_PAGE_NUM = 400;

    private int mCurrentPage = 1;

    private int mPageSize = 200;

    private SendDataTaskManager.MtopTransformerWithArgsV2 mTransformer;

    private MtopSubscriberV2 mSubscriber;

    /**
     * Collects rows from all pages; it is created anew for each request.
     */
    private DoTaskListResponse mDoTaskListResponse = new DoTaskListResponse();

    private BaseTaskListRequest mTaskListRequest;

    public PageRequestManager() {
        mDoTaskListResponse.setData(new WayBillData());
    }


    /**
     * The page chain uses these fields, so calling this again replaces the accumulator and
     * callbacks that any page reply still in flight will use.
     */
    public void request(final BaseTaskListRequest taskListRequest, SendDataTaskManager.MtopTransformerWithArgsV2 transformer, MtopSubscriberV2 subscriber) {
        mTransformer = transformer;
        mSubscriber = subscriber;
        mTaskListRequest = taskListRequest;
        mDoTaskListResponse = new DoTaskListResponse();
        mDoTaskListResponse.setData(new WayBillData());
        mCurrentPage = 1;
        requestPage(mTaskListRequest,mCurrentPage);
    }

    /**
     * The same request object serves every page, so its page number and size are overwritten in
     * place.
     */
    private void requestPage(BaseTaskListRequest request,int pageNum){
        request.setPageNum(pageNum);
        request.setPageSize(mPageSize);
        mCurrentPage = pageNum;
        mTaskListRequest = request;
        if (mTransformer != null) {
            mTransformer.doOnFirst();
        }
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopTransformerV2(), new OnOnePageSendResultListenerV2());
    }

    protected class OnOnePageSendResultListenerV2 extends MtopMgr.MtopSubscriber<DoTaskListResponseV2> {

        @Override
        protected void onResult(DoTaskListResponseV2 result, Object args) {
            if (result == null) {
                result = new DoTaskListResponseV2();
            }
            PageWayBillData pageWayBillData = result.getData().getData();
            if (pageWayBillData.getData() != null && mDoTaskListResponse.getData() != null  && mDoTaskListResponse.getData().getResult() != null){
                mDoTaskListResponse.getData().getResult().addAll(pageWayBillData.getData());
            }
            // Stops at the server's page count, at the 400-page cap, on null page data, or on a
            // page with fewer than 200 rows. Example: with a page count of 3 and full pages, pages
            // 1, 2 and 3 are fetched and 600 rows are delivered.
            if(mCurrentPage >= pageWayBillData.getPageCount() || mCurrentPage >= MAX_PAGE_NUM || pageWayBillData.getData() == null || pageWayBillData.getData().size() < mPageSize){
                if (mSubscriber != null) {
                    mSubscriber.onResult(mDoTaskListResponse,args);
                }
                if (mTransformer != null) {
                    mTransformer.doOnCompleted();
                }
            } else {
                mCurrentPage++;
                requestPage(mTaskListRequest,mCurrentPage);
            }
        }

        /**
         * A failure on any page ends the chain, and rows collected from earlier pages are not
         * delivered to the subscriber.
         */
        @Override
        protected void onError(Throwable e, Object args) {
            if (mSubscriber != null) {
                mSubscriber.onError(e,args);
            }
            if (mTransformer != null) {
                mTransformer.doOnError();
            }
        }
    }
}
