/*
 * Shows a titled list of sites with an optional search entry and passes taps to a presenter. The
 * constructor inflates the layout into the container and wires the search text, the list and its
 * adapter. The presenter arrives later through setPresenter and receives toSearch and onSelect
 * calls. showList replaces the adapter's contents. Each row is either a section title or a site,
 * each with its own layout and holder, and title rows ignore taps.
 */
package com.milavan.ntms.app.zpb.fragment.transfer;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示list
 */

public class TransferSiteView implements TransferSiteListContract.IView {

    private View mRootView;
    private TextView mSearchTv;
    private TextView mTitleTv;
    private ListView mListView;
    private SiteListAdapter mAdapter;

    private TransferSiteListContract.IPresenter mPresenter;

    public TransferSiteView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // With attachToRoot true the layout joins the container, and when a container is given
        // inflate returns the container itself, so the lookups below search its whole tree.
        mRootView = inflater.inflate(R.layout.fragment_transfer_site_selector, container, true);
        initView();
    }

    private void initView() {
        mListView = mRootView.findViewById(R.id.fragment_transfer_site_lv);
        mTitleTv = mRootView.findViewById(R.id.fragment_transfer_title_tv);
        mSearchTv = mRootView.findViewById(R.id.fragment_transfer_search_tv);

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on setPresenter having run before any tap; onDestroy sets mPresenter back
                // to null.
                mPresenter.toSearch();
            }
        });

        mAdapter = new SiteListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every element given to showList must be a BaseBean or a subclass, or this cast
                // throws.
                BaseBean b = (BaseBean) mAdapter.getItem(position);
                if (b == null || TextUtils.isEmpty(b.text)) {
                    return;
                }

                // These are the same two section-title texts that getItemViewType tests, so title
                // rows never reach the presenter. This test looks only at text, so a bean with one
                // of these texts is skipped even when it has a value.
                if (b.text.equals("常用站点") || b.text.equals("全部站点")) {
                    return;
                }

                mPresenter.onSelect(b);
            }
        });

    }

    @Override
    public void setPresenter(Object presenter) {
        mPresenter = (TransferSiteListContract.IPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void showSearch() {
        mSearchTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearch() {
        mSearchTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        mPresenter = null;
    }

    @Override
    public void showList(List l) {
        // The list is passed on as a raw type; setList copies its elements, so later changes to
        // the caller's list show only after another showList.
        mAdapter.setList(l);
    }

    private static class SiteListAdapter extends BaseAdapter {

        public static final int TYPE_TITLE = 0;
        public static final int TYPE_SITE = 1;

        private List<BaseBean> siteList = new ArrayList<>();

        public SiteListAdapter() {
            siteList = new ArrayList<>();

        }

        /**
         * Replaces all items in the same list object and tells the ListView to redraw; a null
         * argument throws from addAll after the old items are already cleared.
         */
        public void setList(List<BaseBean> l) {
            siteList.clear();
            siteList.addAll(l);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return siteList.size();
        }

        @Override
        public Object getItem(int position) {
            return siteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A row is a title only when its value is empty and its text is one of the two
            // section-title texts. Such a text with value null gives TYPE_TITLE, while the same
            // text with a non-empty value gives TYPE_SITE.
            if (TextUtils.isEmpty(siteList.get(position).value) && !TextUtils.isEmpty(siteList.get(position).text) && (siteList.get(position).text.equals("全部站点") || siteList.get(position).text.equals("常用站点"))) {
                return TYPE_TITLE;
            } else {
                return TYPE_SITE;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of values getItemViewType can return, 0 and 1, for the
            // ListView's view recycling.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each position reports its view type, so the ListView only passes back a convertView
            // built for that type, and the tag cast in each branch finds the holder made there.
            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    ItemHolderTitle titleHolder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_search_title_item, null);
                        titleHolder = new ItemHolderTitle();
                        titleHolder.tvTitle = (TextView) convertView.findViewById(R.id.title_name_tv);
                        convertView.setTag(titleHolder);
                    } else {
                        titleHolder = (ItemHolderTitle) convertView.getTag();
                    }
                    titleHolder.setData(siteList.get(position));
                    break;
                case TYPE_SITE:
                    ItemHolder holder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_type_item, null);
                        holder = new ItemHolder();
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.tvTitle.setLines(1);
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                    }
                    holder.setData(siteList.get(position));
                    break;
            }
            return convertView;
        }
    }

    /**
     * Holder for a section-title row; setData shows only the bean's text.
     */
    private static class ItemHolderTitle {
        public View rootView;
        public TextView tvTitle;

        public static ItemHolderTitle create(ViewGroup parent) {
            ItemHolderTitle holder = new ItemHolderTitle();
            holder.init(parent);
            return holder;
        }

        public static ItemHolderTitle setData(View view, BaseBean model) {
            ItemHolderTitle holder = (ItemHolderTitle) view.getTag();
            holder.setData(model);
            return holder;
        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_search_title_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.title_name_tv);
            rootView.setTag(this);
        }

        public ItemHolderTitle setData(BaseBean model) {
            tvTitle.setText(model.text);
            return this;
        }
    }

    /**
     * Holder for a site row; it too shows only the text, while the value stays in the bean that
     * onSelect receives.
     */
    private static class ItemHolder {
        public View rootView;
        public TextView tvTitle;

        public static ItemHolder create(ViewGroup parent) {
            ItemHolder holder = new ItemHolder();
            holder.init(parent);
            return holder;
        }

        public static ItemHolder setData(View view, BaseBean model) {
            ItemHolder holder = (ItemHolder) view.getTag();
            holder.setData(model);
            return holder;
        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_type_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_name);
            rootView.setTag(this);
        }

        public ItemHolder setData(BaseBean model) {
            tvTitle.setText(model.text);
            return this;
        }
    }
}
