/*
 * Shows the user's SMS package purchase history as a paged list with pull-to-refresh and
 * load-more. Requests go through SMSDataMgr with this fragment as the callback target, and the
 * answers come back to onLoading, onHandlerResult and onError tagged with WHAT_LIST_BUY_HISTORY.
 * mPageIndex holds the last page merged into the adapter: a refresh resets it and replaces the
 * list, while each load-more answer advances it and appends. A page that comes back with exactly
 * PAGE_SIZE rows is taken to mean another page may exist.
 */
package com.milavan.android.sms.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSBuyRecordModel;
import com.milavan.android.sms.mtop.ListBuyHistoryResponse;
import com.milavan.android.sms.utils.FormatUtil;
import com.milavan.android.sms.widget.RefreshRecyclerView;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@UTPages(name = "Page_TMS_SmsBuyPkgRecord")
public class SMSBuyRecordFragment extends SMSBaseFragment {

    /**
     * Page length requested from the server, and also the row count that keeps load-more enabled.
     */
    private static final int PAGE_SIZE = 20;
    private static final int PAGE_FIRST = 1;
    private static final int WHAT_LIST_BUY_HISTORY = 1;

    /**
     * Number of the last page shown; the next load-more asks for mPageIndex + 1.
     */
    private int mPageIndex = PAGE_FIRST;
    private RefreshRecyclerView mRecyclerView;
    private RecordItemAdapter mRecordItemAdapter;

    public SMSBuyRecordFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_buy_record, container, false);
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rv_sms_buy_record);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        getActivity().setTitle(R.string.sms_buy_record);
        setHasOptionsMenu(true);
        mRecyclerView.getmRecyclerView().setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.getmRecyclerView().addItemDecoration(
                new LinearItemDecoration(LinearLayoutManager.VERTICAL, -1, 1));
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setmLoadMoreEnable(true);
        mRecyclerView.setOnRefreshAndLoaderListener(mOnRefreshAndLoaderListener);
        // The adapter survives view recreation, so the first request is sent once per fragment
        // instance; later calls only reattach the existing adapter.
        if (mRecordItemAdapter == null) {
            mRecordItemAdapter = new RecordItemAdapter(getContext(), null);
            // Set to 0 so that the answer, handled as a load-more when no refresh is running,
            // advances it to 1, matching the page 1 that is requested.
            mPageIndex = PAGE_FIRST - 1;
            SMSDataMgr.instance().listBuyHistory(WHAT_LIST_BUY_HISTORY, this, mPageIndex + 1, PAGE_SIZE);
        }
        mRecyclerView.getmRecyclerView().setAdapter(mRecordItemAdapter);
    }

    @Override
    public void onLoading(Object data, int event) {
        if (event == WHAT_LIST_BUY_HISTORY) {
            showBusyDelay(true);
        }
    }

    @Override
    public void onHandlerResult(Object data, int event, Object resultObject) {
        if (event == WHAT_LIST_BUY_HISTORY) {
            final ListBuyHistoryResponse listBuyHistoryResponse = (ListBuyHistoryResponse) resultObject;
            if (listBuyHistoryResponse.getData() != null) {
                List<SMSBuyRecordModel> records = listBuyHistoryResponse.getData().getData();
                // A refresh answer replaces the whole list; any other answer is the next page and
                // is appended after the current rows.
                if (mRecyclerView.isRefreshing()) {
                    mRecordItemAdapter.setBuyRecords(records);
                } else {
                    ++mPageIndex;
                    mRecordItemAdapter.addBuyRecords(records);
                }
                // Example: 20 rows returned keeps load-more on, while 7 rows or a null list turns
                // it off.
                boolean loaderMore = records == null ? false : records.size() == PAGE_SIZE;
                mRecyclerView.setmLoadMoreEnable(loaderMore);
            }
            // Runs even when the response carries no data, so the refresh spinner stops either
            // way.
            mRecyclerView.setRefreshing(false);
        }
    }

    /**
     * Stops the spinner and shows the server message as a toast; the list and the page index stay
     * as they were.
     */
    @Override
    public void onError(Object data, int event, String reason, AsynEventException ruptr) {
        if (event == WHAT_LIST_BUY_HISTORY) {
            mRecyclerView.setRefreshing(false);
            final String errorMsg = getMtopResponseMessage(ruptr);
            showInfoToast(errorMsg);
        }
    }

    /**
     * Holds buy records in display order; the list passed in becomes its backing list, and a null
     * list becomes an empty one.
     */
    private class RecordItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private List<SMSBuyRecordModel> smsModels;

        public RecordItemAdapter(Context ctx, List<SMSBuyRecordModel> refundModels) {
            context = ctx;
            if (refundModels == null) {
                smsModels = new ArrayList<>();
            } else {
                smsModels = refundModels;
            }
        }

        /**
         * Keeps the given list itself as the backing list, so later appends go into that same
         * list; null yields a new empty list.
         */
        public void setBuyRecords(List<SMSBuyRecordModel> buyRecords) {
            if (buyRecords == null) {
                smsModels = new ArrayList<>();
            } else {
                smsModels = buyRecords;
            }
            notifyDataSetChanged();
        }

        public void addBuyRecords(List<SMSBuyRecordModel> buyRecords) {
            // Null or empty pages are ignored, so the view is not notified.
            if (buyRecords != null && buyRecords.size() >= 1) {
                smsModels.addAll(buyRecords);
                notifyDataSetChanged();
            }
        }

        @Override
        public SMSBuyRecordFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View itemView = inflater.inflate(R.layout.layout_sms_buy_record_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SMSBuyRecordFragment.ViewHolder holder, int position) {
            final SMSBuyRecordModel smsBuyRecordModel = smsModels.get(position);

            // The price is formatted as yuan with the package suffix, the purchase time is read as
            // epoch milliseconds, and the count gets a plus sign and a unit suffix.
            holder.smsPkgName.setText(FormatUtil.formatPrice2Yuan(smsBuyRecordModel.getPackagePrice()) + "元短信包");
            holder.smsBuyDate.setText(FormatUtil.formatDate(new Date(smsBuyRecordModel.getPurchaseTime())));
            holder.smsCount.setText("+" + smsBuyRecordModel.getSmsNumber() + "条");
        }

        @Override
        public int getItemCount() {
            return smsModels.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView smsPkgName;
        private TextView smsBuyDate;
        private TextView smsCount;

        public ViewHolder(View itemView) {
            super(itemView);
            smsPkgName = (TextView) itemView.findViewById(R.id.tv_sms_package_name);
            smsBuyDate = (TextView) itemView.findViewById(R.id.tv_sms_package_buy_date);
            smsCount = (TextView) itemView.findViewById(R.id.tv_sms_package_count);
        }
    }


    private RefreshRecyclerView.OnRefreshAndLoaderListener mOnRefreshAndLoaderListener = new RefreshRecyclerView.OnRefreshAndLoaderListener() {
        @Override
        public void onRefresh() {
            // Resets to page 1 before asking, so the answer is treated as page 1 and replaces the
            // list.
            mPageIndex = PAGE_FIRST;
            SMSDataMgr.instance().listBuyHistory(WHAT_LIST_BUY_HISTORY, SMSBuyRecordFragment.this, mPageIndex, PAGE_SIZE);
        }

        @Override
        public void onLoader() {
            // Asks for the page after the last one shown; mPageIndex itself moves only when the
            // answer arrives.
            SMSDataMgr.instance().listBuyHistory(WHAT_LIST_BUY_HISTORY, SMSBuyRecordFragment.this, mPageIndex + 1, PAGE_SIZE);
        }
    };

    @Override
    public String getTrackerPageName() {
        return "Page_CN_buy_sms_record";
    }

}
