/*
 * Shows one list of to-do parcel items with pull-to-refresh, load-more, per-item and select-all
 * checkboxes, a date filter and a send button, and adapts labels and colours to the response class
 * passed as viewType. The presenter pushes items through setData, which mirrors them into dataList
 * and the adapter. Each item's selected flag holds selection, and the count taken from dataList
 * labels and enables the send button. initView binds widgets, then onViewCreated runs initListener
 * once to build the adapter and route refresh, load-more, select-all, send and date-change events
 * to the presenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.todo.list;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.utils.TimeUtils;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.GpTodoView;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoFail;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSending;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoUnsend;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoUrge;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/*
本类负责刷新的View, 这个类需要配合不同参数给不同的界面使用.
 */
public class GpTodoListView extends ViewBase implements GpTodoListContract.IView {
    Adapter adapter;
    private SmoothListView listview;
    /**
     * Kept in step with the adapter's list by setData, and the source for selection counts,
     * select-all and getSelectedData.
     */
    List<GpTodoItemData> dataList = new LinkedList<>();
    GpTodoListContract.IPresenter presenter;
    /**
     * A response class, or GpTodoView, compared by equals to pick the top panel visibility,
     * refresh enabling, send label and item colours.
     */
    Class viewType;

    private RelativeLayout topPanel;
    private TextView tvDate;
    private TextView btnChangeDate;
    private RelativeLayout bottomPanel;
    private CheckBox cbAll;
    private TextView btnSend;

    public GpTodoListView(LayoutInflater inflater, @Nullable ViewGroup parentView, Class viewType) {
        super(inflater, parentView, false);
        this.viewType = viewType;
    }

    public GpTodoListView(LayoutInflater inflater, @Nullable ViewGroup parentView, boolean canUseCache, Class viewType) {
        super(inflater, parentView, canUseCache);
        this.viewType = viewType;

    }


    @Override
    public void setData(List<GpTodoItemData> dataList, boolean isAppend) {
        CNLog.d("count:" + dataList.size() + " append:" + isAppend);
        if (!isAppend) {
            this.dataList.clear();
            adapter.clearList();
        }
        this.dataList.addAll(dataList);
        listview.setRefreshTime(TimeUtils.getCurrentTimeInString());
        adapter.addList(dataList);
        refreshListState();
    }

    @Override
    public List<GpTodoItemData> getData() {
        return this.dataList;
    }

    @Override
    public void refreshListState() {
        // Redraws rows from each item's selected flag, then relabels the send button from the same
        // flags.
        adapter.notifyDataSetChanged();
        refresntSendBtn();
    }

    @Override
    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public int getSelectDataCount() {
        // Counts over the full dataList, not only the visible rows, so select-all followed by
        // load-more leaves new items unselected and uncounted.
        int selectCount = 0;
        for (GpTodoItemData itemData : dataList) {
            if (itemData.selected) {
                selectCount++;
            }
        }
        return selectCount;
    }

    @Override
    public void stopRefresh() {
        if (listview == null) {
            return;
        }
        listview.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        if (listview == null) {
            return;
        }
        listview.stopLoadMore();
    }

    @Override
    public long getDateBegin() {
        if (tvDate == null || TextUtils.isEmpty(tvDate.getText()))
            return 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse((String) tvDate.getText());
            if (date == null) {
                return 0;
            }
            CNLog.d("date:" + date + " stamp:" + date.getTime());
            return date.getTime();
        } catch (Exception pe) {
            CNLog.e("GpTodoListView", pe);
        }
        return 0;
    }


    @Override
    public void setLoadMoreEnable(boolean canLoadMore) {
        if (listview == null) {
            return;
        }
        listview.setLoadMoreEnable(canLoadMore);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        if (listview == null) {
            return;
        }
        listview.setRefreshEnable(enable);
    }

    @Override
    public List<GpTodoItemData> getSelectedData() {
        // Returns a new list each call, so callers can change it without touching dataList.
        List<GpTodoItemData> tmpList = new LinkedList<>();
        if (dataList == null) {
            return tmpList;
        }
        for (GpTodoItemData itemData : dataList) {
            if (itemData.selected) {
                tmpList.add(itemData);
            }
        }
        CNLog.d("gpdebug selected data Size " + tmpList.size());
        return tmpList;
    }

    @Override
    public void setPresenter(GpTodoListContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewDestroyed() {
        presenter = null;
    }

    @Override
    protected void initView() {
        topPanel = (RelativeLayout) findViewById(R.id.topPanel);
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnChangeDate = (TextView) findViewById(R.id.btn_change_date);
        listview = (SmoothListView) findViewById(R.id.listview);

        bottomPanel = (RelativeLayout) findViewById(R.id.bottomPanel);
        cbAll = (CheckBox) findViewById(R.id.cb_all);
        btnSend = (TextView) findViewById(R.id.btn_send);


        // Load-more starts disabled until the presenter enables it, and the date field starts at
        // today's date in the same format that getDateBegin parses.
        listview.getmFooterView().setTextColor(Color.WHITE);
        listview.setLoadMoreEnable(false);
        listview.setRefreshEnable(true);
        tvDate.setText(TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE));

    }

    @Override
    public void onViewCreated() {
        initListener();
    }

    public void initListener() {

        // The adapter doubles as a run-once flag, so repeated onViewCreated calls do not attach
        // listeners twice.
        if (adapter != null) {
            return;
        }

        refresntSendBtn();
        // The date panel is shown only for the unsent type, so getDateBegin reads a hidden but
        // still filled field for the other types.
        topPanel.setVisibility(MtopGetGpTodoUnsend.Response.class.equals(viewType) ? View.VISIBLE : View.GONE);
        if (GpTodoView.class.equals(viewType)) {
            setRefreshEnable(false);
        } else {
            setRefreshEnable(true);
        }
        adapter = new Adapter(new BaseItemViewHolder.OnItemChildViewClickListener<GpTodoItemData>() {
            @Override
            public void onClick(View v, GpTodoItemData data) {
                switch (v.getId()) {
                    case R.id.iv_check:
                        // Only the item's flag changes here, and the send button is relabelled.
                        // The row itself is not redrawn, as the checkbox already shows the tap.
                        data.selected = !data.selected;
                        refresntSendBtn();
                        break;

                }
            }
        }, viewType);
        listview.setAdapter(adapter);
        listview.setSmoothListViewListener(new SmoothListView.ISmoothListViewListener() {
            @Override
            public void onRefresh() {
                // false marks a plain pull-to-refresh, while the date picker passes true.
                presenter.startRefresh(false);
            }

            @Override
            public void onLoadMore() {
                presenter.startLoadMore();
            }
        });
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The presenter is told before the flags change, so it must not rely on the new
                // selection during this call.
                presenter.onAllSelectStateChange(isChecked);
                for (GpTodoItemData data : dataList) {
                    data.selected = isChecked;
                }
                refreshListState();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAciton();
            }
        });
        btnChangeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPicker();
            }

        });
    }


    /**
     * The dialog always opens on the current date from Calendar, not the date shown in tvDate.
     */
    public void showDataPicker() {


        final DatePickerDialog datePickerDialog = new DatePickerDialog(
                mRootView.getContext(),
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        CNLog.d("on date select:" + year + " m:" + monthOfYear + "d:" + dayOfMonth);
                        String date = String.valueOf(year) + "-";
                        // DatePicker months are zero-based, so one is added and single digits are
                        // zero-padded. monthOfYear 2 and dayOfMonth 7 give "-03-07", which keeps
                        // the text parsable by getDateBegin.
                        date += (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1);
                        date += "-";
                        date += (dayOfMonth) < 10 ? "0" + (dayOfMonth) : (dayOfMonth);
                        tvDate.setText(date);
                        // Triggers a reload for the newly chosen date, which the presenter can
                        // read back through getDateBegin.
                        presenter.startRefresh(true);
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );

        Window win = datePickerDialog.getWindow();
        // The window may be null, so dimming and the transparent background are applied only when
        // it exists.
        if (win != null) {
            win.setDimAmount(0.6f);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        datePickerDialog.show();

    }

    /**
     * Picks the action label by viewType, with the fail type, the urge type and a default for
     * every other type. With selections it appends the count, so three selected items on the fail
     * view read "重发(3)". With none it shows the bare label and disables the button.
     */
    public void refresntSendBtn() {
        int count = getSelectDataCount();
        String strSend = "发送";
        if (MtopGetGpTodoFail.Response.class.equals(viewType)) {
            strSend = "重发";
        } else if (MtopGetGpTodoUrge.Response.class.equals(viewType)) {
            strSend = "催提";
        }
        if (count > 0) {
            btnSend.setEnabled(true);
            btnSend.setText(String.format(strSend + "(%d)", count));
        } else {
            btnSend.setText(strSend);
            btnSend.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.gp_todo_view_list;
    }


    /**
     * Passes the page's viewType to every holder it creates, so all rows use the same colour
     * scheme.
     */
    public static class Adapter extends BaseListAdapter<GpTodoItemData, ItemViewHolder> {
        Class viewType;

        public Adapter(BaseItemViewHolder.OnItemChildViewClickListener<GpTodoItemData> listener, Class viewType) {
            super(listener);
            this.viewType = viewType;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(parent, itemChildViewClickListener, this.viewType);
        }
    }


    public static class ItemViewHolder extends BaseItemViewHolder<GpTodoItemData> {
        private TextView tvTime;
        private CheckBox ivCheck;
        private TextView tvWaybillnum;
        private TextView tvNamePhone;
        private TextView tvUpLast;
        private Class viewType;

        public ItemViewHolder(ViewGroup parent, OnItemChildViewClickListener<GpTodoItemData> itemChildViewClickListener, Class viewType) {
            super(parent, itemChildViewClickListener);
            this.viewType = viewType;
        }

        @Override
        public int getLayoutID() {
            return R.layout.gp_todo_item_view;
        }

        @Override
        public void initView(View convertView) {
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            ivCheck = (CheckBox) convertView.findViewById(R.id.iv_check);
            // Registers the checkbox with the base holder so its taps reach the listener set in
            // initListener, which switches on R.id.iv_check.
            setViewClickable(ivCheck);
            tvWaybillnum = (TextView) convertView.findViewById(R.id.tv_waybillnum);
            tvNamePhone = (TextView) convertView.findViewById(R.id.tv_name_phone);
            tvUpLast = (TextView) convertView.findViewById(R.id.tv_up_last);
        }

        @Override
        public void onRefreshView(GpTodoItemData data) {
            // The time label is hidden for every row type.
            tvTime.setVisibility(View.GONE);

            ivCheck.setChecked(data.selected);
            tvWaybillnum.setText(data.upPackageId);
            // A missing name or mobile becomes an empty string, so the other value still shows,
            // joined by a space, instead of the text null.
            tvNamePhone.setText(String.format("%s %s", TextUtils.isEmpty(data.receiverName) ? "" : data.receiverName, TextUtils.isEmpty(data.receiverMobile) ? "" : data.receiverMobile));
            String textShelf = "已上架" + data.upShelfHours + "小时";
            if (viewType.equals(MtopGetGpTodoSending.Response.class)) {
                SpannableString spannableString = new SpannableString(textShelf);
                // The prefix before the hours is three characters long, so the span starts at
                // index 3 and covers just the digits. For 12 hours it colours indices 3 to 5 (end
                // exclusive), leaving the prefix and suffix in the default colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 3, 3 + String.valueOf(data.upShelfHours).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvUpLast.setText(spannableString);
            } else if (viewType.equals(MtopGetGpTodoUrge.Response.class)) {
                // The whole label is coloured here, while the sending branch colours only the
                // digits.
                tvUpLast.setTextColor(Color.RED);

                tvUpLast.setText(textShelf);
            } else {
                // Every other type uses this fixed colour for the entire label.
                tvUpLast.setTextColor(Color.parseColor("#F5A623"));
                tvUpLast.setText(textShelf);
            }
        }
    }
}
