/*
 * Shows the detail of one handover batch taken from a search result. onCreate reads a serialized
 * HandoverSearchResponse.Data from the arguments, and fillViewData later fills the header text
 * views and a list of waybill numbers from it, using the views bound in findView. The status label
 * comes from one of two nested enums, chosen by whether the record has a diff bill number. That
 * label replaces the raw status string set first. The list is a non-refreshing RecyclerView whose
 * adapter prefixes and formats each waybill number.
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
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.HandoverSearchResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.xrecyclerview.XRecyclerView;

import java.util.List;

public class BatchCodeSearchDetailFragment extends PermissionFragment {


    @Nullable
    private XRecyclerView mRecyclerView;
    /**
     * Created in fillViewData over the waybill list of searchData, so it only exists after
     * initView has run.
     */
    private CommonAdapter<String> mAdapter;

    private TextView handoverStatusTextView;
    private TextView batchCodeTextView;
    private TextView changeCodeTextViewName;
    private TextView changeCodeTextViewValue;
    private TextView packageCountTextView;
    private TextView weightTextView;
    private TextView volumeTextView;

    /**
     * Set only when the argument "type" is 0; for any other type it stays null, and fillViewData
     * reads it unconditionally.
     */
    private HandoverSearchResponse.Data searchData;

    /**
     * Batch status codes used when the record has no diff bill number, each paired with its
     * display label. The codes are sparse (0, 5, 10 … 80), so fillViewData finds a label by
     * scanning values() and comparing getStatus, not by ordinal.
     */
    public enum BatchStatusEnum {

        //0-未交接 5-入交接区 10-交接完成 20-差异待交接
        // 30-差异交接完成 40-推断部分交接 50-推断交接 80-部分交接
        WAITING_HANDOVER(0, "未交接"),
        ENTER_HANDOVER(5, "入交接区"),
        HANDOVER_FINISHED(10, "交接完成"),
        WAITING_DIFF_HANDOVER(20, "差异待交接"),
        DIFF_HANDOVER_FINISHED(30, "差异交接完成"),
        ASSERT_PART_HANDOVER(40, "推断部分交接"),
        ASSERT_HANDOVER(50, "推断交接"),
        PART_HANDOVER(80, "部分交接");

        int status;
        String msg;

        /**
         * The setters change a shared enum constant, so a change is seen by every later lookup in
         * the process.
         */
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

        BatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }


    /**
     * Status codes used when a diff bill number is present. The same number reads differently
     * here: status 10 is HANDOVER_FINISHED in BatchStatusEnum but WAITING_DIFF_HANDOVER in this
     * enum.
     */
    public enum HandoverBatchStatusEnum {

        //0-交接完成 10-等待差异交接 20-差异交接完成
        HANDOVER_FINISHED(0, "交接完成"),
        WAITING_DIFF_HANDOVER(10, "等待差异交接"),
        DIFF_HANDOVER_FINISHED(20, "差异交接完成");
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

        HandoverBatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without "type" also take the
            // deserialize path below.
            int type = bundle.getInt("type");
            if (type == 0) {
                searchData = (HandoverSearchResponse.Data) bundle.getSerializable("SearchResult");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_search_result_batchcode, container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.search_result_list);
        handoverStatusTextView = (TextView) rootView.findViewById(R.id.search_detail_handover_status_textview);
        batchCodeTextView = (TextView) rootView.findViewById(R.id.search_detail_batch_code_textview);
        changeCodeTextViewName = (TextView) rootView.findViewById(R.id.search_detail_changed_code_name_textview);
        changeCodeTextViewValue = (TextView) rootView.findViewById(R.id.search_detail_changed_code_value_textview);
        packageCountTextView = (TextView) rootView.findViewById(R.id.search_result_header_info_pkgcount);
        weightTextView = (TextView) rootView.findViewById(R.id.search_result_header_info_heavy);
        volumeTextView = (TextView) rootView.findViewById(R.id.search_result_header_info_volume);

    }

    /**
     * Sets the title both on the host activity and in the custom title bar.
     */
    private void initActionBar() {
        getActivity().setTitle("批次号详情");
        showCustomTitle(true, "批次号详情");
        showBackButton(true);
    }

    private void fillViewData() {
        // This first value is overwritten further down by the enum label, or by an empty string
        // when no code matches.
        handoverStatusTextView.setText(searchData.getHandoverStatusStr());
        batchCodeTextView.setText(CodeFormatUtils.formatString(searchData.getBpNo()));


        // The presence of a diff bill number decides which status table is used and whether the
        // diff bill row is shown.
        int targetStatus = searchData.getStatus();
        String statusMsg = null;
        if (!StringUtils.isEmpty(searchData.getDiffBillNo())) {
            for (HandoverBatchStatusEnum status : HandoverBatchStatusEnum.values()) {
                if (status.getStatus() == targetStatus) {
                    statusMsg = status.getMsg();
                    break;
                }
            }
            // The name and value views of the diff bill row are always shown or hidden together.
            changeCodeTextViewName.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setText(CodeFormatUtils.formatString(searchData.getDiffBillNo()));
        } else {
            for (BatchStatusEnum status : BatchStatusEnum.values()) {
                if (status.getStatus() == targetStatus) {
                    statusMsg = status.getMsg();
                    break;
                }
            }
            changeCodeTextViewValue.setVisibility(View.GONE);
            changeCodeTextViewName.setVisibility(View.GONE);

        }


        // A code found in neither scanned table shows as blank. For example, status 15 with no
        // diff bill matches no BatchStatusEnum constant and leaves statusMsg null.
        handoverStatusTextView.setText(statusMsg == null ? "" : statusMsg);


        // Every item comes from searchData at once, so pull-to-refresh and load-more are both
        // turned off.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));

        // Concatenating with its word forces the String overload of setText. A bare int would be
        // read as a string resource id.
        packageCountTextView.setText("包裹数：" + searchData.getPkgCount());
        weightTextView.setText("重量：" + searchData.getWeight());
        volumeTextView.setText("体积：" + searchData.getVolume());

        mAdapter = new SearchResultAdapter(getActivity(), R.layout.apk_zfb_layout_search_result_list_item,
                searchData.getWaybillNoList());

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds each waybill number string to one row of the search result item layout.
     */
    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(Context context, int layoutId, List<String> items) {
            super(context, layoutId, items);
        }

        @Override
        protected void convert(RCViewHolder holder, String item, int position) {
            // The row shows a fixed label followed by the number as formatted by
            // CodeFormatUtils.formatString.
            holder.setText(R.id.search_result_list_item_textview, "运单号  "+CodeFormatUtils.formatString(item));
        }

    }

}
