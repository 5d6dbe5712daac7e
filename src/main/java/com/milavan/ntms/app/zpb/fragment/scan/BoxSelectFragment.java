/*
 * Shows a bottom panel that lists the box types found for one box number and lets the user pick
 * one. onCreate reads the box number and operate type from the arguments. initView wires the close
 * and confirm buttons and sets up the list; if a box number exists, it requests the types with the
 * PAGE_ARRIVER permission code and appends whatever list comes back. A row tap stores its position
 * in mSelectIdx. The row binding uses that index for the selected look, and the confirm button
 * uses it to return that item as an OK result before leaving.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.BottomPanelPermissionFragment;
import com.milavan.ntms.app.zpb.mtop.request.ListboxesRequest;
import com.milavan.ntms.app.zpb.mtop.response.ListboxesResponse;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.List;

@UTPages(name = "Page_TMS_SignAddition")
public class BoxSelectFragment extends BottomPanelPermissionFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_BOX_NO = "key_box_no";
    private static final String KEY_OPERATE_TYPE = "key_operate_type";

    /**
     * Inflater kept from onCreateView.
     */
    LayoutInflater inflater;
    private RecyclerView mRecyclerView;
    private TextView mSureTv;
    private String mBoxNO;
    private String mOperateType;
    /**
     * Position of the chosen row; it starts at 0, so the first row is selected until another is
     * tapped.
     */
    protected int mSelectIdx;

    private RecycleViewImpl mRecycleViewImpl;

    public static BoxSelectFragment newInstance(String boxNo, String operateType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BOX_NO, boxNo);
        bundle.putString(KEY_OPERATE_TYPE, operateType);
        BoxSelectFragment fragment = new BoxSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            mBoxNO = bundle.getString(KEY_BOX_NO);
            mOperateType = bundle.getString(KEY_OPERATE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContainerLayoutId() {
        return R.layout.appzpb_box_select_bottom_panel_container;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed and sets no result.
                BoxSelectFragment.this.onBackPressed();
            }
        });
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_box_channel_list);
        mSureTv = (TextView) rootView.findViewById(R.id.appzpb_box_select_confirm);
        mRecycleViewImpl = new RecycleViewImpl(getActivity());
        mRecycleViewImpl.init(mRecyclerView);

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the adapter item at mSelectIdx, which is the first one if nothing
                // was clicked.
                setResult(Activity.RESULT_OK, mRecycleViewImpl.getBaseAdapter().getItem(mSelectIdx));
                BoxSelectFragment.this.popBackStack();
            }
        });
        // Without a box number no request is sent, and the list stays empty.
        if(TextUtils.isEmpty(mBoxNO)) {
            return;
        }
        ListboxesRequest listboxesRequest = new ListboxesRequest(PermissionManager.PermissionDef.PAGE_ARRIVER.getCode());
        listboxesRequest.boxNo = mBoxNO;
        // operateType is set only when one was given; otherwise the request keeps its own default.
        if(!TextUtils.isEmpty(mOperateType)) {
            listboxesRequest.operateType = mOperateType;
        }
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(listboxesRequest), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<ListboxesResponse>() {

            @Override
            protected void onResult(ListboxesResponse response, Object tag) {
                setData(response);
            }

            // Apart from the setData call, the only handling is a tracking event for the
            // more-than-one-box-type code. Its parameters are the response data turned into a
            // string map, or an empty string when there is no data.
            @Override
            protected void onError(Throwable e, Object tag) {
                setData(null);
                if(e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException ce = (MtopMgr.MtopException) e;
                    ListboxesResponse response = AppMtopManager.ConvertResponseToOutputResult(ce.getMtopResponse(), mClazz);
                    String retCode = ce.getRetCode();
                    if("FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX".equals(retCode)) {
                        Tracker.getInstance().commit(new NodeEvent("tms_listboxes_cnt")
                                .setPage(BoxSelectFragment.class.getSimpleName()).addParams(TrackerParamUtils.object2StringMap((response != null && response.getData() != null) ? response.getData() : "")));
                    }
                }
            }

            // Appends the result list to the adapter; a null response, null data, a null result or
            // an empty result leaves the list unchanged.
            private void setData(ListboxesResponse response) {
                if(response == null || response.getData() == null || response.getData().result == null || response.getData().result.isEmpty())
                    return;
                mRecycleViewImpl.addAll(response.getData().result);
            }
        });
    }

    /**
     * Adapter helper for the box type rows; the selection state lives in the outer fragment's
     * mSelectIdx, not in the adapter.
     */
    class RecycleViewImpl extends RecycleViewHelper<ListboxesResponse.DataBean> {
        public RecycleViewImpl(Activity activity) {
            super(activity);
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, 1).setDivider(R.drawable.v_divider_global);
        }

        @Override
        public int onBindViewId(int type) {
            return R.layout.appzpb_sign_way_item;
        }

        /**
         * Marks the row and its name view as selected only at mSelectIdx. The name is boxTypeName,
         * with the batch number appended in brackets when present: type "A" with batch "7" shows
         * "A (7)". A row whose bean has no boxTypeName gets no new text.
         */
        @Override
        public void onBindView(RVItemHolder holder, int position) {
            holder.itemView.setSelected(BoxSelectFragment.this.mSelectIdx == position);
            ((TextView)holder.findViewById(R.id.appzpb_sign_item_way_name)).setSelected(BoxSelectFragment.this.mSelectIdx == position);

            ListboxesResponse.DataBean bean = (ListboxesResponse.DataBean) holder.getData();
            if (bean != null && !TextUtils.isEmpty(bean.boxTypeName)) {
                if (!TextUtils.isEmpty(bean.batchNo)) {
                    holder.setText(R.id.appzpb_sign_item_way_name, bean.boxTypeName + " (" + bean.batchNo + ")");
                } else {
                    holder.setText(R.id.appzpb_sign_item_way_name, bean.boxTypeName);
                }
            }
        }

        void addAll(List<? extends ListboxesResponse.DataBean> list) {
            mBaseAdapter.addAll(list);
        }

        /**
         * Finds the bean by equals in the adapter's own list, removes it there, and redraws all
         * rows.
         */
        void delete(ListboxesResponse.DataBean dataBean) {
            List<ListboxesResponse.DataBean> list = mBaseAdapter.getData();
            int index = list.indexOf(dataBean);
            list.remove(index);
            mBaseAdapter.notifyDataSetChanged();
        }

        /**
         * notifyDataSetChanged only schedules a rebind, so the rows bound on the next layout
         * already see the new mSelectIdx set below.
         */
        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            mBaseAdapter.notifyDataSetChanged();
            BoxSelectFragment.this.mSelectIdx = position;
        }
    }
}
