/*
 * Lets the user change the booked appointment window of one waybill and submit it with a delay
 * reason. The waybill arrives as a Parcelable argument. Its stored date and time strings are
 * turned into start and stop calendars, and each can be changed through a date-time picker that
 * refuses past minutes. Reasons are fetched once through MtopHelper and shown in a single-choice
 * list. On confirm, doSubmit validates the window and the reason and sends an update request; on
 * success it returns the new date and time strings as a result and pops the back stack.
 * registerView relies on initView having already created mReasonAdapter.
 */
package com.milavan.ntms.app.zpb.fragment;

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
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.UpdateAppointmentTimeRequest;
import com.milavan.ntms.app.zpb.mtop.response.UpdateAppointmentTimeResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.QueryDelayRequest2_0;
import com.milavan.ntms.app.zyb.mtop.response.QueryDelayResponse;
import com.milavan.ntms.app.zyb.mtop.result.DelayReasonItem;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.DateTimePickerDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.SimpleDeletableAdapter;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Uses the header, root layout, title holder, busy indicator, toasts, result passing and
 * back-stack helpers inherited from PermissionFragment.
 */
public class ChangeBookDateFragment extends PermissionFragment {

    /**
     * Argument key for the waybill; it is absent when newInstance gets null, and initView then
     * hides the whole form.
     */
    public final static String KEY_WAYBILLITEM = "key_waybillitem";

    private TextView mWaybillNoView;
    private View mDateStartBtnView;
    private TextView mDateStartTextView;
    private View mDateStopBtnView;
    private TextView mDateStopTextView;
    private View mConfirmBtn;
    private RecyclerView mResaonsView;
    private ReasonAdapter mReasonAdapter;

    /**
     * Read once from the arguments in initView; when null, only the reason list stays live.
     */
    private WayBillItem mWayBillItem;
    /**
     * Cached reason query data, so loadData can refill the list without asking the server again.
     */
    private QueryDelayResponse.Data mDelayData;
    /**
     * Start and stop of the window; null until set by initDateTimeTextView or the picker, with
     * seconds and milliseconds kept at zero.
     */
    private Calendar mSelectDateStart;
    private Calendar mSelectDateStop;

    /**
     * Tells showChangeDateDlg which of the two calendars it edits; any other value edits neither.
     */
    private static final int TIME_TYPE_START = 1;
    private static final int TIME_TYPE_STOP = 2;

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null waybill yields an empty Bundle rather than no Bundle, so getArguments in initView is
     * still non-null.
     */
    public static ChangeBookDateFragment newInstance(WayBillItem waybillItem) {
        ChangeBookDateFragment fragment = new ChangeBookDateFragment();
        Bundle args = new Bundle();
        if (null != waybillItem) {
            args.putParcelable(KEY_WAYBILLITEM, waybillItem);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base header is built first and the form is inflated into mRootLayout; the returned
        // view is the header root, which holds the form.
        View v = initDefaultHeader(inflater, container);
        inflater.inflate(com.milavan.ntms.app.zyb.R.layout.fragment_detained, mRootLayout);
        return v;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);

        mWaybillNoView = (TextView) v.findViewById(com.milavan.ntms.app.zyb.R.id.tv_waybillno);
        mDateStartTextView = (TextView) v.findViewById(com.milavan.ntms.app.zyb.R.id.tv_book_date_start);
        mDateStartBtnView = v.findViewById(com.milavan.ntms.app.zyb.R.id.tv_book_date_start_btn);
        mDateStopTextView = (TextView) v.findViewById(com.milavan.ntms.app.zyb.R.id.tv_book_date_stop);
        mDateStopBtnView = v.findViewById(com.milavan.ntms.app.zyb.R.id.tv_book_date_stop_btn);
        mConfirmBtn = v.findViewById(com.milavan.ntms.app.zyb.R.id.tv_detained_confirm);
        mResaonsView = (RecyclerView) v.findViewById(com.milavan.ntms.app.zyb.R.id.rv_detain_reason);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        // Hides the search group and sets the title; onResume repeats this each time the fragment
        // resumes.
        clearActionBar();

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(KEY_WAYBILLITEM)) {
                mWayBillItem = arguments.getParcelable(KEY_WAYBILLITEM);
            }
        }

        if (null != mWayBillItem) {
            mRootLayout.setVisibility(View.VISIBLE);

            // 前端显示4位单号
            String orderId = mWayBillItem.getWaybillNo();
            if (TextUtils.isEmpty(orderId)) {
                orderId = "为空";
            } else if (orderId.length() >= 4) {
                orderId = orderId.substring(orderId.length() - 4);
            }
            mWaybillNoView.setText(getString(com.milavan.ntms.app.zpb.R.string.send_change_book_time_waybillno, orderId));

            initDateTimeTextView();
        } else {
            mRootLayout.setVisibility(View.GONE);
        }

        // The ReasonAdapter constructor declares Exception; if it throws, mReasonAdapter stays
        // null, the confirm click reports an error instead of submitting, and updateReasonView
        // reports nothing to load.
        try {
            // Reuses an existing adapter so the list contents and the selected reason survive a
            // later pass through initView.
            if (null == mReasonAdapter) {
                mReasonAdapter = new ReasonAdapter(getContext(), null);
                mReasonAdapter.setDeletable(false);
            }

            mResaonsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mResaonsView.setAdapter(mReasonAdapter);
            mResaonsView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, Color.WHITE, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化时间显示
     */
    private void initDateTimeTextView() {
        // FormatUtil turns the stored date and time strings into start and stop milliseconds; a
        // null array or one without exactly two entries leaves both calendars null and shows input
        // prompts instead.
        long[] timeRange = FormatUtil.formatBookDate(mWayBillItem.getCustomerPreDate(), mWayBillItem.getCustomerPreTime());
        if (null != timeRange && 2 == timeRange.length) {
            // Pads to two digits, e.g. 5 becomes "05" and 12 stays "12".
            DecimalFormat fmt = new DecimalFormat("00");

            Calendar selctCalendar = Calendar.getInstance();
            selctCalendar.setTimeInMillis(timeRange[0]);
            // Dropping seconds and milliseconds makes the stored value equal the minute on screen.
            selctCalendar.set(Calendar.SECOND, 0);
            selctCalendar.set(Calendar.MILLISECOND, 0);
            mSelectDateStart = selctCalendar;

            // Calendar.MONTH is zero-based, so one is added: January is stored as 0 and shown as
            // "01".
            mDateStartTextView.setText(getString(com.milavan.ntms.app.zyb.R.string.appzyb_detain_book_time_start,
                    selctCalendar.get(Calendar.YEAR),
                    fmt.format(selctCalendar.get(Calendar.MONTH) + 1),
                    fmt.format(selctCalendar.get(Calendar.DAY_OF_MONTH)),
                    fmt.format(selctCalendar.get(Calendar.HOUR_OF_DAY)),
                    fmt.format(selctCalendar.get(Calendar.MINUTE))));

            // A fresh instance keeps stop from sharing the start calendar object.
            selctCalendar = Calendar.getInstance();
            selctCalendar.setTimeInMillis(timeRange[1]);
            selctCalendar.set(Calendar.SECOND, 0);
            selctCalendar.set(Calendar.MILLISECOND, 0);
            mSelectDateStop = selctCalendar;

            mDateStopTextView.setText(getString(com.milavan.ntms.app.zyb.R.string.appzyb_detain_book_time_stop,
                    selctCalendar.get(Calendar.YEAR),
                    fmt.format(selctCalendar.get(Calendar.MONTH) + 1),
                    fmt.format(selctCalendar.get(Calendar.DAY_OF_MONTH)),
                    fmt.format(selctCalendar.get(Calendar.HOUR_OF_DAY)),
                    fmt.format(selctCalendar.get(Calendar.MINUTE))));
        } else {
            mDateStartTextView.setText("请录入预约开始时间");
            mDateStopTextView.setText("请录入预约结束时间");
        }
    }

    @Override
    protected void registerView(View v, Bundle savedInstanceState) {
        super.registerView(v, savedInstanceState);

        mDateStartBtnView.setOnClickListener(mOnViewClickListener);
        mDateStopBtnView.setOnClickListener(mOnViewClickListener);
        mConfirmBtn.setOnClickListener(mOnViewClickListener);

        // Selection changes are not pushed anywhere; doSubmit reads the current choice through
        // getSelectReason when confirming.
        mReasonAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelect(int pos, boolean isSelect) {
            }
        });
    }

    /**
     * Position -1 means no reason is chosen, which yields null and makes doSubmit stop with a
     * toast.
     */
    private DelayReasonItem getSelectReason() {
        int pos = mReasonAdapter.getSelectPos();
        DelayReasonItem reason = null;
        if (pos >= 0) {
            reason = mReasonAdapter.getItems().get(pos);
        }
        return reason;
    }

    /**
     * Seeds the picker with the calendar being edited, or with the current time when that calendar
     * is still null.
     */
    private void showChangeDateDlg(final int timeType) {
        Calendar date;
        if (TIME_TYPE_START == timeType) {
            date = mSelectDateStart;
        } else if (TIME_TYPE_STOP == timeType) {
            date = mSelectDateStop;
        } else {
            date = null;
        }

        if (null == date) {
            date = Calendar.getInstance();
        }

        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment.Builder().setMode(3)
                .setYear(date.get(Calendar.YEAR))
                .setMonthOfYear(date.get(Calendar.MONTH))
                .setDayOfMonth(date.get(Calendar.DAY_OF_MONTH))
                .setHour(date.get(Calendar.HOUR_OF_DAY))
                .setMinute(date.get(Calendar.MINUTE))
                .build();
        // Only the combined date-and-time callback acts; the separate date and time callbacks do
        // nothing.
        fragment.setOnDatePickerListener(new DateTimePickerDialogFragment.OnDatePickerListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
            }

            @Override
            public void onTimeSet(int hourOfDay, int minute) {
            }

            @Override
            public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // A past pick leaves the earlier value and its text untouched and only shows a
                // toast.
                if (isFutureDate(year, monthOfYear, dayOfMonth, hourOfDay, minute)) {
                    if (TIME_TYPE_START == timeType) {
                        setStartDate(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                    } else if (TIME_TYPE_STOP == timeType) {
                        setStopDate(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                    }
                } else {
                    showInfoToast("不能选择过去的时间");
                }
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Creates the calendar only when none exists yet, then overwrites year to minute; seconds and
     * milliseconds are already zero from either path that creates it.
     */
    private void setStartDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        if (null == mSelectDateStart) {
            mSelectDateStart = Calendar.getInstance();

            // by default, set second to 0
            mSelectDateStart.set(Calendar.SECOND, 0);
            mSelectDateStart.set(Calendar.MILLISECOND, 0);
        }

        mSelectDateStart.set(Calendar.YEAR, year);
        mSelectDateStart.set(Calendar.MONTH, monthOfYear);
        mSelectDateStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mSelectDateStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mSelectDateStart.set(Calendar.MINUTE, minute);

        DecimalFormat fmt = new DecimalFormat("00");

        // Text is built from the picked values with the same format and month offset as
        // initDateTimeTextView.
        mDateStartTextView.setText(getString(com.milavan.ntms.app.zyb.R.string.appzyb_detain_book_time_start,
                year,
                fmt.format(monthOfYear + 1),
                fmt.format(dayOfMonth),
                fmt.format(hourOfDay),
                fmt.format(minute)));
    }

    /**
     * Same steps as setStartDate, applied to the stop calendar and its text view.
     */
    private void setStopDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        if (null == mSelectDateStop) {
            mSelectDateStop = Calendar.getInstance();

            // by default, set second to 0
            mSelectDateStop.set(Calendar.SECOND, 0);
            mSelectDateStop.set(Calendar.MILLISECOND, 0);
        }

        mSelectDateStop.set(Calendar.YEAR, year);
        mSelectDateStop.set(Calendar.MONTH, monthOfYear);
        mSelectDateStop.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mSelectDateStop.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mSelectDateStop.set(Calendar.MINUTE, minute);

        DecimalFormat fmt = new DecimalFormat("00");

        mDateStopTextView.setText(getString(com.milavan.ntms.app.zyb.R.string.appzyb_detain_book_time_stop,
                year,
                fmt.format(monthOfYear + 1),
                fmt.format(dayOfMonth),
                fmt.format(hourOfDay),
                fmt.format(minute)));
    }

    /**
     * Truncates now to the whole minute, then reuses the same calendar for the candidate, so the
     * current minute still counts: at 10:30:45, picking 10:30 gives equal millis and returns true,
     * while 10:29 returns false.
     */
    private boolean isFutureDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.set(Calendar.SECOND, 0);
        nowTime.set(Calendar.MILLISECOND, 0);
        long now = nowTime.getTimeInMillis();

        nowTime.set(Calendar.YEAR, year);
        nowTime.set(Calendar.MONTH, monthOfYear);
        nowTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        nowTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        nowTime.set(Calendar.MINUTE, minute);
        long cmp = nowTime.getTimeInMillis();
        return cmp >= now;
    }

    /**
     * Compares only year, month and day in each calendar's own time zone; a null on either side
     * returns false.
     */
    private boolean isDateSame(Calendar date1, Calendar date2) {
        boolean ret = false;

        if (null != date1 && null != date2) {
            int year1 = date1.get(Calendar.YEAR);
            int month1 = date1.get(Calendar.MONTH);
            int day1 = date1.get(Calendar.DAY_OF_MONTH);

            int year2 = date2.get(Calendar.YEAR);
            int month2 = date2.get(Calendar.MONTH);
            int day2 = date2.get(Calendar.DAY_OF_MONTH);

            if (year1 == year2
                    && month1 == month2
                    && day1 == day2) {
                ret = true;
            }
        }

        return ret;
    }

    // 按分钟比较，date1必须早于date2
    private boolean isTimeValid(Calendar date1, Calendar date2) {
        boolean ret = false;

        if (null != date1 && null != date2
                && date1.getTimeInMillis() / (60 * 1000) < date2.getTimeInMillis() / (60 * 1000)) {
            ret = true;
        }

        return ret;
    }

    @Override
    protected void loadData(View v, Bundle savedInstanceState) {
        super.loadData(v, savedInstanceState);

        // updateReasonView returns true when cached reasons were shown or the adapter is null, so
        // the request goes out only when there is both an adapter and nothing cached; the request
        // itself is also passed as the extra.
        if (!updateReasonView()) {
            QueryDelayRequest2_0 request = getDelayRequest();
            MtopHelper.asynRequestMtop(request, mDelayMtopListener, request);
        }
    }

    /**
     * Caches the data before filling the list, so a later loadData can reuse it.
     */
    private void dealReasonResult(QueryDelayResponse.Data delayData) {
        mDelayData = delayData;
        updateReasonView();
    }

    private boolean updateReasonView() {
        boolean result = false;

        if (null != mReasonAdapter) {
            // A null or empty result leaves the adapter as it was and returns false.
            if (null != mDelayData && null != mDelayData.getResult() && mDelayData.getResult().size() > 0) {
                // Copies the list so the adapter does not hold the cached data's own list.
                List<DelayReasonItem> newSrcList = new ArrayList<>(mDelayData.getResult());
                mReasonAdapter.setItems(newSrcList);
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * The site id is set only when a distribution center exists for the station product id;
     * otherwise the request goes out without it.
     */
    private QueryDelayRequest2_0 getDelayRequest() {
        QueryDelayRequest2_0 request = new QueryDelayRequest2_0(PermissionManager.getDefaultPermission());

        if (null != UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId())) {
            request.setDisSiteId(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId());
        }

        request.setOrderGroupType("DD");
        return request;
    }

    @Override
    protected void refreshData(View v, Bundle savedInstanceState) {
        super.refreshData(v, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.clearActionBar();
    }

    /**
     * Also used from initView and onResume; depends on mTitleHolder being set up by
     * initDefaultHeader.
     */
    protected void clearActionBar() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("修改预约");
    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // After a successful submit the base handling is skipped and false is returned.
        if (isFinish) {
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own toast: start set,
     * stop set, reason chosen, same day, stop later than start. The request is built only after
     * all of them pass.
     */
    private void doSubmit() {
        if (null == mSelectDateStart) {
            showInfoToast("请选择预约开始时间");
            return;
        }

        if (null == mSelectDateStop) {
            showInfoToast("请选择预约结束时间");
            return;
        }

        DelayReasonItem selReason = getSelectReason();
        if (null == selReason) {
            showInfoToast("请选择原因再提交");
            return;
        }

        if (!isDateSame(mSelectDateStart, mSelectDateStop)) {
            showInfoToast("预约时间段必须选择同一天");
            return;
        }

        if (!isTimeValid(mSelectDateStart, mSelectDateStop)) {
            showInfoToast("结束时间必须晚于开始时间");
            return;
        }

        // A null request means FormatUtil could not format the window; the user gets a retry toast
        // and nothing is sent.
        UpdateAppointmentTimeRequest request = getDelaySubmitRequest(selReason);
        if (null != request) {
            MtopHelper.asynRequestMtop(request, mOnSubmitResultListener, request);
        } else {
            showInfoToast("请求出错，请稍后重试");
        }
    }

    /**
     * Expects both calendars to be non-null, which doSubmit checks first. The waybill number
     * becomes the package id only when the item exists. The window is formatted back into a date
     * string and a time string, and the reason's name and code are attached.
     */
    private UpdateAppointmentTimeRequest getDelaySubmitRequest(DelayReasonItem selReason) {
        UpdateAppointmentTimeRequest request = new UpdateAppointmentTimeRequest(PermissionManager.getDefaultPermission());
        if (null != mWayBillItem) {
            request.setUpPackageId(mWayBillItem.getWaybillNo());
        }

        String[] dateTime = FormatUtil.formatBookDate(mSelectDateStart.getTimeInMillis(), mSelectDateStop.getTimeInMillis());
        if (null == dateTime || 2 != dateTime.length) {
            return null;
        }

        request.setCustomerPreDate(dateTime[0]);
        request.setCustomerPreTime(dateTime[1]);
        request.setReason(selReason.getName());
        request.setReasonCode(selReason.getCode());

        return request;
    }

    /**
     * Single-choice list of delay reasons: selectPos holds the chosen adapter position, or -1 for
     * none, and each change is redrawn through notifyItemChanged.
     */
    private class ReasonAdapter extends SimpleDeletableAdapter<DelayReasonItem> {
        private int selectPos = -1;
        private int selectColor = Color.parseColor("#61979797");
        private int selectTextColor = Color.parseColor("#F9A408");
        private OnItemSelectListener mOnItemSelectListener;

        public ReasonAdapter(Context context, List<DelayReasonItem> items) throws Exception {
            super(context, items);
        }

        public int getSelectPos() {
            return selectPos;
        }

        /**
         * Clears the choice, redraws the old row and reports it as deselected; it does nothing
         * when nothing is chosen.
         */
        public void cleanSelect() {
            if (-1 != selectPos) {
                int curSel = selectPos;
                selectPos = -1;
                notifyItemChanged(curSel);

                if (null != mOnItemSelectListener) {
                    mOnItemSelectListener.onSelect(curSel, false);
                }
            }
        }

        @Override
        public String getContent(ViewHolder holder, int position, DelayReasonItem item) {
            if (null != item) {
                return item.getName();
            } else {
                return "";
            }
        }

        @Override
        protected void customView(ViewHolder holder, int position) {
            super.customView(holder, position);

            // The holder is stored as the tag so the one shared click listener can find the row
            // position.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(mOnClickListener);

            // Runs on each bind, so rows pick up the highlight or lose it after notifyItemChanged.
            if (selectPos == position) {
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
                if (null != tag && tag instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) tag;
                    // Layout position is used, so the value matches the row as currently drawn.
                    int pos = holder.getLayoutPosition();

                    // Three cases: nothing chosen selects the tapped row; tapping the chosen row
                    // clears it; tapping another row switches.
                    if (-1 == selectPos) {
                        selectPos = pos;

                        notifyItemChanged(pos);
                        if (null != mOnItemSelectListener) {
                            mOnItemSelectListener.onSelect(pos, true);
                        }
                    } else {
                        if (pos == selectPos) {
                            selectPos = -1;

                            notifyItemChanged(pos);
                            if (null != mOnItemSelectListener) {
                                mOnItemSelectListener.onSelect(pos, false);
                            }
                        } else {
                            // switch
                            int preSel = selectPos;
                            selectPos = pos;
                            notifyItemChanged(pos);
                            notifyItemChanged(preSel);

                            if (null != mOnItemSelectListener) {
                                mOnItemSelectListener.onSelect(preSel, false);
                                mOnItemSelectListener.onSelect(pos, true);
                            }
                        }
                    }
                }
            }
        };

        public ReasonAdapter setOnItemSelectListener(OnItemSelectListener l) {
            mOnItemSelectListener = l;
            return this;
        }
    }

    /**
     * Callback for reason selection changes: position and whether it is now selected.
     */
    interface OnItemSelectListener{
        void onSelect(int pos, boolean isSelect);
    }

    /**
     * One listener serves the three buttons, told apart by comparing view identity.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mDateStartBtnView) {
                showChangeDateDlg(TIME_TYPE_START);
            } else if (v == mDateStopBtnView) {
                showChangeDateDlg(TIME_TYPE_STOP);
            } else if (v == mConfirmBtn) {
                // The adapter is null only when its construction failed in initView; submitting
                // then would have no reason to read.
                if (null != mReasonAdapter) {
                    doSubmit();
                } else {
                    showInfoToast("应用出错，请退出后重新进入");
                }
            }
        }
    };

    /**
     * Reason query callbacks: the busy indicator is shown on the first callback and hidden on
     * completion. A null response changes nothing, and onError does nothing, so the list stays as
     * it was.
     */
    private MtopHelper.OnMtopResultListener<QueryDelayResponse> mDelayMtopListener = new MtopHelper.OnMtopResultListener<QueryDelayResponse>() {
        @Override
        public Class<QueryDelayResponse> getGenericClass() {
            return QueryDelayResponse.class;
        }

        @Override
        public void onResult(QueryDelayResponse response, Object extra) {
            if (null != response) {
                dealReasonResult(response.getData());
            }
        }

        @Override
        public void onError(MtopResponse response, String errMsg) {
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
        }
    };

    /**
     * Set only by a successful submit and read by onBackPressed.
     */
    private boolean isFinish = false;
    private MtopHelper.OnMtopResultListener<UpdateAppointmentTimeResponse> mOnSubmitResultListener = new MtopHelper.OnMtopResultListener<UpdateAppointmentTimeResponse>() {
        @Override
        public Class<UpdateAppointmentTimeResponse> getGenericClass() {
            return UpdateAppointmentTimeResponse.class;
        }

        @Override
        public void onResult(UpdateAppointmentTimeResponse response, Object extra) {
            // Success needs a response, its data and a true result flag; any other outcome shows
            // no toast and keeps the fragment open.
            if (null != response && null != response.getData() && response.getData().isResult()) {
                CNToast.showShort(getContext(), "修改预约成功");
                isFinish = true;

                // The extra is the request doSubmit passed to asynRequestMtop, so the cast holds
                // and the result array carries its date string and then its time string.
                UpdateAppointmentTimeRequest request = (UpdateAppointmentTimeRequest) extra;
                setResult(9001, new String[]{request.getCustomerPreDate(), request.getCustomerPreTime()});
                popBackStack();
            }
        }


        @Override
        public void onError(MtopResponse response, String errMsg) {
            // Shows the failure toast with the error message appended.
            CNToast.showShort(getContext(), "修改预约失败：" + errMsg);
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
            // Unlike the reason query callbacks, the submit error path hides the busy indicator
            // here.
            showBusy(false);
        }
    };
}
