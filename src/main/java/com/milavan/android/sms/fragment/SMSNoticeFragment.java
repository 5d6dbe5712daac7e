/*
 * Shows SMS announcements in a pull-to-refresh list. initView sets up the list and asks SMSDataMgr
 * for announcements under request code WHAT_SMS_NOTICE, passing this fragment as the callback.
 * onLoading, onError and onHandlerResult react only to that code: they toggle the busy indicator,
 * stop the refresh spinner and hand the returned announces to the adapter. A pull-down refresh
 * sends the same request again, and load-more is switched off. The inner adapter keeps the model
 * list and binds each model's title and content into a ViewHolder.
 */
package com.milavan.android.sms.fragment;

import android.content.Context;
import android.graphics.Color;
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
import com.milavan.android.sms.model.SMSNoticeModel;
import com.milavan.android.sms.mtop.SMSAnnounceResponse;
import com.milavan.android.sms.widget.RefreshRecyclerView;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

@UTPages(name = "Page_TMS_SmsNotice")
public class SMSNoticeFragment extends SMSBaseFragment {

    /**
     * Request code sent with every announce request; each callback checks it and ignores calls
     * that carry any other code.
     */
    private static final int WHAT_SMS_NOTICE = 1;

    private NoticeItemAdapter mNoticeItemAdapter;
    private RefreshRecyclerView mRecyclerView;
    /**
     * A refresh only re-sends the request; the spinner it starts is stopped later in
     * onHandlerResult or onError, not here.
     */
    private RefreshRecyclerView.OnRefreshAndLoaderListener mOnRefreshAndLoaderListener = new RefreshRecyclerView.OnRefreshAndLoaderListener() {
        @Override
        public void onRefresh() {
            SMSDataMgr.instance().getSMSAnnounce(WHAT_SMS_NOTICE, SMSNoticeFragment.this);
        }

        @Override
        public void onLoader() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_notice, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rv_sms_notice);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.sms_notice_title);
        setHasOptionsMenu(true);
        mRecyclerView.getmRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.getmRecyclerView().addItemDecoration(new LinearItemDecoration(1, Color.WHITE, 1));

        // Only pull-to-refresh stays active, so the empty onLoader has nothing to serve.
        mRecyclerView.setmLoadMoreEnable(false);
        mRecyclerView.setRefreshEnabled(true);

        mRecyclerView.setOnRefreshAndLoaderListener(mOnRefreshAndLoaderListener);

        // A missing or empty adapter is replaced and the announcements are fetched. A view rebuilt
        // while the adapter still holds rows reuses them without a new request.
        if (mNoticeItemAdapter == null || mNoticeItemAdapter.getItemCount() < 1) {
            mNoticeItemAdapter = new NoticeItemAdapter(getContext(), null);
            SMSDataMgr.instance().getSMSAnnounce(WHAT_SMS_NOTICE, SMSNoticeFragment.this);
        } else {
            if (mNoticeItemAdapter.getItemCount() < 1) {
                SMSDataMgr.instance().getSMSAnnounce(WHAT_SMS_NOTICE, SMSNoticeFragment.this);
            }
        }
        // The adapter is attached after the request is sent; the response fills it later through
        // setSmsNoticeModels.
        mRecyclerView.getmRecyclerView().setAdapter(mNoticeItemAdapter);
    }

    @Override
    public void onLoading(Object dataPool, int what) {
        if (what == WHAT_SMS_NOTICE) {
            showBusyDelay(true);
        }
    }

    @Override
    public void onError(Object dataPool, int what, String sessionId, AsynEventException exception) {
        if (what == WHAT_SMS_NOTICE) {
            showBusy(false);
            // The error path also ends refreshing, so a failed pull does not leave the spinner
            // running.
            mRecyclerView.setRefreshing(false);
            showInfoToast(getMtopResponseMessage(exception));
        }
    }

    @Override
    public void onHandlerResult(Object dataPool, int what, Object data) {
        if (what == WHAT_SMS_NOTICE) {
            showBusyDelay(false);
            SMSAnnounceResponse response = (SMSAnnounceResponse) data;
            // The list is replaced only when both nested data levels exist; otherwise it keeps its
            // rows. A null announce list still reaches the adapter, which turns it into an empty
            // list and clears the screen.
            if (response.getData() != null && response.getData().getData() != null) {
                mNoticeItemAdapter.setSmsNoticeModels(response.getData().getData().getAnnounces());
            }
            // Refreshing ends whether or not data arrived.
            mRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_sms_send_annource";
    }

    /**
     * Keeps the list it is given rather than a copy. A null list becomes an empty one, so
     * getItemCount and onBindViewHolder never meet null.
     */
    private class NoticeItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;
        private List<SMSNoticeModel> smsNoticeModels;

        public NoticeItemAdapter(Context context, List<SMSNoticeModel> models) {
            this.context = context;
            if (models == null) {
                smsNoticeModels = new ArrayList<>();
            } else {
                smsNoticeModels = models;
            }
        }

        /**
         * Swaps the whole list and redraws every row. For example, three rows followed by a null
         * argument give zero rows.
         */
        public void setSmsNoticeModels(List<SMSNoticeModel> smsNoticeModels) {
            if (smsNoticeModels == null) {
                this.smsNoticeModels = new ArrayList<>();
            } else {
                this.smsNoticeModels = smsNoticeModels;
            }
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_sms_notice_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position comes from the RecyclerView and stays below getItemCount, the size of this
            // same list.
            SMSNoticeModel smsNoticeModel = smsNoticeModels.get(position);
            holder.title.setText(smsNoticeModel.getAnnounceTitle());
            holder.content.setText(smsNoticeModel.getAnnounceContent());
        }

        @Override
        public int getItemCount() {
            return smsNoticeModels.size();
        }
    }

    /**
     * Looks up the title and content views once per inflated row, so binding only sets their text.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_sms_notice_title);
            content = (TextView) itemView.findViewById(R.id.tv_sms_notice_content);
        }
    }
}
