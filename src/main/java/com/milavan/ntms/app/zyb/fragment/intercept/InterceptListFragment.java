/*
 * Shows the orders of the current load task that are waiting for interception, lets the user tap
 * orders to select them, and sends the selection as an intercept request. The load task is fetched
 * through requestLoadList and stored in the DataManager singleton. Every later read (pending
 * orders, default store, task data for the goods screens) goes back to that shared store.
 * LoadTaskResultListener renders the rows through showResult, InterceptAdapter keeps the per-row
 * selection, and InterceptListener uses the per-order results to go back, reload or report
 * failure. mRequest blocks overlapping load requests and also tells the intercept listener whether
 * the busy indicator belongs to a load still in flight.
 */
package com.milavan.ntms.app.zyb.fragment.intercept;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.LoadTruckShopAdapter;
import com.milavan.ntms.app.zyb.adapter.PlaceHolderAdapter;
import com.milavan.ntms.app.zyb.fragment.XZYBFragment;
import com.milavan.ntms.app.zyb.fragment.scan.UnTakeGoodsFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.GetLoadtaskRequest;
import com.milavan.ntms.app.zyb.mtop.request.InterceptRequest;
import com.milavan.ntms.app.zyb.mtop.response.InterceptResponse;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class InterceptListFragment extends XZYBFragment {
    private View mEmptyView;
    private TextView mEmptyMsgView;
    private RelativeLayout mCoverParentView;
    private View mCoverContentView;
    private SmoothListView mListView;

    /**
     * Non-null only while a load-task request is in flight; requestLoadList sets it and
     * LoadTaskResultListener's doOnCompleted or doOnError clears it.
     */
    protected BaseRequest mRequest;
    /**
     * Kept across view recreation, because findView only creates an adapter when this is still
     * null.
     */
    protected InterceptAdapter mAdapter;
    private TextView mBottomNameView;
    private View mBottomParentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base header layout is returned as the root, and this screen's content is inflated
        // into the base class's mRootLayout inside it.
        View view = super.initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_intercept_list, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        setHeaderView();
        mListView = (SmoothListView) rootView.findViewById(R.id.fragment_truckloading_list_id);
        mBottomNameView = (TextView) rootView.findViewById(R.id.fragment_truckloading_operatorname_id);
        mBottomParentView = rootView.findViewById(R.id.fragment_truckloading_bottom_parent_id);
        mCoverParentView = (RelativeLayout) rootView.findViewById(R.id.fragment_load_cover);
        // An existing adapter is reused, for example when the view hierarchy is rebuilt while the
        // fragment instance lives on.
        if (mAdapter == null) {
            mAdapter = createLoadAdapter();
        }
        mListView.setAdapter(mAdapter);
        mEmptyView = rootView.findViewById(R.id.fragment_load_empty);
        mEmptyMsgView = (TextView) rootView.findViewById(R.id.fragment_load_empty_message);
        // A positive id from the getCoverLayoutResId hook inflates a full-size view into the cover
        // container; the default 0 adds nothing, so getCoverLayoutView then returns null.
        int coverResId = getCoverLayoutResId();
        if (coverResId > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View coverView = inflater.inflate(coverResId, mCoverParentView, false);
            mCoverParentView.addView(coverView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCoverContentView = coverView;
        }
    }

    // 设置标题栏
    private void setHeaderView() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        // Reads the base class title field, which showResult later overwrites with the shipper
        // name.
        mTitleHolder.mTitleView.setText(title);
        mTitleHolder.mRightView.setVisibility(View.GONE);
    }

    protected InterceptAdapter createLoadAdapter() {
        InterceptAdapter adapter = new InterceptAdapter(getContext());
        // Done-scan buttons go to the pick listener and wait-scan buttons to the un-pick listener.
        // Those listener fields are set when the fragment is constructed, before findView runs, so
        // they are non-null here.
        adapter.setOnSubItemClickListener(R.id.qzc_done_scan_view, mOnPickOnItemListener);
        adapter.setOnSubItemClickListener(R.id.sc_done_scan_view, mOnPickOnItemListener);
        adapter.setOnSubItemClickListener(R.id.done_scan_view, mOnPickOnItemListener);
        adapter.setOnSubItemClickListener(R.id.qzc_wait_scan_view, mOnUnPickOnItemListener);
        adapter.setOnSubItemClickListener(R.id.sc_wait_scan_view, mOnUnPickOnItemListener);
        adapter.setOnSubItemClickListener(R.id.wait_scan_view, mOnUnPickOnItemListener);
        return adapter;
    }

    protected View getCoverLayoutView() {
        return mCoverContentView;
    }

    /**
     * The base permission check never blocks this screen, but each request still reads its
     * permission code through getPermission().
     */
    @Override
    public boolean checkPermission() {
        return true;
    }

    protected int getCoverLayoutResId() {
        return 0;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // Pull-to-refresh reloads the whole task through requestLoadList; paging is off because
        // showResult builds the full list in one pass.
        mListView.setLoadMoreEnable(false);
        mListView.setRefreshEnable(true);
        mListView.stopLoadMore();
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        mBottomNameView.setOnClickListener(mOnClickDirectSend);
        mListView.setSmoothListViewListener(mOnSmoothListener);
    }

    private View.OnClickListener mOnClickDirectSend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClickBottomOperater();
        }
    };

    /**
     * With no pending orders the button acts as a plain back action, and with any pending orders
     * it submits the current selection. Nothing happens when the load task is invalid, which
     * matches updateViewState hiding the bar in that case.
     */
    protected void onClickBottomOperater() {
        // 提交拦截，或直接返回装车列表
        if (validLoadTask()) {
            if (findInterceptOrderItems().size() > 0) {
                doInterceptOrderItem();
            } else {
                doBack();
            }
        }
    }

    /**
     * All load-task access in this class goes through these four overridable methods, which wrap
     * the DataManager singleton.
     */
    protected boolean validLoadTask() {
        return DataManager.getInstance().validLoadTask();
    }

    protected StoreItem getDefaultLoadTask() {
        // Precondition: a load task is stored; callers check validLoadTask before calling this.
        return DataManager.getInstance().getLoadTask().getDefaultResult();
    }

    protected void setLoadTask(TaskData data) {
        DataManager.getInstance().setLoadTask(data);
    }

    protected TaskData getLoadTaskData() {
        return DataManager.getInstance().getLoadTask();
    }

    protected void onLoadTaskError() {

    }

    // 执行拦截
    private void doInterceptOrderItem() {
        // Only orders toggled on in the adapter are sent, not every pending order, and because the
        // selection lives in a HashMap their order in the request is not fixed.
        List<OrderItem> orderItems = mAdapter.getSelectItems();
        if (orderItems.size() > 0) {
            InterceptRequest request = new InterceptRequest();
            request.setPermissionCode(getPermission().getCode());
            InterceptRequest.Data data = new InterceptRequest.Data();
            for (OrderItem item : orderItems) {
                InterceptRequest.Order order = new InterceptRequest.Order();
                order.setOrderCode(item.getTransOrderCode());
                order.setInterceptStatus("2");
                // The schedule center code is read two levels up the order's parent chain and is
                // left unset when either link is missing.
                if (item.getParent() != null && item.getParent().getParent() != null) {
                    order.setScheduleCenterId(item.getParent().getParent().getScheduleCenterCode());
                }
                data.getInterceptOrders().add(order);
            }
            // The orders travel as one JSON array string inside the request, not as nested fields.
            request.setInterceptOrders(JSON.toJSONString(data.getInterceptOrders()));

            // The request is also passed as the callback args; InterceptListener does not read
            // them.
            MtopHelper.asynRequestMtop(request, new InterceptListener(), request);
        } else {
            CNToast.show(getContext(), "请点击选择待拦截的订单！", Toast.LENGTH_SHORT);
        }
    }

    protected List<OrderItem> findInterceptOrderItems() {
        List<OrderItem> resultList = new ArrayList<>();
        // Pending means an order of the default store whose intercept status equals 1. An invalid
        // task, a null store or an empty order list all give an empty list, never null.
        StoreItem storeItem = validLoadTask() ? getDefaultLoadTask() : null;
        if (storeItem != null) {
            List<OrderItem> list = storeItem.getOrderList();
            if (list != null && list.size() > 0) {
                for (OrderItem item : list) {
                    if (item.getInterceptStatus() == 1) {
                        resultList.add(item);
                    }
                }
            }
        }
        return resultList;
    }

    protected class InterceptListener implements MtopHelper.OnMtopResultListener<InterceptResponse> {
        @Override
        public Class<InterceptResponse> getGenericClass() {
            return InterceptResponse.class;
        }

        @Override
        public void onResult(InterceptResponse response, Object args) {
            if (response.getData() != null) {
                // Pending orders are read again from the shared task when the reply arrives, so
                // the checks below compare against every pending order, not only the selected
                // ones.
                List<OrderItem> itemList = findInterceptOrderItems();
                // 跳转到装车列表
                if (itemList.size() < 1) {
                    // If no order is pending any more, the screen reports success and leaves.
                    setResult(Activity.RESULT_OK, true);
                    doBack();
                    return;
                }

                // Example: with three pending orders, a reply of {A: true, B: false, C: true}
                // gives two matches; two is not three, so the list reloads. Three true matching
                // keys go back instead, and none shows the failure toast.
                List<OrderItem> resultList = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : response.getData().entrySet()) {
                    String key = entry.getKey();
                    Boolean val = entry.getValue();
                    // Only keys with a true value count, and each key matches at most one pending
                    // order, compared case-insensitively with its trans order code.
                    if (val != null && val && !TextUtils.isEmpty(key)) {
                        for (OrderItem item : itemList) {
                            if (key.equalsIgnoreCase(item.getTransOrderCode())) {
                                resultList.add(item);
                                break;
                            }
                        }
                    }
                }
                // 没有订单拦截成功
                if (resultList.size() == 0) {
                    CNToast.show(getContext(), "拦截失败，请稍后重试！", Toast.LENGTH_SHORT);
                } else if (resultList.size() != itemList.size()) {
                    // 部分订单拦截成功，刷新订单
                    setResult(Activity.RESULT_OK, true);
                    // The reload rebuilds the rows from the server so that only orders still
                    // pending remain.
                    requestLoadList();
                } else {
                    // 添加了结果，需要执行回退操作。
                    setResult(Activity.RESULT_OK, true);
                    // 全部拦截成功，返回上一界面
                    doBack();
                }
            } else {
                // 请求失败了
                CNToast.show(getContext(), "拦截失败，请稍后重试！", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onError(MtopResponse response, String errorMsg) {
            CNToast.show(getContext(), "拦截失败，请稍后重试！", Toast.LENGTH_SHORT);
        }

        @Override
        public void doOnFirst() {
            showBusy(true);
        }

        @Override
        public void doOnCompleted() {
            // The busy indicator is shared with the load request. While a load is in flight, such
            // as one started after a partial success, LoadTaskResultListener turns it off instead.
            if (mRequest == null) {
                showBusy(false);
            }
        }

        @Override
        public void doOnError() {
            if (mRequest == null) {
                showBusy(false);
            }
        }
    }

    /** ----- 以下是数据加载相关 -----**/

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        super.loadData(rootView, savedInstanceState);

        // The first load goes through the same single-request guard as pull-to-refresh.
        requestLoadList();
    }

    @Override
    protected void refreshData(View view, Bundle bundle) {
        super.refreshData(view, bundle);
        // Redraws from the current adapter rows and the shared task without fetching again.
        mAdapter.notifyDataSetChanged();
        updateViewState();
    }

    protected void updateViewState() {
        if (validLoadTask()) {
            // Both labels mark the bar selected and only the text differs. onClickBottomOperater
            // picks its action with the same pending-order test.
            mBottomParentView.setVisibility(View.VISIBLE);
            if (findInterceptOrderItems().size() < 1) {
                mBottomNameView.setText("返回装车列表");
                mBottomNameView.setSelected(true);
            } else {
                mBottomNameView.setText("拦截确认");
                mBottomNameView.setSelected(true);
            }
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            mBottomParentView.setVisibility(View.INVISIBLE);
        }
    }


    protected void requestLoadList() {
        // A call made while a load is in flight is dropped, so rapid refreshes produce a single
        // request.
        if (mRequest != null) {
            return;
        }
        showBusy(true);
        mRequest = makeLoadtaskRequest(getPermission().getCode());
        MtopHelper.asynRequestMtop(mRequest, new LoadTaskResultListener(), mRequest);
    }

    /**
     * Hook for subclasses to replace the load request; the default builds a GetLoadtaskRequest
     * with the screen's permission code.
     */
    protected BaseRequest makeLoadtaskRequest(String code) {
        return new GetLoadtaskRequest(code);
    }

    protected void showResult() {
        List<OrderItem> orderItemList = findInterceptOrderItems();
        // Rows are shown only when the task is valid and at least one order is pending. Otherwise
        // the rows are cleared and the empty message is shown.
        if (validLoadTask() && orderItemList.size() >= 1) {
            // Clearing the adapter also drops every selection, so each reload starts with nothing
            // selected.
            mAdapter.clear();
            mEmptyView.setVisibility(View.GONE);

            StoreItem storeItem = getDefaultLoadTask();
            storeItem.updateRelation();

            // The title field is updated as well as the visible title, so setHeaderView shows the
            // shipper name if the view is rebuilt.
            title = storeItem.getShipperName();
            mTitleHolder.mTitleView.setText(storeItem.getShipperName());

            // Row order is the store header first, then each pending order, then a spacer row.
            List<Object> list = new LinkedList<>();
            list.add(storeItem);

            list.addAll(orderItemList);

            PlaceHolderAdapter.PlaceHolderItem holder = new PlaceHolderAdapter.PlaceHolderItem();
            holder.setHeight(56);
            holder.setBackgroupColor(0);
            list.add(holder);

            mAdapter.addItems(list);
            mAdapter.notifyDataSetChanged();
            this.updateViewState();
        } else {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);

            mEmptyMsgView.setText("没有拦截订单");
        }
    }


    /** ----- 以下是响应界面点击事件响应 -----**/
    private FrameAdapter.OnSubItemClickListener mOnUnPickOnItemListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapterView, View convertView, int position, long id, View subView, int subId) {
            // Only ShopItem rows open the goods screen; header, order and spacer rows are ignored.
            Object obj = frameAdapterView.getItem(position);
            if (obj == null || !(obj instanceof ShopItem)) {
                return;
            }
            ShopItem item = (ShopItem) obj;
            UnTakeGoodsFragment unTakeGoodsFragment = null;
            // Subtype 100 rows carry both button kinds, so the tapped view's id picks mode 3 for
            // the qzc button and 1 otherwise. Subtypes 3 and 1 map to the same mode, and any other
            // subtype opens nothing.
            int subType = item.getItemSubType();
            if (subType == 100) {
                if (subView.getId() == R.id.qzc_wait_scan_view) {
                    unTakeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, true, 3);
                } else {
                    unTakeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, true, 1);
                }
            } else if (subType == 3) {
                unTakeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, true, 3);
            } else if (subType == 1) {
                unTakeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, true, 1);
            }
            if (unTakeGoodsFragment != null) {
                showFragment(unTakeGoodsFragment, true, true);
            }
        }
    };

    private FrameAdapter.OnSubItemClickListener mOnPickOnItemListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapterView, View convertView, int position, long id, View subView, int subId) {
            // Same routing as the un-pick listener, but it passes false instead of true as the
            // third argument and tests the qzc done-scan id for subtype 100.
            Object obj = frameAdapterView.getItem(position);
            if (obj == null || !(obj instanceof ShopItem)) {
                return;
            }
            ShopItem item = (ShopItem) obj;
            UnTakeGoodsFragment takeGoodsFragment = null;
            int subType = item.getItemSubType();
            if (subType == 100) {
                if (subView.getId() == R.id.qzc_done_scan_view) {
                    takeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, false, 3);
                } else {
                    takeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, false, 1);
                }
            } else if (subType == 3) {
                takeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, false, 3);
            } else if (subType == 1) {
                takeGoodsFragment = UnTakeGoodsFragment.newInstance(getLoadTaskData(), item, false, 1);
            }
            if (takeGoodsFragment != null) {
                showFragment(takeGoodsFragment, true, true);
            }
        }
    };

    private SmoothListView.ISmoothListViewListener mOnSmoothListener = new SmoothListView.ISmoothListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh made while a load is running is dropped by the guard in requestLoadList.
            requestLoadList();
        }

        @Override
        public void onLoadMore() {

        }

    };

    /**- 数据结果监听 -**/
    protected class LoadTaskResultListener implements MtopHelper.OnMtopResultListener<TaskResponse> {
        @Override
        public Class<TaskResponse> getGenericClass() {
            return TaskResponse.class;
        }

        @Override
        public void onResult(TaskResponse taskResponse, Object args) {
            // The reply is stored in DataManager first, because showResult and the other readers
            // go through that store, not the response.
            setLoadTask(taskResponse.getData());
            showResult();
            mListView.stopRefresh();
        }

        @Override
        public void onError(MtopResponse mtopResponse, String errorMsg) {
            // A failed load clears the shared task before re-rendering, then calls the
            // onLoadTaskError hook, which is empty here.
            setLoadTask(null);
            showResult();
            onLoadTaskError();
            mListView.stopRefresh();
        }

        @Override
        public void doOnFirst() {

        }

        @Override
        public void doOnCompleted() {
            // Clearing mRequest is what lets the next requestLoadList call through; both
            // completion paths do it, otherwise every later load would be dropped.
            showBusy(false);
            mRequest = null;
        }

        @Override
        public void doOnError() {
            showBusy(false);
            mRequest = null;
        }
    }

    /**
     * Extends the truck-load shop adapter with plain order rows and a tap-to-select state kept per
     * row object.
     */
    private class InterceptAdapter extends LoadTruckShopAdapter {

        public InterceptAdapter(Context context) {
            super(context);

            // A tap on an order row's fl_item_order view toggles that row's selection.
            setOnSubItemClickListener(R.id.fl_item_order, mOnConvertViewClickListener);
        }

        /**
         * Keys are the row objects themselves, so selection follows the items' equals and
         * hashCode; deselected rows keep a false entry instead of being removed.
         */
        private Map<Object, Boolean> selectMap = new HashMap<>();

        // 点击订单切换选中状态
        private FrameAdapter.OnSubItemClickListener mOnConvertViewClickListener = new FrameAdapter.OnSubItemClickListener() {
            @Override
            public void onSubItemClick(FrameAdapter frameAdapterView, View convertView, int position, long id, View subView, int subId) {
                // The first tap on a row selects it, and each later tap flips the stored value.
                Object item = InterceptAdapter.this.getList().get(position);
                boolean val = true;
                if (selectMap.containsKey(item)) {
                    Boolean b = selectMap.get(item);
                    if (b != null) {
                        val = !b;
                    }
                }
                // The tapped view is recolored directly, without a notify. bindView repaints from
                // selectMap whenever rows are rebound, so recycled views still show the right
                // state.
                if (val) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.color3));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
                selectMap.put(item, val);
            }
        };

        @Override
        protected boolean isShowDirectSendView(StoreItem item) {
            return false;
        }

        @Override
        protected int getResId(int type, Object obj) {
            // Order rows use their own layout; every other row type keeps the parent adapter's
            // layout.
            if (obj instanceof OrderItem) {
                return R.layout.layout_item_order;
            }
            return super.getResId(type, obj);
        }

        private class OrderItemViewHodler extends FrameAdapter.BaseViewHolder {
            private TextView orderNo;
            private TextView receiver;
        }

        @Override
        protected FrameAdapter.BaseViewHolder createHolder(int type, View rootView, Object obj) {
            if (obj instanceof OrderItem) {
                OrderItemViewHodler viewHolder = new OrderItemViewHodler();
                viewHolder.orderNo = (TextView) rootView.findViewById(R.id.tv_order_no);
                viewHolder.receiver = (TextView) rootView.findViewById(R.id.tv_receiver);
                return viewHolder;
            }
            return super.createHolder(type, rootView, obj);
        }

        @Override
        protected boolean bindView(int position, FrameAdapter.BaseViewHolder baseViewHolder, Object obj) {
            if (obj instanceof OrderItem) {
                OrderItem orderItem = (OrderItem) obj;
                OrderItemViewHodler viewHolder = (OrderItemViewHodler) baseViewHolder;
                viewHolder.orderNo.setText(orderItem.getOrderCode());
                ShopItem shopItem = orderItem.getParent();
                String recStr = "";
                if (shopItem != null) {
                    String recName = shopItem.getToContactName();
                    String recPhone = shopItem.getToContactPhone();
                    // Joins name and phone with a space and skips empty parts: "Ann" and "123"
                    // give "Ann 123", an empty name gives "123", and an empty phone gives "Ann "
                    // with a trailing space. A missing parent shop leaves the text empty.
                    recStr = (TextUtils.isEmpty(recName) ? "" : recName + " ") + (TextUtils.isEmpty(recPhone) ? "" : recPhone);
                }
                viewHolder.receiver.setText(recStr);

                // A row is drawn selected only for a stored true value; missing or null entries
                // draw white.
                boolean selected = false;
                if (selectMap.containsKey(orderItem)) {
                    Boolean b = selectMap.get(orderItem);
                    if (b != null && b) {
                        selected = b;
                    }
                }
                if (selected) {
                    viewHolder.ConvertView.setBackgroundColor(getResources().getColor(R.color.color3));
                } else {
                    viewHolder.ConvertView.setBackgroundColor(Color.WHITE);
                }

                return true;
            }
            return super.bindView(position, baseViewHolder, obj);
        }

        @Override
        public synchronized boolean updateItems(List<?> list) {
            boolean result = super.updateItems(list);
            // Selections survive only when the adapter's list equals the passed list after the
            // update; any other non-null list wipes them.
            if (list != null && !getList().equals(list)) {
                selectMap.clear();
            }
            return result;
        }

        @Override
        public synchronized boolean delItem(Object obj) {
            boolean result = super.delItem(obj);
            if (result) {
                // Removing a row also drops its selection, so getSelectItems cannot return an
                // order that is no longer listed.
                selectMap.remove(obj);
            }
            return result;
        }

        @Override
        public synchronized boolean delItemByIndex(int index) {
            // 删除前取出该位置的条目，以便移除其选中状态
            Object removed = index >= 0 && index < getList().size() ? getList().get(index) : null;
            boolean result = super.delItemByIndex(index);
            if (result) {
                // An out-of-range index leaves removed null, and removing a null key that was
                // never stored changes nothing.
                selectMap.remove(removed);
            }
            return result;
        }

        @Override
        public synchronized void clear() {
            // Selection is cleared together with the rows, and showResult relies on this at every
            // reload.
            selectMap.clear();
            super.clear();
        }

        public List<OrderItem> getSelectItems() {
            List<OrderItem> list = new ArrayList<>();
            // Returns a new list, empty when nothing is selected, holding only OrderItem keys
            // whose value is true, in HashMap iteration order.
            if (selectMap != null && selectMap.size() > 0) {
                for (Map.Entry<Object, Boolean> entry : selectMap.entrySet()) {
                    Object key = entry.getKey();
                    if (key instanceof OrderItem) {
                        Boolean val = entry.getValue();
                        if (val != null && val) {
                            list.add((OrderItem) key);
                        }
                    }
                }
            }
            return list;
        }
    }
}
