/*
 * Lists waybills from the send error result that SendDataManager holds for the subclass's industry
 * type, with pull-to-refresh and per-row actions. The result is restored from the bundle into the
 * manager in onCreate and saved back from it in onSaveInstanceState. A refresh asks
 * SendDataTaskManager to load, and its failure callbacks reload the list from the manager and stop
 * the refresh animation. The nested adapter draws each row with call state, status tag and payment
 * marks, and row clicks open details or start a call. The result listener is registered in
 * loadData and removed in onDestroy.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.PermissionManager.PermissionDef;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager.OnTaskResultListener;
import com.milavan.ntms.app.zpb.fragment.AliQinMobileFragment;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponseV2;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView.ISmoothListViewListener;

import java.util.ArrayList;
import java.util.List;

@UTPages(name = "Page_TMS_SendAbnormal")
public abstract class BaseDispatchErrorFragment extends AliQinMobileFragment {
    public static final int REQ_CAMERA = 0x7531;

    protected SmoothListView mListView;// 主体内容
    protected View mHeaderView;
    protected DispatchErrorAdapter mListAdapter;

    /**
     * Bundle key under which the send error result is saved and restored when the fragment is
     * recreated.
     */
    public static final String KEY_WAYBILL_DATA = "key_waybill_data";

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The restored result goes back into the manager, so the later refreshData calls read it
        // from there rather than from the bundle.
        if (bundle != null && bundle.containsKey(KEY_WAYBILL_DATA)) {
            WayBillData wayBillData = bundle.getParcelable(KEY_WAYBILL_DATA);
            getSendDataManager().setSendErrorResult(wayBillData);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever result the manager holds at this moment, which may be null.
        outState.putParcelable(KEY_WAYBILL_DATA, getSendDataManager().getSendErrorResult());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = initDefaultHeader(inflater, container);
        // The page body goes into mRootLayout; the list header is inflated without a parent and is
        // added to the list in findView.
        inflater.inflate(R.layout.fragment_senderror, mRootLayout);
        mHeaderView = inflater
                .inflate(R.layout.list_item_content_title, null, false);
        return root;
    }

    /**
     * Both managers are looked up by getIndustryType, so the subclass decides which instances this
     * page reads from and listens to.
     */
    protected SendDataTaskManager getSendDataTaskManager() {
        return SendDataTaskManager.getInstance(getIndustryType());
    }

    protected SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(getIndustryType());
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        String title = getResources().getString(R.string.send_senderror_title_with_num);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(title);
        mTitleHolder.mRightView.setVisibility(View.GONE);

        mListView = (SmoothListView) rootView.findViewById(R.id.senderror_listview);

        mListView.addHeaderView(mHeaderView);
        setContentTitle(title);
        // The adapter is only created here and is attached in initView, which therefore depends on
        // this method having run first.
        mListAdapter = new DispatchErrorAdapter(this, getIndustryType());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fades the title in while scrolling: scrollH is how far the first visible child
                // has moved above the top, measured against 44 dp in pixels.
                if (null != view.getChildAt(0)) {
                    int scrollH = -view.getChildAt(0).getTop();
                    int actionBarHeight = ScreenUtils.dpToPxInt(Config.sContext, 44);
                    // At density 2, 44 dp is 88 px; with position 1 first and 44 px of it hidden,
                    // the alpha is 44 / 88 = 0.5. At zero offset the title is hidden, past
                    // position 1 it is fully shown, and other cases leave the alpha as it was.
                    if (scrollH > 0 && scrollH <= actionBarHeight && firstVisibleItem == 1) {
                        float distance = scrollH;
                        float v = distance / actionBarHeight;
                        mTitleHolder.mTitleView.setAlpha(v);
                    } else if (scrollH == 0) {
                        mTitleHolder.mTitleView.setAlpha(0f);
                    } else if (firstVisibleItem > 1) {
                        mTitleHolder.mTitleView.setAlpha(1f);
                    }
                }
            }
        });

    }

    private void setContentTitle(String title) {
        TextView textView = (TextView) mHeaderView.findViewById(R.id.content_title_text);
        textView.setText(title);
    }
    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        // Registers the listener that onDestroy removes, then shows the result the manager already
        // holds, without starting a request.
        getSendDataTaskManager().addOnTaskResultListener(mOnResultListener);
        refreshData(getSendDataManager().getSendErrorResult());
    }

    protected void startRequestData() {
        // A false return means no load was started, so the refresh animation is stopped here;
        // otherwise the failure callbacks stop it.
        if (!getSendDataTaskManager().loadData(getPermission().getCode(), this)) {
            mListView.stopRefresh();
        }
    }

    @Override
    protected void refreshData(View rootView, Bundle savedInstanceState) {
        refreshData(getSendDataManager().getSendErrorResult());
    }

    private void refreshData(WayBillData wayBillData) {
        // Null data leaves the list as it is, while data with a null result list empties it.
        if (wayBillData != null) {
            List<WayBillItem> list = wayBillData.getResult();
            if (null == list) {
                list = new ArrayList<WayBillItem>();
            }
            mListAdapter.clearAndAdd(list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the send failure callbacks and the three doOn hooks act; every other callback here is
     * empty, so those results are ignored by this page.
     */
    private OnTaskResultListener mOnResultListener = new OnTaskResultListener() {
        public void onSendSuccessResult(DoTaskListResponse response, Object param) {
        }

        public void onSendSuccessError(Throwable e, Object param) {
        }

        public void onSendResult(DoTaskListResponse response, Object param) {
        }

        public void onSendError(Throwable e, Object param) {

        }

        public void onSendFailureResult(DoTaskListResponse response, Object param) {
            // The list is read back from the manager, not from the response argument, before the
            // refresh animation ends.
            refreshData(getSendDataManager().getSendErrorResult());
            mListView.stopRefresh();
        }

        public void onSendFailureError(Throwable e, Object param) {
            // Returns before showing the toast or touching the list when the view is not active.
            if (!isActivateView()) {
                return;
            }
            CNToast.showObvious(getContext(), R.drawable.icon_send_infomation, R.string.send_data_failure);
            mListView.stopRefresh();
            refreshData(getSendDataManager().getSendErrorResult());
        }

        @Override
        public void onSendYYPResult(DoTaskListResponse response, Object param) {

        }

        @Override
        public void onSendYYPError(Throwable e, Object param) {

        }

        @Override
        public void onSendGroupResult(DoTaskGroupResponse response, Object param) {

        }

        @Override
        public void onSendGroupError(Throwable e, Object param) {

        }

        @Override
        public void onSendGroupResultV2(DoTaskGroupResponseV2 response, Object param) {

        }

        @Override
        public void onSendGroupErrorV2(Throwable e, Object param) {

        }

        @Override
        public void onSendYZResult(DoTaskListResponse response, Object param) {

        }

        @Override
        public void onSendYZError(Throwable e, Object param) {

        }

        @Override
        public void doOnFirst(int type) {
            // The busy indicator follows only TYPE_SEND_FAILURE tasks: shown on the first event,
            // hidden on error or completion.
            if (type == SendDataTaskManager.TYPE_SEND_FAILURE) {
                showBusy(true);
            }
        }

        @Override
        public void doOnError(int type) {
            if (type == SendDataTaskManager.TYPE_SEND_FAILURE) {
                showBusy(false);
            }
        }

        @Override
        public void doOnCompleted(int type) {
            if (type == SendDataTaskManager.TYPE_SEND_FAILURE) {
                showBusy(false);
            }
        }
    };

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Load-more is off and refresh is on, so new data comes only from a pull, which reaches
        // startRequestData through mOnSmoothListener.
        setHasOptionsMenu(true);
        mListView.setAdapter(mListAdapter);
        mListView.setLoadMoreEnable(false);
        mListView.setRefreshEnable(true);
        mListView.stopLoadMore();
        showBackButton(true);
        showCustomTitle(true,
                getResources().getString(R.string.send_senderror_title));
    }

    @Override
    public void onDestroy() {
        // Releasing the adapter and removing the listener before the superclass teardown stops the
        // task manager from calling back into this fragment afterwards.
        if (mListAdapter != null) {
            mListAdapter.onDestroy();
        }
        getSendDataTaskManager().deleteOnTaskResultListener(mOnResultListener);

        super.onDestroy();
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        mListView.setSmoothListViewListener(mOnSmoothListener);
    }

    @Override
    public PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_SEND;
    }

    private ISmoothListViewListener mOnSmoothListener = new ISmoothListViewListener() {

        public void onRefresh() {
            startRequestData();
        }

        public void onLoadMore() {
        }
    };

    /**
     * Draws waybill rows; it keeps the fragment to start calls and the industry type to look up
     * call states and open details.
     */
    static class DispatchErrorAdapter extends NUmbraAdapter<WayBillItem> {

        private int industryType;
        private AliQinMobileFragment mFragment;

        public DispatchErrorAdapter(AliQinMobileFragment fragment, int type) {
            super(fragment.getActivity());
            mFragment = fragment;
            industryType = type;
        }

        /**
         * Listeners are attached once per created row; each reads the holder from the clicked
         * view's tag, set in invalidateItemView, so it acts on the item the row shows now.
         */
        @Override
        protected void onFinishCreateView(final ItemHolder itemHolder) {
            // Consumes clicks on the row itself
            View.OnClickListener holderClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            };
            itemHolder.getConvertView().setOnClickListener(holderClickListener);

            itemHolder.setOnClickListener(R.id.appzpb_dispatch_error_item, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemHolder holder = (ItemHolder)view.getTag();
                    // The tag is missing until the row has been bound, so a click at that point
                    // does nothing.
                    if (null == holder) {
                        return;
                    }
                    WayBillItem p = (WayBillItem)holder.getData();

                    DetailActivity.startDetailActivity(view.getContext(), p, industryType);
                }
            });

            itemHolder.setOnClickListener(R.id.appzpb_dispatch_error_item_call,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemHolder holder = (ItemHolder)view.getTag();
                    if (null == holder) {
                        return;
                    }

                    WayBillItem p = (WayBillItem)holder.getData();

                    // addCalled is invoked on the item before the fragment starts the call for it.
                    p.addCalled();
                    mFragment.callAliqinMobile(p);
                }
            });
        }

        @Override
        protected void invalidateItemView(ItemHolder holder) {
            if (null == mContext) {
                return;
            }

            WayBillItem p = (WayBillItem) holder.getData();

            holder.setText(R.id.appzpb_dispatch_error_item_orderid, String.valueOf(p.getWaybillNo()));
            StringBuilder sb = new StringBuilder("");

            // With a name "A" the line is "A" plus three spaces plus the display form of the
            // mobile number; with an empty name only the number is shown.
            if (false == TextUtils.isEmpty(p.getReceiverName())) {
                sb.append(p.getReceiverName());
                sb.append("   ");
            }

            sb.append(StringUtils.getDisplayPhoneNumber(p.getReceiverMobile()));

            holder.setText(R.id.appzpb_dispatch_error_item_name, sb.toString());
            holder.setText(R.id.appzpb_dispatch_error_item_address, p.getReceiveAddress());

            TextView tvState = (TextView) holder.findViewById(R.id.appzpb_dispatch_error_item_call_state);
            if (tvState != null) {
                updateCallState(tvState, p);
            }

            // Both clickable views carry the holder so that their listeners can reach the bound
            // item.
            holder.setTag(R.id.appzpb_dispatch_error_item_call, holder);
            holder.setTag(R.id.appzpb_dispatch_error_item, holder);

            TextView tagText = (TextView) holder.findViewById(R.id.appzpb_dispatch_error_item_tag_text);
            // Status 520 shows the return title; 420 uses the reject background, with its text
            // chosen by whether the waybill type is 3; 400 uses the detained style; any other
            // status hides the tag, which a reused row needs.
            switch (p.getWaybillStatus()) {
                case 520:
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(R.string.dispatch_error_return_title);
                    tagText.setBackgroundResource(R.drawable.appzpb_dispatch_error_type_reject);
                    break;

                case 420:
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setBackgroundResource(R.drawable.appzpb_dispatch_error_type_reject);
                    if (p.getWaybillType() == 3) {
                        tagText.setText(R.string.dispatch_error_replace_title);
                    } else {
                        tagText.setText(R.string.send_item_reject);
                    }
                    break;

                case 400:
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(R.string.send_item_detained);
                    tagText.setBackgroundResource(R.drawable.appzpb_dispatch_error_type_detained);
                    break;

                default:
                    tagText.setVisibility(View.GONE);
                    break;
            }

            TextView tagTextPay = (TextView) holder.findViewById(R.id.appzpb_dispatch_error_item_tag);
            ImageView ivPayType = (ImageView) holder.findViewById(R.id.appzpb_dispatch_error_item_pay_type);
            // A positive payment type shows the fixed label, and types 3 and 5 also show the small
            // icon; each branch sets visibility both ways so a reused row keeps no state from
            // another item.
            if (p.getPaymentType() > 0) {
                if (3 == p.getPaymentType()
                        || 5 == p.getPaymentType()) {
                    ivPayType.setVisibility(View.VISIBLE);
                    ivPayType.setImageResource(R.drawable.icon_alipay_little);
                } else {
                    ivPayType.setVisibility(View.GONE);
                }
                tagTextPay.setText("已支付");
                tagTextPay.setVisibility(View.VISIBLE);
            } else {
                tagTextPay.setVisibility(View.GONE);
                ivPayType.setVisibility(View.GONE);
            }
        }

        private void updateCallState(TextView textView, WayBillItem p) {
            if (null == textView || null == p) {
                return;
            }

            // The call state is found by waybill number in the manager; when there is no entry the
            // label is hidden.
            QueryCallStateItem item = SendDataManager.getInstance(industryType)
                    .getCallStateByWaybillNo(p.getWaybillNo());

            if (null == item) {
                textView.setVisibility(View.GONE);
                return;
            }

            // Status code 1 shows the ok text and color, -1 the fail text and color, and any other
            // code hides the label.
            if (item.getStatusCode() == 1) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.appzpb_call_ok);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.appzpb_call_ok));
            } else if (item.getStatusCode() == -1) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.appzpb_call_fail);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.appzpb_call_fail));
            } else {
                textView.setVisibility(View.GONE);
            }

        }

        @Override
        protected int getLayoutId(ItemHolder holder) {
            return R.layout.appzpb_dispatch_error_item;
        }
    }

    /**
     * The industry type selects the manager instances and is also passed to the adapter and the
     * detail screen.
     */
    public abstract int getIndustryType();

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
