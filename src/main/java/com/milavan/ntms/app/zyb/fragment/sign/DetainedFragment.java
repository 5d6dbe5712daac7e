/*
 * A screen for recording a delay ("detain") on one order. The user picks a start and a stop time
 * in a date-time dialog, then picks a reason from a list fetched from the server; a local "other"
 * row at the end of that list opens a custom-reason screen instead. newInstance packs the order,
 * shop and codes into arguments, and initView reads them and builds the reason adapter. loadData
 * then fetches the reasons unless the adapter already holds them. The confirm click resolves the
 * reason text, doSubmit checks the chosen times and sends the request, and a successful reply sets
 * the result and pops the screen.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.fragment.CustomReasonFragment;
import com.milavan.ntms.app.zyb.fragment.XZYBFragment;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.DoDelaySubmitRequest2_0;
import com.milavan.ntms.app.zyb.mtop.request.QueryDelayRequest2_0;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;
import com.milavan.ntms.app.zyb.mtop.response.QueryDelayResponse;
import com.milavan.ntms.app.zyb.mtop.result.DelayReasonItem;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.DateTimePickerDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.SimpleDeletableAdapter;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class DetainedFragment extends XZYBFragment {

    /**
     * Bundle keys written by newInstance and read back in initView; both sides must use the same
     * constants.
     */
    public final static String KEY_ORDER = "key_order";
    public final static String KEY_SHOP = "key_shop";
    public final static String KEY_SCHEDULE_CENTER_CODE = "key_schedule_center_code";
    public final static String KEY_LOAD_ORDER_CODE = "key_load_order_code";

    private View mConfirmBtn;
    private TextView mWaybillNoView;
    private View mDateStartBtnView;
    private TextView mDateStartTextView;
    private View mDateStopBtnView;
    private TextView mDateStopTextView;
    private RecyclerView mResaonsView;

    private OrderItem mOrderItem;
    private ShopItem mShopItem;
    private String scheduleCenterCode;
    private String loadOrderCode;

    /**
     * Stays null until the user picks a start time. doSubmit treats null as "not picked", and
     * showChangeDateDlg falls back to the current time.
     */
    private Calendar mSelectDateStart;
    private Calendar mSelectDateStop;
    /**
     * Local "other reason" entry, always kept as the last adapter row. The selection listener and
     * the confirm handler both treat the last position as this entry.
     */
    private DelayReasonItem mOtherReasonItem;
    /**
     * Text returned by the custom-reason screen. It is cleared whenever the last row is deselected
     * or another row is selected, so confirm only sends it while the "other" row is selected.
     */
    private String mCustomReason;

    /**
     * Last reason data from the server, kept so updateReasonView can refill the adapter without a
     * new request.
     */
    private QueryDelayResponse.Data mDelayData;

    private ReasonAdapter mReasonAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than initView, so the same instance stays the tail item across
        // view recreation.
        mOtherReasonItem = new DelayReasonItem();
        mOtherReasonItem.setName("其他原因");
    }

    public static DetainedFragment newInstance(ShopItem shopItem, OrderItem item, String scheduleCenterCode, String loadOrderCode) {
        DetainedFragment fragment = new DetainedFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER, item);
        args.putParcelable(KEY_SHOP, shopItem);
        args.putString(KEY_SCHEDULE_CENTER_CODE, scheduleCenterCode);
        args.putString(KEY_LOAD_ORDER_CODE, loadOrderCode);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDefaultHeader supplies the header and root; the screen body is inflated into
        // mRootLayout, which initView hides when there is no order.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_detained, mRootLayout);

        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWaybillNoView = (TextView) view.findViewById(R.id.tv_waybillno);
        mDateStartTextView = (TextView) view.findViewById(R.id.tv_book_date_start);
        mDateStartBtnView = view.findViewById(R.id.tv_book_date_start_btn);
        mDateStopTextView = (TextView) view.findViewById(R.id.tv_book_date_stop);
        mDateStopBtnView = view.findViewById(R.id.tv_book_date_stop_btn);
        mConfirmBtn = view.findViewById(R.id.tv_detained_confirm);

        mResaonsView = (RecyclerView) view.findViewById(R.id.rv_detain_reason);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        clearActionBar();
        Bundle args = getArguments();
        // Fields are read only when KEY_ORDER is present; otherwise they keep their current
        // values.
        if(null != args && args.containsKey(KEY_ORDER)) {
            mOrderItem = args.getParcelable(KEY_ORDER);
            mShopItem = args.getParcelable(KEY_SHOP);
            scheduleCenterCode = args.getString(KEY_SCHEDULE_CENTER_CODE);
            loadOrderCode = args.getString(KEY_LOAD_ORDER_CODE);
        }

        if(null != mOrderItem) {
            mRootLayout.setVisibility(View.VISIBLE);

            String orderCode = mOrderItem.getOrderCode();
            if(TextUtils.isEmpty(orderCode)) {
                orderCode = "为空";
            } else {
                // Only the last four characters are shown, e.g. "123456789" becomes "6789". Codes
                // shorter than four characters are shown whole, and an empty code shows the
                // placeholder text.
                if(orderCode.length() >= 4) {
                    orderCode = orderCode.substring(orderCode.length()-4);
                }
            }
            mWaybillNoView.setText("订单尾号"+orderCode);

            initDateTimeTextView();
        } else {
            mRootLayout.setVisibility(View.GONE);
        }

        try{
            // The adapter is created once and reused when the view is rebuilt, so its items and
            // selection survive. It starts with only the "other reason" row, so the list is never
            // empty before the server reasons arrive.
            if(null == mReasonAdapter) {
                mReasonAdapter = new ReasonAdapter(getContext(), null);
                mReasonAdapter.setDeletable(false);
                mReasonAdapter.addItemToTail(mOtherReasonItem);
            }
            mResaonsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mResaonsView.setAdapter(mReasonAdapter);
            mResaonsView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, Color.WHITE, 1));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initDateTimeTextView() {
        mDateStartTextView.setText("请录入预约开始时间");
        mDateStopTextView.setText("请录入预约结束时间");
    }

    @Override
    protected void registerView(View v, Bundle savedInstanceState) {
        super.registerView(v, savedInstanceState);
        mDateStartBtnView.setOnClickListener(mOnViewClickListener);
        mDateStopBtnView.setOnClickListener(mOnViewClickListener);
        mConfirmBtn.setOnClickListener(mOnViewClickListener);
        // Selecting the last row opens CustomReasonFragment and waits for its result under
        // REQUEST_CODE_CUSTOM_REASON. When the selection moves from the last row to another row,
        // the adapter reports a deselect and then a select, and both clear mCustomReason.
        mReasonAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelect(int pos, boolean isSelect) {
                if(isSelect) {
                    if(pos == (mReasonAdapter.getItemCount()-1)) {
                        CustomReasonFragment customReasonFragment = new CustomReasonFragment();
                        showFragmentForResult(customReasonFragment, true, true, REQUEST_CODE_CUSTOM_REASON);
                    } else {
                        // reset
                        mCustomReason = null;
                    }
                } else {
                    // reset
                    mCustomReason = null;
                }
            }
        });
    }

    /**
     * An OK result stores the returned text. Any other result clears the adapter selection, so the
     * "other" row is not left selected without text; cleanSelect also fires the listener with
     * false.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        if(REQUEST_CODE_CUSTOM_REASON==requestCode) {
            if(Activity.RESULT_OK == resultCode) {
                mCustomReason = (String) data;
            } else {
                // cancel
                mReasonAdapter.cleanSelect();
                mCustomReason = null;
            }
        }
    }

    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click source is matched by identity against the views stored in findView.
            if(v == mDateStartBtnView) {
                showChangeDateDlg(TIME_TYPE_START);
            } else if(v == mDateStopBtnView) {
                showChangeDateDlg(TIME_TYPE_STOP);
            } else if(v == mConfirmBtn) {
                if(null == mReasonAdapter) {
                    showInfoToast("应用出错，请退出后重新进入");
                    return;
                }
                // -1 means no row is selected.
                int pos = mReasonAdapter.getSelectPos();
                if(pos >= 0) {
                    // has select
                    if(pos == (mReasonAdapter.getItemCount()-1)) {
                        // last
                        if(TextUtils.isEmpty(mCustomReason)) {
                            showInfoToast("请选择原因再提交");
                        } else {
                            doSubmit(mCustomReason);
                        }
                    } else {
                        // Adapter positions index the same list returned by getItems, so pos picks
                        // the displayed reason.
                        DelayReasonItem item = mReasonAdapter.getItems().get(pos);
                        doSubmit(item.getName());
                    }
                } else {
                    // not select
                    showInfoToast("请选择原因再提交");
                }
            }
        }
    };

    private static final int TIME_TYPE_START = 1;
    private static final int TIME_TYPE_STOP = 2;
    /**
     * Request code that ties the custom-reason screen's result back to onFragmentResult.
     */
    private static final int REQUEST_CODE_CUSTOM_REASON = 1017;
    private void showChangeDateDlg(final int timeType) {
        // The stored Calendar is only read here, to preload the dialog with the previous choice,
        // or with now if there is none.
        Calendar timeSelectDateCopy = null;
        if(TIME_TYPE_START == timeType) {
            timeSelectDateCopy = mSelectDateStart;
        } else if(TIME_TYPE_STOP == timeType) {
            timeSelectDateCopy = mSelectDateStop;
        }
        if(null == timeSelectDateCopy) {
            timeSelectDateCopy = Calendar.getInstance();
        }
        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment.Builder()
                .setMode(3)
                .setYear(timeSelectDateCopy.get(Calendar.YEAR))
                .setMonthOfYear(timeSelectDateCopy.get(Calendar.MONTH))
                .setDayOfMonth(timeSelectDateCopy.get(Calendar.DAY_OF_MONTH))
                .setHour(timeSelectDateCopy.get(Calendar.HOUR_OF_DAY))
                .setMinute(timeSelectDateCopy.get(Calendar.MINUTE))
                .build();
        fragment.setOnDatePickerListener(new DateTimePickerDialogFragment.OnDatePickerListener() {
            @Override
            public void onDateTimeSet(int year, int month, int dayOfMonth, int hour, int minute) {
                // A past time is rejected with a toast and leaves the stored value unchanged.
                if(isFutureDate(year, month, dayOfMonth, hour, minute)) {
                    if(TIME_TYPE_START == timeType) {
                        setStartDate(year, month, dayOfMonth, hour, minute);
                    } else if(TIME_TYPE_STOP == timeType){
                        setStopDate(year, month, dayOfMonth, hour, minute);
                    }
                } else {
                    showInfoToast("不能选择过去的时间");
                }
            }

            @Override
            public void onDateSet(int year, int month, int dayOfMonth) {

            }

            @Override
            public void onTimeSet(int hour, int minute) {

            }
        });
        fragment.show(getFragmentManager(),"");
    }

    /**
     * The Calendar is created lazily with seconds and milliseconds zeroed once. Later calls set
     * only year through minute, so the millisecond value sent on submit is always a whole minute.
     * Calendar months are zero-based, hence month+1 in the display: month 0, day 5, 9:03 is
     * formatted as "01", "05", "09", "03".
     */
    private void setStartDate(int year, int month, int day, int hour, int minute) {
        if(null == mSelectDateStart) {
            mSelectDateStart = Calendar.getInstance();
            mSelectDateStart.set(Calendar.SECOND,0);
            mSelectDateStart.set(Calendar.MILLISECOND,0);
        }
        mSelectDateStart.set(Calendar.YEAR, year);
        mSelectDateStart.set(Calendar.MONTH, month);
        mSelectDateStart.set(Calendar.DAY_OF_MONTH, day);
        mSelectDateStart.set(Calendar.HOUR_OF_DAY, hour);
        mSelectDateStart.set(Calendar.MINUTE, minute);

        DecimalFormat fmt = new DecimalFormat("00");
        String timeStr = getString(R.string.appzyb_detain_book_time_start, year,fmt.format(month+1),fmt.format(day),fmt.format(hour),fmt.format(minute));
        mDateStartTextView.setText(timeStr);
    }

    /**
     * Same lazy creation and whole-minute rule as setStartDate, applied to the stop time.
     */
    private void setStopDate(int year, int month, int day, int hour, int minute) {
        if(null == mSelectDateStop) {
            mSelectDateStop = Calendar.getInstance();
            mSelectDateStop.set(Calendar.SECOND,0);
            mSelectDateStop.set(Calendar.MILLISECOND,0);
        }
        mSelectDateStop.set(Calendar.YEAR, year);
        mSelectDateStop.set(Calendar.MONTH, month);
        mSelectDateStop.set(Calendar.DAY_OF_MONTH, day);
        mSelectDateStop.set(Calendar.HOUR_OF_DAY, hour);
        mSelectDateStop.set(Calendar.MINUTE, minute);

        DecimalFormat fmt = new DecimalFormat("00");
        String timeStr = getString(R.string.appzyb_detain_book_time_start, year,fmt.format(month+1),fmt.format(day),fmt.format(hour),fmt.format(minute));
        mDateStopTextView.setText(timeStr);
    }

    /**
     * Whether the given time is not earlier than the current minute, seconds ignored.
     */
    private boolean isFutureDate(int year, int month, int day, int hour, int minute) {
        // Now is truncated to the start of the current minute. If it is 10:15:42, a pick of 10:15
        // still passes and 10:14 fails.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        long current = calendar1.getTimeInMillis();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        calendar2.set(Calendar.YEAR, year);
        calendar2.set(Calendar.MONTH, month);
        calendar2.set(Calendar.DAY_OF_MONTH, day);
        calendar2.set(Calendar.HOUR_OF_DAY, hour);
        calendar2.set(Calendar.MINUTE, minute);
        long settingTime = calendar2.getTimeInMillis();

        return settingTime >= current;
    }

    @Override
    protected void loadData(View v, Bundle savedInstanceState) {
        super.loadData(v, savedInstanceState);
        boolean updateLayout = updateReasonView();
        if(!updateLayout) {
            QueryDelayRequest2_0 request = getDelayRequest();
            // The request object is also passed as the extra object handed back to onResult, where
            // it is ignored.
            MtopHelper.asynRequestMtop(request, mDelayMtopListener, request);
        }
    }

    private MtopHelper.OnMtopResultListener<QueryDelayResponse> mDelayMtopListener = new MtopHelper.OnMtopResultListener<QueryDelayResponse>() {
        @Override
        public Class<QueryDelayResponse> getGenericClass() {
            return QueryDelayResponse.class;
        }

        @Override
        public void onResult(QueryDelayResponse baseOutDo, Object object) {
            // A null response leaves the list holding only the "other reason" row.
            if(null != baseOutDo) {
                dealReasonResult(baseOutDo.getData());
            }
        }

        @Override
        public void onError(MtopResponse response, String alertMsg) {
            showInfoToast("获取原因失败："+alertMsg);
        }

        @Override
        public void doOnFirst() {
            // A blocking busy indicator covers the request and is hidden on either completion or
            // error.
            showBusy(true, true);
        }

        @Override
        public void doOnCompleted() {
            showBusy(false);
        }

        @Override
        public void doOnError() {
            showBusy(false);
        }
    };

    private void dealReasonResult(QueryDelayResponse.Data data) {
        mDelayData = data;
        updateReasonView();
    }

    /**
     * Returns true when the adapter was refilled, and also when there is no adapter, so loadData
     * skips the fetch in both cases. Returns false when the adapter exists but no non-empty server
     * result is held. The server reasons are copied into a new list and the "other" item is
     * appended last, matching the last-position checks elsewhere.
     */
    private boolean updateReasonView() {
        if(null != mReasonAdapter) {
            if(null != mDelayData && (null != mDelayData.getResult()) && mDelayData.getResult().size() > 0) {
                List<DelayReasonItem> items = new ArrayList<>(mDelayData.getResult());

                // add other reason
                items.add(mOtherReasonItem);

                mReasonAdapter.setItems(items);
                return true;
            }
            return false;
        }
        return true;
    }

    private QueryDelayRequest2_0 getDelayRequest() {
        // The site id is set only when the user has a distribution centre for this product.
        QueryDelayRequest2_0 request = new QueryDelayRequest2_0(PermissionManager.getDefaultPermission());
        if (null != UserManager.getDistCenter(ZYBRouterManager.PRODUCT_ZYB.getId())) {
            request.setDisSiteId(UserManager.getDistCenter(ZYBRouterManager.PRODUCT_ZYB.getId()).getId());
        }
        if(null != mOrderItem) {
            request.setOrderGroupType(mOrderItem.getOrderGroupType());
            // The sub type is sent as text; for example, 3 becomes "3".
            request.setOrderSubType(""+mOrderItem.getOrderSubType());
        }
        return request;
    }

    @Override
    protected void refreshData(View v, Bundle savedInstanceState) {
        super.refreshData(v, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        clearActionBar();
    }

    /**
     * Called from both initView and onResume, so the title and hidden search bar are reapplied
     * after returning from another screen such as CustomReasonFragment.
     */
    protected void clearActionBar() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("修改预约");
    }

    /**
     * Set after a successful submit; onBackPressed then returns false without delegating to the
     * superclass.
     */
    private boolean isFinish = false;
    @Override
    public boolean onBackPressed() {
        if(isFinish) {
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and stops. The start
     * and stop must fall on the same calendar day, and the stop must not be before the start.
     */
    private void doSubmit(String reason) {
        if(null == mSelectDateStart) {
            showInfoToast("请选择预约开始时间");
        } else if(null == mSelectDateStop) {
            showInfoToast("请选择预约结束时间");
        }else if(TextUtils.isEmpty(reason)) {
            showInfoToast("请选择原因再提交");
        }else if(!isDateSame(mSelectDateStart, mSelectDateStop)) {
            showInfoToast("预约时间段必须选择同一天");
        } else if(!isTimeValid(mSelectDateStart, mSelectDateStop)) {
            showInfoToast("结束时间必须晚于开始时间");
        } else {
            DoDelaySubmitRequest2_0 request = getDelaySubmitRequest();
            if(null == request) {
                showInfoToast("请求出错，请稍后重试");
            } else {
                request.setDelayReason(reason);
                MtopHelper.asynRequestMtop(request, mOnSubmitResultListener, request);
            }

        }
    }

    /**
     * 结束时间要在申请开始分钟级晚，可以相等
     */
    private boolean isTimeValid(Calendar start, Calendar stop) {
        // Both times are reduced to whole minutes before comparing. Start 10:00 and stop 10:00
        // passes; start 10:01 and stop 10:00 fails.
        if(null != start && null != stop) {
            long startTime = start.getTimeInMillis()/(1000*60);
            long stopTime = stop.getTimeInMillis()/(1000*60);
            return startTime <= stopTime;
        }
        return false;
    }

    /**
     * Compares year, month and day fields of each calendar. Both come from Calendar.getInstance,
     * so they share the default time zone.
     */
    private boolean isDateSame(Calendar calendar1, Calendar calendar2) {
        if(null != calendar1 && null != calendar2) {
            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

            int year2 = calendar2.get(Calendar.YEAR);
            int month2 = calendar2.get(Calendar.MONTH);
            int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
            if(year1 == year2 && month1 == month2 && day1 == day2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only after doSubmit's checks, so both times are non-null. mOrderItem is set whenever
     * the confirm button is visible, because initView hides the root layout when there is no
     * order.
     */
    private DoDelaySubmitRequest2_0 getDelaySubmitRequest() {
        DoDelaySubmitRequest2_0 request = new DoDelaySubmitRequest2_0(PermissionManager.getDefaultPermission());

        request.setScheduleCenterCode(scheduleCenterCode);
        request.setOrderCode(mOrderItem.getOrderCode());
        request.setLoadOrderCode(loadOrderCode);
        request.setTransOrderCode(mOrderItem.getTransOrderCode());
        request.setStratTime(mSelectDateStart.getTimeInMillis());
        request.setEndTime(mSelectDateStop.getTimeInMillis());

        return request;
    }

    private MtopHelper.OnMtopResultListener<DoStatusResponse> mOnSubmitResultListener = new MtopHelper.OnMtopResultListener<DoStatusResponse>() {
        @Override
        public Class<DoStatusResponse> getGenericClass() {
            return DoStatusResponse.class;
        }

        @Override
        public void onResult(DoStatusResponse result, Object ext) {
            // Only data.result being true counts as success; a false result ends with just the
            // busy indicator hidden.
            if(null != result && result.getData().result) {
                CNToast.showShort(getContext(), "滞留成功");

                isFinish = true;
                // The OK result is set before popping, so the screen that opened this one receives
                // it.
                setResult(Activity.RESULT_OK, true);
                popBackStack();
            }
        }

        @Override
        public void onError(MtopResponse mtopResponse, String errorMsg) {
            CNToast.showShort(getContext(), "滞留失败："+errorMsg);
        }

        @Override
        public void doOnFirst() {
            showBusy(true, true);
        }

        @Override
        public void doOnCompleted() {
            showBusy(false);
        }

        @Override
        public void doOnError() {
            showBusy(false);
        }
    };

    @Override
    public boolean checkPermission() {
        return true;
    }

    /**
     * Adds single selection to SimpleDeletableAdapter; selectPos is -1 when nothing is selected.
     * Every selection change rebinds the affected rows through notifyItemChanged and is reported
     * to the listener.
     */
    private class ReasonAdapter extends SimpleDeletableAdapter<DelayReasonItem> {

        public ReasonAdapter(Context context, List<DelayReasonItem> items) throws Exception {
            super(context, items);
        }

        private int selectPos = -1;
        public int getSelectPos() {
            return selectPos;
        }

        /**
         * Does nothing when no row is selected. Otherwise it clears the selection, repaints the
         * row and reports that position with false.
         */
        public void cleanSelect() {
            if(-1 != selectPos) {
                int pos = selectPos;
                selectPos = -1;
                notifyItemChanged(pos);
                if(null != mOnItemSelectListener) {
                    mOnItemSelectListener.onSelect(pos, false);
                }
            }
        }

        @Override
        public String getContent(ViewHolder holder, int position, DelayReasonItem item) {
            if(null != item) {
                return item.getName();
            }
            return "";
        }

        @Override
        protected void customView(final ViewHolder holder, final int position) {
            super.customView(holder, position);

            // The holder is stored as the tag, so the one shared click listener can find the
            // clicked row's position.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(mOnClickListener);

            // Rows rebound by notifyItemChanged are repainted here, and only selectPos is
            // highlighted.
            if(selectPos==position) {
                holder.itemView.setBackgroundColor(selectColor);
                holder.getContent().setTextColor(selectTextColor);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder.getContent().setTextColor(Color.WHITE);
            }
            holder.getContent().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if(null != tag && (tag instanceof ViewHolder)) {
                    ViewHolder holder = (ViewHolder) tag;
                    // The layout position is the row as currently laid out, which is compared
                    // directly with selectPos.
                    int pos = holder.getLayoutPosition();

                    if(-1 == selectPos) {
                        // first select
                        selectPos = pos;
                        notifyItemChanged(pos);
                        if(null != mOnItemSelectListener) {
                            mOnItemSelectListener.onSelect(pos, true);
                        }
                    } else if(pos == selectPos) {
                        // current select to unselect
                        selectPos = -1;
                        notifyItemChanged(pos);
                        if(null != mOnItemSelectListener) {
                            mOnItemSelectListener.onSelect(pos, false);
                        }
                    } else {
                        // select other to select current
                        int oldSelect = selectPos;
                        selectPos = pos;
                        notifyItemChanged(pos);
                        notifyItemChanged(oldSelect);
                        if(null != mOnItemSelectListener) {
                            mOnItemSelectListener.onSelect(oldSelect, false);
                            mOnItemSelectListener.onSelect(pos, true);
                        }
                    }
                }
            }
        };

        private OnItemSelectListener mOnItemSelectListener;
        public ReasonAdapter setOnItemSelectListener(OnItemSelectListener l) {
            this.mOnItemSelectListener = l;
            return this;
        }

        private int selectColor = Color.parseColor("#61979797");
        private int selectTextColor = Color.parseColor("#F9A408");

    }

    /**
     * Callback reporting a row position and whether that row became selected (true) or deselected
     * (false).
     */
    interface OnItemSelectListener {
        void onSelect(int position, boolean isSelect);
    }

}
