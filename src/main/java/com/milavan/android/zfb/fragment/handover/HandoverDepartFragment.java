/*
 * Shows one handover batch that still has undeparted packages and lets the user finish its
 * departure. makeFragment stores a GetCheckPkgResponse.Data in the arguments, onCreate reads it
 * into searchData, and onSaveInstanceState writes it to the saved state. fillViewData shows the
 * batch code, the departed and waiting counts, and the waybill numbers of unchecked packages.
 * Tapping the finish view sends a DoDepartHandoverRequest for the batch through MtopMgr, and a
 * successful reply plays the success cue and calls fragmentBackStack(2).
 */
package com.milavan.android.zfb.fragment.handover;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDepartHandoverRequest;
import com.milavan.android.zfb.mtop.response.DoDepartHandoverResponse;
import com.milavan.android.zfb.mtop.response.GetCheckPkgResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.wireless.sdk.uikit.xrecyclerview.XRecyclerView;

import java.util.List;

import rx.Subscription;

/**
 * 类 HandoverDepartFragment 的实现描述：未发包裹信息
 */
public class HandoverDepartFragment extends PermissionFragment {
    /**
     * Bundle key used by makeFragment, onCreate and onSaveInstanceState, so the batch data is
     * stored and read back under the same name.
     */
    private static final String KEY_DATA = "key_DetailsResult";
    @Nullable
    private XRecyclerView mRecyclerView;
    private TextView batchCodeTV;
    private TextView batchDepartedTV;
    private TextView batchWaitDepartTV;
    private TextView finishDepartTV;

    private CommonAdapter<String> mAdapter;

    /**
     * Handle of the latest depart request; doDepartHandoverData passes the previous handle to
     * unsubscribeBeforeRequest before storing the new one.
     */
    private Subscription mSubscription;
    
    /**
     * Batch being shown, filled in onCreate from the arguments; fillViewData and
     * doDepartHandoverData read it without a null check, so it must be set by then.
     */
    private GetCheckPkgResponse.Data searchData; 

    /**
     * Puts data into the arguments under KEY_DATA, where onCreate looks for it; putParcelable
     * means the data type must be Parcelable.
     */
    public static HandoverDepartFragment makeFragment(GetCheckPkgResponse.Data data) {
        HandoverDepartFragment fragment = new HandoverDepartFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, as when the fragment is not built through makeFragment, searchData
        // stays null.
        if (args != null) {
            searchData = (GetCheckPkgResponse.Data) args.getParcelable(KEY_DATA);
        }
        if (savedInstanceState != null) {
            savedInstanceState.getParcelable(KEY_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the batch under the same key that the arguments use.
        outState.putParcelable(KEY_DATA, searchData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_handover_depart_detail, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.search_result_list);
        batchCodeTV = (TextView) view.findViewById(R.id.zfb_handover_depart_batch_no_value);
        batchDepartedTV = (TextView) view.findViewById(R.id.zfb_handover_depart_batch_no_departed);
        batchWaitDepartTV = (TextView) view.findViewById(R.id.zfb_handover_depart_batch_wait_departed);
        finishDepartTV = (TextView) view.findViewById(R.id.zfb_handover_depart);
        // This click is the only place in the class that starts the depart request.
        finishDepartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDepartHandoverData();
            }
        });
    }

    private void initActionBar() {
        getActivity().setTitle("批次号详情");
        showCustomTitle(true, "批次号详情");
        showBackButton(true);
    }

    private void fillViewData() {
        // The list is filled once from searchData and never reloaded here, so pull-to-refresh and
        // load-more are both switched off.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        batchCodeTV.setText(CodeFormatUtils.formatString(searchData.batchNo));
        // Each count is substituted into its format string; for example, a checkPgkCount of 5
        // fills the argument of the departed-count text.
        batchDepartedTV.setText(getString(R.string.apk_zfb_appzfb_handover_dapartd , searchData.checkPgkCount));
        batchWaitDepartTV.setText(getString(R.string.apk_zfb_appzfb_handover_wait_depart , searchData.noCheckPgkCount));
        // Rows are the waybill numbers of packages not yet checked, and
        // SearchResultAdapter.convert renders each one.
        mAdapter = new SearchResultAdapter(
                getActivity(), R.layout.apk_zfb_layout_search_result_list_item,
                searchData.noCheckPgkNoList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void doDepartHandoverData() {
        unsubscribeBeforeRequest(mSubscription);

        DoDepartHandoverRequest request = new DoDepartHandoverRequest();
        request.setSession(UserManager.getSession());
        // When no distribution center is stored for the ZFB product, the request carries -1 as
        // rdcId instead of a real id.
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.rdcId = -1L;
        } else {
            request.rdcId = UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId();
        }
        // Warehouse code and category come from the warehouse selected at login, and bpNo ties the
        // request to the batch on screen.
        request.warehouseRdcCode = LoginManager.getSelectWareHouse().getShipperOutCode();
        request.category = LoginManager.getSelectWareHouse().getCategory();
        request.bpNo = searchData.batchNo;

        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new MtopMgr.MtopSubscriber<DoDepartHandoverResponse>(DoDepartHandoverResponse.class) {
                    @Override
                    protected void onResult(DoDepartHandoverResponse response) {
                        // A missing response or data body ends the callback silently and leaves
                        // the screen unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        // Only an explicit success flag plays the success cue and calls
                        // fragmentBackStack(2); a false flag also leaves the screen as it is.
                        if(response.getData().success) {
                            playSuccess();
                            fragmentBackStack(2);
                        }
                    }
                }
        );
    }

    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(Context context, int layoutId,
                List<String> waybillNoList) {
            super(context, layoutId, waybillNoList);
        }

        @Override
        protected void convert(RCViewHolder recyclerViewHolder, String item,
                int position) {
            // Each row shows the label 运单号 (waybill number), two spaces, and the number formatted
            // by CodeFormatUtils.formatString.
            recyclerViewHolder.setText(R.id.search_result_list_item_textview,
                    "运单号" + "  " + CodeFormatUtils.formatString(item));

        }
    }
}
