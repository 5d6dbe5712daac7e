/*
 * Lists a transport task's delivery points on two pages, unsigned and signed, and runs the sign,
 * reject, detain, pickup, intercept and value-added actions for the order picked on the unsigned
 * page. initView builds both pages and their adapters, and loadData then fetches the task list and
 * refusal reasons as mtop requests keyed by WHAT_ codes. Responses come back through
 * beforeHandlerMessage, onHandlerResult or onError, are stored in DataManager, and updateData
 * flattens them into adapter rows. The selected row of mReadyAdapter drives updateBottomStatus and
 * every bottom-bar action, which open child screens. Their results return through onFragmentResult
 * or an EventBus OrderItem event, which updates the selected order in place and rebuilds both
 * lists.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FramePagerAdapter;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.activity.alimap.AliMapActivity;
import com.milavan.ntms.app.zyb.adapter.DeliverGoodsItemAdapter;
import com.milavan.ntms.app.zyb.adapter.PlaceHolderAdapter;
import com.milavan.ntms.app.zyb.adapter.trans.DeliverGoodsTypeAdapter;
import com.milavan.ntms.app.zyb.dialog.ChoiceFromBottomDialogFragment;
import com.milavan.ntms.app.zyb.fragment.plus.PlusFragment;
import com.milavan.ntms.app.zyb.fragment.scan.LoadTruckScanFragment;
import com.milavan.ntms.app.zyb.fragment.scan.UnTakeGoodsFragment;
import com.milavan.ntms.app.zyb.fragment.sign.DDRejectReasonFragment;
import com.milavan.ntms.app.zyb.fragment.sign.DetainedFragment;
import com.milavan.ntms.app.zyb.fragment.sign.PickupFailReasonFragment;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveFragment;
import com.milavan.ntms.app.zyb.fragment.sign.SignScanFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.manager.SearchManager;
import com.milavan.ntms.app.zyb.model.deliver.DeliverTypeItem;
import com.milavan.ntms.app.zyb.mtop.request.GetTranstaskRequest;
import com.milavan.ntms.app.zyb.mtop.request.InterceptRequest;
import com.milavan.ntms.app.zyb.mtop.request.QueryRefuseCauseRequest;
import com.milavan.ntms.app.zyb.mtop.response.InterceptResponse;
import com.milavan.ntms.app.zyb.mtop.response.QueryRefuseCauseResponse;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.LinearListView;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TransGoodsFragment extends XZYBFragment{
    /**
     * Slot under which refusal reasons are cached in ReasonCache; requestReason and
     * showRejectRectiveFragment read it, and a WHAT_1002 response with more than one reason is
     * written there.
     */
    public static final int PAGE_TYPE=104;
    /**
     * Tab header models for the two pages. updateUnSignData and updateSignData rewrite their names
     * with a shop count, so three pending shops make the left tab read UNSIGNED_TITLE followed by
     * (3).
     */
    private DeliverTypeItem mTypeLeftItem;
    private DeliverTypeItem mTypeRightItem;
    /**
     * Adapter for the unsigned page; its current item index is the one selection that the bottom
     * bar and every action read, and -1 means nothing is selected.
     */
    private DeliverGoodsItemAdapter mReadyAdapter;
    /**
     * Adapter for the signed page, filled by updateSignData with shops sorted by newest arrive
     * time.
     */
    private DeliverGoodsItemAdapter mCommpeletedAdapter;
    private FramePagerAdapter mContentAdapter;
    private SmoothListView mReadyListView;
    private SmoothListView mCompeletedListView;
    /**
     * Empty-state overlays, made visible when a page has no shop rows or no task data at all.
     */
    private View mReadyCoverView;
    private View mCompeletedCoverView;
    private View mReadyParentView;
    private View mCompeletedParentView;
    /**
     * The bottom-bar views live inside the unsigned page layout and are looked up in
     * getContentItems, so they exist only after initView has built the pages.
     */
    private TextView mDetainedBottomView;
    private TextView mLeftBottomView;
    private TextView mRightBottomView;
    private TextView mBottomButtonOne;
    private View mBottomSperateOne;
    private View mBottomCoverView;

    private ViewPager mContentListView;
    private DeliverGoodsTypeAdapter mTypeAdapter;
    private LinearListView mTypeListView;
    /**
     * Pinned headers above each list that show the store of the first visible row;
     * updateHoverTopView picks which one to update from the scrolling list.
     */
    private DeliverGoodsItemAdapter.StoreViewHolder mHoverReadyHolderView;
    private DeliverGoodsItemAdapter.StoreViewHolder mHoverComeletedHolderView;
    private String mSearchKey;
    /**
     * Set by rejectOrder so that, when no reasons are cached yet, the WHAT_1002 response opens the
     * reject screen once they arrive; cleared when that response has no usable list or the request
     * fails.
     */
    private boolean showReject;
    /**
     * When true, the next onResume fetches the task list again from the server instead of
     * redrawing local data; set before the load-truck scan opens and again on its OK result.
     */
    boolean forceRefreshFromMtop;
    /**
     * When true, the next onResume rebuilds both lists from DataManager without a network call;
     * set before the value-added screen opens, since that screen may change the order in place.
     */
    boolean pendingRefresh;
    public static final String UNSIGNED_TITLE="待签收派送点";
    public static final String SIGNED_TITLE="已签收派送点";
    /**
     * Request codes passed to showFragmentForResult and matched again in onFragmentResult to tell
     * which child screen returned.
     */
    public static final int REQ_DETAINED = 10003;//滞留
    public static final int REQ_REJECT = 10002;//拒收
    public static final int REQ_SIGN = 1000;//签收
    public static final int REQ_PICK_LOAD_SCAN=4001;//装车扫描
    private static final int REQ_PICKUP_FAIL_REASON = 10004;//取件失败原因
    /**
     * Ids handed to MtopImpl with each request and echoed back to beforeHandlerMessage, onLoading,
     * onHandlerResult and onError, where they route each response to its handling branch.
     */
    private static final int WHAT_1001=4097;
    private static final int WHAT_1002=4098;
    private static final int WHAT_INTERCEPT = 4099; //op拦截申请
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers so onEventMainThread receives posted OrderItem updates; the matching
        // unregister is in onDestroy, and both tie the subscription to the fragment's lifetime
        // rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static memory cache held by DDRejectReasonFragment when this screen goes
        // away.
        DDRejectReasonFragment.cleanMemCache();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDefaultHeader builds the title bar and the root view; the page body is then inflated
        // into mRootLayout, and the header's root is what Android attaches.
        View rootView = initDefaultHeader(inflater,container);
        inflater.inflate(R.layout.fragment_trans_goods,mRootLayout);
        return rootView;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mTypeListView= (LinearListView) view.findViewById(R.id.delivergoods_type_id);
        mContentListView= (ViewPager) view.findViewById(R.id.delivergoods_viewpager_id);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        super.initView(view, bundle);
        // Title bar holds the history button, the map button and the search box.
        initTitleBar();
        //type list init
        mTypeAdapter=new DeliverGoodsTypeAdapter(getContext());
        mTypeListView.setAdapter(mTypeAdapter);
        // Index 0 highlights the unsigned tab first, matching the pager's first page.
        mTypeAdapter.setCurrentItemIndex(0);
        mTypeAdapter.addItems(getTypeItems());
        mTypeAdapter.notifyDataSetChanged();
        //content list init
        mContentAdapter=new FramePagerAdapter(getContentItems());
        mContentListView.setAdapter(mContentAdapter);
        mContentAdapter.notifyDataSetChanged();

        // Adapters are created once per fragment instance; when initView runs again on a recreated
        // view, the existing adapters and page views are kept.
        if(mReadyAdapter == null) {
            mReadyAdapter = new DeliverGoodsItemAdapter(getContext());
            mReadyListView.setAdapter(mReadyAdapter);
        }
        if(mCommpeletedAdapter==null){
            mCommpeletedAdapter=new DeliverGoodsItemAdapter(getContext());
            mCompeletedListView.setAdapter(mCommpeletedAdapter);
        }
        // Sets the bottom bar to its no-selection state before any data arrives.
        updateBottomStatus();

    }

    private void initTitleBar() {

        mTitleHolder.mRightView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_history,0,0,0);
        // Opens the history screen on the back stack.
        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XZYBFragment fragment = TransHistoryGoodsFragment.newInstance();
                showFragment(fragment,true,true);
            }
        });

        mTitleHolder.mRightView0.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_drop_black_24dp,0,0,0);
        mTitleHolder.mRightView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AliMapActivity.class);
                // Passes the pending shops' map points only when there are any, so the map screen
                // gets no point list when nothing is left to deliver.
                ArrayList<MapPoint> mapPoints = getUnSignShopList();
                if(mapPoints != null && mapPoints.size() != 0 ) {
                    intent.putParcelableArrayListExtra("ali_poi_point", mapPoints);
                }
                startActivity(intent);
            }
        });

        initSearchView();
    }

    /**
     * True when the last location check placed the device within 1000 metres of the selected
     * order's shop; passed to the sign and reject screens and reset when the view is destroyed.
     */
    protected boolean inElectricFence;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the fence flag so a stale result from an earlier view is not passed to a later
        // sign or reject.
        inElectricFence = false;
    }

    private void initSearchView() {
        mTitleHolder.mSearchGroup.setVisibility(View.VISIBLE);
        mTitleHolder.mSearchEdit.setHint(R.string.search_hint);
        mTitleHolder.setInputListener(mOnEditorActionListener);
    }
    //重写 派送点搜索监听事件
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Enter key is handled: its key-down is consumed with true, and the search
            // runs on the key-up event, so one press searches once.
            if(event == null) return false;
            if(KeyEvent.KEYCODE_ENTER != event.getKeyCode()) return false;
            if(KeyEvent.ACTION_DOWN == event.getAction()) return true;
            if(v.getText() == null) return false;
            String key = v.getText().toString();
            if(key == null) return false;
            if(key.length() > 0) {
                // The box is cleared before searching, so the next scan or typed code starts
                // empty.
                v.setText("");
                onZbarSearch(key);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onZbarSearch(String key) {
        // The busy indicator stays until mOnSearchResultListener reports back.
        showBusy(true);
        mSearchKey = key;
        SearchManager.getInstance().search(key,mOnSearchResultListener);
    }

    private SearchManager.OnSearchResultListener mOnSearchResultListener = new SearchManager.OnSearchResultListener() {
        @Override
        public void onResult(String keyword,List<Object> items) {
            showBusy(false);
            // With no matches the busy indicator is dismissed and no result screen opens.
            if(items == null || items.size() < 1) { //未找到
                return;
            }

            // Each result object must implement Parcelable, since the cast throws otherwise; the
            // copied list is what SearchResultFragment receives.
            ArrayList<Parcelable> alls = new ArrayList<Parcelable>();
            for(Object item:items){
                alls.add((Parcelable)item);
            }

            SearchResultFragment fragment = SearchResultFragment.newInstance(keyword,alls);
            showFragment(fragment, true,true);

        }

    };

    /**
     * Gathers map points for every unfinished shop across all pending stores; it returns an empty
     * list rather than null when there is no task data.
     */
    public ArrayList<MapPoint> getUnSignShopList() {
        ArrayList<MapPoint> result = new ArrayList<MapPoint>();
        //get unReady list
        List<StoreItem> unreadys = DataManager.getInstance().getTransReadyTask();
        if(unreadys == null || unreadys.size() == 0) return result;
        int size = unreadys.size();
        for(int pos = 0; pos < size; pos++){
            StoreItem store = unreadys.get(pos);
            if(store != null) {
                // Null stores are skipped, and stores that yield no points add nothing.
                List<MapPoint> mapPoints = getPointsByStoreItem(store);
                if (mapPoints != null && mapPoints.size() != 0){
                    result.addAll(mapPoints);
                }
            }
        }
        return result;
    }

    /**
     * Turns one store's unfinished shops into map points, one per non-null shop; a store whose
     * to-list is null or empty yields an empty list.
     */
    private List<MapPoint> getPointsByStoreItem(StoreItem store) {
        List<MapPoint> result = new LinkedList<MapPoint>();
        if(store == null || store.getToList() == null || store.getToList().size() == 0) return result;

        List<ShopItem> origins = store.getUnSendFinishShopList();
        int size = origins.size();
        for(int pos = 0; pos < size; pos++){
            ShopItem origin = origins.get(pos);
            if(origin != null) {
                MapPoint point = new MapPoint();
                // Shops without a valid coordinate string get longitude and latitude 0 instead of
                // being dropped, so the point count still matches the shop count.
                if(WeexMapUtil.isValidGeometry(origin.getToLonLat())){
                    // The returned array holds longitude at index 0 and latitude at index 1.
                    double[] lonAndLats = WeexMapUtil.getLonAndLat(origin.getToLonLat(), true);
                    point.setLon(lonAndLats[0]);
                    point.setLat(lonAndLats[1]);
                }else{
                    point.setLon(0);
                    point.setLat(0);
                }

                point.setTitle("联系人：" + origin.getToContactName());
                point.setShopName("店铺：" + origin.getToName());
                // The waybill count goes in as text, so a shop with 5 waybills gets the name "5".
                point.setName("" + origin.getWaybillCount());
                result.add(point);
            }

        }

        return result;
    }

    @Override
    protected void loadData(View view, Bundle bundle) {
        super.loadData(view,bundle);
        // Both requests are deferred 200 ms by posting on a bottom-bar view, so they run on the
        // main thread after the page is laid out; that view exists because initView built the
        // pages first.
        Runnable r=new Runnable() {
            @Override
            public void run() {
                requestData();
                requestReason();
            }
        };
        mBottomButtonOne.postDelayed(r,200);

    }

    private void requestReason() {
        // Refusal reasons are fetched only when the cache for PAGE_TYPE is empty; once a list is
        // cached, no further request is made.
        List<ReasonCache.IReason> reasons = ReasonCache.getReasonList(PAGE_TYPE);
        if (reasons == null || reasons.size() < 1)
        {
            MtopImpl.requestMtop(WHAT_1002, //請求更新拒收等原因list
                    new QueryRefuseCauseRequest(PermissionManager.getDefaultPermission()), this);
        }
    }

    private void requestData() {
        //显示配送点
        MtopImpl.requestMtop(WHAT_1001, //訂單列表
                new GetTranstaskRequest(PermissionManager.getDefaultPermission()), this);
    }

    @Override
    public void beforeHandlerMessage(Object obj, int what) {
        switch (what){
            case WHAT_1001:
                // Ends the pull-to-refresh animation and busy state before the task result is
                // handled, whether the request succeeded or failed.
                if (mReadyListView!=null)
                {
                    mReadyListView.stopRefresh();
                }
                showBusy(false);
                break;
            case WHAT_1002:
                // The reasons request runs without a busy indicator, so there is nothing to
                // dismiss for it.
                break;
            case WHAT_INTERCEPT:
                showBusy(false);
                break;
            default:
                showBusy(false);
        }
    }

    @Override
    public void onHandlerResult(Object obj, int what, Object result) {
        switch (what){
            case WHAT_1001:
                TaskResponse response= (TaskResponse) result;
                // Stores the whole task; DataManager then serves it back as the ready and finished
                // store lists that updateData reads.
                DataManager.getInstance().setTransTask(response.getData());
                // Row positions change on a rebuild, so the old selection index would point at a
                // different row and is cleared first.
                mReadyAdapter.setCurrentItemIndex(-1);//reset current select focus
                updateData();
                updateBottomStatus();
                break;
            case WHAT_1002:
                if(result != null && result instanceof QueryRefuseCauseResponse){
                    QueryRefuseCauseResponse response1 =
                            (QueryRefuseCauseResponse)result;
                    if(response1.getData() != null && response1.getData().getReasons() != null) {
                        List<ReasonCache.IReason> datas =
                                new ArrayList<ReasonCache.IReason>(response1.getData().getReasons());
                        // A list of two reasons is cached; a list of one is not, so the next
                        // reject tap finds the cache empty and asks the server again.
                        if(datas.size() > 1) { //<= one means has no datas(success)
                            ReasonCache.putReasonList(PAGE_TYPE,datas);
                            // Only opens the reject screen when the user already tapped reject
                            // while the reasons were missing.
                            if(showReject)
                                showRejectRectiveFragment();//have data
                        } else {
                            showReject = false; //no data(isSuccess)
                        }
                    } else {
                        showReject = false;
                    }
                }
                break;
            case WHAT_INTERCEPT:
                // The echoed request still carries the order list as a JSON string; the first
                // entry's orderCode, say "A1", is looked up in the response map, and only
                // Boolean.TRUE for "A1" refreshes the list, while false or a missing key shows the
                // failure toast.
                InterceptRequest request = (InterceptRequest)obj;
                InterceptResponse response2 =(InterceptResponse)result;
                if(response2.getData() != null) {
                    JSONArray jsonArray = JSON.parseArray(request.getInterceptOrders());
                    if(jsonArray.size() < 1) return;
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String orderCode = jsonObject.getString("orderCode");
                    Boolean ok = response2.getData().get(orderCode);
                    if(request != null && Boolean.TRUE.equals(ok)) {
                        requestData(); //刷新订单列表（更新数据）
                    } else {
                        CNToast.show(getContext(), "拦截提交失败，请稍后重试！", Toast.LENGTH_SHORT);
                    }
                } else {
                    CNToast.show(getContext(), "拦截失败，请稍后重试！", Toast.LENGTH_SHORT);
                }
                break;
            default:
                super.onHandlerResult(obj, what, result);
                break;
        }
    }

    @Override
    public void onLoading(Object obj, int what) {
        switch (what){
            case WHAT_1001:
                // Only the task list shows a busy indicator, and it is delayed so a fast response
                // shows none.
                showBusyDelay(true);
        }
    }

    @Override
    public void onError(Object obj, int what, String msg, AsynEventException e) {
        switch (what) {
            case WHAT_1001:
                // A failed task request clears the stored task, so both pages show their empty
                // covers and zero counts.
                DataManager.getInstance().setTransTask(null);
                updateData();
                break;
            case WHAT_1002:
                // A failed reasons request cancels the pending reject, so a later success does not
                // pop the reject screen unasked.
                showReject = false;
                break;
            case WHAT_INTERCEPT:
                CNToast.show(getContext(), "拦截提交失败，请稍后重试！", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkPermission() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A server reload wins over a local rebuild; each flag is cleared before acting, so one
        // return triggers one refresh.
        if(forceRefreshFromMtop){
            forceRefreshFromMtop=false;
            requestData();
        } else if(pendingRefresh) {
            pendingRefresh = false;
            updateData();
        } else {
            // Without either flag the rows are only redrawn, which shows changes made in place to
            // the shared item objects.
            mReadyAdapter.notifyDataSetChanged();
            mCommpeletedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both adapters are cleared and refilled from DataManager, and the tab strip is redrawn last
     * so the new counts written into the tab models appear.
     */
    private void updateData() {
        mReadyAdapter.clear();
        mCommpeletedAdapter.clear();
        updateUnSignData();
        updateSignData();
        mTypeAdapter.refreshDataViews();
    }

    private void updateUnSignData() {

        // With no ready list at all the adapter stays empty, as updateData already cleared it, and
        // the tab shows zero.
        if(DataManager.getInstance().getTransReadyTask()==null){
            mTypeLeftItem.setName(UNSIGNED_TITLE+"(0)");
            mReadyCoverView.setVisibility(View.VISIBLE);
            return;
        }

        int shopSize=0;
        List<StoreItem> unreadys= DataManager.getInstance().getTransReadyTask();

        int size=unreadys.size();
        for (int i=0;i<size;i++){
            StoreItem store=unreadys.get(i);
            if(store!=null)
            {
                // Only unfinished shops count and are listed; with two stores holding 2 and 0 such
                // shops, the tab reads (2) and only the first store appears.
                List<ShopItem> shops=store.getUnSendFinishShopList();
                if (shops.size()==0)continue;
                shopSize+=shops.size();
                List<Object> objects=getStoreAdapterList(store,shops);
                mReadyAdapter.addItems(objects);
            }
        }
        mTypeLeftItem.setName(UNSIGNED_TITLE+"("+shopSize+")");
        if(shopSize==0){
            mReadyCoverView.setVisibility(View.VISIBLE);
        }else {
            mReadyCoverView.setVisibility(View.INVISIBLE);
        }
        // Reattaches the adapter only when the list view holds a different one, avoiding a
        // needless scroll reset.
        if (mReadyListView.getAdapter()!= mReadyAdapter){
            mReadyListView.setAdapter(mReadyAdapter);
        }
        mReadyAdapter.notifyDataSetChanged();
    }
    private void updateSignData(){

        if(DataManager.getInstance().getTransFinishTask()==null){
            mTypeRightItem.setName(SIGNED_TITLE+"(0)");
            mCompeletedCoverView.setVisibility(View.VISIBLE);
            return;
        }

        int shopSize=0;
        List<StoreItem> finishs= DataManager.getInstance().getTransFinishTask();
        if(finishs!=null&&finishs.size()>0) {
            int size= finishs.size();
            for (int i=0;i<size;i++){
                StoreItem store=finishs.get(i);
                if(store!=null)
                {
                    // Finished shops are sorted newest arrive time first before being flattened.
                    List<ShopItem> shops=sortByTime(store.getSendFinishShopList());
                    if (shops.size()==0)continue;
                    shopSize+=shops.size();
                    List<Object> objects=getStoreAdapterList(store,shops);
                    mCommpeletedAdapter.addItems(objects);
                }
            }

        }
        mTypeRightItem.setName(SIGNED_TITLE+"("+shopSize+")");
        if (mCompeletedListView.getAdapter()!= mCommpeletedAdapter){
            mCompeletedListView.setAdapter(mCommpeletedAdapter);
        }
        // The signed cover is driven by the adapter's row count, while the tab title uses the shop
        // count.
        if (mCommpeletedAdapter.getCount()>0)
            mCompeletedCoverView.setVisibility(View.INVISIBLE);
        else
            mCompeletedCoverView.setVisibility(View.VISIBLE);
        mCommpeletedAdapter.notifyDataSetChanged();
    }

    //sort by arrive time
    private List<ShopItem> sortByTime(List<ShopItem> sendFinishShopList) {
        // Sorts in place and returns the same list, newest first: arrive times 100, 300, 200
        // become 300, 200, 100. A null entry compares equal to anything, so nulls keep no fixed
        // place.
        if(sendFinishShopList.size() == 0) return sendFinishShopList;
        Collections.sort(sendFinishShopList, new Comparator<ShopItem>() {
            @Override
            public int compare(ShopItem lhs, ShopItem rhs) {
                if(lhs == null || rhs == null) return 0;
                if(lhs.getArriveTime() > rhs.getArriveTime())  //arrive time desc
                    return -1;
                else if(lhs.getArriveTime() < rhs.getArriveTime())
                    return 1;
                return 0;
            }
        });
        return sendFinishShopList;
    }

    /**
     * Flattens one store into adapter rows: the store header, then for each shop its shop row, its
     * orders and a placeholder spacer. A store with shop S1 holding o1 and o2 and shop S2 holding
     * o3 gives store, S1, o1, o2, spacer, S2, o3, spacer. Selection indexes point into this flat
     * list, which is why callers check row types with instanceof.
     */
    private List<Object> getStoreAdapterList(StoreItem store, List<ShopItem> shops) {
        List<Object> lists=new LinkedList<>();
        lists.add(store);
        int size=shops.size();
        for (int i=0;i<size;i++){
            ShopItem item=shops.get(i);
            lists.add(item);
            lists.addAll(item.getOrderList());
            lists.add(new PlaceHolderAdapter.PlaceHolderItem());
        }
        return lists;
    }

    @Override
    protected void refreshData(View view, Bundle bundle) {
        super.refreshData(view,bundle);
        // Re-evaluates the bottom bar whenever the base class refreshes this page.
        updateBottomStatus();
    }

    @Override
    protected void registerView(View view, Bundle bundle) {
        super.registerView(view,bundle);

        // Runs after initView, since the adapters and bottom-bar views it wires up are created
        // there.
        mTypeListView.setOnItemClickListener(mOnTypeListener);
        mContentListView.addOnPageChangeListener(mPageChangeListener);
        // Each sub-item listener is keyed by a view id inside a row, and one handler serves both
        // pages by acting on the adapter passed to it.
        mReadyAdapter.setOnSubItemClickListener(R.id.item_trans_shop_navi, mOnNaviClickListener);//导航
        mCommpeletedAdapter.setOnSubItemClickListener(R.id.item_trans_shop_navi,mOnNaviClickListener);
        mReadyAdapter.setOnSubItemClickListener(R.id.item_trans_shop_phone,mOnPhoneClickListener);//打电话
        mCommpeletedAdapter.setOnSubItemClickListener(R.id.item_trans_shop_phone,mOnPhoneClickListener);
        mReadyAdapter.setOnSubItemClickListener(R.id.item_trans_order_waybill_number,mOnOrderDetailClickListener);
        mCommpeletedAdapter.setOnSubItemClickListener(R.id.item_trans_order_waybill_number,mOnOrderDetailClickListener);
        mReadyAdapter.setOnSubItemClickListener(R.id.item_trans_order_check,mOnOrderSignClickListener);//签收选择
        mCommpeletedAdapter.setOnSubItemClickListener(R.id.item_trans_order_check,mOnOrderSignClickListener);
        mReadyAdapter.setOnSubItemClickListener(R.id.item_trans_order_name,mOnOrderSignDetailClickListener);//签收选择
        mCommpeletedAdapter.setOnSubItemClickListener(R.id.item_trans_order_name,mOnOrderSignDetailClickListener);//签收选择
        mReadyAdapter.setOnSubItemClickListener(R.id.item_trans_shop_info_parent_id, mOnShopDetailListener);//打开派送点详情
        mCommpeletedAdapter.setOnSubItemClickListener(R.id.item_trans_shop_info_parent_id,mOnShopDetailListener);
        mBottomButtonOne.setOnClickListener(mOnViewClickListener);
        mDetainedBottomView.setOnClickListener(mOnViewClickListener);
        mLeftBottomView.setOnClickListener(mOnViewClickListener);
        mRightBottomView.setOnClickListener(mOnViewClickListener);
    }

    /**
     * Opens the shop detail only when the tapped row is a shop row; other row types are ignored.
     */
    private FrameAdapter.OnSubItemClickListener mOnShopDetailListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int position, long id, View view, int subIndex) {
            Object item = adapter.getItem(position);
            if(item instanceof ShopItem){
                XZYBFragment fragment = LoadShopDetailFragment.newInstance((ShopItem)adapter.getItem(position));
                showFragment(fragment,true,true);
            }
        }
    };


    //停靠点按钮点击观察者
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mBottomButtonOne == v){
                // The value-added button acts only for value-added orders; pendingRefresh makes
                // the return redraw the lists from local data.
                if(OrderItem.isPlusOrder(getCurrentOrderItem()))
                {
                    pendingRefresh=true;
                    PlusFragment fragment= PlusFragment.newInstance(getCurrentOrderItem());
                    showFragment(fragment,true,true);
                }
            } else if(mDetainedBottomView == v){
                // For pickup orders the detain button acts as pickup success and opens the
                // load-truck scan for the order's store; without a full shop and store chain it
                // opens the plain load-truck screen instead, which does not set
                // forceRefreshFromMtop.
                if(OrderItem.isPickupOrder(getCurrentOrderItem())){ //取件成功
                    OrderItem orderItem = getCurrentOrderItem();
                    if (orderItem != null && orderItem.getParent() != null && orderItem.getParent().getParent() != null) {
                        forceRefreshFromMtop = true;
                        showFragmentForResult(LoadTruckScanFragment.newInstance(orderItem.getParent().getParent()),true,false,REQ_PICK_LOAD_SCAN);
                    }else{
                        XZYBFragment fragment = new LoadTruckFragment();
                        showFragmentForResult(fragment, true, false, REQ_PICK_LOAD_SCAN);
                    }
                } else {
                    //滞留
                    detainedOrder();
                }
            } else if(mLeftBottomView == v){ //左边按钮
                // The left button resolves in order: pickup failure for pickup orders, then
                // intercept success for intercepted orders, else reject after the distance check.
                if(OrderItem.isPickupOrder(getCurrentOrderItem())){ //取件失败
                    onPickupFailClicked();
                } else if(isOrderIntercepted()){ //拦截成功
                    onInterceptSuccessClick();
                } else { //检查是否可以拒收并在检查后拒收
                    doRejectCheck();
                }
            } else if(mRightBottomView == v){ //右边按钮
                // The right button reports intercept failure for intercepted orders and signs all
                // others.
                if(isOrderIntercepted()){
                    onInterceptFailClick();
                } else { //签收
                    onSignClick();
                }
            }
        }
    };

    /**
     * Opens the pickup-failure reason screen for the selected order's first waybill; when the
     * order has no waybills nothing opens.
     */
    public void onPickupFailClicked() {
        RejectReceiveFragment.OrderInfoParam param = new RejectReceiveFragment.OrderInfoParam(getCurrentOrderItem() == null ? null : getCurrentOrderItem().getOrderGroupType());
        if (getCurrentOrderItem().getWaybillList() != null && getCurrentOrderItem().getWaybillList().size() > 0) {
            param.waybillItem = getCurrentOrderItem().getWaybillList().get(0);
            showFragmentForResult(PickupFailReasonFragment.newInstance(param), true, true, REQ_PICKUP_FAIL_REASON);
        }
    }

    private void onInterceptSuccessClick() {
        requestIntercept(true);
    }

    private void onInterceptFailClick() {
        requestIntercept(false);
    }

    /**
     * Sends one intercept result for the selected order, status "2" when success is true and "3"
     * otherwise, with the store's schedule center code when the shop and store chain is present.
     * The order list is serialized to a JSON array string, which onHandlerResult parses back to
     * find the order code.
     */
    private void requestIntercept(boolean success) {
        OrderItem orderItem = getCurrentVaildOrderItem();
        if(orderItem == null) {
            CNToast.show(getContext(), "订单无法拦截",Toast.LENGTH_SHORT);
            return;
        }
        InterceptRequest request = new InterceptRequest();
        request.setPermissionCode(getPermission().getCode());
        InterceptRequest.Data datas = new InterceptRequest.Data();
        InterceptRequest.Order order = new InterceptRequest.Order();
        order.setOrderCode(orderItem.getTransOrderCode());
        order.setInterceptStatus(success ? "2" : "3"); //拦截成功 / 拦截失败
        if(orderItem.getParent() != null && orderItem.getParent().getParent() != null) {
            order.setScheduleCenterId(orderItem.getParent().getParent().getScheduleCenterCode());
        }
        datas.getInterceptOrders().add(order);
        request.setInterceptOrders(JSON.toJSONString(datas.getInterceptOrders()));
        MtopImpl.requestMtop(WHAT_INTERCEPT, request, this);
    }

    /**
     * When the sign_distance_affirm resource is false, signing goes ahead with no location check.
     * Otherwise one location fix is taken: the listener removes itself on its first callback, a
     * failed fix signs straight away, and a fix over 1000 metres from the shop asks for
     * confirmation first. On a failed fix inElectricFence keeps its earlier value, which signOrder
     * then passes on.
     */
    public void doSignCheck() {
        if(!getResources().getBoolean(R.bool.sign_distance_affirm)){
            signOrder();
            return;
        }

        showBusy(true);
        LocationManager.getInstance().registerLocationListener(getContext(),new LocationManager.onLocationListener() {
            @Override //是否超过签收距离进行提示 （是否取消签收）
            public void onLocationChanged(boolean isSuccess,AMapLocation location) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                showBusy(false);
                if(!isSuccess){
                    signOrder();
                    return;
                }
                inElectricFence = !isOverOneKM(location.getLatitude(),location.getLongitude());
                if(inElectricFence){
                    signOrder();
                    return;
                }

                // Any dialog found under TwoBtnFromBottomDialogFragment's tag is dismissed before
                // the new confirmation is shown; choosing OK then calls signOrder through
                // mOnSignDialogListener.
                ChoiceFromBottomDialogFragment fragment=(ChoiceFromBottomDialogFragment)getFragmentManager().findFragmentByTag(TwoBtnFromBottomDialogFragment.TAG);
                if (fragment!=null) fragment.dismiss();
                fragment=ChoiceFromBottomDialogFragment.newInstance();
                fragment.setTitle("当前位置距离门店超过一公里，是否继续签收？");
                fragment.setOnChoiceClicklistener(mOnSignDialogListener);
                fragment.show(getFragmentManager(),ChoiceFromBottomDialogFragment.TAG);
            }
        });
    }

    /**
     * Runs the same location gate as doRejectCheck, ending in rejectOrder directly or after
     * confirmation through mOnRejectDialogListener.
     */
    private void onRejectClick() {

        if(!getResources().getBoolean(R.bool.sign_distance_affirm)){
            rejectOrder();
            return;
        }

        showBusy(true);
        LocationManager.getInstance().registerLocationListener(getContext(),new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean isSuccess,AMapLocation location) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                showBusy(false);
                if(!isSuccess){
                    rejectOrder();
                    return;
                }
                inElectricFence=!isOverOneKM(location.getLatitude(),location.getLongitude());

                if(inElectricFence){
                    rejectOrder();
                    return;
                }
                ChoiceFromBottomDialogFragment fragment=(ChoiceFromBottomDialogFragment)getFragmentManager().findFragmentByTag(TwoBtnFromBottomDialogFragment.TAG);
                if (fragment!=null) fragment.dismiss();
                fragment=ChoiceFromBottomDialogFragment.newInstance();
                fragment.setTitle("当前位置距离门店超过一公里，是否继续拒收？");
                fragment.setOnChoiceClicklistener(mOnRejectDialogListener);
                fragment.show(getFragmentManager(),ChoiceFromBottomDialogFragment.TAG);
            }
        });
    }

    /**
     * Signing is refused with a toast until the selected order's value-added work is finished;
     * after that it follows the same location gate as doSignCheck.
     */
    private void onSignClick() {

        if(!OrderItem.isPlusFinish(getCurrentOrderItem()))
        {
            showInfoToast("请先完成增值服务才能继续操作");
            return;
        }

        if(!getResources().getBoolean(R.bool.sign_distance_affirm)){
            signOrder();
            return;
        }

        showBusy(true);
        LocationManager.getInstance().registerLocationListener(getContext(),new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean isSuccess,AMapLocation location) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                showBusy(false);
                if(!isSuccess){
                    signOrder();
                    return;
                }
                inElectricFence =!isOverOneKM(location.getLatitude(),location.getLongitude());

                if(inElectricFence){
                    signOrder();
                    return;
                }
                ChoiceFromBottomDialogFragment fragment=(ChoiceFromBottomDialogFragment)getFragmentManager().findFragmentByTag(TwoBtnFromBottomDialogFragment.TAG);
                if (fragment!=null) fragment.dismiss();
                fragment=ChoiceFromBottomDialogFragment.newInstance();
                fragment.setTitle("当前位置距离门店超过一公里，是否继续签收？");
                fragment.setOnChoiceClicklistener(mOnSignDialogListener);
                fragment.show(getFragmentManager(),ChoiceFromBottomDialogFragment.TAG);
            }
        });
    }

    /**
     * 檢查是否可以拒收并在檢查後拒收
     */
    public void doRejectCheck() {
        // With distance confirmation turned off in resources, the reject flow opens without taking
        // a location fix.
        if(!getResources().getBoolean(R.bool.sign_distance_affirm)){
            rejectOrder();
            return;
        }

        showBusy(true);
        LocationManager.getInstance().registerLocationListener(getContext(),new LocationManager.onLocationListener() {
            @Override //是否超过签收距离进行提示 （是否取消拒收）
            public void onLocationChanged(boolean isSuccess,AMapLocation location) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                showBusy(false);
                if(!isSuccess){
                    rejectOrder();
                    return;
                }
                inElectricFence=!isOverOneKM(location.getLatitude(),location.getLongitude());

                if(inElectricFence){
                    rejectOrder();
                    return;
                }
                ChoiceFromBottomDialogFragment fragment=(ChoiceFromBottomDialogFragment)getFragmentManager().findFragmentByTag(TwoBtnFromBottomDialogFragment.TAG);
                if (fragment!=null) fragment.dismiss();
                fragment=ChoiceFromBottomDialogFragment.newInstance();
                fragment.setTitle("当前位置距离门店超过一公里，是否继续拒收？");
                fragment.setOnChoiceClicklistener(mOnRejectDialogListener);
                fragment.show(getFragmentManager(),ChoiceFromBottomDialogFragment.TAG);
            }
        });
    }

    /**
     * Returns false when nothing is selected, the order has no shop, or the shop has no valid
     * geometry, so those cases count as inside the fence. The distance is truncated to whole
     * metres and must exceed 1000, so 1000.9 metres becomes 1000 and is not over.
     */
    private boolean isOverOneKM(double lat, double lng){
        OrderItem vaildOrderItem = getCurrentVaildOrderItem();
        if(vaildOrderItem != null) {
            if(vaildOrderItem.getParent() == null) return false;
            if(!vaildOrderItem.getParent().isValidGeometry()){
                return false;
            }
            return calculatePointDistance(lat,lng,vaildOrderItem.getParent().getLat(),vaildOrderItem.getParent().getLon()) > 1000;
        }
        return false;
    }


    //计算两点间距离
    private int calculatePointDistance(double lat2, double lng2,double lat1, double lng1)
    {
        LatLng orign= new LatLng(lat1,lng1);
        LatLng dest=new LatLng(lat2,lng2);
        return (int) AMapUtils.calculateLineDistance(dest, orign);
    }

    /**
     * Opens the detain screen only when the selected order has both a shop and a store, whose
     * schedule center and load order codes the screen needs; otherwise the tap does nothing.
     */
    private void detainedOrder() {

        OrderItem orderItem = getCurrentVaildOrderItem();

        if (orderItem != null && orderItem.getParent() != null && orderItem.getParent().getParent() != null){
            //弹出滞留
            XZYBFragment fragment= DetainedFragment.newInstance(orderItem.getParent(),orderItem,
                    orderItem.getParent().getParent().getScheduleCenterCode(), orderItem.getParent().getParent().getLoadOrderCode());
            showFragmentForResult(fragment,true,true, REQ_DETAINED);
        }
    }

    private void rejectOrder() {
        // The flag lets a reasons fetch started below reopen this screen once the response
        // arrives.
        showReject = true;
        showRejectRectiveFragment();//show reject view
    }

    /**
     * Needs a selected order with shop and store. When no reasons are cached it starts a fetch and
     * returns; the WHAT_1002 handler calls back here if showReject is still set. The cached list
     * is copied into an ArrayList for the new screen.
     */
    private void showRejectRectiveFragment() {

        OrderItem orderItem = getCurrentVaildOrderItem();
        if (orderItem != null && orderItem.getParent() != null && orderItem.getParent().getParent() != null){
            List<ReasonCache.IReason> reasons = ReasonCache.getReasonList(PAGE_TYPE);
            if (reasons == null || reasons.size() < 1) {
                requestReason();//call mtop for init
                return;
            }
            ArrayList<ReasonCache.IReason> trans = new ArrayList<ReasonCache.IReason>(reasons);
            XZYBFragment fragment=RejectReceiveFragment.newInstance(orderItem.getParent(),orderItem,
                    orderItem.getParent().getParent().getScheduleCenterCode(), orderItem.getParent().getParent().getLoadOrderCode(),trans, inElectricFence);
            showFragmentForResult(fragment,true,true, REQ_REJECT);
        }
    }

    private void signOrder() {

        OrderItem orderItem = getCurrentVaildOrderItem();
        if (orderItem == null) return;
        // The third argument is the negation of isDJDDOrder for the selected order, and the fence
        // result from the last location check goes along with it.
        XZYBFragment fragment= SignScanFragment.newInstance(orderItem, inElectricFence, !OrderItem.isDJDDOrder(orderItem));
        showFragmentForResult(fragment,true,false, REQ_SIGN);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object obj) {
        LogUtil.d("requestCode"+requestCode+" resultcode:"+resultCode);
        // Only OK results are handled here; anything else goes to the base class. Sign and reject
        // results carry the new order status as an Integer in obj.
        if(resultCode==Activity.RESULT_OK) {
            if(requestCode == REQ_SIGN) {
                //订单签收
                OrderItem orderItem = getCurrentVaildOrderItem();
                if (orderItem == null || orderItem.getParent() == null) return;
                orderItem.setOrderStatus((Integer)obj);
                // Stamping the shop's arrive time with the current time puts it first on the
                // signed page, which sorts newest first.
                orderItem.getParent().setArriveTime(System.currentTimeMillis());
            } else if(requestCode == REQ_REJECT) {
                //订单拒收
                OrderItem orderItem = getCurrentVaildOrderItem();
                if (orderItem == null || orderItem.getParent() == null) return;
                orderItem.setOrderStatus((Integer)obj);
                orderItem.getParent().setArriveTime(System.currentTimeMillis());
            } else if(requestCode == REQ_DETAINED) {
                //订单滞留
                OrderItem orderItem = getCurrentVaildOrderItem();
                if (orderItem == null || orderItem.getParent() == null) return;
                orderItem.setIsDelay();
                orderItem.getParent().setArriveTime(System.currentTimeMillis());
            } else if (requestCode == REQ_PICKUP_FAIL_REASON){
                OrderItem orderItem = getCurrentVaildOrderItem();
                // Pickup failure changes nothing on the order here; it only needs a selection
                // before the lists are rebuilt.
                if (orderItem == null || orderItem.getParent() == null) return;
            } else if(requestCode==REQ_PICK_LOAD_SCAN){//装车成功
                forceRefreshFromMtop=true;
            }

            // Every handled OK result clears the selection and rebuilds both lists, which moves a
            // finished shop to the signed page; an early return above skips this when the
            // selection has gone.
            mReadyAdapter.setCurrentItemIndex(-1);//reset current select focus
            updateData();
            updateBottomStatus();
        } else {
            super.onFragmentResult(requestCode, resultCode, obj);
        }
    }
    /**
     * update the bottom status not put in refresh data when this is not show
     */
    private void updateBottomStatus() {

        // Returns without touching any view when the page is not active; the next call, such as
        // from refreshData, brings the bar up to date.
        if(!isActivateView()) return;

        mDetainedBottomView.setBackgroundResource(R.color.white);
        mDetainedBottomView.setTextColor(getResources().getColorStateList(R.color.text_color_trans_reject));
        // Three base states are set first, intercepted, signable or disabled, and the pass after
        // them adjusts labels and buttons for the selected order's type.
        if(isOrderIntercepted()) { //已经拦截的
            mBottomCoverView.setVisibility(View.INVISIBLE);
            mDetainedBottomView.setVisibility(View.GONE);
            mLeftBottomView.setVisibility(View.VISIBLE);
            mRightBottomView.setVisibility(View.VISIBLE);
            mLeftBottomView.setText("拦截成功");
            mRightBottomView.setText("拦截失败");
            mDetainedBottomView.setEnabled(true);
            mLeftBottomView.setEnabled(true);
            mRightBottomView.setEnabled(true);
            mDetainedBottomView.setSelected(true);
            mLeftBottomView.setSelected(true);
            mRightBottomView.setSelected(true);
            mRightBottomView.setTextColor(getResources().getColorStateList(R.color.text_color_trans_reject));
            mRightBottomView.setBackgroundResource(R.color.white);
            mBottomButtonOne.setVisibility(View.GONE);
            mBottomSperateOne.setVisibility(View.GONE);
        } else if(isCanSign()) {

            mBottomCoverView.setVisibility(View.INVISIBLE);
            mDetainedBottomView.setVisibility(View.VISIBLE);
            mLeftBottomView.setVisibility(View.VISIBLE);
            mRightBottomView.setVisibility(View.VISIBLE);
            mDetainedBottomView.setText("滞留");
            mLeftBottomView.setText("拒收");
            mRightBottomView.setText("签收");
            mDetainedBottomView.setEnabled(true);
            mLeftBottomView.setEnabled(true);
            mRightBottomView.setEnabled(true);
            mDetainedBottomView.setSelected(true);
            mLeftBottomView.setSelected(true);
            mRightBottomView.setSelected(true);
            mRightBottomView.setTextColor(getResources().getColor(R.color.white));
            mRightBottomView.setBackgroundResource(R.color.colornew1);
            mBottomButtonOne.setVisibility(View.GONE);
            mBottomSperateOne.setVisibility(View.GONE);

        }else{
            // With no selected order, or a status of 600, 700 or 800, the cover is shown and the
            // detain, reject and sign buttons are disabled and greyed.
            mBottomCoverView.setVisibility(View.VISIBLE);
            mDetainedBottomView.setVisibility(View.VISIBLE);
            mLeftBottomView.setVisibility(View.VISIBLE);
            mRightBottomView.setVisibility(View.VISIBLE);

            mDetainedBottomView.setText("滞留");
            mLeftBottomView.setText("拒收");
            mRightBottomView.setText("签收");
            mDetainedBottomView.setEnabled(false);
            mLeftBottomView.setEnabled(false);
            mRightBottomView.setEnabled(false);
            mDetainedBottomView.setSelected(false);
            mLeftBottomView.setSelected(false);
            mRightBottomView.setSelected(false);
            mRightBottomView.setTextColor(getResources().getColor(R.color.white));
            mRightBottomView.setBackgroundResource(R.color.textcolornew4);
            mBottomButtonOne.setVisibility(View.GONE);
            mBottomSperateOne.setVisibility(View.GONE);

        }

        //right button item selected checking
        if(mReadyAdapter.getCurrentItemIndex()<0||mReadyAdapter.getCurrentItemIndex()>=mReadyAdapter.getCount()) return ;
        Object obj=mReadyAdapter.getItem(mReadyAdapter.getCurrentItemIndex());
        if (obj==null) return;
        if (!(obj instanceof OrderItem)) return;

        OrderItem orderItem=(OrderItem)obj;

        // Value-added orders get the extra button, except when intercepted, where the intercept
        // labels stay in place.
        if(OrderItem.isPlusOrder(orderItem)) { //增值order
            if(isOrderIntercepted()) return; //無法操作 bottomOnelayout
            mBottomButtonOne.setVisibility(View.VISIBLE);
            mBottomSperateOne.setVisibility(View.VISIBLE);
            mBottomButtonOne.setText("增值");
            mBottomButtonOne.setEnabled(true);
            mBottomButtonOne.setSelected(true);

            mDetainedBottomView.setText("滞留");
            mLeftBottomView.setText("拒收");
        }else if(OrderItem.isPickupOrder(orderItem)) { //取件订单
            mBottomButtonOne.setVisibility(View.GONE);
            mBottomSperateOne.setVisibility(View.GONE);
            mDetainedBottomView.setText("取件成功");
            mLeftBottomView.setText("取件失败");
            //不能重复操作
            if("1".equals(orderItem.getPickUp()))
            {
                mRightBottomView.setEnabled(false);
                mRightBottomView.setSelected(false);
                mRightBottomView.setBackgroundResource(R.color.textcolornew4);
                mRightBottomView.setTextColor(getResources().getColor(R.color.white));
            }
            //不能重复操作
            if("3".equals(orderItem.getPickUp()))
            {

                mRightBottomView.setEnabled(false);
                mRightBottomView.setSelected(false);
                mRightBottomView.setBackgroundResource(R.color.textcolornew4);
                mRightBottomView.setTextColor(getResources().getColor(R.color.white));
            }
            //取件成功按钮置灰
            if(	"2".equals(orderItem.getPickUp())){

                mDetainedBottomView.setSelected(false);
                mDetainedBottomView.setEnabled(false);
                mDetainedBottomView.setBackgroundResource(R.color.textcolornew4);
                mDetainedBottomView.setTextColor(getResources().getColor(R.color.white));

                mRightBottomView.setSelected(true);
                mRightBottomView.setTextColor(getResources().getColor(R.color.white));
                mRightBottomView.setBackgroundResource(R.color.colornew1);
            }

        } else {
            mBottomButtonOne.setVisibility(View.GONE);
            mBottomSperateOne.setVisibility(View.GONE);
            mDetainedBottomView.setText("滞留");
            mLeftBottomView.setText("拒收");

        }
    }

    /**
     * False when nothing is selected; otherwise any order status other than 700, 600 and 800 can
     * be acted on.
     */
    private boolean isCanSign() {

        OrderItem orderItem = getCurrentVaildOrderItem();
        if (orderItem == null) return false;
        return orderItem.getOrderStatus() != 700
                && orderItem.getOrderStatus() != 600
                && orderItem.getOrderStatus() != 800;
    }

    /**
     * An order counts as intercepted only when its intercept status equals 1; with no selection it
     * is false.
     */
    private boolean isOrderIntercepted() { //是否合法 拦截订单
        OrderItem orderItem = getCurrentVaildOrderItem();
        if (orderItem == null) return false;
        return 1 == orderItem.getInterceptStatus();
    }

    //获取当前item直接的订单选项
    private OrderItem getCurrentOrderItem() {
        // An index outside the adapter's range yields null; this covers -1 after a reset and a
        // stale index after the list shrinks.
        if(mReadyAdapter.getCurrentItemIndex()<0||mReadyAdapter.getCurrentItemIndex()>=mReadyAdapter.getCount()) return null;
        Object obj=mReadyAdapter.getItem(mReadyAdapter.getCurrentItemIndex());
        if (obj==null) return null;
        if (!(obj instanceof OrderItem)) return null;
        return (OrderItem) obj;
    }

    private Object getCurrentSelectItem() {
        // Returns the raw row at the current selection, which may be a store, shop, order or
        // spacer.
        if(mReadyAdapter.getCurrentItemIndex()<0||mReadyAdapter.getCurrentItemIndex()>=mReadyAdapter.getCount()) return null;
        return mReadyAdapter.getItem(mReadyAdapter.getCurrentItemIndex());
    }

    private OrderItem getCurrentVaildOrderItem() {
        final Object obj = getCurrentSelectItem();
        if (obj==null) return null;
        if (!(obj instanceof OrderItem)) return null;
        return (OrderItem) obj;
    }

    /**
     * Confirming the far-distance prompt goes on to the reject flow; cancelling leaves everything
     * as it was.
     */
    private ChoiceFromBottomDialogFragment.OnChoiceClicklistener mOnRejectDialogListener=new ChoiceFromBottomDialogFragment.OnChoiceClicklistener() {
        @Override
        public void onClickOk() {
            rejectOrder();
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * Confirming the far-distance prompt opens the sign screen; cancelling does nothing.
     */
    private ChoiceFromBottomDialogFragment.OnChoiceClicklistener mOnSignDialogListener=new ChoiceFromBottomDialogFragment.OnChoiceClicklistener() {
        @Override
        public void onClickOk() {
            signOrder();
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * Tapping an order's name on an unfinished order toggles it as the selection, and tapping the
     * selected row again clears it to -1. A completed order opens its signed detail, and a delayed
     * one does nothing. The bottom bar reads only mReadyAdapter's selection.
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderSignDetailClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int position, long id, View view, int subIndex) {
            Object item=adapter.getItem(position);
            if (item==null) return;
            if (item instanceof OrderItem){
                OrderItem orderItem=(OrderItem)item;
                // Orders without a full shop and store chain are ignored, since the detail screen
                // needs the store's schedule center code.
                if (orderItem==null||orderItem.getParent()==null||orderItem.getParent().getParent()==null) return;
                if(!orderItem.isSendFinish()){
                    if (adapter.getCurrentItemIndex()==position) {
                        adapter.setCurrentItemIndex(-1);
                    } else {
                        adapter.setCurrentItemIndex(position);
                    }
                    adapter.notifyDataSetChanged();
                    updateBottomStatus();
                } else if(orderItem.isSendCompeleted()) {
                    XZYBFragment fragment= SignedOrderDetailFragment.newInstance(orderItem.getParent().getParent().getScheduleCenterCode(),orderItem.getOrderCode(),orderItem.getTransOrderCode());
                    showFragment(fragment,true,true);
                } else if(orderItem.isDelay()) {

                }
            }
        }
    };
    /**
     * Same toggle as the name tap, bound to the row's check view; finished orders open the signed
     * detail only when completed.
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderSignClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int position, long id, View view, int subIndex) {
            Object item=adapter.getItem(position);
            if (item==null) return;
            if (item instanceof OrderItem){
                OrderItem orderItem=(OrderItem)item;
                if (orderItem==null||orderItem.getParent()==null||orderItem.getParent().getParent()==null) return;
                if(!orderItem.isSendFinish()) {
                    if (adapter.getCurrentItemIndex() == position) {
                        adapter.setCurrentItemIndex(-1);
                    } else {
                        adapter.setCurrentItemIndex(position);
                    }
                    adapter.notifyDataSetChanged();
                    updateBottomStatus();
                } else {
                    if(orderItem.isSendCompeleted()) {
                        XZYBFragment fragment= SignedOrderDetailFragment.newInstance(orderItem.getParent().getParent().getScheduleCenterCode(),orderItem.getOrderCode(),orderItem.getTransOrderCode());
                        showFragment(fragment,true,true);
                    }
                }
            }
        }
    };

    /**
     * The waybill-number view only appears on order rows, so the row is cast to OrderItem directly
     * and opened with its order sub-type.
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderDetailClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int position, long id, View view, int subIndex) {
            OrderItem itemOrder=(OrderItem) adapter.getItem(position);
            XZYBFragment fragment= UnTakeGoodsFragment.newInstance(itemOrder,itemOrder.getOrderSubType());
            showFragment(fragment,true,true);
        }
    };
    /**
     * Starts an external navigation for the shop row that was tapped; other row types are ignored.
     */
    private FrameAdapter.OnSubItemClickListener mOnNaviClickListener =new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int position, long id, View view, int subIndex) {
            Object object=adapter.getItem(position);
            if (object==null) return;
            if (object instanceof ShopItem){
                ShopItem shopItem=(ShopItem)object;
                StartAction.startOtherNavi(TransGoodsFragment.this,shopItem);
            }
        }
    };

    /**
     * Builds a tel: URI from the shop contact's phone, so 12345 becomes tel:12345, and ACTION_DIAL
     * opens the dialer with the number filled in rather than placing the call.
     */
    private FrameAdapter.OnSubItemClickListener mOnPhoneClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int position, long id, View view, int subIndex) {
            ShopItem shopItem= (ShopItem) adapter.getItem(position);

            Uri uri = Uri.parse("tel:"+shopItem.getToContactPhone());

            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);

        }
    };



    /**
     * A swipe between pages moves the tab highlight to match.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener =new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mTypeAdapter.setCurrentItemIndex(position);
            mTypeAdapter.refreshDataViews();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * A tab tap highlights it, scrolls the pager to the same index with animation and redraws the
     * bottom bar.
     */
    private LinearListView.OnItemClickListener mOnTypeListener =new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            mTypeAdapter.setCurrentItemIndex(position);
            mTypeAdapter.refreshDataViews();
            mContentListView.setCurrentItem(position,true);
            updateBottomStatus();
        }
    };
    /**
     * One scroll listener serves both lists and picks the pinned header by comparing the scrolling
     * view with mReadyListView.
     */
    private SmoothListView.OnSmoothScrollListener mOnSmoothScrollListener= new SmoothListView.OnSmoothScrollListener() {
        @Override
        public void onSmoothScrolling(View view) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            DeliverGoodsItemAdapter.StoreViewHolder holder=  view == mReadyListView ? mHoverReadyHolderView : mHoverComeletedHolderView;
            updateHoverTopView(view,holder,firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };


    /**
     * Pull-to-refresh is enabled only on the unsigned list; it reloads the task list and fetches
     * reasons again if the cache is empty.
     */
    private SmoothListView.ISmoothListViewListener mOnSmoothListener=new SmoothListView.ISmoothListViewListener() {
        @Override
        public void onRefresh() {
            requestData();
            requestReason();
        }

        @Override
        public void onLoadMore() {
        }
    };
    /**
     * Inflates each page at most once and keeps the views in fields, so a later call returns the
     * same views. Page 0 is the unsigned list and page 1 the signed list, matching the tab order
     * from getTypeItems.
     */
    private List<View> getContentItems() {

        List<View> viewList=new LinkedList<>();


        if(mReadyParentView==null){
            mReadyParentView= LayoutInflater.from(getContext()).inflate(R.layout.layout_trans_unsign_list,null);
            mReadyListView=(SmoothListView)mReadyParentView.findViewById(R.id.layout_trans_listview);
            mDetainedBottomView=(TextView)mReadyParentView.findViewById(R.id.layout_trans_bottom_detained);
            mLeftBottomView=(TextView)mReadyParentView.findViewById(R.id.layout_trans_bottom_left);
            mRightBottomView=(TextView)mReadyParentView.findViewById(R.id.layout_trans_bottom_right);
            mBottomCoverView = mReadyParentView.findViewById(R.id.layout_trans_bottom_cover_id);
            mBottomButtonOne = (TextView) mReadyParentView.findViewById(R.id.layout_trans_bottom_one);
            mBottomSperateOne = mReadyParentView.findViewById(R.id.layout_trans_bottom_one_line);
            mReadyCoverView = mReadyParentView.findViewById(R.id.layout_trans_empty);
            mReadyListView.setDividerHeight(0);
            mReadyListView.setDivider(null);
            mReadyListView.setLoadMoreEnable(false);
            // Only the unsigned list supports pull-to-refresh; its listener reloads the task list.
            mReadyListView.setRefreshEnable(true);
            mReadyListView.stopLoadMore();
            mReadyListView.stopRefresh();
            mReadyListView.setSmoothListViewListener(mOnSmoothListener);
            mHoverReadyHolderView=getStoreViewHolder(mReadyParentView.findViewById(R.id.layout_trans_top_store));
            mReadyListView.setOnScrollListener(mOnSmoothScrollListener);
        }

        if(mCompeletedParentView==null){
            mCompeletedParentView= LayoutInflater.from(getContext()).inflate(R.layout.layout_trans_sign_list,null);
            mCompeletedListView=(SmoothListView)mCompeletedParentView.findViewById(R.id.layout_trans_listview);
            mCompeletedCoverView=mCompeletedParentView.findViewById(R.id.layout_trans_empty);
            mCompeletedListView.setDividerHeight(0);
            mCompeletedListView.setDivider(null);
            mCompeletedListView.setLoadMoreEnable(false);
            // The signed list has no pull-to-refresh; it is refilled whenever the unsigned data
            // reloads.
            mCompeletedListView.setRefreshEnable(false);
            mCompeletedListView.stopLoadMore();
            mCompeletedListView.stopRefresh();
            mHoverComeletedHolderView=getStoreViewHolder(mCompeletedParentView.findViewById(R.id.layout_trans_top_store));
            mCompeletedListView.setOnScrollListener(mOnSmoothScrollListener);

        }

        viewList.add(mReadyParentView);
        viewList.add(mCompeletedParentView);
        return viewList;
    }

    /**
     * Walks back from the first visible row to the nearest store header row. If row 5 is visible
     * first and row 0 is its store, store 0 is shown. When no store row is found, the pinned
     * header is hidden.
     */
    private void updateHoverTopView(AbsListView view, DeliverGoodsItemAdapter.StoreViewHolder holder, int firstVisibleItem) {
        StoreItem item=null;
        for (int pos=firstVisibleItem;pos>-1;pos--){
            Object object=view.getItemAtPosition(pos);
            if (object instanceof StoreItem){
                item= (StoreItem) object;
                break;
            }
        }
        bindHover(holder,item);
    }

    /**
     * Creates the two tab models once and keeps them in fields, so later count updates change the
     * same objects the tab adapter holds.
     */
    private List<?> getTypeItems() {
        List<Object> lists=new LinkedList<>();
        if (mTypeLeftItem==null) {
            mTypeLeftItem = new DeliverTypeItem();
            mTypeLeftItem.setName(UNSIGNED_TITLE+"(0)");
        }
        if (mTypeRightItem==null) {
            mTypeRightItem= new DeliverTypeItem();
            mTypeRightItem.setName(SIGNED_TITLE+"(0)");
        }
        lists.add(mTypeLeftItem);
        lists.add(mTypeRightItem);
        return lists;
    }

    /**
     * Wraps the pinned store header view in a holder so bindHover can fill in the store name and
     * code.
     */
    private DeliverGoodsItemAdapter.StoreViewHolder getStoreViewHolder(View parent){
        DeliverGoodsItemAdapter.StoreViewHolder holder=new DeliverGoodsItemAdapter.StoreViewHolder();
        holder.ConvertView=parent;
        holder.NameView=(TextView) parent.findViewById(R.id.item_trans_store_name);
        holder.CodeView=(TextView) parent.findViewById(R.id.item_trans_store_code);
        return holder;
    }

    private void bindHover(DeliverGoodsItemAdapter.StoreViewHolder holder,StoreItem storeItem){
        // With no store above the visible rows the pinned header is hidden instead of showing
        // stale text.
        if (holder!=null&&storeItem==null) {
            holder.ConvertView.setVisibility(View.INVISIBLE);
            return;
        }
        if (holder==null&&storeItem==null) return;

        holder.ConvertView.setVisibility(View.VISIBLE);
        holder.NameView.setText(storeItem.getShipperName());
        holder.CodeView.setText(storeItem.getLoadOrderCode());
    }

    //eventbus订阅 的处理逻辑
    public void onEventMainThread(OrderItem orderItem) {

        if (orderItem == null) return;
        OrderItem orderItemTip = getCurrentVaildOrderItem();
        //sign order is current order
        if (orderItemTip == null || orderItemTip.getParent() == null
                || !orderItem.getOrderCode().equals(orderItemTip.getOrderCode())) return;
        orderItemTip.setOrderStatus(orderItem.getOrderStatus());
        orderItemTip.getParent().setArriveTime(System.currentTimeMillis());
        mReadyAdapter.setCurrentItemIndex(-1); //reset current selected
        updateData();
        updateBottomStatus();
    }
}
