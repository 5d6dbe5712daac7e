/*
 * Base for full-screen fragments that pick one string from a list: it puts a default header above
 * a RecyclerView, hides the header's search button, and forwards row binding and clicks to
 * subclasses. The inner RecycleViewImpl owns the adapter data and records the tapped position in
 * mSelectIdx before refreshing. It then calls the abstract onItemClick, so subclasses can draw the
 * selection in their onBindView override.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.List;

abstract class AbsBottomSelectFragment extends PermissionFragment {

    protected int mSelectIdx;

    private RecyclerView mRecyclerView;
    protected RecycleViewImpl mRecycleViewImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Final so every subclass gets the same structure: the body layout is inflated into
     * mRootLayout, which initDefaultHeader prepares, and the header container is what the fragment
     * returns.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View titleContainer = initDefaultHeader(inflater, container);

        inflater.inflate(R.layout.appzpb_bottom_select, mRootLayout);

        return titleContainer;
    }


    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        mRecycleViewImpl = new RecycleViewImpl(getActivity());
        mRecycleViewImpl.init(mRecyclerView);
    }

    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        // Hide search button
        this.mTitleHolder.mSearchGroup.setVisibility(View.GONE);
    }

    class RecycleViewImpl extends RecycleViewHelper<String> {

        public RecycleViewImpl(Activity activity) {
            super(activity);
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, 1).setDivider(R.drawable.v_divider_global);
        }

        void addAll(List<String> collection) {
            mBaseAdapter.addAll(collection);
        }

        /**
         * Removes the first entry equal to item, which must be present because indexOf returns -1
         * otherwise; the whole list is then refreshed.
         */
        void delete(String item) {
            List<String> data = mBaseAdapter.getData();
            int index = data.indexOf(item);
            data.remove(index);
            mBaseAdapter.notifyDataSetChanged();
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.appzpb_sign_way_item;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            // Text is set only for non-empty items, and then the subclass hook runs for every row.
            String item = (String) holder.getData();
            if (item != null && !TextUtils.isEmpty(item)) {
                holder.setText(R.id.appzpb_sign_item_way_name, item);
            }
            AbsBottomSelectFragment.this.onBindView(holder ,position);
        }

        @Override
        public void onItemClick(ViewGroup parent, View itemView, int position, long id) {
            // The index is stored before notifyDataSetChanged, so the rebinding of every row
            // already sees the new selection.
            AbsBottomSelectFragment.this.mSelectIdx = position;
            mBaseAdapter.notifyDataSetChanged();

            AbsBottomSelectFragment.this.onItemClick(parent, itemView, AbsBottomSelectFragment.this.mSelectIdx);
        }
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }


    /**
     * Empty by default; it runs after the row text is set, for example to mark the row at
     * mSelectIdx.
     */
    protected void onBindView(RVItemHolder holder, int position) {

    }
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
    }

    protected abstract void onItemClick(ViewGroup parent, View itemView, int position);

    /**
     * Does nothing unless the fragment is attached with a live view, and ignores empty titles,
     * leaving the current text in place.
     */
    @Override
    public void setTitle(String title) {
        if (isContextValid()) {
            if (!TextUtils.isEmpty(title)) {
                TextView textView = (TextView) getView().findViewById(R.id.content_title_text);
                textView.setText(title);
            }
        }
    }

    /**
     * getString needs an attached fragment, so the same guard runs before the lookup.
     */
    public void setTitle(@StringRes int titleId) {
        if (isContextValid()) {
            setTitle(getString(titleId));
        }
    }

    private boolean isContextValid() {
        return (getActivity() != null && !getActivity().isFinishing() && isAdded() && getView() != null);
    }
}
