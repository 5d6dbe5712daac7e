/*
 * Shows a single-choice list of pickup failure reasons for one order and submits the chosen reason
 * as a pickup request with status "3". The reasons come from the server, or from a static
 * in-memory cache keyed by the order group type. onCreate reads the order parameter and any reason
 * already stored on its sku or waybill item. onResume then either loads reasons through
 * requestReason, parseReason and setListData, or rebinds the list it already holds.
 * curSelectedPos, curSelectedReasonContent and lastSelectedReason are shared by the click handler,
 * onReasonSelected, onFragmentResult and setListData, and refreshBtnState enables the confirm
 * button only while curSelectedPos is not negative.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.model.DDRejectCause;
import com.milavan.ntms.app.zyb.mtop.MtopPickup;
import com.milavan.ntms.app.zyb.mtop.request.GetDDCauseListRequest;
import com.milavan.ntms.app.zyb.mtop.response.DDRejectCauseResponse;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PickupFailReasonFragment extends HeaderFragment {
    public static final String KEY_ORDER_INFO = "key_order_info";

    private View mRootView;
    private SmoothListView mListView;

    private Adapter mAdapter;
    /**
     * Index into datas of the selected reason, or -1 when nothing is selected; refreshBtnState
     * enables the confirm button from this value alone.
     */
    private int curSelectedPos = -1;

    public static final int REQ_DD_REJECT = 100;
    public static final int REQ_DD_REJECT_ALL = 101;
    /**
     * Request code for the custom reason text page, matched in onFragmentResult.
     */
    public static final int REQ_DD_REJECT_REASON_INPUT = 102;

    /**
     * Text sent on confirm: it is written to the sku or waybill item and used as request.reason.
     */
    String curSelectedReasonContent;
    /**
     * Reason already stored on the item when the page opened. setListData uses it to preselect a
     * matching entry, and any manual choice sets it to null so a later rebind does not bring it
     * back.
     */
    private String lastSelectedReason;
    RejectReceiveFragment.OrderInfoParam param;

    /**
     * Static, so it outlives this fragment instance; requestReason reuses memCacheReason only
     * while this equals the current order's group type, and cleanMemCache resets both fields
     * together.
     */
    public static String memCacheType; //缓存对应的订单类型
    public static DDRejectCauseResponse memCacheReason; //原因缓存数据
    /**
     * Flat reason items in display order; curSelectedPos indexes this list.
     */
    List<DDRejectCause.DDRejectCauseItemData> datas = new ArrayList<>();
    List<DDRejectCause.DDRejectCauseGroupData> parentData = new ArrayList<>();
    private boolean mock = false;


    /**
     * The order parameter travels as a Parcelable argument, so onCreate can read it back whenever
     * the fragment is created.
     */
    public static PickupFailReasonFragment newInstance(RejectReceiveFragment.OrderInfoParam orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER_INFO, orderInfo);
        PickupFailReasonFragment fragment = new PickupFailReasonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Button btn_sure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps datas and the selection across configuration changes, so
        // onResume can rebind them instead of fetching again.
        setRetainInstance(true);
        // onCreate dereferences param right away, so the fragment has to be built through
        // newInstance with a non-null order parameter.
        param = getArguments().getParcelable(KEY_ORDER_INFO);

        //获取上次选中的原因
        if (param.skuItem != null) {
            lastSelectedReason = param.skuItem.getRefuseCause();
        } else if (param.waybillItem != null) {
            lastSelectedReason = param.waybillItem.getRefuseCause();
        }
        // Preloads the submit text, so confirm sends the stored reason even before the user
        // touches the list.
        if (lastSelectedReason != null) {
            curSelectedReasonContent = lastSelectedReason;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater, container);

        // With attachToRoot true the inflate call returns mRootLayout itself, and initView looks
        // up the list and the button inside it.
        mRootView = inflater.inflate(R.layout.layout_list_with_bottom_button, mRootLayout, true);

        mTitleHolder.mRightView.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("原因");

        initView();
        return rootView;
    }

    private void initView() {
        mListView = (SmoothListView) mRootView.findViewById(R.id.list);

        // Each row shows the item content, with 其它 for empty content. A selected row gets the
        // highlight text and background colors, and every other row gets white text on a
        // transparent background.
        mAdapter = new Adapter<>(null, new ViewHolderRefresher<HeaderHolder<DDRejectCause.DDRejectCauseItemData>>() {
            @Override
            public void onItemViewRefresh(HeaderHolder<DDRejectCause.DDRejectCauseItemData> viewHolder) {
                DDRejectCause.DDRejectCauseItemData data = viewHolder.getData();
                if (data == null) {
                    return;
                }

                viewHolder.tvTitle.setText(TextUtils.isEmpty(data.content) ? "其它" : data.content);
                int textColor = data.selected ? Color.parseColor("#F9A408") : Color.WHITE;
                viewHolder.tvTitle.setTextColor(textColor);

                String bgColorStr = data.selected ? "#991B3D68" : "#00000000";
                int bgColor = Color.parseColor(bgColorStr);
                viewHolder.getRootView().setBackgroundColor(bgColor);
            }
        });

        mListView.setAdapter(mAdapter);
        // The reason list is loaded in one piece, so pull-to-refresh and load-more are turned off.
        mListView.setRefreshEnable(false);
        mListView.setLoadMoreEnable(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before the adapter item is read. For
                // example, a click reported at position 3 reads item 2, and the same reduced index
                // goes to onReasonSelected.
                DDRejectCause.DDRejectCauseItemData data = (DDRejectCause.DDRejectCauseItemData) mAdapter.getItem(position - 1);
                // The custom slot is the item with code 其它 and no content yet. Tapping it clears
                // every highlight and opens the input page instead of selecting the item.
                // curSelectedPos is left unchanged, so onFragmentResult can restore that highlight
                // if the input is cancelled.
                if (data.code.equals("其它") && TextUtils.isEmpty(data.content)) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).selected = false;
                    }

                    lastSelectedReason = null;
                    DDRejectReasonInputFragment fragment = DDRejectReasonInputFragment.newInstance();
                    showFragmentForResult(fragment, true, true, REQ_DD_REJECT_REASON_INPUT);
                } else {
                    onReasonSelected(position - 1, data);
                }
            }
        });

        btn_sure = (Button) mRootView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is stored on the sku item, or else on the waybill item, before the
                // request, so the param returned as the result carries it.
                if (param.skuItem != null) {
                    param.skuItem.setRefuseCause(curSelectedReasonContent);
                } else if (param.waybillItem != null) {
                    param.waybillItem.setRefuseCause(curSelectedReasonContent);
                }

                showBusy(true);
                final PickupFailReasonFragment fragment = PickupFailReasonFragment.this;
                Subscriber<MtopPickup.Response> s = new Subscriber<MtopPickup.Response>() {
                    @Override
                    public void onCompleted() {
                        if (fragment != null) {
                            fragment.showBusy(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fragment != null) {
                            fragment.showBusy(false);
                            fragment.showErrorInfoFromMtop(e);
                        }
                    }

                    @Override
                    public void onNext(MtopPickup.Response response) {
                        if (fragment != null) {
                            fragment.showBusy(false);
                            fragment.showInfoToast("操作成功");
                        }
                        // On success the updated param goes back to the caller as the result and
                        // the page closes.
                        fragment.setResult(Activity.RESULT_OK, param);
                        fragment.popBackStack();

                    }
                };
                MtopPickup.Request request = new MtopPickup.Request(PermissionManager.getDefaultPermission());
                // The schedule center code is read three parents above the waybill item and the
                // order code one parent above it, so submitting requires param.waybillItem to be
                // set.
                request.scheduleCenterId = param.waybillItem.getParent().getParent().getParent().getScheduleCenterCode();
                request.reason = curSelectedReasonContent;
                // Fixed pickup status value sent by this page.
                request.pickupStatus = "3";
                request.transOrderCode = param.waybillItem.getParent().getTransOrderCode();
                MtopMgr.createMtopSubscription(request, s);
            }
        });

        // Sets the initial button state from curSelectedPos, which is -1 on first creation, so the
        // button starts disabled.
        refreshBtnState();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == REQ_DD_REJECT_REASON_INPUT) {
            // Back without 确定 brings no reason: the choice the page had stays.
            if (resultCode != Activity.RESULT_OK) {
                if (curSelectedPos >= 0) {
                    datas.get(curSelectedPos).selected = true;
                }
                return;
            }
            // Confirmed input always goes into the last entry, which setListData also treats as
            // the custom slot. That entry becomes both the selection and the submit text. The
            // click handler has already cleared the other highlights.
            DDRejectCause.DDRejectCauseItemData item = datas.get(datas.size() - 1);
            item.content = (String) data;
            item.selected = true;
            curSelectedPos = datas.size() - 1;

            curSelectedReasonContent = item.content;
        } else {
            super.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Toggles the tapped item. Tapping the selected item again clears the selection, which sets
     * curSelectedPos to -1 and disables the button. Tapping another item clears the previous one:
     * with item 2 selected, tapping item 5 marks 5, unmarks 2 and sets curSelectedPos to 5.
     * Setting lastSelectedReason to null first stops setListData from reselecting the stored
     * reason on a later rebind.
     */
    public void onReasonSelected(int position, DDRejectCause.DDRejectCauseItemData dd) {
        //单选,而且是记录唯一的选中
        lastSelectedReason = null;
        dd.selected = !dd.selected;
        if (dd.selected && curSelectedPos >= 0 && curSelectedPos != position) {
            ((DDRejectCause.DDRejectCauseItemData) mAdapter.getItem(curSelectedPos)).selected = false;
        }

        if (dd.selected) {
            curSelectedPos = position;

            curSelectedReasonContent = dd.content;
        } else {
            curSelectedPos = -1;
        }
        mAdapter.notifyDataSetChanged();
        refreshBtnState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty datas means no list has been loaded yet; otherwise the retained list and its
        // selection are rebound without a request.
        if (datas.isEmpty()) {
            LogUtil.d();
            requestReason();
        } else {
            setListData(datas, parentData);
            refreshBtnState();
            LogUtil.d();
        }
    }

    /**
     * Uses the static cache only when it belongs to the same order group type and holds a result
     * other than "{}". Otherwise it clears the cache and fetches reasons for the pickUp scene,
     * using bill type DD when there is no param.
     */
    public void requestReason() {
        if (param != null && !TextUtils.isEmpty(memCacheType) && memCacheType.equals(param.orderGroupType) && memCacheReason != null && memCacheReason.data != null && memCacheReason.data.result != null && !"{}".equals(memCacheReason.data.result)) {
            LogUtil.d("getReasonFromMem");
            parseReason(memCacheReason);
        } else {
            cleanMemCache();

            GetDDCauseListRequest request = new GetDDCauseListRequest(PermissionManager.getDefaultPermission());
            if (param != null) {
                request.setOrderBillType(param.orderGroupType);
                // The type is recorded before the response arrives; onError clears both cache
                // fields, so a failed fetch leaves no type paired with missing data.
                memCacheType = param.orderGroupType;
            } else {
                request.setOrderBillType("DD");
            }
            request.setScenes("pickUp");

            showBusy(true);
            MtopMgr.createMtopSubscription(request, new Subscriber<DDRejectCauseResponse>() {
                @Override
                public void onCompleted() {
                    showBusy(false);
                }

                @Override
                public void onError(Throwable e) {
                    showBusy(false);
                    showErrorInfoFromMtop(e);
                    cleanMemCache();
                }

                @Override
                public void onNext(DDRejectCauseResponse response) {
                    LogUtil.d(response);
                    // The raw response is cached, so a later instance for the same group type can
                    // parse it again without a request.
                    memCacheReason = response;
                    parseReason(response);
                }
            });
        }
    }

    public void parseReason(DDRejectCauseResponse response) {
        // Replaces each backslash-quote pair in the result string with a plain quote before
        // parsing, and passes a new empty group list for setListData to fill.
        setListData(DDRejectCause.parseCauseList(response.data.result.replace("\\\"", "\"")), new ArrayList<DDRejectCause.DDRejectCauseGroupData>());
    }


    /**
     * Collects the distinct groups in item order and marks every item whose content equals
     * lastSelectedReason. It then hands the lists to the adapter, scrolls to the selection and
     * updates the button. For example, with lastSelectedReason "X" and items A, X, B, item 1 is
     * marked and curSelectedPos becomes 1.
     */
    public void setListData(List<DDRejectCause.DDRejectCauseItemData> dds, List<DDRejectCause.DDRejectCauseGroupData> parents) {
        String selectedParentName = null;
        for (int i = 0; i < dds.size(); i++) {

            // Each group is added once, at the position of its first item, as judged by the
            // group's equals.
            if (!parents.contains(dds.get(i).parent)) {
                parents.add(dds.get(i).parent);
            }

            // When several items share that content, all of them are marked, and the last one
            // decides curSelectedPos.
            if (!TextUtils.isEmpty(lastSelectedReason) && lastSelectedReason.equals(dds.get(i).content)) {
                dds.get(i).selected = true;

                curSelectedPos = i;
                selectedParentName = dds.get(i).parent.name;
            }
        }

        // A stored reason that matches no item is treated as custom text and placed in the last
        // entry. This is skipped for an empty list and assumes that the custom slot is in the
        // last group.
        if (!TextUtils.isEmpty(lastSelectedReason) && selectedParentName == null && !dds.isEmpty()) {
            LogUtil.d("包裹上设置的原因不为空,但原因列表里找不到.那么原因是自定义的,需要重新给列表最后一项赋值");
            //原因列表找不到,这个原因是自定义的.这里重新给这个值赋值到列表中
            dds.get(dds.size() - 1).content = lastSelectedReason;
            dds.get(dds.size() - 1).selected = true;

            selectedParentName = parents.get(parents.size() - 1).name;
            curSelectedPos = dds.size() - 1;
        }

        // Covers a rebind where nothing was stored on the item but an entry was picked on this
        // page and not yet submitted.
        if (selectedParentName == null && curSelectedPos >= 0) {
            LogUtil.d("之前没有在包裹上赋原因的值;但在此界面上选择过原因,只是没有提交");
            selectedParentName = dds.get(curSelectedPos).parent.name;
        }

        // The lists passed in replace the fields, so onResume rebinds exactly what was shown last.
        parentData = parents;
        datas = dds;
        mAdapter.setList(datas);

        if (curSelectedPos >= 0) {
            mListView.smoothScrollToPosition(curSelectedPos);
        }

        refreshBtnState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static cache here makes the next instance fetch the reasons again.
        cleanMemCache();
        LogUtil.d();
    }

    public static void cleanMemCache() {
        memCacheReason = null;
        memCacheType = null;
    }

    public void refreshBtnState() {
        btn_sure.setEnabled(curSelectedPos >= 0);
    }

    /**
     * Row holder that hands all binding to the shared refresher, passing itself so the refresher
     * can read getData and style tvTitle and the root view.
     */
    public static class HeaderHolder<D> extends BaseItemViewHolder<D> {
        public TextView tvTitle;
        ViewHolderRefresher refresher;

        public HeaderHolder(ViewGroup parent, ViewHolderRefresher<? extends BaseItemViewHolder> refresher) {
            super(parent);
            this.refresher = refresher;
        }

        @Override
        public int getLayoutID() {
            return R.layout.expandable_list_item_parent;
        }

        @Override
        public void initView(View rootView) {
            tvTitle = (TextView) rootView.findViewById(R.id.tv);
        }

        @Override
        public void onRefreshView(D data) {
            refresher.onItemViewRefresh(this);
        }
    }

    public interface ViewHolderRefresher<H> {
        void onItemViewRefresh(H holder);
    }

    /**
     * Creates every row as a HeaderHolder that shares one refresher. This page passes a null
     * item-child listener, and row taps arrive through the list's OnItemClickListener.
     */
    private static class Adapter<D> extends BaseListAdapter<D, HeaderHolder<D>> {
        ViewHolderRefresher refresher;

        public Adapter(BaseItemViewHolder.OnItemChildViewClickListener<D> itemClickListener, ViewHolderRefresher v) {
            super(itemClickListener);
            refresher = v;
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeaderHolder<>(parent, refresher);
        }
    }

}
