/*
 * Shows the details of one handover batch: its batch code, a status text, an optional difference
 * bill number, package count, weight, volume and the list of waybill numbers. onCreate takes a
 * HandoverDetailsResponse.Data from the arguments, as a Serializable under "DetailsResult", only
 * when the argument "type" is 1. fillViewData fills the views located in findView. It picks the
 * status text from one of two nested enums, depending on whether a difference bill number is
 * present, because the two enums give the same numeric code different meanings.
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
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 类 HandoverDetailFragment 的实现描述：交接详情
 */
public class HandoverDetailFragment extends PermissionFragment {
    @Nullable
    private XRecyclerView mRecyclerView;
    private TextView handoverStatusTextView;
    private TextView batchCodeTextView;
    /**
     * Label and value for the difference bill number; fillViewData always shows or hides both
     * together.
     */
    private TextView changeCodeTextViewName;
    private TextView changeCodeTextViewValue;
    private TextView packageCountTextView;
    private TextView weightTextView;
    private TextView volumeTextView;

    private CommonAdapter<String> mAdapter;

    /**
     * Stays null unless the arguments carry type 1; fillViewData reads it without a check, so the
     * fragment needs type 1 and a DetailsResult entry to open.
     */
    private HandoverDetailsResponse.Data searchData;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent "type" also leaves
            // searchData null.
            if (args.getInt("type") == 1) {
                searchData = (HandoverDetailsResponse.Data) args
                        .getSerializable("DetailsResult");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.apk_zfb_fragment_handover_detail_batchcode, container,
                false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initActionBar();
        fillViewData();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) view
                .findViewById(R.id.search_result_list);
        handoverStatusTextView = (TextView) view
                .findViewById(R.id.search_detail_handover_status_textview);
        batchCodeTextView = (TextView) view
                .findViewById(R.id.search_detail_batch_code_textview);
        changeCodeTextViewName = (TextView) view
                .findViewById(R.id.search_detail_changed_code_name_textview);
        changeCodeTextViewValue = (TextView) view
                .findViewById(R.id.search_detail_changed_code_value_textview);

        packageCountTextView = (TextView) view
                .findViewById(R.id.search_result_header_info_nohandovercount);
        weightTextView = (TextView) view
                .findViewById(R.id.search_result_header_info_heavy);
        volumeTextView = (TextView) view
                .findViewById(R.id.search_result_header_info_volume);

    }

    private void initActionBar() {
        getActivity().setTitle("批次号详情");
        showCustomTitle(true, "批次号详情");
        showBackButton(true);
    }

    private void fillViewData() {
        handoverStatusTextView.setText(searchData.getHandoverStatusStr());
        batchCodeTextView.setText(CodeFormatUtils.formatString(searchData
                .getBpNo()));
        // 批次状态信息填充
        int status = searchData.getStatus();
        String msg = null;
        if (!StringUtils.isEmpty(searchData.getDiffBillNo())) {
            for (HandoverBatchStatusEnum statusEnum : HandoverBatchStatusEnum
                    .values()) {
                if (statusEnum.getStatus() == status) {
                    msg = statusEnum.getMsg();
                    break;
                }
            }
        } else {
            for (BatchStatusEnum statusEnum : BatchStatusEnum.values()) {
                if (statusEnum.getStatus() == status) {
                    msg = statusEnum.getMsg();
                    break;
                }
            }
        }
        // A status with no matching constant is shown as empty text rather than null.
        handoverStatusTextView.setText(msg == null ? "" : msg);

        // 差异单号
        if (!StringUtils.isEmpty(searchData.getDiffBillNo())) {
            changeCodeTextViewName.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setVisibility(View.VISIBLE);
            changeCodeTextViewValue.setText(CodeFormatUtils.formatString(searchData
                    .getDiffBillNo()));
        } else {
            changeCodeTextViewValue.setVisibility(View.GONE);
            changeCodeTextViewName.setVisibility(View.GONE);
        }

        // The waybill list is a fixed snapshot taken from searchData, so pull-to-refresh and
        // load-more are disabled.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // Concatenating an empty string passes each numeric value to setText as text.
        packageCountTextView.setText(searchData.getNoHandoverCount() + "");
        weightTextView.setText(searchData.getWeight() + "");
        volumeTextView.setText(searchData.getVolume() + "");

        mAdapter = new SearchResultAdapter(
                getActivity(),
                R.layout.apk_zfb_layout_search_result_list_item,
                searchData.getWaybillNoList());

        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Each waybill number becomes one row, prefixed with 运单号 (waybill number) and two spaces.
     */
    private class SearchResultAdapter extends CommonAdapter<String> {

        public SearchResultAdapter(Context context, int layoutId,
                List<String> waybillNoList) {
            super(context, layoutId, waybillNoList);
        }

        @Override
        protected void convert(RCViewHolder recyclerViewHolder, String item,
                int position) {
            recyclerViewHolder.setText(R.id.search_result_list_item_textview,
                    "运单号" + "  " + CodeFormatUtils.formatString(item));

        }
    }

    /**
     * Status codes used when the batch has no difference bill number; the codes are 0, 10, 20, 30,
     * 40, 50 and 80, and fillViewData matches them by a linear search over values().
     */
    public static enum BatchStatusEnum {
        WAITING_HANDOVER(0, "未交接"), HANDOVER_FINISHED(10, "交接完成"), WAITING_DIFF_HANDOVER(
                20, "差异待交接"), DIFF_HANDOVER_FINISHED(30, "差异交接完成"), ASSERT_PART_HANDOVER(
                40, "推断部分交接"), ASSERT_HANDOVER(50, "推断交接"), PART_HANDOVER(80,
                "部分交接");

        /**
         * Both fields are set by the constructor. setStatus and setMsg change the single shared
         * constant, so any call alters what every later lookup in fillViewData sees.
         */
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

        private BatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }

    }

    /**
     * Status codes used when a difference bill number is present. Here 0, 10 and 20 mean finished,
     * waiting for difference handover and difference handover finished, so codes 0, 10 and 20 read
     * differently than in BatchStatusEnum.
     */
    public static enum HandoverBatchStatusEnum {
        HANDOVER_FINISHED(0, "交接完成"), WAITING_DIFF_HANDOVER(10, "等待差异交接"), DIFF_HANDOVER_FINISHED(
                20, "差异交接完成");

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

        private HandoverBatchStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

}
