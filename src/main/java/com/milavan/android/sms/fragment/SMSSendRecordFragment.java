/*
 * Shows one day's SMS send records, fetched page by page through SMSDataMgr, grouped by template
 * name and send time, filtered by a local search box, and lets the user resend failed messages.
 * Each fetched page is appended to mSrcSendRecords by loadNewData, and updateSMSSendRecords
 * rebuilds the grouped, newest-first list from that raw list into the outer adapter, whose groups
 * each carry an inner detail adapter. Results for both requests arrive in onHandlerResult, told
 * apart by the what code. A successful resend goes to updateMessageStatus, which removes the
 * message from the raw list and from the visible group, or drops the whole group if it held only
 * that message. Calls that load the first page set the refreshing state before requesting, because
 * the result handler uses that state to decide whether to restart paging or to append.
 */
package com.milavan.android.sms.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSSendDetailModel;
import com.milavan.android.sms.model.SMSSendRecordModel;
import com.milavan.android.sms.model.SMSTemplateModel;
import com.milavan.android.sms.mtop.ListSMSSendRecordResponse;
import com.milavan.android.sms.mtop.ResendMessageRequest;
import com.milavan.android.sms.mtop.ResendMessageResponse;
import com.milavan.android.sms.utils.FormatUtil;
import com.milavan.android.sms.widget.NestedRefreshRecyclerView;
import com.milavan.android.sms.widget.RefreshRecyclerView;
import com.milavan.android.sms.widget.dialog.DatePickerDialogFragment;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@UTPages(name = "Page_TMS_SmsSendRecord")
public class SMSSendRecordFragment extends SMSBaseFragment {
    /**
     * Group title used for every detail that has no template name; all such details share one
     * group whatever their send times.
     */
    private static final String NO_TMPL_NAME = "无名称";
    /**
     * Send time given to the unnamed group, so it sorts after any group with a positive timestamp
     * under mRecordComparator.
     */
    private static final long NO_TIMESTAMP = -1;

    /**
     * Request code for the paged list request, echoed back as the what argument of onLoading,
     * onHandlerResult and onError.
     */
    private static final int WHAT_SMS_SEND_RECORD = 1;
    /**
     * Request code for a single-message resend.
     */
    private static final int WHAT_SMS_RESEND = 2;

    private static final int PAGE_FIRST = 1;
    /**
     * A page that returns exactly this many details is taken to mean more may follow, which turns
     * load-more on.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Start of the selected day at local midnight; only year, month and day are ever changed
     * afterwards, so the time stays at midnight.
     */
    private Calendar mSelectDate;

    private TextView mDateView;
    private TextView mDesView;
    private TextView mChangeDateView;
    private EditText mSearchView;

    private SMSSendRecordItemAdapter mSMSSendRecordItemAdapter;

    private NestedRefreshRecyclerView mRecyclerView;

    /**
     * Last page merged into mSrcSendRecords; it advances only when a load-more result arrives, not
     * when the request is sent.
     */
    private int mPageIndex = PAGE_FIRST;

    /**
     * Raw, unfiltered details of every page loaded for the selected day; the grouped list is
     * always rebuilt from this, so search and regrouping never lose data.
     */
    private List<SMSSendDetailModel> mSrcSendRecords = new ArrayList<>();

    private RefreshRecyclerView.OnRefreshAndLoaderListener mOnRefreshAndLoaderListener = new RefreshRecyclerView.OnRefreshAndLoaderListener() {
        @Override
        public void onRefresh() {
            // Reset here as well as in the result handler, so that a load-more fired before the
            // refresh answers asks for page 2 rather than some later page.
            mPageIndex = PAGE_FIRST;
            requestSMSSendRecord(PAGE_FIRST);
        }

        @Override
        public void onLoader() {
            // Requests the page after the last loaded one; mPageIndex itself moves only when the
            // response arrives.
            requestSMSSendRecord(mPageIndex+1);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.tv_sms_change_date == id) {
                UTUtils.controlEvent(mUTAnnotation, "switch_date");
                showChangeDateDlg();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_send_record, container, false);
    }

    @Override
    protected void findView(View parent, Bundle savedInstanceState) {
        super.findView(parent, savedInstanceState);
        mRecyclerView = (NestedRefreshRecyclerView) parent.findViewById(R.id.rv_sms_send_record);
        mSearchView = (EditText) parent.findViewById(R.id.et_sms_search);
        mDateView = (TextView) parent.findViewById(R.id.tv_sms_send_date);
        mDesView = (TextView) parent.findViewById(R.id.tv_sms_send_des);
        mChangeDateView = (TextView) parent.findViewById(R.id.tv_sms_change_date);
    }

    @Override
    protected void initView(View contentView, Bundle bundle) {
        super.initView(contentView, bundle);
        getActivity().setTitle(R.string.sms_record);
        setHasOptionsMenu(true);

        mSelectDate = getTodayStart();
        // Calendar.MONTH is zero-based, hence the +1 for display.
        mDateView.setText(getString(R.string.sms_send_record_date,
                mSelectDate.get(Calendar.YEAR),
                mSelectDate.get(Calendar.MONTH) + 1,
                mSelectDate.get(Calendar.DATE)
        ));
        // Load-more stays off until a full page of PAGE_SIZE items has arrived.
        mRecyclerView.setmLoadMoreEnable(false);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setOnRefreshAndLoaderListener(mOnRefreshAndLoaderListener);
        //下拉刷新

        RecyclerView templateRecordRV = mRecyclerView.getRecyclerView();
        templateRecordRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Outer list spacing of 10dp between groups.
        LinearItemDecoration itemDecoration = new LinearItemDecoration(LinearLayoutManager.VERTICAL, 0, ScreenUtils.dpToPxInt(getContext(), 10));
        templateRecordRV.addItemDecoration(itemDecoration);

        mSMSSendRecordItemAdapter = new SMSSendRecordItemAdapter(getContext(), null);
        templateRecordRV.setAdapter(mSMSSendRecordItemAdapter);
        // The adapter starts with an empty list, so the summary first reads zero successes and
        // zero failures.
        List<SMSSendRecordModel> sendRecordModels = mSMSSendRecordItemAdapter.getSendRecordModels();
        mDesView.setText(buildSMSSendDes(sendRecordModels));

        // Setting refreshing before the request makes the result handler treat the response as
        // page 1 and clear old data.
        mRecyclerView.setRefreshing(true);
        requestSMSSendRecord(PAGE_FIRST);
    }

    /**
     * Asks for details sent in the half-open day window starting at mSelectDate; 24 * 3600 * 1000
     * is 86,400,000 ms, which still fits in int before being added to the long.
     */
    private void requestSMSSendRecord(int pageIndex) {
        // Falls back to today if the date was never set.
        if (mSelectDate == null) {
            mSelectDate = getTodayStart();
        }
        long timeInMillis = mSelectDate.getTimeInMillis();

        SMSDataMgr.instance().listSMSSendRecord(WHAT_SMS_SEND_RECORD, this, "", "", timeInMillis, timeInMillis + 24 * 3600 * 1000
            , pageIndex, PAGE_SIZE);
    }

    /**
     * Current local date with hour, minute, second and millisecond zeroed, for example
     * 14:35:20.123 becomes 00:00:00.000 of the same day.
     */
    private Calendar getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    @Override
    protected void registerView(View contentView, Bundle bundle) {
        super.registerView(contentView, bundle);
        mChangeDateView.setOnClickListener(mOnClickListener);

        // Every edit of the search box regroups the loaded data locally; no new request is sent.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                doSearchLocal(key);
            }
        });
    }

    /**
     * updateSMSSendRecords reads the current text from mSearchView itself, so the result depends
     * on the box contents, not on key.
     */
    private void doSearchLocal(String key) {
        updateSMSSendRecords();
    }

    @Override
    public void onLoading(Object requestContext, int what) {
        // Only the resend shows a busy indicator; the list request relies on the pull-to-refresh
        // spinner.
        switch (what) {
            case WHAT_SMS_RESEND:
                showBusyDelay(true);
                break;
        }

    }

    @Override
    public void onHandlerResult(Object requestContext, int what, Object outData) {
        switch (what) {
            case WHAT_SMS_RESEND:
                showBusy(false);
                ResendMessageResponse resendMessageResponse = (ResendMessageResponse) outData;
                // A response with no inner data is ignored without a toast.
                if (resendMessageResponse.getData() != null && resendMessageResponse.getData().getData() != null) {
                    if (resendMessageResponse.getData().getData().isSendSuccess()) {
                        // The request object comes back as requestContext, which is how the resent
                        // message's id is recovered.
                        ResendMessageRequest resendMessageRequest = (ResendMessageRequest) requestContext;
                        updateMessageStatus(resendMessageRequest.getMessageId(), true);
                    } else {
                        String message = resendMessageResponse.getData().getData().getMessage();
                        // Shows the server's message, or a fixed fallback text when it is empty.
                        showInfoToast(TextUtils.isEmpty(message) ? "重新发送失败" : message);
                    }
                }
                break;
            case WHAT_SMS_SEND_RECORD:
                ListSMSSendRecordResponse listSMSSendRecordResponse = (ListSMSSendRecordResponse) outData;
                // When the outer data is null the list is left untouched, but the spinner is still
                // stopped below.
                if (listSMSSendRecordResponse.getData() != null) {
                    List<SMSSendDetailModel> data = listSMSSendRecordResponse.getData().getData();
                    // Example: 100 details returned enables load-more, while 37 or a null list
                    // disables it.
                    boolean isLoadMoreEnable = data != null && PAGE_SIZE == data.size();
                    mRecyclerView.setmLoadMoreEnable(isLoadMoreEnable);
                    // Checked before setRefreshing(false) further down; after that call every
                    // response would look like a load-more.
                    if (mRecyclerView.isRefreshing()) {
                        mPageIndex = PAGE_FIRST;
                    } else {
                        mPageIndex++;
                    }
                    // Runs after mPageIndex is updated, because loadNewData clears old data only
                    // when the index is PAGE_FIRST.
                    loadNewData(listSMSSendRecordResponse.getData().getData());
                }
                mRecyclerView.setRefreshing(false);
                break;
        }
    }

    /**
     * Both failures stop their own progress indicator and toast the message taken from the error.
     */
    @Override
    public void onError(Object requestContext, int what, String msgCode, AsynEventException error) {
        switch (what) {
            case WHAT_SMS_SEND_RECORD:
                mRecyclerView.setRefreshing(false);
                showInfoToast(getMtopResponseMessage(error));
                break;
            case WHAT_SMS_RESEND:
                showBusy(false);
                showInfoToast(getMtopResponseMessage(error));
                break;
        }

    }

    /**
     * Sorts newest first by send time; it returns the sign of the long difference rather than
     * casting it to int, so large millisecond gaps keep their sign.
     */
    private Comparator<SMSSendRecordModel> mRecordComparator = new Comparator<SMSSendRecordModel>() {
        @Override
        public int compare(SMSSendRecordModel o1, SMSSendRecordModel o2) {
            long gap = o1.getSendTimeStamp() - o2.getSendTimeStamp();
            if (gap < 0) return 1;
            if (gap > 0) return -1;
            return 0;
        }
    };

    /**
     * Rebuilds groups from mSrcSendRecords: filters by the search text, buckets by template name
     * plus send time, sorts newest first, then refreshes the summary line and the adapter.
     */
    private void updateSMSSendRecords() {
        String key = mSearchView.getText().toString();
        // An empty search box means no filtering at all.
        boolean isSearchMode = !TextUtils.isEmpty(key);

        List<SMSSendRecordModel> recordModels = new ArrayList<>();
        // Lookup from record key to group, while recordModels keeps the groups in first-seen order
        // for the stable sort below.
        Map<String, SMSSendRecordModel> records = new HashMap<>();
        for (SMSSendDetailModel model : mSrcSendRecords) {
            // Null entries are skipped and so never reach a group or the counts.
            if (model == null) continue;
            if (isSearchMode) {
                if (!isSMSDetailMatch(key, model)) {
                    continue;
                }
            }

            //build list model
            long sendTimeStamp = model.getSendTimeStamp();

            String templateName = model.getTemplateName();
            // Details with an empty template name all fall into the single unnamed group, even
            // when their send times differ.
            if (TextUtils.isEmpty(templateName)) {
                String recordKey = buildRecordKey(NO_TMPL_NAME, NO_TIMESTAMP);
                SMSSendRecordModel sendRecordModel = records.get(recordKey);
                if (sendRecordModel == null) {
                    sendRecordModel = buildSMSSendRecordModel(NO_TMPL_NAME, NO_TIMESTAMP);
                    recordModels.add(sendRecordModel);
                    records.put(recordKey, sendRecordModel);
                }
                sendRecordModel.getDetails().add(model);
            } else {
                // Named details group only when both name and send time match, for example
                // template A at 1000 and at 2000 give keys A_1000 and A_2000, two groups.
                String recordKey = buildRecordKey(templateName, sendTimeStamp);
                SMSSendRecordModel sendRecordModel = records.get(recordKey);
                if (sendRecordModel == null) {
                    sendRecordModel = buildSMSSendRecordModel(templateName, sendTimeStamp);
                    recordModels.add(sendRecordModel);
                    records.put(recordKey, sendRecordModel);
                }
                sendRecordModel.getDetails().add(model);
            }
        }

        // Collections.sort is stable, so groups with equal timestamps keep first-seen order.
        Collections.sort(recordModels, mRecordComparator);

        // The summary counts only the groups that pass the current search, not the whole day.
        mDesView.setText(buildSMSSendDes(recordModels));
        // Replaces the adapter's list with the new one and redraws everything.
        mSMSSendRecordItemAdapter.setSMSSendRecords(recordModels);

    }

    /**
     * Page 1 replaces the raw data and later pages append to it; a null page adds nothing but
     * still regroups.
     */
    private void loadNewData(List<SMSSendDetailModel> details) {
        if (PAGE_FIRST == mPageIndex) {
            mSrcSendRecords.clear();
        }

        if (details != null) {
            mSrcSendRecords.addAll(details);
        }
        updateSMSSendRecords();
    }


    /**
     * Case-sensitive substring match on the receiver's mobile number or name; an empty key or null
     * model never matches.
     */
    private boolean isSMSDetailMatch(String key, SMSSendDetailModel model) {

        if (model == null || TextUtils.isEmpty(key)) {
            return false;
        }

        if ((!TextUtils.isEmpty(model.getReceiverMobile()) && model.getReceiverMobile().contains(key))
                ||  (!TextUtils.isEmpty(model.getReceiverName()) && model.getReceiverName().contains(key))) {
            return true;
        }

        return false;
    }

    /**
     * Joins name and timestamp with an underscore, for example template A at 1000 gives A_1000.
     */
    private String buildRecordKey(String templateName, long sendTimeStamp) {
        return new StringBuilder().append(templateName).append("_").append(sendTimeStamp).toString();
    }

    /**
     * Same key derived from a group; a null group or null template gives an empty string.
     */
    private String buildRecordKey(SMSSendRecordModel recordModel) {
        if (recordModel == null || recordModel.getTemplate() == null) {
            return "";
        }

        return buildRecordKey(recordModel.getTemplate().getTemplateName(), recordModel.getSendTimeStamp());
    }

    /**
     * New group with a template holding only the name, an empty mutable details list ready for
     * add, and the given send time.
     */
    private SMSSendRecordModel buildSMSSendRecordModel (String templateName, long sendTimeStamp) {
        SMSSendRecordModel sendRecordModel = new SMSSendRecordModel();
        SMSTemplateModel templateModel = new SMSTemplateModel();
        templateModel.setTemplateName(templateName);
        sendRecordModel.setTemplate(templateModel);
        sendRecordModel.setDetails(new ArrayList<SMSSendDetailModel>());
        sendRecordModel.setSendTimeStamp(sendTimeStamp);

        return sendRecordModel;
    }

    /**
     * Finds the group and position of the message with this id in the adapter's current list, then
     * removes it from the raw data and from the screen.
     */
    public void updateMessageStatus(long messageId, boolean sendSuccess) {
        List<SMSSendRecordModel> sendRecordModels = mSMSSendRecordItemAdapter.getSendRecordModels();
        SMSSendRecordModel sendRecordModel = null;
        SMSSendDetailModel sendDetailModel = null;
        int recordIndex = 0, detailIndex = 0;
        // On a match both loops break, leaving recordIndex and detailIndex pointing at the found
        // group and detail; without a match the guard below skips all updates.
        for (recordIndex = 0; recordIndex < sendRecordModels.size(); recordIndex++) {
            SMSSendRecordModel item = sendRecordModels.get(recordIndex);
            List<SMSSendDetailModel> details = item.getDetails();
            if (details != null && details.size() > 0) {
                for (detailIndex = 0; detailIndex < details.size(); detailIndex++) {
                    SMSSendDetailModel detailModel = details.get(detailIndex);
                    if (detailModel != null && detailModel.getMessageId() == messageId) {
                        sendDetailModel = detailModel;
                        break;
                    }
                }
                if (sendDetailModel != null) {
                    sendRecordModel = item;
                    break;
                }
            }
        }

        if (sendDetailModel != null && sendRecordModel != null) {
            // Removing it from the raw list keeps it from coming back on the next regroup, for
            // example after a search edit.
            mSrcSendRecords.remove(sendDetailModel);
            // 已重发成功的记录从列表中移除，分组只剩这一条时移除整个分组
            RecyclerView recyclerRecord = mRecyclerView.getRecyclerView();
            // Same adapter instance as mSMSSendRecordItemAdapter, so records is the list just
            // searched and recordIndex is valid in it.
            SMSSendRecordItemAdapter recordAdapter = (SMSSendRecordItemAdapter) recyclerRecord.getAdapter();
            List<SMSSendRecordModel> records = recordAdapter.getSendRecordModels();
            SMSSendRecordModel recordModel = records.get(recordIndex);
            // A group holding only this message is removed as a whole rather than left empty.
            if (recordModel.getDetails().size() < 2) {
                recordAdapter.deleteItemForPos(recordIndex);
            } else {
                // The inner adapter holds the group's own details list, so deleting from it
                // through a bound view holder also shrinks the group model.
                RecyclerView.ViewHolder viewHolder = recyclerRecord.findViewHolderForAdapterPosition(recordIndex);
                if (viewHolder instanceof RecordViewHolder) {
                    RecordViewHolder recordViewHolder = ((RecordViewHolder) viewHolder);
                    ((SMSSendDetailItemAdapter)recordViewHolder.recyclerView.getAdapter()).deleteItemForPos(detailIndex);
                }
            }
        }

    }

    /**
     * The request context is the resend request built by SMSDataMgr; the response is handled under
     * WHAT_SMS_RESEND.
     */
    private void resendMessage(SMSSendDetailModel smsSendDetailModel) {
        SMSDataMgr.instance().resendMessage(WHAT_SMS_RESEND, this, smsSendDetailModel.getMessageId(), smsSendDetailModel.getReceiverMobile());
    }

    private void showChangeDateDlg() {
        DatePickerDialogFragment dlgFragment = new DatePickerDialogFragment();
        // DatePicker months are zero-based like Calendar.MONTH, so values pass through unchanged.
        dlgFragment.setDate(mSelectDate.get(Calendar.YEAR), mSelectDate.get(Calendar.MONTH), mSelectDate.get(Calendar.DAY_OF_MONTH));

        dlgFragment.setOnDatePickerListener(new DatePickerDialogFragment.OnDatePickerListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                int oriYear = mSelectDate.get(Calendar.YEAR);
                int oriMonth = mSelectDate.get(Calendar.MONTH);
                int oriDay = mSelectDate.get(Calendar.DAY_OF_MONTH);

                // Picking the same day again does nothing, which avoids a needless reload.
                if (oriYear != year || oriMonth != monthOfYear || oriDay != dayOfMonth) {
                    mSelectDate.set(Calendar.YEAR, year);
                    mSelectDate.set(Calendar.MONTH, monthOfYear);
                    mSelectDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Month shown +1 for display, as in initView.
                    mDateView.setText(getString(R.string.sms_send_record_date, year, monthOfYear + 1, dayOfMonth));
                    //日期变化后重新请求第一页
                    mPageIndex = PAGE_FIRST;
                    // Refreshing first so the result clears the previous day's data.
                    mRecyclerView.setRefreshing(true);
                    requestSMSSendRecord(PAGE_FIRST);
                }

            }
        });

        dlgFragment.show(getFragmentManager(), "");
    }

    /**
     * Counts successes and failures over all details in the given groups; details in progress
     * count as neither, and null or empty input gives 0 and 0.
     */
    private String buildSMSSendDes(List<SMSSendRecordModel> recordModels) {
        int fail = 0;
        int success = 0;
        if (recordModels != null && recordModels.size() > 0) {
            for (SMSSendRecordModel recordModel : recordModels) {
                if (recordModel.getDetails() != null && recordModel.getDetails().size() >= 1) {
                    for (SMSSendDetailModel detailModel : recordModel.getDetails()) {
                        if (detailModel.isSMSSendFail()) {
                            fail++;
                        } else if (detailModel.isSMSSendSuccess()) {
                            success++;
                        }
                    }
                }
            }
        }
        // The same format resource is used for the empty list in initView.
        return getString(R.string.sms_send_des_per_day, success, fail);
    }

    /**
     * Outer list adapter, one row per group, each row hosting its own nested detail list.
     */
    private class SMSSendRecordItemAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        private List<SMSSendRecordModel> sendRecordModels;
        private Context context;

        /**
         * A null list becomes an empty one so getItemCount and getSendRecordModels never return or
         * use null.
         */
        public SMSSendRecordItemAdapter(Context context, List<SMSSendRecordModel> sendRecordModels) {
            this.context = context;
            if (sendRecordModels == null) {
                this.sendRecordModels = new ArrayList<>();
            } else {
                this.sendRecordModels = sendRecordModels;
            }
        }

        private void setSMSSendRecords(List<SMSSendRecordModel> sendRecordModels) {
            if (sendRecordModels == null) {
                this.sendRecordModels = new ArrayList<>();
            } else {
                this.sendRecordModels = sendRecordModels;
            }

            // Full redraw, since the list is rebuilt wholesale on every regroup.
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, so updateMessageStatus can look up positions in it.
         */
        public List<SMSSendRecordModel> getSendRecordModels() {
            return sendRecordModels;
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_sms_send_record_item, parent, false));
        }

        /**
         * Binds title, summary and formatted send time, then reuses the row's nested adapter by
         * swapping its list instead of creating a new one on every bind.
         */
        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {

            SMSSendRecordModel model = sendRecordModels.get(position);
            holder.name.setText(model.getTemplate().getTemplateName());
            holder.des.setText(buildDes(model));
            holder.date.setText(FormatUtil.formatDate(new Date(model.getSendTimeStamp())));
            // The nested adapter keeps a reference to model.getDetails(), so removals through it
            // change the group itself.
            RecyclerView.Adapter recordAdapter = holder.recyclerView.getAdapter();
            if (recordAdapter == null) {
                recordAdapter = new SMSSendDetailItemAdapter(context, model.getDetails());
                holder.recyclerView.setAdapter(recordAdapter);
            } else {
                ((SMSSendDetailItemAdapter)recordAdapter).setDetailModels(model.getDetails());
            }
        }

        /**
         * Builds the colored per-group summary; a null model gives an empty string and an empty
         * group shows a total of 0.
         */
        private CharSequence buildDes(SMSSendRecordModel model) {
            if (model == null) {
                return "";
            }

            List<SMSSendDetailModel> details = model.getDetails();
            if (details == null || details.size() == 0) {
                return getString(R.string.sms_send_detail_des_total, 0);
            }
            int fail = 0;
            int success = 0;
            for (SMSSendDetailModel detailModel : details) {
                if (detailModel.isSMSSendFail()) {
                    fail++;
                } else if (detailModel.isSMSSendSuccess()) {
                    success++;
                }
            }

            // All successful gives a single green line; any failure or in-progress detail gives
            // the three-part line instead.
            if (details.size() == success) {
                SpannableString spannableString = new SpannableString(getString(R.string.sms_send_detail_des_success, details.size()));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#52cc00")), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                // Example: 2 failed, 3 succeeded, 1 in progress gives fail 2 / success 3 / total
                // 6, with only the first two parts colored.
                String failDes = getString(R.string.sms_send_detail_des_fail, fail);
                String successDes = getString(R.string.sms_send_detail_des_success, success);
                String totalDes = getString(R.string.sms_send_detail_des_total, details.size());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(failDes).append(" / ").append(successDes).append(" / ").append(totalDes);
                // Red covers exactly the fail text at the start of the builder.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sms_red)), 0, failDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Green starts after the fail text plus the three-character separator and spans
                // the success text.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sms_green)),
                        failDes.length() + " / ".length(), failDes.length() + " / ".length()+ successDes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return builder;
            }
        }

        /**
         * Out-of-range positions are ignored; otherwise the row is removed with an item animation
         * instead of a full refresh.
         */
        public void deleteItemForPos(int position) {
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            sendRecordModels.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return sendRecordModels.size();
        }
    }

    /**
     * Holds the group row views and sets up the nested detail list once per holder, with a thin
     * divider between details.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView des;
        private TextView date;
        private RecyclerView recyclerView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_sms_template_name);
            des = (TextView) itemView.findViewById(R.id.tv_sms_send_des);
            date = (TextView) itemView.findViewById(R.id.tv_sms_send_date);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_sms_send_detail);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            LinearItemDecoration itemDecoration = new LinearItemDecoration(LinearLayoutManager.VERTICAL, getResources().getColor(R.color.alpha1_black), 1);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Inner adapter for one group's details; it shares the group's list rather than copying it.
     */
    private class SMSSendDetailItemAdapter extends RecyclerView.Adapter<DetailViewHolder> {
        private List<SMSSendDetailModel> detailModels;
        private Context context;

        public SMSSendDetailItemAdapter(Context context, List<SMSSendDetailModel> detailModels) {
            this.context = context;
            if (detailModels == null) {
                this.detailModels = new ArrayList<>();
            } else {
                this.detailModels = detailModels;
            }
        }

        /**
         * Swaps in another group's list when the outer row is rebound, and redraws.
         */
        public void setDetailModels(List<SMSSendDetailModel> detailModels) {
            if (detailModels == null) {
                this.detailModels = new ArrayList<>();
            } else {
                this.detailModels = detailModels;
            }

            notifyDataSetChanged();
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_sms_send_detail_item, parent, false));
        }

        /**
         * Shows receiver, formatted phone number and a status label; only failed messages get the
         * resend background, and unknown statuses hide the label.
         */
        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {
            // Skips binding once the fragment has no context, since colors are read through it.
            if (getContext() == null) {
                return;
            }
            SMSSendDetailModel model = detailModels.get(position);
            holder.addressee.setText(model.getReceiverName());
            holder.phoneNum.setText(FormatUtil.formatPhoneNum(model.getReceiverMobile()));
            // Attached on every bind so taps go to the adapter that owns the currently shown list.
            holder.onItemListener = mOnItemListener;

            // 0: 发送失败, 1: 发送成功, 2: 发送中
            switch (model.getSmsStatus()) {
                case SMSSendDetailModel.SMS_SEND_FAIL:
                    holder.resend.setVisibility(View.VISIBLE);
                    setSendState(holder.resend, getContext().getResources().getColor(R.color.sms_red), R.drawable.bg_sms_resend, "重新发送");
                    break;
                case SMSSendDetailModel.SMS_SEND_SUCCESS:
                    holder.resend.setVisibility(View.VISIBLE);
                    setSendState(holder.resend, getContext().getResources().getColor(R.color.sms_green), null, "发送成功");
                    break;
                case SMSSendDetailModel.SMS_SEND_ONGOING:
                    holder.resend.setVisibility(View.VISIBLE);
                    setSendState(holder.resend, getContext().getResources().getColor(R.color.sms_blue), null, "发送中");
                    break;
                default:
                    holder.resend.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Reads the detail at the tapped position from this adapter's list.
         */
        private OnItemListener mOnItemListener = new OnItemListener() {
            @Override
            public void onResend(int position) {
                SMSSendDetailModel detailModel = detailModels.get(position);
                // Only a failed message is resent; taps on success or in-progress labels do
                // nothing.
                if (detailModel.isSMSSendFail()) {
                    UTUtils.controlEvent(mUTAnnotation, "resend");
                    resendMessage(detailModel);
                }
            }
        };

        /**
         * Removes one detail from the shared group list with a row animation; out-of-range
         * positions are ignored.
         */
        public void deleteItemForPos(int position) {
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            detailModels.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Boxed parameters let callers pass null: a null color keeps the current text color, and a
         * null drawable clears the background to transparent, so recycled rows lose an earlier
         * resend background.
         */
        private void setSendState(TextView view, Integer stateColor, Integer stateResourceId, String text) {
            if (view != null ) {
                if (stateColor != null) {
                    view.setTextColor(stateColor);
                }
                // Setting 0 as the background color removes any drawable left by an earlier
                // failed-state bind.
                if (stateResourceId == null) {
                    view.setBackgroundColor(0);
                } else {
                    view.setBackgroundResource(stateResourceId);
                }
                if (TextUtils.isEmpty(text)) {
                    view.setText("");
                } else {
                    view.setText(text);
                }
            }
        }

        @Override
        public int getItemCount() {
            return detailModels.size();
        }
    }

    /**
     * Row views for one detail, plus the listener set at bind time that receives resend taps.
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder {
        private OnItemListener onItemListener;

        private TextView addressee;
        private TextView phoneNum;
        private TextView resend;

        public DetailViewHolder(View itemView) {
            super(itemView);
            addressee = (TextView) itemView.findViewById(R.id.tv_sms_addressee);
            phoneNum = (TextView) itemView.findViewById(R.id.tv_sms_phone_num);
            resend = (TextView) itemView.findViewById(R.id.tv_sms_resend);
            // The click listener is created once per holder and finds the target row through the
            // current adapter position at tap time.
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter position, which stays correct while a removal animation is
                    // still running.
                    int adapterPosition = getAdapterPosition();
                    // Ignores taps while the row has no position or before the first bind has set
                    // a listener.
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemListener != null) {
                        onItemListener.onResend(adapterPosition);
                    }
                }
            });
        }
    }

    /**
     * Callback from a detail row's resend label back to its adapter, carrying the row's adapter
     * position.
     */
    private interface OnItemListener {
        void onResend(int position);
    }

    /**
     * Page name reported to the tracker for this screen.
     */
    @Override
    public String getTrackerPageName() {
        return "Page_CN_sms_send_history";
    }

}
