/*
 * Shows a list of depart tasks fetched by a remote request and lets the user pick one, then offers
 * two actions for the picked task: filing an exception report or opening an unlock scan screen.
 * initView builds an empty list, binds it to the adapter, wires the buttons and starts the fetch.
 * The fetch callback appends into that same list object the adapter holds. Row clicks set
 * selectedTask and reveal the bottom bar, and both button handlers read selectedTask. Each request
 * keeps its Subscription so that a repeat call cancels the earlier one, and the lifecycle
 * callbacks cancel them on teardown.
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.UnusualReportFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DepartTaskRequest;
import com.milavan.android.zfb.mtop.request.DoUnusualReportRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.DoUnusualReportResponse;
import com.milavan.android.zfb.mtop.response.UnusualListResponse;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.entity.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 待解封列表
 */
public class WaitingUnlockFragment extends PermissionFragment {

    private static final String TAG = "WaitingUnlockFragment";

    /**
     * Shared by reference with mAdapter, so rows change only by mutating this list and notifying
     * the adapter; assigning a new list here would leave the adapter drawing the old one.
     */
    private List<DepartTaskResponse.DepartTask> mListDatas;

    private RecyclerView mRecyclerView;
    WaitUnlockListAdapter mAdapter;

    /**
     * Held so that a new request can cancel one still running and so that teardown can cancel it.
     * The list request is cancelled with the view, while the report request is cancelled only when
     * the fragment itself is destroyed.
     */
    private Subscription mWaitingUnlockdSubscription;
    private Subscription mReportSubscription;

    /**
     * The row the user last tapped, with its selected flag set to true; it stays null until the
     * first valid tap and is read by both bottom buttons and by getReportRequest.
     */
    private DepartTaskResponse.DepartTask selectedTask;

    LinearLayout bottomLayout;
    Button exceptionReportBtn, scanSealBtn;

    public WaitingUnlockFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.apk_zfb_layout_waiting_unlock_list, container, false);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // Must be created before initListView runs, because that method hands this exact list to
        // the adapter.
        mListDatas = new ArrayList<>();
        initListView();
        initBottomView();
        requestWaitingUnlockTask();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        // initView and its helpers dereference these views without null checks, so this must have
        // run before initView.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.waiting_unlock_list);
        bottomLayout = (LinearLayout) view.findViewById(R.id.waiting_bottom_view);
        exceptionReportBtn = (Button) view.findViewById(R.id.waiting_bottom_btn_exception_report);
        scanSealBtn = (Button) view.findViewById(R.id.waiting_bottom_btn_scan_seal);
    }

    private void initBottomView() {
        exceptionReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnusualReportFragment unusualReportFragment = new UnusualReportFragment();
                // The report is sent only once the picker returns a non-null reason; a null reason
                // is just logged.
                unusualReportFragment.setUnusualSelectedListener(new UnusualReportFragment.OnUnusualSelectedListener() {
                    @Override
                    public void onUnusualSeleted(UnusualListResponse.Reason reason) {
                        Log.d(TAG, "onUnusualSeleted: reason = " + (reason != null ? reason.getReasonText() : null));
                        if (reason != null) {
                            requestDoUnusualReport(reason);
                        }
                    }
                });
                showFragment(unusualReportFragment);
            }
        });
        scanSealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnlockScanFragment unlockScanFragment = new UnlockScanFragment();
                Bundle bundle = new Bundle();
                // Passes whatever task is currently selected, which is null if no row has been
                // tapped yet.
                bundle.putSerializable("DepartTask", selectedTask);
                unlockScanFragment.setArguments(bundle);
                showFragment(unlockScanFragment);
            }
        });
    }

    private void requestDoUnusualReport(UnusualListResponse.Reason reason) {
        // Cancels a report still in flight so that only the latest request's result can show the
        // toast.
        if (null != mReportSubscription && !mReportSubscription.isUnsubscribed()) {
            mReportSubscription.unsubscribe();
        }
        // getReportRequest reads selectedTask here, so the request carries the driver and load
        // order of the row selected at the moment the reason was chosen.
        mReportSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReportRequest(reason)),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DoUnusualReportResponse>(DoUnusualReportResponse.class) {
                    @Override
                    protected void onResult(DoUnusualReportResponse response) {
                        response.getData();
                        showToast("异常上报成功");
                    }
                });
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        // Replaces whatever sits in the activity's trans_fragment container, which must exist in
        // the hosting layout; adding to the back stack lets Back return to this list.
        transaction.replace(R.id.trans_fragment, fragment, null);
        transaction.addToBackStack("");
        // Uses a state-loss tolerant commit, so a click arriving after the activity saved its
        // state still navigates instead of throwing, though the transaction may then not be
        // restored.
        transaction.commitAllowingStateLoss();
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 10, null));

        mAdapter = new WaitUnlockListAdapter(getActivity(), mListDatas);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears the old row's flag so that at most one task is drawn as selected.
                if (selectedTask != null) {
                    selectedTask.setSelected(false);
                }
                // Ignores positions outside the list, for example position 3 when only three tasks
                // (indices 0 to 2) are loaded.
                if (mListDatas == null || mListDatas.size() < 1 || mListDatas.size() <= position || position < 0) {
                    return;
                }
                selectedTask = mListDatas.get(position);
                selectedTask.setSelected(true);
                // Redraws every row because two rows change at once: the old one loses its checked
                // radio icon and the new one gains it.
                mAdapter.notifyDataSetChanged();
                handleSelectedTask();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * The list request's callback touches mAdapter, so it is cancelled together with the view.
     */
    @Override
    public void onDestroyView() {
        unsubscribe(mWaitingUnlockdSubscription);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unsubscribe(mReportSubscription);
        super.onDestroy();
    }

    private void handleSelectedTask() {
        showBottomButton(true);
    }

    private void showBottomButton(boolean isShow) {
        bottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void requestWaitingUnlockTask() {
        if (null != mWaitingUnlockdSubscription && !mWaitingUnlockdSubscription.isUnsubscribed()) {
            mWaitingUnlockdSubscription.unsubscribe();
        }
        mWaitingUnlockdSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getWaitingUnlockRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse response) {
                        // A response with no data or no result list leaves the current rows
                        // unchanged.
                        if (response.getData() == null || response.getData().getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> tasks = response.getData().getResult();
                        // Results are appended to whatever the list already holds, then the
                        // adapter is told to redraw from the shared list.
                        mListDatas.addAll(tasks);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private DepartTaskRequest getWaitingUnlockRequest() {
        DepartTaskRequest request = new DepartTaskRequest();
        request.setSession(UserManager.getSession());
        // These filter values are fixed constants; only the session and the shipper code from
        // LoginManager's selected warehouse vary between calls.
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setStatus("300");
        return request;
    }

    private DoUnusualReportRequest getReportRequest(UnusualListResponse.Reason reason) {
        DoUnusualReportRequest request = new DoUnusualReportRequest();
        request.setSession(UserManager.getSession());
        request.setPermissionCode("transRfScheduleList");
        request.setExceptionCauseCode(reason.getCode());
        request.setExceptionCauseText(reason.getReasonText());
        // Driver and load order come from selectedTask, so a row must have been selected before
        // this runs.
        request.setLicense(selectedTask.getDriverLicense());
        request.setDriverId(selectedTask.getDriverAccount());
        request.setLoadOrderCode(selectedTask.getLoadOrderCode());
        // Location is sent as fixed zero coordinates rather than a measured position.
        request.setLng(0d);
        request.setLat(0d);
        return request;
    }

    private class WaitUnlockItemViewDelegate implements ItemViewDelegate<DepartTaskResponse.DepartTask> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.apk_zfb_layout_waiting_send_list_item;
        }

        @Override
        public boolean isForViewType(DepartTaskResponse.DepartTask task, int position) {
            // Every task matches this delegate, so the list has a single row type.
            return true;
        }

        @Override
        public void convert(RCViewHolder holder, DepartTaskResponse.DepartTask departTask, int position) {
            holder.setText(R.id.waiting_send_item_licence, departTask.getDriverLicense());
            holder.setText(R.id.waiting_send_item_load_number, "封铅号" + departTask.getSealCode());

            // The radio icon mirrors each task's own selected flag, which is why the click handler
            // flips the flags first and then redraws.
            if (departTask.isSelected()) {
                holder.setImageResource(R.id.waiting_radio_image, R.drawable.apk_zfb_ico_radio_seleted);
            } else {
                holder.setImageResource(R.id.waiting_radio_image, R.drawable.apk_zfb_ico_radio_normal);
            }

        }
    }

    private class WaitUnlockListAdapter extends MultiItemTypeAdapter<DepartTaskResponse.DepartTask> {

        public WaitUnlockListAdapter(Context context, List<DepartTaskResponse.DepartTask> datas) {
            super(context, datas);
            // Registers the only row delegate, which MultiItemTypeAdapter uses for every item
            // since isForViewType returns true.
            addItemViewDelegate(new WaitUnlockItemViewDelegate());
        }

    }
}
