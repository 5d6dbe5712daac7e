/*
 * Shows the details of one departure task that arrives in the fragment arguments under
 * "DepartTask". initView runs four steps in a fixed order: read the arguments, set up the title
 * bar, build the list, then send the request. The order matters because the request reads mTask,
 * and the response handler needs the adapter to already exist. A successful response fills header
 * fields for license, package, volume and weight totals. It also rebuilds mListData as labeled
 * text lines, which the adapter shows one string per row. The page is tied to the PAGE_SUBSENDCAR
 * permission.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.VehicleTaskDetailRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.VehicleTaskDetailResponse;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class VehicleTaskDetailFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    private List<String> mListData;
    private TaskDetailSimpleAdapter simpleAdapter;

    private Subscription mTaskDetailSubscription;
    TextView licenceTextView;
    TextView packageCountTextView;
    TextView weightTextView;
    TextView volumeTextView;

    DepartTaskResponse.DepartTask mTask;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    public void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Created before initViews hands it to the adapter; the adapter and handleRequestData
        // share this one list, so refilling it and notifying the adapter updates the rows.
        this.mListData = new ArrayList<>();
    }

    @Override
    protected void initView(View paramView, Bundle paramBundle) {
        super.initView(paramView, paramBundle);
        initArgs();
        initActionBar();
        initViews();
        requestTaskDetailData();
    }

    @Override
    protected void findView(View paramView, Bundle paramBundle) {
        super.findView(paramView, paramBundle);
        // The list is found through the activity's view hierarchy, while the header views are
        // found in this fragment's own view.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.task_detail_list);
        licenceTextView = (TextView) paramView.findViewById(R.id.task_detail_licence);
        packageCountTextView = (TextView) paramView.findViewById(R.id.task_detail_header_pkg_count_textview);
        weightTextView = (TextView) paramView.findViewById(R.id.task_detail_header_weight_textview);
        volumeTextView = (TextView) paramView.findViewById(R.id.task_detail_header_volume_textview);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        setHasOptionsMenu(true);
        return paramLayoutInflater.inflate(R.layout.apk_zfb_layout_vehicle_task_detail, paramViewGroup, false);
    }


    private void initArgs() {
        Bundle extras = this.getArguments();
        if (extras != null) {
            // Without arguments, mTask is left null.
            mTask = (DepartTaskResponse.DepartTask) extras.getSerializable("DepartTask");
        }
    }

    private void initActionBar() {
        getActivity().setTitle("任务详情");
        showCustomTitle(true, "任务详情");
        showBackButton(true);
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        simpleAdapter = new TaskDetailSimpleAdapter(getActivity(), this.mListData);
        mRecyclerView.setAdapter(simpleAdapter);
    }


    private void handleRequestData(VehicleTaskDetailResponse.Data paramData) {
        licenceTextView.setText(paramData.getDriverLicense());
        // Concatenating with "" turns each sum into its text form before it is set.
        packageCountTextView.setText("" + paramData.getPackageSum());
        volumeTextView.setText("" + paramData.getVolumeSum());
        weightTextView.setText("" + paramData.getWeightSum());

        // The list is cleared first, so a repeated response replaces the rows instead of adding to
        // them. A line is added only when its value is non-empty, or for ship time non-null; for
        // example, a response with only a driver name and phone gives two rows.
        mListData.clear();
        if (!StringUtils.isEmpty(paramData.getShipperCodeTxt())) {
            mListData.add("发货方：" + paramData.getShipperCodeTxt());
        }

        if (!StringUtils.isEmpty(paramData.getDriverName())) {
            mListData.add("司机：" + paramData.getDriverName());
        }

        if (!StringUtils.isEmpty(paramData.getDriverPhone())) {
            mListData.add("电话：" + paramData.getDriverPhone());
        }

        if (paramData.getShipTime() != null) {
            mListData.add("实际发车时间：" + paramData.getShipTime());
        }

        if (!StringUtils.isEmpty(paramData.getLoadOrderCode())) {
            mListData.add("装车单号：" + paramData.getLoadOrderCode());
        }

        if (!StringUtils.isEmpty(paramData.getSealOrder())) {
            mListData.add("封铅号：" + paramData.getSealOrder());
        }
        simpleAdapter.notifyDataSetChanged();
    }

    private void requestTaskDetailData() {
        // Any earlier detail subscription is passed to unsubscribeBeforeRequest before the new one
        // is stored in the same field.
        unsubscribeBeforeRequest(this.mTaskDetailSubscription);
        MtopMgr.OnMtopSubscribe subscribe = new MtopMgr.OnMtopSubscribe(getTaskDetailRequest());
        this.mTaskDetailSubscription = MtopMgr.requestMtop(subscribe,
                this.mMtopTransformer, new MtopMgr.MtopSubscriber<VehicleTaskDetailResponse>(VehicleTaskDetailResponse.class) {
                    @Override
                    protected void onResult(VehicleTaskDetailResponse response) {
                        // A null response or null data leaves the header and the list as they
                        // were.
                        if (response != null && response.getData() != null) {
                            VehicleTaskDetailResponse.Data data = response.getData();
                            handleRequestData(data);
                            return;
                        }
                    }
                });
    }

    /**
     * Combines the session, a fixed permission code, the task's load order code, and the shipper
     * code of the currently selected warehouse.
     */
    private VehicleTaskDetailRequest getTaskDetailRequest() {
        VehicleTaskDetailRequest request = new VehicleTaskDetailRequest();
        request.setSession(UserManager.getSession());
        request.setPermissionCode("transRfScheduleList");
        request.setLoadOrderCode(mTask.getLoadOrderCode());
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setDisSiteId(-1L);
        return request;
    }

    private class TaskDetailSimpleAdapter extends MultiItemTypeAdapter<String> {

        public TaskDetailSimpleAdapter(Context context, List<String> data) {
            super(context, data);
            addItemViewDelegate(new TaskDetailSimpleItemViewDelegate());
        }
    }

    /**
     * isForViewType accepts every item, so this single delegate renders every row with one layout,
     * writing the string into its text view.
     */
    private class TaskDetailSimpleItemViewDelegate implements ItemViewDelegate<String> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.apk_zfb_layout_task_detail_item;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            return true;
        }

        @Override
        public void convert(RCViewHolder holder, String result, int position) {
            holder.setText(R.id.task_detail_list_item_textview, result);
        }
    }
}
