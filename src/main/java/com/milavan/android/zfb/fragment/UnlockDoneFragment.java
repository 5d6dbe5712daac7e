/*
 * Lists depart tasks fetched with a DepartTaskRequest filtered to status "400" and the selected
 * warehouse's shipper code. The request starts in onCreate, before any view exists. Its results
 * are appended to mListDatas, the same list handed to SendDoneTruckAdapter in initListView, and
 * the adapter is then told to refresh. The subscription is cancelled in onDestroy.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.milavan.android.zfb.mtop.response.WareHouseListResponse;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.android.zfb.widget.SendDoneTruckAdapter;
import com.milavan.middleware.common.entity.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class UnlockDoneFragment extends PermissionFragment {

    //数据源
    private List<DepartTaskResponse.DepartTask> mListDatas;
    private Subscription mSendDoneSubscription;

    private RecyclerView mRecyclerView;
    SendDoneTruckAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.apk_zfb_layout_send_done_list, container, false);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before both the request and initListView, because the response
        // callback and the adapter share this one instance.
        mListDatas = new ArrayList<>();
        requestUnlockDoneTask();
    }

    @Override
    public void onDestroy() {
        // The request is cancelled in onDestroy rather than onDestroyView, matching where it is
        // started, in onCreate.
        unsubscribe(mSendDoneSubscription);
        super.onDestroy();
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

    private void initListView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(
        ), 1, 10, null));
        mAdapter = new SendDoneTruckAdapter(getActivity(), mListDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void requestUnlockDoneTask() {
        // Cancels a still-active earlier request, so only one response at a time is delivered to
        // the list.
        if (mSendDoneSubscription != null && !mSendDoneSubscription.isUnsubscribed()) {
            mSendDoneSubscription.unsubscribe();
        }
        mSendDoneSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getUnlockDoneRequest()),
                new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse response) {
                        // A response without data or without a result list leaves the list and the
                        // adapter unchanged.
                        if (response.getData() == null || response.getData().getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> sendDoneList = response.getData().getResult();
                        // Rows are appended, not replaced, so each further call to
                        // requestUnlockDoneTask adds to what is already shown.
                        mListDatas.addAll(sendDoneList);
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }

    private DepartTaskRequest getUnlockDoneRequest() {
        DepartTaskRequest request = new DepartTaskRequest();
        request.setSession(UserManager.getSession());
        request.setDisSiteId(-1L);
        // The permission code here is a fixed literal, independent of getPermission().
        request.setPermissionCode("transRfScheduleList");
        WareHouseListResponse.WareHouse wareHouse = LoginManager.getSelectWareHouse();
        // The shipper code is sent only when a warehouse has been selected; otherwise it stays
        // unset.
        if (wareHouse != null) {
            request.setShipperCode(wareHouse.getShipperCode());
        }
        request.setStatus("400");
        return request;
    }

}
