/*
 * Shows one day's transport tasks as a flat list: each store, then each of its shop areas followed
 * by that shop's orders and a spacer row. When the view is set up, the header shows yesterday's
 * month and day. If no result is held yet, yesterday's tasks are requested 100 ms later through
 * MtopImpl under the id WHAT_TASK. onLoading, onError and onHandlerResult act on that id; the
 * result handler stores the list in mTaskDataResult, links each store's items and rebuilds the
 * adapter through updateData. Picking a date in the header dialog stores it in mCurrentDate and
 * repeats the request, while scrolling keeps a pinned header showing the nearest store above the
 * first visible row.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.adapter.DeliverGoodsItemAdapter;
import com.milavan.ntms.app.zyb.adapter.PlaceHolderAdapter;
import com.milavan.ntms.app.zyb.fragment.scan.UnTakeGoodsFragment;
import com.milavan.ntms.app.zyb.mtop.request.GetTranstaskRequest;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransHistoryGoodsFragment extends HeaderFragment {

    /**
     * Request id passed to MtopImpl.requestMtop and matched in the three callbacks below; any
     * other id falls through to the superclass handlers.
     */
    private static final int WHAT_TASK = 4097;

    private ListView mListView;
    /**
     * Stays null until the user picks a date, so refreshData only rewrites the title after a pick
     * and otherwise keeps the yesterday text set in initView.
     */
    private Date mCurrentDate;
    /**
     * Held in a field of the fragment instance, so it outlives a rebuilt view; initView sends a
     * new request only when it is null or empty.
     */
    private List<StoreItem> mTaskDataResult;
    private DeliverGoodsItemAdapter mListAdapter;
    /**
     * Holder for the pinned store layout above the list, refilled by bindHover on every scroll
     * callback.
     */
    private DeliverGoodsItemAdapter.StoreViewHolder mHoverHolderView;

    public static TransHistoryGoodsFragment newInstance() {
        return new TransHistoryGoodsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = initDefaultHeader(inflater, container);

        // The page layout is inflated into the header fragment's mRootLayout container, and the
        // view from initDefaultHeader is returned.
        inflater.inflate(R.layout.fragment_trans_history, mRootLayout);

        return rootView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        // 配置展示列表
        mListView = (ListView) rootView.findViewById(R.id.trans_history_listview);
        // Dividers are removed entirely; the gap between shops comes from the spacer rows that
        // updateData inserts.
        mListView.setDividerHeight(0);
        mListView.setDivider(null);

        // 头部悬停布局
        mHoverHolderView = getStoreViewHolder(rootView.findViewById(R.id.layout_trans_top_store));
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // bar title
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.appzyb_sign_history_title);

        // 日期选择控件
        mTitleHolder.mRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_date_range_black_24dp, 0, 0, 0);
        // Shows yesterday's month and day, the same date the first request asks for.
        mTitleHolder.mRightView.setText(TimeUtil.getMonthDay(getLastDate()));
        mTitleHolder.mRightView.setVisibility(View.VISIBLE);

        // 配置adapter
        mListAdapter = new DeliverGoodsItemAdapter(getContext());
        mListView.setAdapter(mListAdapter);

        // 延时请求网络数据
        if (mTaskDataResult == null || mTaskDataResult.size() == 0) {
            // The request is posted to run 100 ms later on the list view. It is skipped when a
            // result is already held, for example when the view is recreated on the same fragment
            // instance.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData(getLastDate());
                }
            }, 100);
        }
    }

    /**
     * 获取上一天的日期
     */
    private Date getLastDate() {
        // Takes the current moment and subtracts one calendar day with Calendar.add, keeping the
        // time of day. For example, 10:30 on the 1st of a month becomes 10:30 on the last day of
        // the previous month.
        Date thisDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(thisDate);
        calendar.add(Calendar.DATE, -1);
        thisDate = calendar.getTime();
        return thisDate;
    }

    @Override
    public void onLoading(Object sender, int transid) {
        switch (transid) {
            case WHAT_TASK:
                showBusy(true);
                break;
            default:
                super.onLoading(sender, transid);
        }
    }

    @Override
    public void onError(Object sender, int transid, String msgCode, AsynEventException e) {
        switch (transid) {
            case WHAT_TASK:
                // Only an MtopException produces a toast, built from its error message. Other
                // exception types show nothing, and the list keeps its previous rows because
                // updateData is not called here.
                if (e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    showInfoToast(mtopException.getErrorMsg());
                }
                break;
            default:
                super.onError(sender, transid, msgCode, e);
        }
    }

    @Override
    public void onHandlerResult(Object sender, int transid, Object returnTarget) {
        switch (transid) {
            case WHAT_TASK:
                TaskResponse taskResponse = (TaskResponse) returnTarget;
                // A null response or null data leaves mTaskDataResult at its earlier value, so
                // updateData redraws the old list. A null result list clears the field, and
                // updateData then empties the list.
                if (taskResponse != null && taskResponse.getData() != null) {
                    mTaskDataResult = taskResponse.getData().getResult();
                    // 修改数据之间的关联关系
                    if (mTaskDataResult != null && mTaskDataResult.size() > 0) {
                        for (int i = 0, size = mTaskDataResult.size(); i < size; i++) {
                            // updateRelation runs on every store before the rows are built; the
                            // order click handlers later walk getParent() twice from an order and
                            // return early if either level is null.
                            mTaskDataResult.get(i).updateRelation();
                        }
                    }
                }
                // 网络访问结束，无论是否访问到正确数据，都需要刷新界面
                updateData();
                break;
            default:
                super.onHandlerResult(sender, transid, returnTarget);
        }
    }

    /**
     * 请求网络数据
     */
    private void requestData(Date date) {
        // 开始进行网络访问
        MtopImpl.requestMtop(WHAT_TASK, getTranstaskRequest(date), this);
    }

    /**
     * 刷新列表的展示信息
     */
    private void updateData() {
        // With no result the adapter is emptied and notified, so rows from an earlier day do not
        // stay on screen.
        if (mTaskDataResult == null) {
            mListAdapter.clear();
            mListAdapter.notifyDataSetChanged();
            return;
        }

        // Rows are laid out depth first. For example, one store with two shops holding 3 and 1
        // orders gives: store, shop, 3 orders, spacer, shop, 1 order, spacer. That is 9 rows
        // before the trailing spacer is dropped.
        mListAdapter.clear();
        int size = mTaskDataResult.size();
        for (int i = 0; i < size; i++) {
            StoreItem storeItem = mTaskDataResult.get(i);
            // 门店信息
            mListAdapter.addItem(storeItem);
            // getShopCount bounds the loop, and each index is read from getToList(), so the count
            // must not exceed that list's size.
            int count = storeItem.getShopCount();
            for (int j = 0; j < count; j++) {
                ShopItem shopItem = storeItem.getToList().get(j);
                // 门店区域信息
                mListAdapter.addItem(shopItem);
                // 子订单信息
                mListAdapter.addItems(shopItem.getOrderList());
                // 门店对应的运单列表分割线
                mListAdapter.addItem(new PlaceHolderAdapter.PlaceHolderItem());
            }
        }

        // 最后一个view是占位信息
        int lastIndex = mListAdapter.getCount() - 1;
        // The trailing spacer is removed only when there are at least two rows. In the example
        // above, 9 rows become 8. An empty adapter gives -1 and a single row gives 0, and both are
        // left unchanged.
        if (lastIndex > 0 && mListAdapter.getItem(lastIndex) instanceof PlaceHolderAdapter.PlaceHolderItem) {
            mListAdapter.delItemByIndex(lastIndex);
        }
        // 通知adapter数据更新
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取网络访问request类
     */
    private GetTranstaskRequest getTranstaskRequest(Date date) {
        // The request carries the default permission and the chosen date as formatted by
        // TimeUtil.getYearMonthDay.
        GetTranstaskRequest request = new GetTranstaskRequest(PermissionManager.getDefaultPermission());
        request.setDate(TimeUtil.getYearMonthDay(date)); // 请求日期
        return request;
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        // mListAdapter is created in initView, so these sub-item registrations need initView to
        // have run before registerView.
        super.registerView(rootView, savedInstanceState);
        // 时间点击事件
        mTitleHolder.mRightView.setOnClickListener(mOnTypeListener);
        // 店长导航事件
        mListAdapter.setOnSubItemClickListener(R.id.item_trans_shop_navi, mOnNaviClickListener);
        // 店长电话拨打事件
        mListAdapter.setOnSubItemClickListener(R.id.item_trans_shop_phone, mOnPhoneClickListener);
        // 运单数字跳转查看详情页面事件
        mListAdapter.setOnSubItemClickListener(R.id.item_trans_order_waybill_number, mOnOrderDetailClickListener);
        // 标记点击事件
        mListAdapter.setOnSubItemClickListener(R.id.item_trans_order_check, mOnOrderSignClickListener);
        // 跳转查看签收详细信息事件
        mListAdapter.setOnSubItemClickListener(R.id.item_trans_order_name, mOnOrderSignDetailClickListener);
        // 门店基本信息展示
        mListAdapter.setOnSubItemClickListener(R.id.item_trans_shop_info_parent_id, mOnShopDetailListener);
        // 配置滑动事件回调
        mListView.setOnScrollListener(mOnSmoothScrollListener);
    }

    /**
     * 跳转门店详情
     */
    private FrameAdapter.OnSubItemClickListener mOnShopDetailListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter sender, View container, int position, long itemId, View childView, int subId) {
            // Only shop rows open the shop detail page; a click on any other row type does
            // nothing.
            if (sender.getItem(position) instanceof ShopItem) {
                LoadShopDetailFragment loadShopDetailFragment = LoadShopDetailFragment.newInstance((ShopItem) sender.getItem(position));
                showFragment(loadShopDetailFragment, true, true);
            }
        }
    };

    /**
     * 顶部悬停布局效果
     */
    private SmoothListView.OnSmoothScrollListener mOnSmoothScrollListener = new SmoothListView.OnSmoothScrollListener() {
        @Override
        public void onSmoothScrolling(View view) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll callback recomputes the pinned store from the current first visible
            // position.
            updateHoverTopView(view, mHoverHolderView, firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    /**
     * 刷新悬停布局
     */
    private void updateHoverTopView(AbsListView view, DeliverGoodsItemAdapter.StoreViewHolder holder, int firstVisibleItem) {
        StoreItem storeItem = null;
        // Walks backward from the first visible row to the nearest StoreItem, stopping before
        // position 0. For example, with stores at rows 0 and 9, a first visible row of 12 checks
        // 12, 11, 10 and 9 and shows the store at row 9. When no store is found, null is passed
        // and the pinned layout is hidden.
        for (int i = firstVisibleItem; i > 0; i--) {
            Object itemObj = view.getItemAtPosition(i);
            if (itemObj instanceof StoreItem) {
                storeItem = (StoreItem) itemObj;
                break;
            }
        }
        bindHover(holder, storeItem);
    }

    /**
     * 查看该门店对应的运单详情
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderDetailClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter sender, View container, int position, long itemId, View childView, int subId) {
            // The clicked row is cast straight to OrderItem, and its order sub type is passed with
            // it to UnTakeGoodsFragment.
            OrderItem orderItem = (OrderItem) sender.getItem(position);
            UnTakeGoodsFragment unTakeGoodsFragment = UnTakeGoodsFragment.newInstance(orderItem, orderItem.getOrderSubType());
            showFragment(unTakeGoodsFragment, true, true);
        }
    };

    /**
     * 标记点击时跳转签收详情
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderSignClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter sender, View container, int position, long itemId, View childView, int subId) {
            Object object = sender.getItem(position);
            if (object == null) {
                return;
            }
            if (!(object instanceof OrderItem)) { // 如果类型不对，直接返回
                return;
            }
            OrderItem orderItem = (OrderItem) object;
            // The grandparent of the order supplies the schedule center code for the detail page,
            // so both parent levels must be set.
            if (orderItem == null || orderItem.getParent() == null || orderItem.getParent().getParent() == null) {
                return;
            }
            // 只有已经签收的单子才可以运单详情
            if (orderItem.isSendFinish()) {
                // Opens the signed detail only for orders where isSendFinish is true; clicks on
                // other orders do nothing.
                SignedOrderDetailFragment signedOrderDetailFragment = SignedOrderDetailFragment.newInstance(orderItem.getParent().getParent().getScheduleCenterCode(), orderItem.getOrderCode(), orderItem.getTransOrderCode());
                showFragment(signedOrderDetailFragment, true, true);
            }
        }
    };

    /**
     * 跳转签收详情
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderSignDetailClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter sender, View container, int position, long itemId, View childView, int subId) {
            Object object = sender.getItem(position);
            if (object == null) {
                return;
            }
            if (!(object instanceof OrderItem)) { // 如果类型不对，直接返回
                return;
            }
            OrderItem orderItem = (OrderItem) object;
            if (orderItem == null || orderItem.getParent() == null || orderItem.getParent().getParent() == null) {
                return;
            }
            // 只有已经签收的单子才可以运单详情
            if (!orderItem.isSendFinish()) {
                return;
            }
            // Uses the same checks and target as the sign-mark handler above, written with early
            // returns.
            SignedOrderDetailFragment signedOrderDetailFragment = SignedOrderDetailFragment.newInstance(orderItem.getParent().getParent().getScheduleCenterCode(), orderItem.getOrderCode(), orderItem.getTransOrderCode());
            showFragment(signedOrderDetailFragment, true, true);
        }
    };

    /**
     * 快速导航事件
     */
    private FrameAdapter.OnSubItemClickListener mOnNaviClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter sender, View container, int position, long itemId, View childView, int subId) {
            Object object = sender.getItem(position);
            if (object != null && object instanceof ShopItem) {
                // Navigation is started only for shop rows, with the fragment and the shop passed
                // to StartAction.startOtherNavi.
                StartAction.startOtherNavi(TransHistoryGoodsFragment.this, (ShopItem) object);
            }
        }
    };

    /**
     * 快速拨号事件
     */
    private FrameAdapter.OnSubItemClickListener mOnPhoneClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter sender, View container, int position, long itemId, View childView, int subId) {
            // ACTION_DIAL opens the dialer pre-filled with a "tel:" URI of the shop's contact
            // phone; the user still has to place the call.
            Uri uri = Uri.parse("tel:" + ((ShopItem) sender.getItem(position)).getToContactPhone());
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }
    };

    /**
     * 时间选择事件
     */
    private View.OnClickListener mOnTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Date date = new Date();
            // The picker starts on yesterday, computed as now minus 86,400,000 ms (24 × 60 × 60 ×
            // 1000), rather than with the Calendar arithmetic in getLastDate.
            date.setTime(date.getTime() - 24 * 60 * 60 * 1000);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int myear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which matches the month argument that DatePickerDialog
            // expects.
            int mymonth = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getContext(), mOnDateSetListener, myear, mymonth, day);
            Date maxDate = new Date();
            // The maximum date is the current moment, so days after today cannot be chosen.
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
            // 新版日期选择控件，取消默认支持的行样式
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.getDatePicker().setSpinnersShown(false);
            dialog.show();
        }
    };

    /**
     * 日期选择响应
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Calendar.getInstance starts at now, so the chosen date keeps the current time of
            // day. Only the year, the zero-based month and the day are replaced.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            Date currentDate = c.getTime();
            // Stored so that refreshData can restore the title when the view is rebuilt.
            mCurrentDate = currentDate;

            // 更新标题日期
            mTitleHolder.mRightView.setText(TimeUtil.getMonthDay(mCurrentDate));
            // 更新列表数据
            requestData(mCurrentDate);
        }
    };

    @Override
    protected void refreshData(View rootView, Bundle savedInstanceState) {
        // Rebuilds the list from the held mTaskDataResult without sending a new request.
        super.refreshData(rootView, savedInstanceState);
        // 更新时间选择
        if (mCurrentDate != null) {
            mTitleHolder.mRightView.setText(TimeUtil.getMonthDay(mCurrentDate));
        }
        // 更新展示数据
        updateData();
    }

    /**
     * 编辑hover信息
     */
    private void bindHover(DeliverGoodsItemAdapter.StoreViewHolder holder, StoreItem storeItem) {
        // If there is a holder but no store, the layout is set INVISIBLE, which keeps its space.
        // If both are present, it is shown with the shipper name and load order code. If both are
        // null, nothing changes.
        if (holder != null && storeItem == null) {
            holder.ConvertView.setVisibility(View.INVISIBLE);
        } else if (!(holder == null && storeItem == null)) {
            holder.ConvertView.setVisibility(View.VISIBLE);
            holder.NameView.setText(storeItem.getShipperName());
            holder.CodeView.setText(storeItem.getLoadOrderCode());
        }
    }

    private DeliverGoodsItemAdapter.StoreViewHolder getStoreViewHolder(View convertView) {
        // Builds a StoreViewHolder by hand for the pinned layout, looking up its name and code
        // text views so bindHover can fill them.
        DeliverGoodsItemAdapter.StoreViewHolder holder = new DeliverGoodsItemAdapter.StoreViewHolder();
        holder.ConvertView = convertView;
        holder.NameView = (TextView) convertView.findViewById(R.id.item_trans_store_name);
        holder.CodeView = (TextView) convertView.findViewById(R.id.item_trans_store_code);
        return holder;
    }
}
