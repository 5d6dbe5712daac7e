/*
 * Shows the details of one package search result, passed in the arguments under "SearchResult":
 * the formatted package number, a status label and a small list with the batch number and, when
 * present, the difference note number. onCreate reads the arguments, findView looks up the views,
 * and initView sets the title and then fills them. PackageStatusEnum turns the numeric status into
 * its display text.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.HandoverSearchResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
 * 运单号详情
 */
public class WaybillSearchDetailFragment extends MFragment {
    @Nullable
    private XRecyclerView mRecyclerView;
    private CommonAdapter<String> mAdapter;

    // 传递数据
    private HandoverSearchResponse.Data searchData;

    // 状态
    private TextView handoverStatusTextView;
    // 运单号
    private TextView billwayCodeTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_search_result_waybill, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // searchData is only set when arguments exist; fillViewData reads it afterwards from
            // initView.
            searchData = (HandoverSearchResponse.Data) bundle.getSerializable("SearchResult");
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.search_result_list);
        handoverStatusTextView = (TextView) rootView.findViewById(R.id.search_detail_package_status_textview);
        billwayCodeTextView = (TextView) rootView.findViewById(R.id.search_detail_package_code_textview);
    }

    private void initActionBar() {
        getActivity().setTitle("运单号详情");
        showCustomTitle(true, "运单号详情");
        showBackButton(true);
    }

    /**
     * Adds a text label in front of each formatted code, chosen by row position alone.
     */
    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, String item, int position) {
            // Only position 1 gets the batch number label; every other position is labelled as a
            // difference note.
            if (position == 1) {
                // 批次号
                holder.setText(R.id.search_result_list_item_textview, "批次号" + "  "
                        + CodeFormatUtils.formatString(item));
            } else {
                // 差异单
                holder.setText(R.id.search_result_list_item_textview, "差异单号" + "  "
                        + CodeFormatUtils.formatString(item));
            }
        }
    }

    private void fillViewData() {
        // 包裹编码，状态
        billwayCodeTextView.setText(CodeFormatUtils.formatString(searchData.getPkgNo()));
        // Scans the enum for a matching code and shows the first match's text; for example, status
        // 10 shows "已交接". A code with no match leaves the status view's text unchanged.
        int status = searchData.getStatus();
        for (PackageStatusEnum statusEnum : PackageStatusEnum.values()) {
            if (statusEnum.getStatus() == status) {
                handoverStatusTextView.setText(statusEnum.getMsg());
                break;
            }
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list holds a fixed set of rows, so pull-to-refresh and load-more are switched off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // The batch number is always added first, and the difference note only when it is
        // non-empty, so the list holds one or two rows.
        List<String> datas = new ArrayList<>();
        // 批次号
        datas.add(searchData.getBpNo());
        // 差异单号
        if (!StringUtils.isEmpty(searchData.getDiffBillNo())) {
            datas.add(searchData.getDiffBillNo());
        }
        mAdapter = new SearchResultAdapter(getActivity(), R.layout.apk_zfb_layout_search_result_list_item, datas);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Maps the server status codes 0, 10 and 20 to their display text, which fillViewData looks up
     * by code.
     */
    public enum PackageStatusEnum {
        WAITING_HANDOVER(0, "未交接"),
        HANDOVER_FINISHED(10, "已交接"),
        ASSERT_HANDOVER(20, "推断交接");

        int status;
        String msg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        PackageStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }
}
