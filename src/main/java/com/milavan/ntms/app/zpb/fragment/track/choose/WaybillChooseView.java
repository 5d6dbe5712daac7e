/*
 * Shows a name, an address and a list of waybill numbers handed in by the host fragment. The
 * header shows how many numbers there are, and an empty-state label replaces the list when there
 * are none. The constructor stores the inputs, binds the widgets and then fills them. Tapping a
 * row opens the track screen for that number through XCommonManager and finishes the hosting
 * activity. A presenter can refresh the rows and count later through showList and setCount; it is
 * held from setPresenter until onDestroy.
 */
package com.milavan.ntms.app.zpb.fragment.track.choose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;

import java.util.ArrayList;
import java.util.List;

public class WaybillChooseView implements WaybillChooseContract.IView {
    private TextView mTitleTV;
    private TextView mCountTV;
    private TextView mNameTV;
    private TextView mAddressTV;
    private TextView mEmptyTV;
    private ListView mWaybillLV;
    private WaybillChoosePresenter mPresenter;
    private WaybillAdapter mAdapter;
    /**
     * Number shown in the header; the constructor derives it from the list and setCount can
     * override it later.
     */
    private int mCount;
    private String mName;
    private String mAddress;
    private ArrayList<String> mWaybillList;
    private MFragment mFragment;

    public WaybillChooseView(MFragment fragment, View view, String name
            , String address, ArrayList<String> waybillList) {
        mCount = 0;
        mWaybillList = new ArrayList<>();
        mFragment = fragment;
        mName = name;
        mAddress = address;
        mWaybillList = waybillList;
        // A null or empty list gives 0; otherwise the list size, so three waybill numbers show 3.
        if (mWaybillList == null || mWaybillList.size() == 0) {
            mCount = 0;
        } else {
            mCount = mWaybillList.size();
        }
        // findView must run first because initView writes into every widget it binds.
        findView(view);
        initView();
    }

    private void findView(View view) {
        mTitleTV = (TextView) view.findViewById(R.id.content_title_text);
        mCountTV = (TextView) view.findViewById(R.id.content_title_count);
        mNameTV = (TextView) view.findViewById(R.id.waybill_choose_username);
        mAddressTV = (TextView) view.findViewById(R.id.waybill_choose_address);
        mEmptyTV = (TextView) view.findViewById(R.id.waybill_choose_waybill_empty);
        mWaybillLV = (ListView) view.findViewById(R.id.waybill_choose_lv);
    }

    private void initView() {
        mTitleTV.setText("查看关联运单");
        mCountTV.setVisibility(View.VISIBLE);
        mCountTV.setText(String.valueOf(mCount));
        mNameTV.setText(mName);
        mAddressTV.setText(mAddress);
        // The adapter is created before the click listener and showList, since both read mAdapter.
        mAdapter = new WaybillAdapter();
        mWaybillLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is the waybill number string itself; the cast holds because the
                // adapter stores only strings.
                XCommonManager.openZpbTrack((String) mAdapter.getItem(position), mFragment);
                // The activity is finished only while the fragment is attached and the activity is
                // not already finishing, so the track screen is left on top.
                if (mFragment != null && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                    mFragment.getActivity().finish();
                }
            }
        });
        mWaybillLV.setAdapter(mAdapter);
        // The initial list goes through showList so the empty label and list visibility are set at
        // startup as well.
        showList(mWaybillList);
    }


    @Override
    public void setPresenter(Object presenter) {
        // Any object other than a WaybillChoosePresenter throws ClassCastException here.
        mPresenter = (WaybillChoosePresenter) presenter;
    }

    @Override
    public void showList(List list) {
        // A null or empty list shows the empty label and hides the list; the adapter still
        // receives the list so that old rows are cleared.
        if (list == null || list.size() == 0) {
            mEmptyTV.setVisibility(View.VISIBLE);
            mWaybillLV.setVisibility(View.GONE);
        } else {
            mEmptyTV.setVisibility(View.GONE);
            mWaybillLV.setVisibility(View.VISIBLE);
        }
        mAdapter.setList(list);
    }

    @Override
    public void setCount(int counts) {
        mCount = counts;
        // Only the label changes; the value is not checked against the adapter's row count.
        mCountTV.setText(String.valueOf(mCount));
    }

    @Override
    public void onDestroy() {
        mPresenter = null;
    }

    /**
     * Holds its own copy of the strings, so later changes to the caller's list do not show until
     * setList is called again.
     */
    public static class WaybillAdapter extends BaseAdapter{
        private List<String> siteList = new ArrayList<>();
        public void setList(List<String> list) {
            // Clearing first makes each call replace the rows rather than append; a null or empty
            // list leaves the adapter empty.
            siteList.clear();
            if (list != null && list.size() > 0) {
                siteList.addAll(list);
            }
            notifyDataSetChanged();
        }
        @Override
        public int getCount(){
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates a fresh holder; a recycled row keeps the holder stored in its
            // tag, so only the text is rewritten.
            if(convertView == null){
                ItemHolder itemHolder = ItemHolder.create(parent);
                convertView = itemHolder.rootView;
            }
            ItemHolder.setData(convertView,siteList.get(position));
            return convertView;
        }

        private static class ItemHolder {
            public TextView tvTitle;
            public View rootView;

            public static ItemHolder create(ViewGroup parent) {
                ItemHolder itemHolder = new ItemHolder();
                itemHolder.init(parent);
                return itemHolder;
            }
            public static ItemHolder setData(View convertView, String data) {
                // Depends on init having stored the holder as the view's tag; a view not built by
                // ItemHolder would fail here.
                ItemHolder itemHolder = (ItemHolder) convertView.getTag();
                itemHolder.setData(data);
                return itemHolder;
            }
            public void init(ViewGroup parent) {
                // attachToRoot is false because ListView attaches the row itself.
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_type_item,parent,false);
                tvTitle = (TextView) rootView.findViewById(R.id.tv_name);
                rootView.setTag(this);
            }

            public ItemHolder setData(String data) {
                tvTitle.setText(data);
                return this;
            }

        }
    }

}
