/*
 * Renders the pos option page. The constructor inflates the layout into the container and wires a
 * list of action names and a device label to the presenter. The adapter starts with the
 * presenter's current getData list, and setPosOptionList swaps it later. Tapping an item calls
 * callFunctionWith with its name, and tapping the label calls onSelectDeviceClicked. The title
 * goes into a SearchViewHolder supplied after construction.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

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
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.List;

public class PosOptionView implements PosOptionContract.IView{

    private TextView tv_cp_title;
    private TextView tv_chose_pos;
    private View mRootView;
    private PosOptionContract.IPresenter mPresenter;
    private SmoothListView mListView;
    private PosOptionAdapter mAdapter;
    private SearchViewHolder mRearchViewHolder;


    public PosOptionView(LayoutInflater inflater, @Nullable ViewGroup container,PosOptionContract.IPresenter presenter) {
        this.mPresenter = presenter;
        // With attachToRoot true, the layout is added into the container and inflate returns the
        // container, so the findViewById lookups search the whole container.
        mRootView = inflater.inflate(R.layout.fragment_pos_option, container,true);
        initView();
    }

    private void initView(){

        mListView = (SmoothListView) mRootView.findViewById(R.id.ablist);
        // getData must return a non-null list with non-null items here, because setList iterates
        // it at once.
        mAdapter = new PosOptionAdapter(this.mPresenter.getData());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position is shifted down by one before indexing the adapter, so list
                // position 1 gives item 0.
                mPresenter.callFunctionWith(mAdapter.getItem(position-1));
            }
        });
        // Load-more and pull-to-refresh are both off, so the list only changes through
        // setPosOptionList.
        mListView.setLoadMoreEnable(false);
        mListView.setRefreshEnable(false);
        mListView.setVisibility(View.VISIBLE);

        this.tv_cp_title = (TextView) mRootView.findViewById(R.id.tv_cp_title);
        this.tv_chose_pos = (TextView) mRootView.findViewById(R.id.tv_chose_pos);

        this.tv_chose_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onSelectDeviceClicked();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // Calling this before setSearchViewHolder does nothing.
        if( mRearchViewHolder == null) {
            return;
        }
        mRearchViewHolder.mTitleView.setText(title);
    }

    @Override
    public void setCpTitle(String condition) {
        if( condition == null) {
            return;
        }
        this.tv_cp_title.setText(condition);
    }

    @Override
    public void setPosDeviceName(String name) {
        if( name == null) {
            return;
        }
        this.tv_chose_pos.setText(name);
    }

    /**
     * The holder must be non-null. Its title view is shown and its right view hidden.
     */
    @Override
    public void setSearchViewHolder(SearchViewHolder holder) {
        this.mRearchViewHolder = holder;
        this.mRearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        this.mRearchViewHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void setPosOptionList(List<String> list) {
        if( mAdapter == null) return;
        mAdapter.setList(list);
    }


    /**
     * Keeps the given list by reference rather than copying it, so the presenter's mOptData and
     * this adapter share one list.
     */
    private static class PosOptionAdapter extends BaseAdapter {

        List<String> mList;
        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Logs every item, then tells the list to redraw; a null list or null item fails in the
         * loop.
         */
        public void setList( List<String> list){
            this.mList = list;
            CNLog.d("---------------------------");
            for(String itm : list) {
                CNLog.d(itm.toString());
            }
            this.notifyDataSetChanged();
        }

        public PosOptionAdapter(List<String> list) {
            setList(list);
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // create stores the holder as the tag of its root view, so the getTag cast works for
            // both new and recycled views.
            if( convertView == null) {
                convertView  = PosOptionListItemViewHolder.create(viewGroup).rootView;
            }
            PosOptionListItemViewHolder holder = (PosOptionListItemViewHolder) convertView.getTag();
            holder.setData(mList.get(position));
            return convertView;
        }
    }


    private  static class  PosOptionListItemViewHolder{


        /**
         * Works only on a view made by create, since it reads the holder back from the tag.
         */
        public static PosOptionListItemViewHolder setData(View rootView,String name){
            PosOptionListItemViewHolder viewHolder = (PosOptionListItemViewHolder) rootView.getTag();
            viewHolder.setData(name);
            return viewHolder;
        }

        public static PosOptionListItemViewHolder create(ViewGroup parent){
            PosOptionListItemViewHolder viewHolder = new PosOptionListItemViewHolder();
            viewHolder.init(parent);
            return viewHolder;

        }

        TextView tvTitle;
        public  View rootView;

        /**
         * Inflates the item layout without attaching it, because the list attaches item views
         * itself.
         */
        public void init(ViewGroup parent){
            this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pos_function,parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            rootView.setTag(this);
        }

        public PosOptionListItemViewHolder setData(String name){
            this.tvTitle.setText(name);
            return this;
        }
    }
}
