/*
 * Builds and drives the abnormal list layout: an attached root layout with an empty-state layout,
 * a pull-to-refresh list with one content-title header, and an add button. User actions, namely
 * row clicks, refresh, load more and the add and ended buttons, are forwarded to the presenter set
 * through setPresenter. The presenter in turn calls toEmptyMode, toListMode, setTitle and
 * showList. Both the list and the empty layout start hidden, so nothing shows until the presenter
 * picks a mode. setSearchViewHolder must run before the mode methods, which use the holder without
 * a null check.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AbnormalView implements AbnormalContract.IView {

    /**
     * Set by the presenter's setIView; every listener below calls it, so it must be set before the
     * user can interact.
     */
    private AbnormalPresenter mAnormalPresenter;


    private View mEmptyLayout;
    private SmoothListView mListView;

    private AbnormalAdapter mAdapter;
    private View mRootViewParent;
    private View mRootView;
    private View mHeaderView;
    private SearchViewHolder mSearchViewHolder;

    public static AbnormalView newInstance(LayoutInflater inflater, @Nullable ViewGroup container) {
        return new AbnormalView(inflater, container);
    }

    private AbnormalView(LayoutInflater inflater, @Nullable ViewGroup container) {

        mRootViewParent = container;
        // The layout is attached to the container at inflation, so the view returned is the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_abnormal, (ViewGroup) mRootViewParent, true);
        // The header is inflated without a parent and added to the list in initView;
        // setContentTitle fills its title text.
        mHeaderView = inflater.inflate(R.layout.list_item_content_title, null, false);
        initView();

    }

    private void initView() {
        mEmptyLayout = mRootView.findViewById(R.id.abnormal_empty_layout);
        mListView = (SmoothListView) mRootView.findViewById(R.id.abnormal_lv);
        // The adapter starts with an empty list so getCount works before the first response.
        mAdapter = new AbnormalAdapter(new ArrayList<AbnormalData>(0));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw list position, headers included, is passed on; the presenter subtracts
                // the header rows.
                mAnormalPresenter.toConversation(parent, view, position, id);
            }
        });
        mListView.addHeaderView(mHeaderView);
        mListView.setLoadMoreEnable(true);
        mListView.setRefreshEnable(true);
        mListView.setSmoothListViewListener(new SmoothListView.ISmoothListViewListener() {
            @Override
            public void onRefresh() {
                mAnormalPresenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                mAnormalPresenter.onLoadMore();
            }
        });

        ((TextView) mRootView.findViewById(R.id.abnormal_add_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnormalPresenter.toAddNew();
            }
        });
        // Both start hidden; toEmptyMode or toListMode reveals one of them.
        mEmptyLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    private void setContentTitle(String title) {
        TextView title_tv = (TextView) mHeaderView.findViewById(R.id.content_title_text);
        title_tv.setText(title);
    }

    @Override
    public void setPresenter(Object presenter) {
        mAnormalPresenter = (AbnormalPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        // Returns quietly when no holder is set, and the header content title is then not updated
        // either.
        if(mSearchViewHolder == null){
            return;
        }
        // The ended button shows only on the open list, matching toListMode.
        mSearchViewHolder.mRightView.setVisibility(mAnormalPresenter.isShowClosedList() ? View.GONE : View.VISIBLE);
        mSearchViewHolder.mTitleView.setText(title);
        setContentTitle(title);
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder holder) {
        mSearchViewHolder = holder;
        mSearchViewHolder.mRightView.setText(R.string.appzpb_abnormal_ended);
        mSearchViewHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnormalPresenter.toEnded();
            }
        });
        // The title starts transparent; the fragment's scroll listener fades it in.
        mSearchViewHolder.mTitleView.setAlpha(0);
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
        mSearchViewHolder.mSearchGroup.setVisibility(View.GONE);
    }

    @Override
    public void toEmptyMode() {
        // If the empty layout already shows, the call returns early, leaving the ended button and
        // list visibility as they are.
        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void toListMode() {
        // The ended button visibility is refreshed on every call, even when the list already shows
        // and the rest is skipped.
        mSearchViewHolder.mRightView.setVisibility(mAnormalPresenter.isShowClosedList() ? View.GONE : View.VISIBLE);
        if (mListView.getVisibility() == View.VISIBLE) {
            return;
        }
        mEmptyLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void colseMode() {
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        mListView.stopLoadMore();
    }

    @Override
    public void updateRefreshTime() {
        // The refresh label uses month-day and hours:minutes:seconds of the current time.
        String formatedTime = new SimpleDateFormat("MM-dd HH:mm:ss").format(System.currentTimeMillis());
        mListView.setRefreshTime(formatedTime);
    }

    @Override
    public void showList(List list) {
        // The adapter takes the presenter's list object itself, so later changes to that list show
        // after the next notify.
        mAdapter.setList(list);
    }

    public SmoothListView getListView() {
        return mListView;
    }

    /**
     * Renders AbnormalData rows from a list it holds by reference; positions here exclude the list
     * headers.
     */
    private static class AbnormalAdapter extends BaseAdapter {
        List<AbnormalData> mAbList;

        /**
         * Replaces the held list, logs each row and tells the list view to redraw.
         */
        public void setList(List<AbnormalData> list) {
            mAbList = list;
            CNLog.d("---------------------------");
            for(AbnormalData data : list){
                CNLog.d(data.toString());
            }
            notifyDataSetChanged();
        }

        public AbnormalAdapter(List<AbnormalData> abList) {
            setList(abList);
        }

        @Override
        public int getCount() {
            return mAbList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they do not stay fixed across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view already carries its holder as its tag, set in init; a new view gets
            // a holder created here.
            if (convertView == null) {
                convertView = AbnormalListItemViewHolder.create(parent).rootView;
            }
            AbnormalListItemViewHolder holder = (AbnormalListItemViewHolder) convertView.getTag();
            AbnormalData data = mAbList.get(position);
            holder.setData(data);
            return convertView;
        }
    }

    /**
     * Caches the row's text views and is stored as the row view's tag, so recycled rows reuse it.
     */
    private static class AbnormalListItemViewHolder {
        public View rootView;
        TextView tvTitle;
        TextView tvDate;
        TextView tvReason;
        TextView tvRed;
        TextView tvContactInfo;

        public static AbnormalListItemViewHolder create(ViewGroup parent) {
            AbnormalListItemViewHolder holder = new AbnormalListItemViewHolder();
            holder.init(parent);
            return holder;
        }


        public static AbnormalListItemViewHolder setData(View convertView, AbnormalData data) {
            AbnormalListItemViewHolder holder = (AbnormalListItemViewHolder) convertView.getTag();
            holder.setData(data);
            return holder;
        }

        public void init(ViewGroup parent) {
            // Inflated against the parent for layout params but not attached, as an adapter row
            // must be.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_list_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_waybillnum);
            tvDate = (TextView) rootView.findViewById(R.id.tv_date);
            tvReason = (TextView) rootView.findViewById(R.id.tv_reason);
            tvRed = (TextView) rootView.findViewById(R.id.tv_red);
            tvContactInfo = (TextView) rootView.findViewById(R.id.tv_contact_info);
            rootView.setTag(this);
        }

        public AbnormalListItemViewHolder setData(AbnormalData data) {
            tvTitle.setText(String.format("运单号:%s", data.waybillNo));
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = null;
            try {
                // gmtCreate is expected in year-month-day hour:minute:second form and shown as
                // month-day; a value that does not parse hides the date instead of failing.
                Date date = parser.parse(data.gmtCreate);
                sdf = new SimpleDateFormat("MM-dd");
                tvDate.setText(sdf.format(date));
                tvDate.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                CNLog.e("AbnormalView", e);
                tvDate.setVisibility(View.GONE);
            }
            tvReason.setText(data.exceptionTypeDesc);
            // The red marker shows only when the row has a new reply.
            tvRed.setVisibility(data.haveNewReplay ? View.VISIBLE : View.GONE);
            tvContactInfo.setText(data.exceptionContent);
            return this;
        }

    }

}
