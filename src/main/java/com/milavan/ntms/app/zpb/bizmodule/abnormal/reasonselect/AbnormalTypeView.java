/*
 * Builds the two-level picker UI: a list of abnormal-type groups and a panel that slides up
 * listing the chosen group's child types. Tapping a group fills and opens the panel, and tapping a
 * child hands it to the presenter's callScan. The panel's close layout and close icon hide the
 * panel, while the top back icon pops the fragment. The back key closes the panel first, which is
 * how the presenter answers back presses. Each list has its own adapter, which copies the list it
 * is given and binds rows through a holder stored in the row's tag.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeGropuData;

import java.util.ArrayList;
import java.util.List;

public class AbnormalTypeView implements AbnormalTypeContract.IView {

    private View mRootView;
    private MFragment mFragment;
    private AbnormalTypeContract.IPresenter mPresenter;
    private ListView mListView;
    private AbnormalTypeAdapter mAdapter;
    /**
     * Overlay holding the subtype panel. Its visibility is the panel's open state, which
     * onBackPressed checks.
     */
    private View mSubTypeView;
    private View mOutLayout;
    /**
     * Inner content of the panel, the only part that is animated when the panel opens.
     */
    private View mSubTypeContentContainerView;
    private ListView mSubTypeListView;
    private TextView mSubTitleTv;
    private AbnormalSubTypeAdapter mSubAdapter;

    private ImageView mCloseTV;
    private ImageView mSubCloseTv;


    /**
     * Adds the list layout to container and wires every widget. The presenter arrives later
     * through setPresenter.
     */
    public AbnormalTypeView(MFragment fragment, LayoutInflater inflater, @Nullable ViewGroup container) {
        this.mFragment = fragment;
        // With attachToRoot true, inflate returns the container itself, so every lookup in
        // initView searches the fragment's root layout.
        this.mRootView = inflater.inflate(R.layout.fragment_abnormal_type_list, container, true);
        initView();

    }
    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.abnormal_type_select_lv);
        mAdapter = new AbnormalTypeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of this list are the groups passed to showList, so the cast matches what
                // the adapter holds.
                AbnormalTypeGropuData data = (AbnormalTypeGropuData) mAdapter.getItem(position);
                showSubTypeView(data);
            }
        });

        mSubTypeView = mRootView.findViewById(R.id.abnormal_subtype_select_layout);
        mSubTypeContentContainerView = mRootView.findViewById(R.id.abnormal_subtype_content_container);
        mOutLayout = mRootView.findViewById(R.id.abnormal_subtype_select_close_layout);
        // Taps on this layout close the panel, the same as the panel's close icon.
        mOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubTypeView();
            }
        });
        mSubTypeListView = (ListView) mRootView.findViewById(R.id.abnormal_subtype_select_lv);
        mSubCloseTv = (ImageView) mRootView.findViewById(R.id.abnormal_subtype_select_close_tv);
        mSubCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubTypeView();
            }
        });

        mSubTitleTv = (TextView) mRootView.findViewById(R.id.abnormal_subtype_select_title_tv);
        mCloseTV = (ImageView) mRootView.findViewById(R.id.fragment_abnormal_type_back_iv);
        mCloseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.popBackStack();
                }
            }
        });

        mSubAdapter = new AbnormalSubTypeAdapter();
        mSubTypeListView.setAdapter(mSubAdapter);
        mSubTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A child type picked here is passed on unchanged; the presenter opens the scan
                // screen for it.
                AbnormalTypeData data = (AbnormalTypeData) mSubAdapter.getItem(position);
                mPresenter.callScan(data);
            }
        });

    }

    private void showSubTypeView(AbnormalTypeGropuData data) {
        mSubTypeView.setVisibility(View.VISIBLE);

        // Slides the content up from one parent height below (Y goes from 1.0 to 0.0, relative to
        // the parent) to its normal place over 300 ms, while X stays at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        mSubTypeContentContainerView.startAnimation(translateAnimation);

        mSubTitleTv.setText(data.getName());
        // The adapter copies the entries into its own list. Later changes to the group's list
        // therefore do not show in the panel until it is reopened.
        mSubAdapter.setList((ArrayList<AbnormalTypeData>) data.getSubTypeList());
    }

    private void hideSubTypeView() {
        // The title is cleared here. The sub list keeps its old rows while hidden, until
        // showSubTypeView sets the next group.
        mSubTitleTv.setText("");
        mSubTypeView.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(Object presenter) {
        this.mPresenter = (AbnormalTypeContract.IPresenter) presenter;
    }

    @Override
    public void onDestroy() {
        mPresenter = null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the panel was open and has just been closed, which tells the
        // fragment the press was consumed.
        if ((mSubTypeView != null && mSubTypeView.getVisibility() == View.VISIBLE)) {
            hideSubTypeView();
            return true;
        }
        return  false;

    }

    @Override
    public void showList(List data) {
        mAdapter.setList(data);
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolder) {

    }

    @Override
    public void setTitle(String titleString) {

    }

    /**
     * Adapter for the group list; each row shows only the group name.
     */
    private static class AbnormalTypeAdapter extends BaseAdapter {

        private List<AbnormalTypeGropuData> groups = new ArrayList<>();


        public AbnormalTypeAdapter() {
            this.groups = new ArrayList<>();
        }

        /**
         * clear then addAll keeps the adapter's own list instance, so passing an empty list
         * empties the on-screen list.
         */
        public void setList(List<AbnormalTypeGropuData> list) {
            groups.clear();
            groups.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup viewGroup) {
            ItemHolder itemHolder;
            // Rows are reused. A new holder is made only when the list offers no old row, and
            // binding goes through the holder found in the row's tag.
            if (v == null) {
                itemHolder = ItemHolder.create(viewGroup);
                v = itemHolder.rootView;
            }
            ItemHolder.setData(v, groups.get(position));
            return v;
        }
    }

    private static class ItemHolder {
        public View rootView;
        public TextView tvTitle;

        /**
         * Inflates the row layout without attaching it and stores the holder in the row's tag,
         * which setData(View, ...) later reads back.
         */
        public static ItemHolder create(ViewGroup parent) {
            ItemHolder holder = new ItemHolder();
            holder.init(parent);
            return holder;
        }

        public static ItemHolder setData(View view, AbnormalTypeGropuData data){
            ItemHolder holder = (ItemHolder) view.getTag();
            holder.setData(data);
            return holder;
        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appzpb_sign_way_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.appzpb_sign_item_way_name);
            rootView.setTag(this);
        }

        public ItemHolder setData(AbnormalTypeGropuData data){
            tvTitle.setText(data.getName());
            return this;
        }
    }


    /**
     * Same pattern as the group adapter, but for child types. Both adapters use the same row
     * layout and text field.
     */
    private static class AbnormalSubTypeAdapter extends BaseAdapter {

        private List<AbnormalTypeData> subTypeData = new ArrayList<>();


        public AbnormalSubTypeAdapter() {
            this.subTypeData = new ArrayList<>();
        }

        public void setList(List<AbnormalTypeData> list) {
            subTypeData.clear();
            subTypeData.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subTypeData.size();
        }

        @Override
        public Object getItem(int position) {
            return subTypeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup viewGroup) {
            SubItemHolder itemHolder;
            if (v == null) {
                itemHolder = SubItemHolder.create(viewGroup);
                v = itemHolder.rootView;
            }
            // A reused row carries a SubItemHolder tag because this list's rows come only from
            // this adapter, so the cast holds.
            SubItemHolder.setData(v, subTypeData.get(position));
            return v;
        }
    }

    private static class SubItemHolder {
        public View rootView;
        public TextView tvTitle;

        public static SubItemHolder create(ViewGroup parent) {
            SubItemHolder holder = new SubItemHolder();
            holder.init(parent);
            return holder;
        }

        public static SubItemHolder setData(View view, AbnormalTypeData data){
            SubItemHolder holder = (SubItemHolder) view.getTag();
            holder.setData(data);
            return holder;
        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appzpb_sign_way_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.appzpb_sign_item_way_name);
            rootView.setTag(this);
        }

        public SubItemHolder setData(AbnormalTypeData data){
            tvTitle.setText(data.getName());
            return this;
        }
    }
}
