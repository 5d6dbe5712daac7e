/*
 * Shows the pickup-site list page as the view layer over a list of PickupSiteDataBean rows that
 * cannot be refreshed, and passes user actions to the presenter. initView wires the page-level
 * buttons. onViewCreated then builds the row click listener and a refresher that Adapter hands to
 * each ItemViewHolder. showList feeds data in later, so onViewCreated must run before showList.
 * Row taps reach the presenter as a selection or a delete, the add and select actions are also
 * reported to Tracker, and onViewDestroyed drops adapter and presenter, after which row clicks are
 * ignored.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.list;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListView;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.fragment.dispatch.DeliveryTrackerUtil;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.utils.ViewUtils;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.text.DecimalFormat;
import java.util.List;

public class PickupSiteListView extends ViewBase implements PickupSiteListContract.IView, View.OnClickListener {

    /**
     * Created in onViewCreated and cleared in onViewDestroyed; showList dereferences it, so
     * showList may only be called between those two.
     */
    Adapter<PickupSiteDataBean> adapter;
    PickupSiteListContract.IPresenter presenter;
    private RelativeLayout titleView;
    private RelativeLayout viewRoot;
    private RelativeLayout emptyView;
    private TextView tvEmpty;
    private TextView tvAddHint;
    private SmoothListView list;

    public PickupSiteListView(LayoutInflater inflater, @Nullable ViewGroup parent, PickupSiteListContract.IPresenter presenter) {
        super(inflater, parent);
        this.presenter = presenter;
    }

    private RelativeLayout bottomPannel;
    @Override
    protected void initView() {
        viewRoot = (RelativeLayout) findViewById(R.id.view_root);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvAddHint = (TextView) findViewById(R.id.tv_add_hint);
        list = (SmoothListView) findViewById(R.id.list);
        // The page close button shares the id iv_close with the delete icon inside each row;
        // onClick here only sees the page's button, while row icons go through the listener built
        // in onViewCreated.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.add_text).setOnClickListener(this);

        // Pull-to-refresh and load-more are switched off, so the list only changes through
        // showList; the empty-state views start hidden and showList keeps emptyView hidden.
        list.setLoadMoreEnable(false);
        list.setRefreshEnable(false);
        emptyView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        tvAddHint.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_text) {
            Tracker.getInstance().click(new NodeClick("Click_CN_create_substitute_site"));
            presenter.toAddNew();
        } else if (id == R.id.iv_close) {
            presenter.toClosePage();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.pickup_site_list;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts without checking, so passing anything other than a
        // PickupSiteListContract.IPresenter throws ClassCastException.
        this.presenter = (PickupSiteListContract.IPresenter) presenter;
    }

    @Override
    public void onViewCreated() {
        BaseItemViewHolder.OnItemChildViewClickListener<PickupSiteDataBean> clickListener = new BaseItemViewHolder.OnItemChildViewClickListener<PickupSiteDataBean>() {
            @Override
            public void onClick(View v, PickupSiteDataBean data) {
                // presenter is nulled in onViewDestroyed, so a click that arrives after
                // destruction is dropped here.
                if (presenter == null) {
                    return;
                }

                if (v.getId() == R.id.iv_close) {
                    presenter.deletePickupSite(data);
                } else if (v.getId() == R.id.rv_item_container) {
                    // The waybill group is reached only through the concrete
                    // PickupSiteListPresenter and its fragment; for any other presenter, or when
                    // there is no fragment, null is passed to generateSelectedWayBillIds for the
                    // tracking ids.
                    WayItemGroup wayItemGroup = null;
                    if (presenter instanceof PickupSiteListPresenter) {
                        if (((PickupSiteListPresenter) presenter).fragment != null) {
                            wayItemGroup = ((PickupSiteListPresenter) presenter).fragment.getWayItemGroup();
                        }
                    }

                    Tracker.getInstance().click(new NodeClick("Click_CN_sign_substitute_site_type")
                            .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(wayItemGroup)));
                    // The tracking event is sent before the selection is handed on, so it is
                    // logged even if onSiteSelected leaves the page.
                    presenter.onSiteSelected(data);
                }
            }
        };
        SimpleListView.SimpleItemViewHolderRefresher refresher = new SimpleListView.SimpleItemViewHolderRefresher<ItemViewHolder<PickupSiteDataBean>>() {
            @Override
            public void onItemViewRefresh(final ItemViewHolder holder) {
                // The bean is read from the holder rather than from onRefreshView's argument, so
                // this cast ties the refresher to PickupSiteDataBean rows.
                final PickupSiteDataBean data = (PickupSiteDataBean) holder.getData();
                holder.tv.setText(data.pointName);
                holder.tvSub.setVisibility(View.GONE);
                holder.tvSub.setText(String.format("本月代收%d次", data.monthServeTimes));

                holder.ivClose.setVisibility(View.GONE);
                // The distance label appears only for a positive distance; zero or a negative
                // value hides the right-hand text instead of showing an empty label.
                if (data.distance > 0) {
                    holder.tvRight.setVisibility(View.VISIBLE);
                    holder.tvRight.setText(transform((int) data.distance));
                } else {
                    holder.tvRight.setVisibility(View.GONE);
                }
                // Registers the row container with the holder's click handling, which is how a tap
                // reaches the rv_item_container branch of clickListener.
                holder.setViewClickable(holder.rvItemContainer);
            }
        };
        // No long-click listener is supplied.
        adapter = new Adapter<>(clickListener, null, refresher);
        list.setAdapter(adapter);
    }

    /**
     * Formats meters for the row's right label: above 10000 gives ">10km", above 1000 gives
     * kilometers with one decimal (2500 gives "2.5km"), 1 to 1000 gives the number followed by 米,
     * and 0 or less returns the empty string. Exactly 10000 is not above the cap, so it prints
     * "10.0km".
     */
    private static String transform(int distance) {
        String str = "";
        if (distance > 10000) {
            str = ">10km";
        } else {
            if (distance > 1000) {
                DecimalFormat df = new DecimalFormat("0.0");
                float n = distance / 1000.0f;
                str = df.format(n) + "km";
            } else if (distance > 0) {
                str = distance + "米";
            }
        }
        return str;
    }

    @Override
    public void onViewDestroyed() {
        adapter = null;
        presenter = null;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder vh) {
        vh.mRightView.setVisibility(View.GONE);
        vh.mTitleView.setVisibility(View.VISIBLE);
        vh.mTitleView.setText("代收点");
        vh.mRightView.setVisibility(View.GONE);
        vh.mSearchGroup.setVisibility(View.GONE);
    }

    @Override
    public void showList(List list) {
        int countNum = list != null?list.size():0;
        ViewUtils.setListViewHeight(this.list,countNum);
        adapter.setList(list);
        boolean empty = list == null || list.isEmpty();
        this.list.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    boolean canDelete = true;

    @Override
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Builds the same ItemViewHolder type with the same refresher whatever the viewType, so all
     * rows share one binding routine.
     */
    public static class Adapter<D> extends BaseListAdapter<D, SimpleListView.SimpleItemViewHolder<D>> {
        SimpleListView.SimpleItemViewHolderRefresher refresher;

        public Adapter(BaseItemViewHolder.OnItemChildViewClickListener<D> clickListener, BaseItemViewHolder.OnItemChildViewLongClickListener<D> longClickListener, SimpleListView.SimpleItemViewHolderRefresher refresher) {
            super(clickListener, longClickListener);
            this.refresher = refresher;
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder<D>(parent, refresher);
        }
    }

    /**
     * initView caches the child views that the refresher from onViewCreated writes to, and
     * onRefreshView passes all binding to that refresher.
     */
    public static class ItemViewHolder<D> extends SimpleListView.SimpleItemViewHolder<D> {
        private RelativeLayout rvItemContainer;
        private TextView tv;
        private TextView tvSub;
        private ImageView ivClose;
        private View ivLine;
        private TextView tvRight;

        public ItemViewHolder(ViewGroup root, SimpleListView.SimpleItemViewHolderRefresher refresher) {
            super(root, refresher);
            this.refresher = refresher;
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_pickup_site;
        }

        @Override
        public void initView(View rootView) {
            rvItemContainer = (RelativeLayout) rootView.findViewById(R.id.rv_item_container);
            tv = (TextView) rootView.findViewById(R.id.tv);
            tvSub = (TextView) rootView.findViewById(R.id.tv_sub);
            tvSub.setVisibility(View.GONE);
            ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
            ivLine = rootView.findViewById(R.id.iv_line);
            tvRight = (TextView) rootView.findViewById(R.id.tv_right);
            // Keeps the title text from taking clicks, so a tap on it is handled by the row
            // container.
            tv.setClickable(false);
        }

        @Override
        public void onRefreshView(D data) {
            // The data argument is not used; the refresher fetches the bean through getData().
            refresher.onItemViewRefresh(this);
        }
    }


}
