/*
 * Searches for a waybill number and lists it with its related waybills, then opens tracking for
 * the number that is tapped. doSearch sends the keyword as a waybill request under code 0x1001.
 * onHandlerResult reorders the returned numbers so the searched one comes first, followed by a
 * title row, then copies them into mResultList and hands them to ResultListAdapter. The adapter
 * tells title rows from number rows by comparing their text with the title string, and the click
 * listener uses the same test to ignore titles. onError empties the list so the empty-state text
 * takes the list's place.
 */
package com.milavan.ntms.app.zpb.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.mtop.request.GetBrotherWaybillRequest;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;
import java.util.List;

public class TrackSearchFragment extends SearchSimpleFragment {

    /**
     * History store name used both by the click handler, which inserts the search key, and by
     * getHistoryCacheDbName, so both point at one store.
     */
    private static final String TRACK_SEARCH_HISTORY_DBNAME = "track_search_history_dbname";

    /**
     * The fragment's copy of the rows; the adapter keeps its own list and receives a copy through
     * setList.
     */
    private List<String> mResultList = new ArrayList<>();
    private TextView mEmptyTV;
    private ListView mResultView;
    private ResultListAdapter mAdapter;

    /**
     * Stores the keyword and index as fragment arguments under "search_key" and "index".
     */
    public static MFragment newInstance(int index, String search) {
        TrackSearchFragment fragment = new TrackSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("search_key", search);
        arg.putInt("index", index);
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Both views must exist before any result or error arrives, because onHandlerResult and
        // onError switch their visibility.
        mResultView = (ListView) findElementById(rootView, R.id.fragment_search_result_lv);
        mEmptyTV = (TextView) findElementById(rootView, R.id.fragment_search_empty_tv);

        mAdapter = new ResultListAdapter();
        mResultView.setAdapter(mAdapter);
        mResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title rows are dividers, so tapping one records nothing and opens nothing.
                if (mAdapter.getItemViewType(position) == ResultListAdapter.TYPE_TITLE) {
                    return;
                }
                // The search key is saved to history, not the tapped number, and only when it is
                // non-empty; tapping a related waybill still stores the original query.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    XZPBManager.insert(TRACK_SEARCH_HISTORY_DBNAME, mSearchKey);
                }
                // The row text is itself the waybill number passed on to tracking.
                toBillTrack((String) mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void doSearch(String keyword) {
        // A blank keyword sends no request and leaves the current rows on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        GetBrotherWaybillRequest request = new GetBrotherWaybillRequest();
        request.setWaybillNo(keyword);
        request.setSession(UserManager.getSession());
        // 0x1001 is the request code; the result comes back as the what argument of
        // onHandlerResult, whose case uses the same value.
        MtopImpl.requestMtop(0x1001, request, this);
    }

    @Override
    public void onHandlerResult(Object sender, int what, Object obj) {
        super.onHandlerResult(sender, what, obj);
        switch (what) {
            case 0x1001:
                GetBrotherWaybillRequest.GetBrotherWaybillResponse response = (GetBrotherWaybillRequest.GetBrotherWaybillResponse) obj;
                // A null response or null data changes nothing, so the previous rows and
                // visibility stay as they were.
                if (!(response == null || response.getData() == null)) {
                    mResultList.clear();
                    // This is the response's own list, so the removal and inserts below change it
                    // in place before it is copied.
                    List<String> list = response.getData().getResult();

                    // The list is reshaped only when there are two or more results; a single
                    // result is shown as is, with no title. Example with key "A" and results [A,
                    // B]: remove gives [B], the title insert gives [title, B], and the key insert
                    // gives [A, title, B]. If the key is absent, [B, C] becomes [A, title, B, C].
                    // remove drops only the first equal entry.
                    if (list != null && list.size() > 1) {
                        //如果返回的结果和搜索词相同，说明是单号
                        list.remove(mSearchKey);

                        //添加分割线
                        list.add(0, "关联运单");
                        //添加单条单号数据
                        list.add(0, mSearchKey);
                    }
                    if (list != null) {
                        mResultList.addAll(list);
                    }
                    // setList copies the rows into the adapter, so later changes to mResultList do
                    // not show until setList is called again.
                    mAdapter.setList(mResultList);
                    mAdapter.notifyDataSetChanged();

                    // With no rows the empty text is shown instead of the list; otherwise the list
                    // is shown and the text is hidden.
                    if (mResultList == null || mResultList.size() == 0) {
                        mEmptyTV.setVisibility(View.VISIBLE);
                        mResultView.setVisibility(View.GONE);
                    } else {
                        mEmptyTV.setVisibility(View.GONE);
                        mResultView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Object sender, int what, String error, AsynEventException e) {
        super.onError(sender, what, error, e);
        mResultList.clear();
        mAdapter.setList(mResultList);
        mAdapter.notifyDataSetChanged();
        if (mResultList == null || mResultList.size() == 0) {
            mEmptyTV.setVisibility(View.VISIBLE);
            mResultView.setVisibility(View.GONE);
        } else {
            mEmptyTV.setVisibility(View.GONE);
            mResultView.setVisibility(View.VISIBLE);
        }
    }

    private void toBillTrack(String waybillCode) {
        // Passes the tapped number together with this fragment.
        XCommonManager.openZpbTrack(waybillCode, this);
    }

    @Override
    protected String getHistoryCacheDbName() {
        return TRACK_SEARCH_HISTORY_DBNAME;
    }

    @Override
    protected boolean useNormalList() {
        return true;
    }

    /**
     * Holds the title row's text view; the static setData reads the holder back from the view's
     * tag, so it works only on a view prepared by init, which sets that tag.
     */
    private static class ItemHolderTitle {
        public View rootView;
        public TextView tvTitle;

        public static ItemHolderTitle setData(View convertView, String item_title) {
            ItemHolderTitle holder = (ItemHolderTitle) convertView.getTag();
            holder.setData(item_title);
            return holder;
        }

        public static ItemHolderTitle create(ViewGroup parent) {
            ItemHolderTitle itemHolder = new ItemHolderTitle();
            itemHolder.init(parent);
            return itemHolder;
        }

        public void init(ViewGroup parent) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // while the ListView stays in charge of adding the row.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_search_title_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.title_name_tv);
            rootView.setTag(this);
        }

        public ItemHolderTitle setData(String item_title) {
            tvTitle.setText(item_title);
            return this;
        }
    }

    /**
     * Same pattern as ItemHolderTitle, but for number rows, built from a different layout and text
     * view id.
     */
    private static class ItemHolder {
        public View rootView;
        public TextView tvTitle;

        public static ItemHolder setData(View convertView, String item_title) {
            ItemHolder holder = (ItemHolder) convertView.getTag();
            holder.setData(item_title);
            return holder;
        }

        public static ItemHolder create(ViewGroup parent) {
            ItemHolder itemHolder = new ItemHolder();
            itemHolder.init(parent);
            return itemHolder;
        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_type_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_name);
            rootView.setTag(this);
        }

        public ItemHolder setData(String item_title) {
            tvTitle.setText(item_title);
            return this;
        }
    }


    /**
     * Renders the result strings as two kinds of row: the title string as a divider, and
     * everything else as a single-line number row.
     */
    private static class ResultListAdapter extends BaseAdapter {
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_SITE = 1;

        /**
         * Owned by the adapter and filled only through setList, which clears it and copies in the
         * given rows.
         */
        private List<String> siteList = new ArrayList<>();

        public ResultListAdapter() {
            siteList = new ArrayList<>();
        }

        public void setList(List<String> list) {
            siteList.clear();
            siteList.addAll(list);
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
            return position;
        }


        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType can return, 0 and 1, so the ListView
            // recycles each row only into a slot of the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Any entry whose text equals the title string is treated as a title, including a
            // returned number with that text; null or empty entries are number rows.
            if (!TextUtils.isEmpty(siteList.get(position)) && siteList.get(position).equals("关联运单")) {
                return TYPE_TITLE;
            } else {
                return TYPE_SITE;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int viewType = getItemViewType(position);
            ItemHolderTitle holderTitle;
            ItemHolder holder;
            switch (viewType) {
                case TYPE_TITLE:
                    // convertView is either null or a view of this same type, because types are
                    // recycled separately, so the tag cast to the title holder holds.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.site_search_title_item, null);
                        holderTitle = new ItemHolderTitle();
                        holderTitle.tvTitle = (TextView) convertView.findViewById(R.id.title_name_tv);
                        convertView.setTag(holderTitle);
                    } else {
                        holderTitle = (ItemHolderTitle) convertView.getTag();
                    }
                    holderTitle.tvTitle.setText(siteList.get(position));
                    break;
                case TYPE_SITE:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.abnormal_type_item, null);
                        holder = new ItemHolder();
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
                        // Number rows are limited to one line of text.
                        holder.tvTitle.setLines(1);
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                    }
                    holder.tvTitle.setText(siteList.get(position));
                    break;
            }
            return convertView;
        }
    }
}
