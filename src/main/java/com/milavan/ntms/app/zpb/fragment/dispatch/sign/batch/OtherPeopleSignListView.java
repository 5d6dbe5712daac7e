/*
 * Renders the other signers as a list of names that neither refreshes nor pages, inside the
 * other_people_sign_list layout. The presenter arrives in the constructor and again through
 * setPresenter. onViewCreated builds the Adapter, whose ItemViewHolders leave drawing to a
 * refresher that shows only the site name and makes the row container the click target. A row tap
 * logs a tracker click with the selected waybill ids from the fragment's WayItemGroup and then
 * hands the site to the presenter; the close icon asks the presenter to close. onViewDestroyed
 * drops the adapter and presenter, after which taps are ignored.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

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
import com.milavan.ntms.app.zpb.fragment.dispatch.DeliveryTrackerUtil;
import com.milavan.ntms.app.zpb.model.CustomSiteModelV2;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.utils.ViewUtils;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.List;

public class OtherPeopleSignListView extends ViewBase implements OtherPeopleSignListContract.IView,View.OnClickListener {

    /**
     * Created in onViewCreated; showList uses it, so the list can only be shown between
     * onViewCreated and onViewDestroyed.
     */
    Adapter<CustomSiteModelV2> adapter;
    SmoothListView list;

    private RelativeLayout viewRoot;
    private RelativeLayout titleView;
    private RelativeLayout emptyView;

    private TextView tvEmpty;
    private RelativeLayout bottomPannel;

    boolean canDelete = true;
    OtherPeopleSignListContract.IPresenter presenter;

    public OtherPeopleSignListView(LayoutInflater inflater, @Nullable ViewGroup container, OtherPeopleSignListContract.IPresenter presenter) {

        super(inflater, container);
        this.presenter = presenter;

    }

    @Override
    protected void initView() {
        viewRoot = (RelativeLayout) findViewById(R.id.view_root);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        list = (SmoothListView) findViewById(R.id.list);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Paging and pull-to-refresh are off because the whole list comes at once from the
        // fragment arguments.
        list.setLoadMoreEnable(false);
        list.setRefreshEnable(false);
        // The empty view starts hidden, and showList keeps it hidden.
        emptyView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
       // Only the close icon is registered with this listener.
       if(v.getId() == R.id.iv_close){
           presenter.toClosePage();
       }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.other_people_sign_list;
    }

    @Override
    public void setPresenter(Object t) {
        // The cast throws ClassCastException for any other presenter type.
        this.presenter = (OtherPeopleSignListContract.IPresenter) t;
    }


    @Override
    public void onViewCreated() {
        adapter=new Adapter<CustomSiteModelV2>(new BaseItemViewHolder.OnItemChildViewClickListener<CustomSiteModelV2>() {

            @Override
            public void onClick(View v, CustomSiteModelV2 data) {

                if (presenter == null) {
                    return;
                }
                // Only taps on the row container count; other child views are ignored.
                if (v.getId() == R.id.rv_item_container) {
                    // Stays null when the presenter is another type or its fragment was released;
                    // the tracker click still fires, with ids built from null.
                    WayItemGroup groupItem = null;
                    if (presenter instanceof OtherPeopleSignListPresenter && ((OtherPeopleSignListPresenter) presenter).fragment != null) {
                        groupItem = ((OtherPeopleSignListPresenter) presenter).fragment.getWayItemGroup();
                    }
                    Tracker.getInstance().click(new NodeClick("Click_CN_sign_other_people_type")
                            .addParam("ids", DeliveryTrackerUtil.generateSelectedWayBillIds(groupItem)));
                    presenter.onSiteSelected(data);
                }
            }

        }, null, new SimpleListView.SimpleItemViewHolderRefresher<ItemViewHolder<CustomSiteModelV2>>() {
            @Override
            public void onItemViewRefresh(ItemViewHolder baseItemViewHolder) {

                // Each row shows only the site's pointName, with the subtitle and close icon
                // hidden.
                CustomSiteModelV2 site = (CustomSiteModelV2) baseItemViewHolder.getData();
                baseItemViewHolder.tv.setText(site.pointName);
                baseItemViewHolder.tvSub.setVisibility(View.GONE);
                baseItemViewHolder.ivClose.setVisibility(View.GONE);
                // Makes the container the clickable child that the click listener above receives.
                baseItemViewHolder.setViewClickable(baseItemViewHolder.rvItemContainer);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void onViewDestroyed() {

        adapter =null;
        presenter=null;
    }


    @Override
    public void setSearchViewHolder(SearchViewHolder mSearchViewHolder) {
        // The header shows a fixed title, with the search field and right view hidden.
        SearchViewHolder holder = mSearchViewHolder;
        holder.mRightView.setVisibility(View.GONE);
        holder.mTitleView.setVisibility(View.VISIBLE);
        holder.mTitleView.setText("请选择代收人");
        holder.mRightView.setVisibility(View.GONE);
        holder.mSearchGroup.setVisibility(View.GONE);
    }

    @Override
    public void showList(List list) {

        // Height is set from the row count before the data lands; for example, 3 sites size the
        // list for 3 rows.
        ViewUtils.setListViewHeight(this.list, list != null ? list.size() : 0);
        adapter.setList(list);
        boolean isEmpty = list.isEmpty();
        // An empty list hides the list view while the empty view also stays hidden, so nothing is
        // shown.
        this.list.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Row holder that inflates item_pickup_site and leaves all content binding to the refresher.
     */
    public static class ItemViewHolder<D> extends SimpleListView.SimpleItemViewHolder<D> {

        private RelativeLayout rvItemContainer;

        private TextView tv;
        private TextView tvSub;
        private ImageView ivClose;
        private View ivLine;
        private TextView tvRight;


        public ItemViewHolder(ViewGroup parent, SimpleListView.SimpleItemViewHolderRefresher refresher) {
            super(parent, refresher);
            this.refresher = refresher;
        }

        @Override
        public void initView(View contentView) {
            rvItemContainer = (RelativeLayout) contentView.findViewById(R.id.rv_item_container);
            tv = (TextView) contentView.findViewById(R.id.tv);
            tvSub = (TextView) contentView.findViewById(R.id.tv_sub);
            tvSub.setVisibility(View.GONE);
            ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            ivLine = contentView.findViewById(R.id.iv_line);
            tvRight = (TextView) contentView.findViewById(R.id.tv_right);
            tv.setClickable(false);
        }

        @Override
        public void onRefreshView(D data) {
            // The refresher reads the row's data through getData, not through this argument.
            SimpleListView.SimpleItemViewHolderRefresher<ItemViewHolder<D>> refresher = this.refresher;
            refresher.onItemViewRefresh(this);
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_pickup_site;
        }
    }

    /**
     * Hands its single refresher to every row holder it creates.
     */
    public static class Adapter<D> extends BaseListAdapter<D, SimpleListView.SimpleItemViewHolder<D>> {
        SimpleListView.SimpleItemViewHolderRefresher refresher;

        public Adapter(@Nullable BaseItemViewHolder.OnItemChildViewClickListener<D> mClickListener,
                       @Nullable BaseItemViewHolder.OnItemChildViewLongClickListener<D> mLongClickListener
                , SimpleListView.SimpleItemViewHolderRefresher refresher) {
            super(mClickListener, mLongClickListener);
            this.refresher = refresher;
        }

        @Override
        public BaseItemViewHolder<D> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OtherPeopleSignListView.ItemViewHolder<D>(parent, refresher);
        }
    }
}
