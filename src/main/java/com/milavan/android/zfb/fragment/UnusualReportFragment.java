/*
 * Shows a list of exception reasons fetched from the server, lets the user pick one, and hands the
 * pick to a listener once the fragment detaches. initView sets the title bar, builds a
 * RecyclerView whose adapter wraps mReasonData, and then requests the list. When the response
 * arrives, the first reason is marked selected as the default and every reason is appended to that
 * shared list. Tapping a row moves the selected flag there, redraws the list and goes back.
 * onDetach then delivers whichever reason holds the flag, so leaving without tapping still returns
 * the first reason. The adapter colours the flagged row differently from the others.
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

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.MtopMgr.MtopSubscriber;
import com.milavan.android.zfb.mtop.MtopMgr.MtopTransformer;
import com.milavan.android.zfb.mtop.MtopMgr.OnMtopSubscribe;
import com.milavan.android.zfb.mtop.request.UnusualListRequest;
import com.milavan.android.zfb.mtop.response.UnusualListResponse;
import com.milavan.android.zfb.mtop.response.UnusualListResponse.Reason;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.entity.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class UnusualReportFragment extends PermissionFragment {

    private RecyclerView mRecyclerView;
    private UnusualListAdapter mAdapter;
    private List<UnusualListResponse.Reason> mReasonData;
    private Subscription mUnusualSubscription;
    /**
     * Set by the caller before showing this fragment; it is called at most once, from onDetach.
     */
    protected OnUnusualSelectedListener mUnusualSelectedListener;
    /**
     * The reason currently flagged as selected. It stays null until the list loads, then becomes
     * the first entry and moves on each tap.
     */
    private Reason mSeletedReason;

    public void setUnusualSelectedListener(OnUnusualSelectedListener mUnusualSelectedListener) {
        this.mUnusualSelectedListener = mUnusualSelectedListener;
    }

    @Override
    public Permission getPermission() {
        return Permission.PAGE_SUBTRANSUNLOCK;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_unusual_list, container, false);
    }

    @Override
    protected void initView(View parent, @Nullable Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        // The list must be built before the request, because the response callback writes into
        // mReasonData and mAdapter.
        initActionBar();
        initListView();
        requestUnusualData();
    }

    private void initActionBar() {
        getActivity().setTitle("选择异常");
        showCustomTitle(true, "选择异常");
        showBackButton(true);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Cancelling first stops a late response from touching a fragment that is going away.
        unsubscribe(mUnusualSubscription);
        super.onDetach();
        if (mUnusualSelectedListener != null) {
            // Nothing is delivered if the list never loaded, because the selection is then still
            // null.
            if (mSeletedReason != null) {
                mUnusualSelectedListener.onUnusualSeleted(mSeletedReason);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void findView(View parent, @Nullable Bundle savedInstanceState) {
        super.findView(parent, savedInstanceState);
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.unusual_list_view);
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 2, null));
        // This same list object is passed to the adapter, so adding to it and notifying is how
        // rows appear.
        mReasonData = new ArrayList<>();
        mAdapter = new UnusualListAdapter(getActivity(), R.layout.apk_zfb_layout_unusual_list_item, mReasonData);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clearing the old flag before setting the new one keeps exactly one row
                // highlighted.
                mSeletedReason.setSelected(false);
                mSeletedReason = mReasonData.get(position);
                mSeletedReason.setSelected(true);
                mAdapter.notifyDataSetChanged();
                // The selection is not sent to the listener here; leaving the screen leads to
                // onDetach, which sends it.
                doBack();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    protected void requestUnusualData() {
        // Only an unfinished earlier request is cancelled, so the callback below fills the list
        // from one response.
        if (mUnusualSubscription != null && !mUnusualSubscription.isUnsubscribed()) {
            mUnusualSubscription.unsubscribe();
        }
        mUnusualSubscription = MtopMgr.requestMtop(new OnMtopSubscribe(getQueryUnusualRequest()), new MtopTransformer(),
                new MtopSubscriber<UnusualListResponse>(UnusualListResponse.class) {
                    @Override
                    protected void onResult(UnusualListResponse response) {
                        if (response.getReasonList() != null) {
                            List<Reason> reasonList = new ArrayList<>(response.getReasonList());
                            // For a response of [A, B, C], A is flagged as the default, and A, B
                            // and C are appended to the adapter's list.
                            if (reasonList.size() > 0) {
                                Reason mDeaultReason = reasonList.get(0);
                                mDeaultReason.setSelected(true);
                                mSeletedReason = mDeaultReason;
                                mReasonData.addAll(reasonList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Both an empty list and a missing list show the same failure
                                // toast and leave no selection.
                                showToast("获取异常信息失败");
                            }

                        } else {
                            showToast("获取异常信息失败");
                        }
                    }
                });
    }

    /**
     * Unlike requests built with MtopMgr.fillRequest, this one sets the session and a fixed
     * permission code directly, not this page's getPermission code.
     */
    private UnusualListRequest getQueryUnusualRequest() {
        UnusualListRequest request = new UnusualListRequest();
        request.setSession(UserManager.getSession());
        request.setPermissionCode("transRfScheduleList");
        return request;
    }


    /**
     * Binds each Reason to one row layout: it shows the reason text and picks the text colour from
     * the reason's selected flag. Every notifyDataSetChanged therefore repaints the highlight.
     */
    private class UnusualListAdapter extends CommonAdapter<Reason> {

        public UnusualListAdapter(Context context, int layoutId, List<Reason> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, Reason reason, int pos) {
            holder.setText(R.id.unusual_list_item_textview, reason.getReasonText());
            if (reason.isSelected()) {
                holder.setTextColor(R.id.unusual_list_item_textview, getResources().getColor(R.color.apk_zfb_btnOrange));
            } else {
                holder.setTextColor(R.id.unusual_list_item_textview, getResources().getColor(R.color.apk_zfb_white));
            }
        }
    }

    /**
     * Callback that receives the reason chosen on this screen.
     */
    public interface OnUnusualSelectedListener {
        void onUnusualSeleted(Reason reason);
    }

}
