/*
 * Shows a paged, pull-to-refresh list of past trunk transport tasks, each row expandable to reveal
 * its stop points. Pages of 20 are requested through MtopImpl under one request id, and the base
 * fragment's callbacks route the outcome back here by that id: beforeHandlerMessage stops the list
 * indicators, onLoading may show a busy state, and onHandlerResult or onError updates the adapter
 * and the empty view. The first load is posted after the view is set up, and later pages are
 * derived from how many rows the adapter already holds.
 */
package com.milavan.ntms.app.zyb.fragment.trunk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.XYPBManager;
import com.milavan.ntms.app.zyb.adapter.trans.TrunkTransportAdapter;
import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;
import com.milavan.ntms.app.zyb.mtop.request.trunk.GetTrunkHistoryDataRequest;
import com.milavan.ntms.app.zyb.mtop.response.trunk.GetTrunkHistoryDataResponse;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class TrunkTransportedFragment extends PermissionFragment {

    /**
     * Request id passed to requestMtop and matched in every callback switch, so only this
     * fragment's history request takes the custom handling below.
     */
    private static final int WHAT_GET_HISTORY_DATA = 8193;
    /**
     * Page size sent with each request and also used to decide whether more pages may exist.
     */
    private static final int PAGE_SIZE = 20;

    private TrunkTransportedAdapter mAdapter;
    private SmoothListView mListView;

    private View mEmptyView;

    public static TrunkTransportedFragment makeFragment() {
        return new TrunkTransportedFragment();
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ZYB_SUPPLIER_TRANS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView so rows survive view recreation, which is why
        // initView only auto-loads when the adapter is empty.
        mAdapter = new TrunkTransportedAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = initDefaultHeader(inflater, container);
        // The list layout is inflated into mRootLayout, which initDefaultHeader is expected to set
        // up, and the header view is what gets returned.
        inflater.inflate(R.layout.appzyb_layout_trunk_transported, mRootLayout);
        return contentView;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.trans_history_title);

        mListView = (SmoothListView) ItemHolder.findElementById(view, R.id.appzyb_transported_listview);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mListView.setLoadMoreEnable(true);
        mListView.setRefreshEnable(true);
        // Clears any indicator state left over before the listener and adapter are attached.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setSmoothListViewListener(mOnSmoothListener);
        mListView.setAdapter(mAdapter);
        // Only an empty adapter triggers the automatic first load, so returning to a recreated
        // view keeps the rows already fetched.
        if (mAdapter.getData().size() == 0) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires 500 ms later, by which time the fragment may be detached,
                    // so it skips the request in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    loadTrunkingData(1);
                }
            }, 500);
        }
    }

    private void loadTrunkingData(int page) {
        // The permission code of this page is passed into the request.
        GetTrunkHistoryDataRequest request = new GetTrunkHistoryDataRequest(getPermission().getCode());
        request.setCurrentPage(page).setPageSize(PAGE_SIZE);
        MtopImpl.requestMtop(WHAT_GET_HISTORY_DATA, request, this);
    }

    @Override
    public void beforeHandlerMessage(Object reqQ, int what) {
        super.beforeHandlerMessage(reqQ, what);
        // Runs before the result or error branch, so both refresh and load-more spinners stop
        // whatever the outcome.
        switch (what) {
            case WHAT_GET_HISTORY_DATA:
                if (mListView != null) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
                break;
        }
    }

    @Override
    public void onLoading(Object reqQ, int what) {
        switch (what) {
            case WHAT_GET_HISTORY_DATA:
                // A full-screen busy state is shown only for an empty list; with rows present the
                // list's own indicator is enough.
                if (mAdapter.getCount() == 0) {
                    showBusy(true);
                }
                break;
            default:
                super.onLoading(reqQ, what);
                break;
        }
    }

    @Override
    public void onError(Object reqQ, int what, String errorInfo, AsynEventException e) {
        switch (what) {
            case WHAT_GET_HISTORY_DATA:
                // Only an MtopException carries a server response whose message can be toasted;
                // other failures just fall through to the empty-view check.
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                    MtopResponse response = exception.getMtopResponse();
                    if (response != null) {
                        showInfoToast(response.getRetMsg());
                    }
                }
                // Shown after errors too, so a failed first load leaves a tappable empty view
                // instead of a blank screen.
                showEmptyView();
                break;
            default:
                super.onError(reqQ, what, errorInfo, e);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object reqQ, int what, Object result) {
        switch (what) {
            case WHAT_GET_HISTORY_DATA:
                // reqQ is the request built in loadTrunkingData, so its page number tells the
                // result handler whether to replace or append rows.
                onGetHistoryDataResult((GetTrunkHistoryDataRequest) reqQ, result);
                showEmptyView();
                break;
            default:
                super.onHandlerResult(reqQ, what, result);
                break;
        }
    }

    private void showEmptyView() {
        // With rows present the empty view is only hidden, never removed, so it can be reused
        // later.
        if (mAdapter.getCount() > 0) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            // Created once and cached; tapping it reloads page 1.
            if (mEmptyView == null) {
                mEmptyView = XYPBManager.showEmptyView(getContext(), mRootLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadTrunkingData(1);
                    }
                });
            }
            // Reattaches the cached view when it has been detached or moved under another parent,
            // since a view can only have one parent.
            if (mEmptyView.getParent() != mRootLayout) {
                if (mEmptyView.getParent() != null) {
                    ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                }
                mRootLayout.addView(mEmptyView);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void onGetHistoryDataResult(GetTrunkHistoryDataRequest request, Object response) {
        // Any other result type leaves the list and load-more state unchanged.
        if (response != null && response instanceof GetTrunkHistoryDataResponse) {
            GetTrunkHistoryDataResponse data = (GetTrunkHistoryDataResponse) response;
            List<DriverTaskVO> result = data.getData().result;
            // An empty page turns off load-more. An empty page 1 also clears all rows.
            if (result == null || result.size() < 1) {
                mListView.setLoadMoreEnable(false);
                if (request.getCurrentPage() == 1) {
                    mAdapter.clear();
                }
            } else {
                if (request.getCurrentPage() == 1) {
                    mAdapter.clearAndAdd(result);
                } else {
                    mAdapter.addAll(result);
                }
                // Load-more stays enabled only after a full page: a page of 20 keeps it on, a page
                // of 7 turns it off.
                mListView.setLoadMoreEnable(result.size() >= PAGE_SIZE);
            }
        }
    }

    private SmoothListView.ISmoothListViewListener mOnSmoothListener = new SmoothListView.ISmoothListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh re-enables load-more because an earlier short or empty page may have
            // turned it off.
            mListView.setLoadMoreEnable(true);
            loadTrunkingData(1);
        }

        @Override
        public void onLoadMore() {
            // The next page number follows from the row count: 40 rows gives 40 % 20 = 0 and
            // requests page 40 / 20 + 1 = 3, while 45 rows leaves a remainder of 5 and stops. An
            // empty list gives 0 and requests page 1.
            int count = mAdapter.getCount();
            // an incomplete last page means there is nothing more to load
            if (count % PAGE_SIZE > 0) {
                mListView.stopLoadMore();
            } else {
                loadTrunkingData(count / PAGE_SIZE + 1);
            }
        }
    };

    /**
     * Row adapter whose headers toggle the visibility of each task's stop-point container through
     * the task's cshow flag.
     */
    private static class TrunkTransportedAdapter extends TrunkTransportAdapter {

        public TrunkTransportedAdapter(Context context) {
            super(context);
        }

        @Override
        protected final int getLayoutId(ItemHolder holder) {
            return R.layout.appzyb_trunk_transported_group;
        }

        @Override
        protected void onFinishCreateView(final ItemHolder holder) {
            holder.setOnClickListener(R.id.appzyb_transported_head_open, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverTaskVO inlinedData = (DriverTaskVO) holder.getData();
                    // The expanded state lives on the data object, so it survives row recycling;
                    // notifyDataSetChanged then redraws every header through invalidateItemHeader.
                    inlinedData.cshow = !inlinedData.cshow;
                    ((ImageView) view).setImageResource(inlinedData.cshow ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_right);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void invalidateItemHeader(ItemHolder holder) {
            DriverTaskVO data = (DriverTaskVO) holder.getData();
            // Missing cities become empty strings, so a task with no cities shows just " - ".
            String fromCity = TextUtils.isEmpty(data.fromCity) ? "" : data.fromCity;
            String toCity = TextUtils.isEmpty(data.toCity) ? "" : data.toCity;
            holder.setText(R.id.appzyb_transported_head_poi, fromCity + " - " + toCity);
            // Without an arrival time the load order code is shown in the time slot instead.
            if (TextUtils.isEmpty(data.arriveTime)) {
                holder.setText(R.id.appzyb_transported_head_time, data.loadOrderCode);
            } else {
                holder.setText(R.id.appzyb_transported_head_time, data.arriveTime);
            }
            // Expanded rows hide the divider and show the stop points, and collapsed rows do the
            // reverse, matching the arrow icon set on click.
            holder.findViewById(R.id.appzyb_transported_head_divider).setVisibility(data.cshow ? View.GONE : View.VISIBLE);
            ((ImageView) holder.findViewById(R.id.appzyb_transported_head_open)).setImageResource(data.cshow ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_right);
            getStopPointsViewParent(holder).setVisibility(data.cshow ? View.VISIBLE : View.GONE);

        }

        @Override
        protected ViewGroup getStopPointsViewParent(ItemHolder holder) {
            return (ViewGroup) holder.findViewById(R.id.appzyb_transported_content);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is released and nulled before the base fragment tears down, and the null
        // check guards against onCreate never having run.
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
        super.onDestroy();
    }
}
