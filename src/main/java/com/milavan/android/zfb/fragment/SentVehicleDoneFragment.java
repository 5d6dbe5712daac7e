/*
 * Shows the departure tasks with status "300" for the selected shipper in a vertical RecyclerView.
 * findView stores the list view, and initView calls initListView, which attaches a layout manager,
 * a divider and an adapter bound to mListDatas before it fires requestSendDoneTask. The subscriber
 * adds the returned tasks to that same list and then notifies the adapter. onDestroyView ends the
 * request before the view goes away.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DepartTaskRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.android.zfb.widget.SendDoneTruckAdapter;
import com.milavan.middleware.common.entity.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SentVehicleDoneFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    /**
     * This is the same list instance the adapter holds, so changing it and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<DepartTaskResponse.DepartTask>mListDatas;
    SendDoneTruckAdapter mAdapter;
    private Subscription mSendDoneSubscription;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.apk_zfb_layout_send_done_list,container,false);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        initListView();

    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.send_done_list);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before super.onDestroyView, so a late response cannot update an adapter
        // whose view is being destroyed.
        unsubscribe(mSendDoneSubscription);
        super.onDestroyView();
    }


    private void initListView(){
        // This relies on mRecyclerView having been set in findView before initView runs.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),1,10,null));
        mListDatas = new ArrayList<>();
        mAdapter = new SendDoneTruckAdapter(getActivity(),mListDatas);
        mRecyclerView.setAdapter(mAdapter);
        requestSendDoneTask();
    }

    protected void requestSendDoneTask() {
        // Ends a running request before a new one starts, so two responses cannot add rows to the
        // same list at the same time.
        if (mSendDoneSubscription != null && !mSendDoneSubscription.isUnsubscribed()) {
            mSendDoneSubscription.unsubscribe();
        }

        mSendDoneSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getWaitingSendRequest()),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse result) {
                        // Null data or a null result list leaves the list unchanged. The result
                        // object itself is used without a null check.
                        if (result.getData() == null || result.getData().getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> tempList = result.getData().getResult();
                        // Rows are appended and the list is never cleared here, so every completed
                        // request adds to the rows already shown.
                        mListDatas.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    private DepartTaskRequest getWaitingSendRequest() {

        DepartTaskRequest request = new DepartTaskRequest();
        request.setSession(UserManager.getSession());
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        // The shipper code comes from the selected warehouse, which must already be chosen.
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        //状态300为已发货
        request.setStatus("300");
        return request;
    }
}
