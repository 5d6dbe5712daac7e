/*
 * Shows the list of batches waiting for handover, with a four-cell summary grid (batches,
 * packages, weight, volume) above it and a footer button that opens a scan screen chosen by the
 * page permission. Building the view fires two requests: one fills the summary through
 * updateHeaderWithData, the other loads the first page of batches, and scrolling to the end loads
 * further pages while hasNextPage holds. Tapping a batch requests its handover details by batch
 * number and opens a detail fragment. Every screen change goes through showFragment, and the three
 * request subscriptions are static, so they are shared across instances and cancelled in
 * onDestroy.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.fragment.WaybillSearchDetailFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.BatchPackageRequest;
import com.milavan.android.zfb.mtop.request.HandoverDetailsRequest;
import com.milavan.android.zfb.mtop.request.TransitionTaskRequest;
import com.milavan.android.zfb.mtop.response.BatchPackageResponse;
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.mtop.response.TransitionTaskResponse;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.wrap.BaseNewMenuWrap;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.android.zfb.widget.TransitionListAdapter;
import com.milavan.android.zfb.widget.shortcut.ShortcutButton;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.wireless.sdk.uikit.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class TransitionListFragment extends PermissionFragment {

    private static final String TAG = "TransitionListFragment";
    private GridView headerGridView;

    /**
     * Parallel to headerValues: index i of both arrays makes cell i of the summary grid, so both
     * must keep four entries in the same order.
     */
    private String[] headerTitleName = {"批次", "包裹", "重量（kg）", "体积（m3）"};
    /**
     * Starts at zeros, so the grid shows 0 in every cell until the summary request succeeds;
     * Number lets counts and decimal totals share one array.
     */
    private Number[] headerValues = {0, 0, 0, 0};

    private XRecyclerView mRecyclerView;
    private TransitionListAdapter mAdapter;
    private List<BatchPackageResponse.HandoverBatch> mListDatas;

    private SimpleAdapter headerAdapter;
    private List<Map<String, Object>> headerList;

    /**
     * Zero-based index of the next page to request; it goes up only after a page arrives, so a
     * failed request retries the same page.
     */
    private int pageNumber = 0; //第几页

    private int pageSize = 20; //每页多少条

    /**
     * Cleared once a page returns fewer than pageSize rows; after that, load-more only marks the
     * list as finished.
     */
    private boolean hasNextPage = true;

    private ShortcutButton footerBtn;

    /**
     * Last summary from the server, kept so initView can draw it again when the view is rebuilt.
     */
    private TransitionTaskResponse.Data headerData;

    private static Subscription mTransTaskSubscription;
    private static Subscription mBatchPackageSubscription;
    private static Subscription mSearchSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is never called and the search action
        // does not appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.apk_zfb_fragment_transition_list, container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        initActionBar();
        initFooterButton();
        initMemberVar();
        initListView();
        // Draws cached or zero values at once; requestTransTask, started inside initListView,
        // redraws the grid when its answer arrives.
        updateHeaderWithData(headerData);
    }

    @Override
    protected void findView(final View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        // Views are looked up through the hosting activity rather than rootView, so these ids must
        // be present in the activity's view tree at this point.
        headerGridView = (GridView) getActivity().findViewById(R.id.trans_gview);
        mRecyclerView = (XRecyclerView) getActivity().findViewById(R.id.trans_list);
        footerBtn = (ShortcutButton) getActivity().findViewById(R.id.trans_list_footer_button);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.apk_zfb_menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search action opens the scan search screen through showFragment instead of being
        // handled by the superclass.
        if (R.id.action_search == item.getItemId()) {
            showFragment(new SearchScanFragment());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run before initListView, because the adapter is built on this exact list instance and
     * later pages are appended to it in place.
     */
    private void initMemberVar() {
        mListDatas = new ArrayList<BatchPackageResponse.HandoverBatch>();
        pageNumber = 0;
        hasNextPage = true;
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only load-more is used; the empty onRefresh below is never reached because
        // pull-to-refresh is turned off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (hasNextPage) {
                    requestBatchPackage();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mAdapter = new TransitionListAdapter(getActivity(), mListDatas);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The list's header takes adapter position 0, so a tap at position 1 maps to index
                // 0 of mListDatas.
                position = position - 1;//头部占了一个
                if (position < mListDatas.size()) {
                    BatchPackageResponse.HandoverBatch handover = mListDatas.get(position);
                    requestSearchResult(handover.getBpNo());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        requestBatchPackage();
        requestTransTask();
    }

    /**
     * Copies the four summary totals into headerValues when data is non-null, then rebuilds the
     * grid adapter from scratch; with null data the previous values are drawn again.
     */
    private void updateHeaderWithData(final TransitionTaskResponse.Data data) {
        if (data != null) {
            for (int i = 0; i < headerTitleName.length; i++) {
                if (i == 0) {
                    headerValues[0] = data.getTotalBatchCount();
                } else if (i == 1) {
                    headerValues[1] = data.getTotalPkgCount();
                } else if (i == 2) {
                    headerValues[2] = data.getTotalWeight();
                } else {
                    headerValues[3] = data.getTotalVolume();
                }
            }
        }
        // Each cell is a map with "title" and "value" keys, which the from and to arrays below
        // bind to the two text views of the cell layout.
        headerList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < headerTitleName.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", headerTitleName[i]);
            map.put("value", headerValues[i]);
            headerList.add(map);
        }

        final String[] from = {"title", "value"};
        int[] to = {R.id.trans_header_title, R.id.trans_header_value};
        headerAdapter = new SimpleAdapter(getActivity(), headerList,
                R.layout.apk_zfb_layout_trans_header_item, from, to);
        headerGridView.setAdapter(headerAdapter);
    }

    private void initActionBar() {
        getActivity().setTitle("待交接任务");
        showCustomTitle(true, "待交接任务");
        showBackButton(true);

        // The toolbar is only restyled when it is showing.
        if (isToolbarShowing()) {
            getToolbarWrap().setViewState(EnumViewState.Success);
            getToolbarWrap().setBackgroundResource(
                    BaseNewMenuWrap.COLOR_SUCCESS);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so no callback touches this fragment after it is
        // destroyed; the fields are cleared because they are static and would otherwise outlive
        // this instance.
        unsubscribe(mTransTaskSubscription, mBatchPackageSubscription, mSearchSubscription);
        mTransTaskSubscription = null;
        mBatchPackageSubscription = null;
        mSearchSubscription = null;
    }

    /**
     * Picks the button label from the page permission; for any other permission it returns early,
     * leaving the button without text or click handler.
     */
    private void initFooterButton() {
        String buttonText = null;
        Permission permission = getPermission();
        if (permission == Permission.PAGE_SUBTRANSITION) {
            buttonText = getString(R.string.apk_zfb_handover_scan);
        } else if (permission == Permission.PAGE_SUBLOADCAR
                || permission == Permission.PAGE_TRUNK_SUBLOADCAR) {
            buttonText = getString(R.string.apk_zfb_load_scan);
        } else if (permission == Permission.PAGE_SUBTRANSITIONLOADCAR) {
            buttonText = getString(R.string.apk_zfb_handover_and_load_scan);
        } else {
            return;
        }
        footerBtn.setText(buttonText);
        footerBtn.setShortcutEnable(true);
        // The button is made focusable and given focus so its shortcut can fire without a touch
        // first.
        footerBtn.setFocusable(true);
        footerBtn.setFocusableInTouchMode(true);
        footerBtn.requestFocus();
        footerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFootetClick();
            }
        });
    }

    /**
     * Maps the page permission to the next screen: handover scan, trunk handover scan, or, for the
     * two load-car permissions, a vehicle chooser; with any other permission fragment stays null
     * and showFragment does nothing.
     */
    public void handleFootetClick() {
        PermissionFragment fragment = null;
        Permission permission = getPermission();
        if (permission == Permission.PAGE_SUBTRANSITION) {
            fragment = new HandoverScanFragment();
        } else if (permission == Permission.PAGE_TRUNK_SUBLOADCAR) {
            fragment = new TrunkHandoverScanFragment();
        } else if (permission == Permission.PAGE_SUBLOADCAR
                || permission == Permission.PAGE_SUBTRANSITIONLOADCAR) {
            fragment = new VehicleChooseFragment();
            ((VehicleChooseFragment) fragment).setVehicleSelectedListener(new VehicleChooseFragment.OnVehicleSelectedListener() {
                @Override
                public void onVehicleSeleted(VehicleListResponse.Vehicle vehicle) {
                    if (vehicle != null) {
                        TransitionScanFragment fragment = null;
                        if (permission == Permission.PAGE_SUBLOADCAR) {
                            fragment = new LoadTruckFragment();
                        } else {
                            fragment = new HandoverAndLoadFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("vehicle", vehicle);
                        fragment.setArguments(bundle);
                        showFragment(fragment);
                    }
                }
            });
        }

        showFragment(fragment);
    }

    /**
     * Does nothing when the fragment is detached, the activity is finishing, or fragment is null.
     */
    public void showFragment(Fragment fragment) {
        if (getActivity() != null &&
                !getActivity().isFinishing() &&
                fragment != null) {
            // A TransitionActivity host does the navigation itself; any other host gets a
            // transaction built here.
            if (getActivity() instanceof TransitionActivity) {
                ((TransitionActivity) getActivity()).showFragment(fragment);
            } else {
                try {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(
                            R.anim.slide_left_in, R.anim.slide_left_out,
                            R.anim.slide_right_in, R.anim.slide_right_out);
                    // Replaces the container that holds this fragment and adds the step to the
                    // back stack, so Back returns to this list with the slide-right animations.
                    fragmentTransaction.replace(getId(), fragment, fragment.getTag());
                    fragmentTransaction.addToBackStack(fragment.getTag());
                    // Allowing state loss lets a commit that lands after the activity saved its
                    // state go through instead of throwing.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    CNLog.e(e.toString());
                }
            }
        }
    }

    protected void requestTransTask() {
        // A request still in flight is cancelled first, so only the newest summary response
        // reaches onResult.
        if (!(mTransTaskSubscription == null || mTransTaskSubscription.isUnsubscribed())) {
            mTransTaskSubscription.unsubscribe();
        }
        mTransTaskSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryTransTaskRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<TransitionTaskResponse>(
                        TransitionTaskResponse.class) {
                    @Override
                    protected void onResult(TransitionTaskResponse st) {
                        TransitionTaskResponse.Data data = st.getData();
                        // The summary is cached even when no view exists, so the next initView can
                        // show it.
                        headerData = data;
                        if (headerGridView != null && getActivity() != null) {
                            updateHeaderWithData(headerData);
                        }
                    }
                });
    }

    /**
     * Builds the summary query from the session, the distribution center id (-1 when none is set
     * for this product) and the selected warehouse's code and category.
     */
    private static TransitionTaskRequest getQueryTransTaskRequest() {
        TransitionTaskRequest request = new TransitionTaskRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    protected void requestBatchPackage() {
        // Cancels an in-flight page request so two answers cannot append pages out of order.
        if (!(mBatchPackageSubscription == null || mBatchPackageSubscription.isUnsubscribed())) {
            mBatchPackageSubscription.unsubscribe();
        }
        mBatchPackageSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBatchPackageRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<BatchPackageResponse>(
                        BatchPackageResponse.class) {
                    @Override
                    protected void onResult(BatchPackageResponse st) {
                        // The page index advances only on success; for example, a first reply of
                        // 20 rows moves pageNumber from 0 to 1 and keeps hasNextPage true.
                        pageNumber++;
                        List<BatchPackageResponse.HandoverBatch> result = st.getData().getBatchWaitingHandoverList();
                        // A short page ends paging: a reply of 7 rows against a pageSize of 20
                        // clears hasNextPage, so the next load-more just calls setNoMore.
                        if (result.size() < pageSize) {
                            hasNextPage = false;
                        }
                        // Rows are appended to the list the adapter already holds, so notifying
                        // the adapter is enough to show them.
                        mListDatas.addAll(result);
                        if (mRecyclerView != null) {
                            // Ends the load-more spinner so the next scroll to the bottom can
                            // trigger another page.
                            mRecyclerView.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private BatchPackageRequest getBatchPackageRequest() {
        BatchPackageRequest request = new BatchPackageRequest();
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setSession(UserManager.getSession());
        // Sends the current pageNumber, which starts at 0 and is raised in onResult after each
        // page arrives.
        request.setPageIndex(pageNumber);
        request.setPageSize(pageSize);
        request.setSession(UserManager.getSession());
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * Looks up a batch by its number, cancelling any earlier lookup first, and only passes on a
     * response whose data is non-null.
     */
    private void requestSearchResult(String scanCode) {
        unsubscribeBeforeRequest(mSearchSubscription);

        mSearchSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSearchRequest(scanCode)),
                mMtopTransformer,
                new MtopMgr.MtopSubscriber<HandoverDetailsResponse>(
                        HandoverDetailsResponse.class) {
                    @Override
                    protected void onResult(HandoverDetailsResponse st) {
                        if (st != null && st.getData() != null) {
                            HandoverDetailsResponse.Data data = st.getData();
                            handleQueryData(data);
                        }
                    }
                });
    }

    /**
     * A bizType of 30 opens the waybill detail screen; every other type opens the handover detail
     * screen, and both receive the data under "DetailsResult" and a "type" of 1.
     */
    private void handleQueryData(HandoverDetailsResponse.Data data) {
        if (data == null) {
            showToast("抱歉，发生了未知错误");
            return;
        }
        MFragment fragment;
        if (data.getBizType() == 30) {
            fragment = new WaybillSearchDetailFragment();
        } else {
            fragment = new HandoverDetailFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("DetailsResult", data);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * The lookup carries the same session, distribution center and warehouse fields as the other
     * requests, with the batch number as the scan code.
     */
    private HandoverDetailsRequest getSearchRequest(String scanCode) {
        HandoverDetailsRequest request = new HandoverDetailsRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }
}
