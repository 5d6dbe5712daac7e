/*
 * Shows one product's work screen: a collapsing toolbar titled with the product, a row naming the
 * chosen distribution center, and a grid of permission entries that open their own screens when
 * tapped. The Product arrives in the arguments, and the base class then drives findView, initView,
 * registerView and loadData in turn. Server user counts and locally stored scan counts are written
 * into static page entries on ZPBRouterManager, and the adapter is then told to redraw. For the
 * station product, a handover whitelist request edits the product's valid-permission list, which
 * fillDataWorkAdapter reads to rebuild the grid. Picking a new center comes back through
 * onFragmentResult, which stores it and requests the counts again.
 */
package com.milavan.android.cnwhapp.launcher.work.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.utils.SimulatorUtil;
import com.milavan.android.cnwhapp.launcher.work.adapter.WorkDetailAdapter;
import com.milavan.android.cnwhapp.launcher.work.model.WorkTitleModel;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizIndicatorManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.ntms.app.main.mtop.request.GetUserDataRequest;
import com.milavan.ntms.app.main.mtop.response.GetUserDataResponse;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.helper.HandoverWhitelistRequestHelper;
import com.milavan.ntms.app.zpb.mtop.request.GetCompensationHintCountRequest;
import com.milavan.ntms.app.zpb.mtop.response.HandoverWhitelistResponse;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements NodePage.IPageName so that tracking takes its page name from getTrackerPageName.
 */
public class WorkDetailFragment extends BusinessFragment implements NodePage.IPageName{

    public static final String KEY_PRODUCT = "key_product";
    public static final String KEY_PRODUCT_TITLE = "key_product_title";
    /**
     * Passed to showFragmentForResult when the center picker opens. onFragmentResult checks only
     * the result code, not this value.
     */
    private static final int REQUEST_DISTCENTER = 1001;

    /**
     * The "what" token for GetUserDataRequest. onError and onHandlerResult act only on callbacks
     * that carry it.
     */
    private static final int WHAT_REQUEST_TASK = 100022;

    protected TextView mDistcenterNameView;
    protected View mDistcenterParentView;
    private Product mProduct;
    private RecyclerView mContentRecyclerView;
    private WorkDetailAdapter mContentAdapter;
    /**
     * Latest user-data payload. It stays null until a request succeeds, and updateActionData uses
     * an empty Data in its place until then.
     */
    private GetUserDataResponse.Data mActionDataResponse;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Created lazily, and only for the station product. onDestroy cancels it.
     */
    private HandoverWhitelistRequestHelper mHandoverWhitelistRequestHelper;

    /**
     * 最大列数
     */
    private static final int COL_MAX_NUM = 3;

    /**
     * Callers must put a Product under KEY_PRODUCT. If the bundle is null or the key is missing,
     * mProduct stays null, and initView, updateDistCenterView and fillDataWorkAdapter call methods
     * on it without a null check.
     */
    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(KEY_PRODUCT)) {
            mProduct = bundle.getParcelable(KEY_PRODUCT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_detail;
    }

    /**
     * Only looks up views here. The adapter click listener is attached later in registerView,
     * because the adapter is created in initView.
     */
    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) contentView.findViewById(R.id.collapsing_tool_bar);
        mCollapsingToolbarLayout.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        mCollapsingToolbarLayout.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);

        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        mDistcenterParentView = contentView.findViewById(R.id.app_work_detail_distcenter);
        mDistcenterNameView = (TextView) contentView.findViewById(R.id.app_work_detail_distcenter_name);


        mContentRecyclerView = (RecyclerView) contentView.findViewById(R.id.app_work_detail_recyclerview);


    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        // The adapter must exist before registerView sets its listener, and the toolbar title is
        // taken from the product parsed in parseArguments.
        initWorkAdapter();
        updateDistCenterView();

        mCollapsingToolbarLayout.setTitle(mProduct.getTitle());

        // When SimulatorUtil reports both that checking is required and that the device is a
        // simulator, the activity is finished and System.exit(0) ends the process, so no later
        // lifecycle step runs.
        if (SimulatorUtil.needCheck() && SimulatorUtil.isSimulator()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            System.exit(0);
        }
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);

        mContentAdapter.setOnItemClickListener(onItemClickListener);
        mDistcenterParentView.setOnClickListener(mOnDistCenterClickListener);
    }

    /**
     * Re-reads the center name on each resume, so a center stored through UserManager while the
     * screen was away shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateDistCenterView();
    }

    @Override
    protected void loadData(View contentView, Bundle savedInstanceState) {
        super.loadData(contentView, savedInstanceState);
        RouterManager.showProductFinishedFragment(this, mProduct, getArguments());
        // Each of these two count requests is gated by its own MiddlewareConfig flag.
        // onFragmentResult sends both without checking the flags.
        if (MiddlewareConfig.getInstance().workDetail.getUserDataRequest) {
            GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, this);
        }

        if (MiddlewareConfig.getInstance().workDetail.getCompensationHintCountRequest) {
            GetCompensationHintCountRequest.request();
        }

        // 缓存白名单结果，此处用于更新permission的显示
        requestHandoverWhitelistRequest(false);

        // With the delay flag on, the fill is posted 300 ms later on the content view.
        // fillDataWorkAdapter returns early under that same flag when the fragment is not resumed,
        // so a fill that runs before resume does nothing, and refreshData does the fill instead.
        if (MiddlewareConfig.getInstance().workDetail.fillDataWorkAdapterDelay) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fillDataWorkAdapter();
                }
            }, 300);
        } else {
            fillDataWorkAdapter();
        }
    }

    @Override
    public void beforeHandlerMessage(Object token, int what) {

    }

    /**
     * Shows the busy indicator for any request. onError and onHandlerResult both hide it.
     */
    @Override
    public void onLoading(Object token, int what) {
        showBusy(true);
    }

    @Override
    public void onError(Object token, int what, String sError, AsynEventException exception) {
        showBusy(false);
        if (what == WHAT_REQUEST_TASK) {
            // The toast appears only when the cause is an MtopException with a non-empty message.
            // Any other failure is silent.
            if (exception.getCause() != null && exception.getCause() instanceof MtopMgr.MtopException) {
                String errorMessage = ((MtopMgr.MtopException) exception.getCause()).getErrorMsg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    CNToast.showShort(XCommonManager.getContext(), errorMessage);
                }
            }
            // Resets seven pages to 0, 0 with both flags false. SEND_BOOK_TIME, COD_LIST,
            // COD_TOTAL and YZ_RECEIVE are not reset here and keep their earlier values.
            ZPBRouterManager.PAGE_ARRIVER.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_RECEIVE.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_RECEIVE_ADMIN.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_SEND.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_SEND_BIG_GOODS.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_REJECT.setProgress(0, 0, false, false);
            ZPBRouterManager.PAGE_TRANSFER.setProgress(0, 0, false, false);
            if (mContentAdapter != null) {
                mContentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHandlerResult(Object token, int what, Object result) {
        showBusy(false);
        if (what == WHAT_REQUEST_TASK) {
            GetUserDataResponse response = (GetUserDataResponse) result;
            // A null response or null data leaves the earlier counts in place and shows a
            // data-initialisation error toast.
            if (response != null && response.getData() != null) {
                mActionDataResponse = response.getData();
                updateActionData();

            } else {
                CNToast.showShort(getContext(), "数据初始化出错");
            }

        }
    }

    @Override
    public void onDestroy() {
        // Stops any pending whitelist request before the base class tears the fragment down.
        if (mHandoverWhitelistRequestHelper != null) {
            mHandoverWhitelistRequestHelper.cancel();
        }
        super.onDestroy();
    }

    /**
     * Merges two sources into the page progress: SPActionUtils scan data held on the device, and
     * the server payload.
     */
    private void updateActionData() {
        if (mActionDataResponse == null) {
            mActionDataResponse = new GetUserDataResponse.Data();
        }
        SPActionUtils.ScanData scanData = SPActionUtils.instance().findCurrentData();
        // The arrival page pairs the locally scanned count with the server's siteReceivedNum. For
        // example, with 12 scanned and 40 expected, it gets setProgress(12, 40, true, true).
        ZPBRouterManager.PAGE_ARRIVER.setProgress(scanData.siteRealReceivedNum, mActionDataResponse.siteReceivedNum, true, true);
        ZPBRouterManager.PAGE_RECEIVE.setProgress(scanData.hadReceivedNum, 0, true, false);
        ZPBRouterManager.PAGE_RECEIVE_ADMIN.setProgress(scanData.hadReceivedNum, 0, true, false);
        ZPBRouterManager.PAGE_SEND.setProgress(mActionDataResponse.hadSendNum, mActionDataResponse.needSendNum, true, true);
        // The big-goods page always gets 0, 0 with both flags true, whatever the data says.
        ZPBRouterManager.PAGE_SEND_BIG_GOODS.setProgress(0, 0, true, true);
        ZPBRouterManager.PAGE_REJECT.setProgress(scanData.rejectedTransNum, 0, true, false);
        ZPBRouterManager.PAGE_TRANSFER.setProgress(scanData.transNum, 0, true, false);
        ZPBRouterManager.PAGE_SEND_BOOK_TIME.setProgress(mActionDataResponse.reservationDeliveryCount, 0, true, false);
        ZPBRouterManager.PAGE_COD_LIST.setProgress(mActionDataResponse.cashCodUnpaid, 0, true, false);
        ZPBRouterManager.PAGE_COD_TOTAL.setProgress(mActionDataResponse.cashCodUnpaid4Site, 0, true, false);
        ZPBRouterManager.PAGE_YZ_RECEIVE.setProgress(mActionDataResponse.collectionCount, 0, true, false);
        if (mContentAdapter != null) {
            mContentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Passes true, so the whitelist is requested again only when the helper was flagged to
     * refresh, as the center picker click does. The grid is then rebuilt.
     */
    @Override
    protected void refreshData(View contentView, Bundle savedInstanceState) {
        super.refreshData(contentView, savedInstanceState);

        // 缓存白名单结果，此处用于进入到该页面再次重新判断条件
        requestHandoverWhitelistRequest(true);
        fillDataWorkAdapter();
    }

    private void initWorkAdapter() {
        if (mContentAdapter == null) {
            mContentAdapter = new WorkDetailAdapter(getContext());
            mContentRecyclerView.setLayoutManager(mContentAdapter.getLayoutManager());
            mContentRecyclerView.setAdapter(mContentAdapter);
        } else if (mContentRecyclerView.getAdapter() != mContentAdapter) {
            mContentRecyclerView.setLayoutManager(mContentAdapter.getLayoutManager());
            mContentRecyclerView.setAdapter(mContentAdapter);
        }

    }

    private void requestHandoverWhitelistRequest(boolean onlyRequestOnAppResume) {
        // Every product except PRODUCT_STATION returns here, and its permission list is left
        // untouched.
        if (!ZPBRouterManager.PRODUCT_STATION.equals(mProduct)) {
            return;
        }

        // The listener is installed once, when the helper is first created, and is reused by every
        // later request.
        if (mHandoverWhitelistRequestHelper == null) {
            mHandoverWhitelistRequestHelper = new HandoverWhitelistRequestHelper();
            mHandoverWhitelistRequestHelper.setHandoverWhitelistRequestListener(new HandoverWhitelistRequestHelper.HandoverWhitelistRequestListener() {
                @Override
                public void onSuccess(HandoverWhitelistResponse response, BaseMtopRequest request, Object extraData) {
                    if (response != null && response.getData() != null) {
                        // Mirrors the whitelist result onto the static page entry before the
                        // product's own list is edited.
                        ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED.setValid(response.getData().result);
                        if (mProduct != null) {
                            // On a true result, the handover-arrival entry is added once and the
                            // old arrival entry is dropped. On a false result, only the handover
                            // entry is removed.
                            if (response.getData().result) {
                                if (!mProduct.getValidPermissions().contains(ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED)) {
                                    mProduct.getValidPermissions().add(ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED);
                                }
                                // 配置了上了交接白名单，说明不需要老的签到了
                                if (mProduct.getValidPermissions().contains(ZPBRouterManager.PAGE_ARRIVER)) {
                                    mProduct.getValidPermissions().remove(ZPBRouterManager.PAGE_ARRIVER);
                                }
                            } else {
                                // 没配置上交接白名单，不需要显示交接签到
                                mProduct.getValidPermissions().remove(ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED);
                            }
                        }
                        // Rebuilds the grid only after the adapter exists, because a response may
                        // arrive before initView has run.
                        if (mContentAdapter != null) {
                            fillDataWorkAdapter();
                        }
                    }
                }

            });
        }

        // False always requests. True requests only when isNeedRefresh is set.
        if (!onlyRequestOnAppResume || mHandoverWhitelistRequestHelper.isNeedRefresh()) {
            // Hides the handover entry before each request, so it shows again only if a successful
            // response puts it back.
            if (mProduct.getValidPermissions().contains(ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED)) {
                mProduct.getValidPermissions().remove(ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED);
            }
            mHandoverWhitelistRequestHelper.request();
        }
    }

    private void fillDataWorkAdapter() {
        // Under the delay flag, fills that arrive while the fragment is not resumed are dropped.
        // refreshData fills again later.
        if (MiddlewareConfig.getInstance().workDetail.fillDataWorkAdapterDelay && !isResumed()) {
            return;
        }
        if (mContentAdapter == null) {
            initWorkAdapter();
        }
        // The grid is always rebuilt from scratch, so repeated calls do not duplicate rows.
        mContentAdapter.clear();
        // ZFB shows its groups only, and falls back to plain permissions only when no group has
        // entries. For example, with two non-empty groups, the plain permissions never appear.
        // Other products show plain permissions first, then the groups.
        if (mProduct.getId() == EnumProduct.ZFB.getValue()) {
            List<?> items = getPermissions(mProduct.getValidPermissions(), true);
            if (items != null && items.size() > 0) {
                mContentAdapter.addItems(items);
            } else {
                items = getPermissions(mProduct.getValidPermissions(), false);
                if (items != null && items.size() > 0) {
                    mContentAdapter.addItems(items);
                }
            }
        } else {
            List<?> items = getPermissions(mProduct.getValidPermissions(), false);
            if (items != null && items.size() > 0) {
                mContentAdapter.addItems(items);
            }

            items = getPermissions(mProduct.getValidPermissions(), true);
            if (items != null && items.size() > 0) {
                mContentAdapter.addItems(items);
            }
        }
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * 获取权限列表
     *
     * @param isGroup 是否取group
     * @return 权限&group列表
     */
    private List<?> getPermissions(List<Permission> permissions, boolean isGroup) {
        List<Object> results = new LinkedList<Object>();

        if (permissions == null) {
            return results;
        }
        int size = permissions.size();
        for (int i = 0; i < size; i++) {
            Permission item = permissions.get(i);
            if (item == null) {
                continue;
            }
            // A group with no valid permissions adds neither a title nor any cells. Plain
            // permissions are taken only when isGroup is false.
            if (isGroup && item.isGroup()) {
                //群组只有把里面的权限都加完才添加title
                if (item.getValidPermissions().size() != 0) {
                    results.add(convertPermissionGroupToTitle(item));
                    // Each title is followed by its group's permissions, padded to a full row.
                    results.addAll(autoComplePermission(item.getValidPermissions()));
                }
            } else if (!isGroup && !item.isGroup()) {
                results.add(item);
            }
        }
        // For ZFB an empty title is appended after the groups whenever at least one group was
        // added.
        if (isGroup && mProduct.isZfb() && !results.isEmpty()) {
            // 所有群组之后追加一个空标题
            WorkTitleModel workTitle = new WorkTitleModel();
            workTitle.setName("");
            results.add(workTitle);
        }
        return results;
    }


    /**
     * Copies the list so the group's own permission list is not changed, then pads with
     * EMPTY_PERMISSION to a multiple of COL_MAX_NUM. For example, 7 entries give 7 % 3 = 1, so 2
     * fillers are added for 9 in all. 6 entries get none.
     */
    private List<Permission> autoComplePermission(List<Permission> permissions){
        List<Permission> mPermission = new LinkedList<Permission>();
        mPermission.addAll(permissions);
        int temp = mPermission.size() % COL_MAX_NUM;
        if(temp > 0){
            int pinum = COL_MAX_NUM - temp;
            for(int i = 0; i < pinum; i++){
                mPermission.add(MainRouterManager.EMPTY_PERMISSION);
            }
        }
        return mPermission;
    }

    /**
     * Only the group's title is carried into the header model.
     */
    private WorkTitleModel convertPermissionGroupToTitle(Permission mPermissionGroup){
        WorkTitleModel t = new WorkTitleModel();
        t.setName(mPermissionGroup.getTitle());
        return t;
    }

    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long itemId) {

            // Ignores positions outside the adapter's range.
            if (adapter.getItemCount() <= position || position < 0) {
                return;
            }

            Object item = adapter.getItem(position);
            // Title rows match neither type, so clicks on them do nothing.
            if (item instanceof Permission) {
                onClickPermission((Permission) item);
            }
            
            if (item instanceof BehaviorItem) {
                onClickBehavior((BehaviorItem) item);
            }
        }
    };

    protected void onClickPermission(Permission item) {
        // Filler cells are matched by identity with the shared EMPTY_PERMISSION and open nothing.
        if (item == MainRouterManager.EMPTY_PERMISSION){
            return;
        }
        if (item != null) {
            // The code is compared ignoring case. The tracking event and the static flag are set
            // before navigation starts.
            if ("sendTask".equalsIgnoreCase(item.getCode())) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("go_task_list_from", "workdetail");
                TrackSignWorkFlow.track(1, params);
                BizIndicatorManager.sRecordSignFromWorkDetail = true;
            }
        }

        RouterManager.showPermissionFragment(this, item, null);
    }

    protected void onClickBehavior(BehaviorItem item) {
        // Opens the behavior item's own permission, with the extra true argument that plain
        // permission clicks do not pass.
        RouterManager.showPermissionFragment(this, item.getPermission(), true, null);
    }

    private View.OnClickListener mOnDistCenterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the picker the product and its currently stored center, so it can show the
            // current choice.
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_PRODUCT, mProduct);
            bundle.putParcelable("key_distcenter", UserManager.getDistCenter(mProduct.getId()));
            showFragmentForResult(ChoiceDistCenterFragment.class, true, true, REQUEST_DISTCENTER, bundle);

            // Marks the whitelist as stale, so the refreshData that follows the pick requests it
            // again.
            if (mHandoverWhitelistRequestHelper != null) {
                mHandoverWhitelistRequestHelper.setNeedRefresh(true);
            }
        }
    };


    protected void updateDistCenterView() {
        // Centers are stored per product id in UserManager.
        DistCenter distcenter = UserManager.getDistCenter(mProduct.getId());
        if (distcenter == null) {
            // With no center stored, a prompt string for ZFB, ZPB or ZYB is shown. Any other
            // product id leaves the earlier text unchanged.
            if (mProduct.getId() == EnumProduct.ZFB.getValue()) {
                mDistcenterNameView.setText(R.string.app_work_choose_zfb_title);
            } else if (mProduct.getId() == EnumProduct.ZPB.getValue()) {
                mDistcenterNameView.setText(R.string.app_work_choose_zpb_title);
            } else if (mProduct.getId() == EnumProduct.ZYB.getValue()) {
                mDistcenterNameView.setText(R.string.app_work_choose_zyb_title);
            }

        } else {
            mDistcenterNameView.setText(distcenter.getName());
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only result code 1000 is handled, whatever the request code, and data is expected to be
        // non-null with a "key_distcenter" entry.
        if (resultCode == 1000) {
            DistCenter distcenter = data.getParcelable("key_distcenter");
            // Stores the picked center before updateDistCenterView, which reads it back from
            // UserManager.
            UserManager.setDistCenter(mProduct.getId(), distcenter);
            updateDistCenterView();

            // 网点刷新数据
            GetUserDataRequest.getMainData(WHAT_REQUEST_TASK, this);
            GetCompensationHintCountRequest.request();
        }
    }

    @Override
    public String getTrackerPageName() {
        // Each branch compares a product constant to mProduct with equals. A product that matches
        // none of them, or a null mProduct, gives null.
        if (ZPBRouterManager.PRODUCT_DISTRIBUTION.equals(mProduct)) {
            return "Page_CN_dispatch_work";
        } else if (ZPBRouterManager.PRODUCT_STATION.equals(mProduct)) {
            return "Page_CN_station_work";
        } else if (ZPBRouterManager.PRODUCT_COMMON.equals(mProduct)) {
            return "Page_CN_common_work";
        } else if (ZPBRouterManager.PRODUCT_REALTIME.equals(mProduct)) {
            return "Page_CN_realtime_dispatch_work";
        } else if (ZYBRouterManager.PRODUCT_ZYB.equals(mProduct)) {
            return "Page_CN_transport_work";
        }
        return null;
    }
}
