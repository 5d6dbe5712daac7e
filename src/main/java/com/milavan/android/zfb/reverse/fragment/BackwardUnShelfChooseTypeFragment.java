/*
 * List screen for picking an unshelf reason. newInstance packs the reason list, the currently
 * chosen reason and the permission into the arguments, and onCreate reads them back. initView
 * loads the list into a recycler adapter, where the current reason's row is drawn in a different
 * color. Tapping a row makes that item the current one, returns it as a RESULT_OK result and
 * navigates back.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.reverse.mtop.response.UnShelfReasonItem;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;

public class BackwardUnShelfChooseTypeFragment extends BaseNewFragment {

    /**
     * These keys are shared by newInstance and onCreate, so a change to one side must be made on
     * the other too.
     */
    private static final String KEY_CURRENT_REASON = "key_current_reason";
    private static final String KEY_REASON_ITEMS = "key_reason_items";
    /**
     * Starts empty, and onCreate replaces a null list from the arguments with a new empty list, so
     * the adapter is never handed null.
     */
    private ArrayList<UnShelfReasonItem> mReasonItems = new ArrayList<>();
    /**
     * May stay null when no current reason was passed. In that case no row is highlighted.
     */
    private UnShelfReasonItem mCurrentItem;

    private RecyclerViewHelperImpl mRecyclerViewHelper;
    private RecyclerView mRecyclerView;

    public static BackwardUnShelfChooseTypeFragment newInstance(String permission,
                                                                ArrayList<UnShelfReasonItem> reasonItems,
                                                                UnShelfReasonItem currentItem) {
        BackwardUnShelfChooseTypeFragment fragment = new BackwardUnShelfChooseTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_REASON_ITEMS, reasonItems);
        bundle.putParcelable(KEY_CURRENT_REASON, currentItem);
        bundle.putString("key_permission", permission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_unshelf_choose_type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, the list keeps its empty initial value and no current item is set.
        if (bundle != null) {
            mReasonItems = bundle.getParcelableArrayList(KEY_REASON_ITEMS);
            if (mReasonItems == null) {
                mReasonItems = new ArrayList<>();
            }
            mCurrentItem = bundle.getParcelable(KEY_CURRENT_REASON);
        }
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        setTitle("处理方式");
        mRecyclerView = parent.findViewById(R.id.recyclerView);

        mRecyclerViewHelper = new RecyclerViewHelperImpl(getActivity());
        mRecyclerViewHelper.init(mRecyclerView);
        // Clearing before addAll leaves the adapter holding exactly the items in mReasonItems.
        mRecyclerViewHelper.getBaseAdapter().clear();
        mRecyclerViewHelper.getBaseAdapter().addAll(mReasonItems);

        setNormalLightMode();
    }

    private class RecyclerViewHelperImpl extends RecycleViewHelper<UnShelfReasonItem> {

        public RecyclerViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL).
                    setDivider(R.drawable.v_divider_global);
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.apk_zfb_item_backward_text;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            // Rows whose holder carries no data are left as they are.
            UnShelfReasonItem item = (UnShelfReasonItem) holder.getData();
            if (item == null) {
                return;
            }

            holder.setText(R.id.backward_item_text, item.name);
            // The color is reset to C1 before the highlight check because holders are reused.
            // Without the reset, a row that once showed the current reason would keep the C5 color
            // after scrolling.
            holder.setTextColor(R.id.backward_item_text, getResources().getColor(R.color.C1));

            // highlight the currently selected reason
            if (mCurrentItem != null && mCurrentItem.code == item.code) {
                holder.setTextColor(R.id.backward_item_text, getResources().getColor(R.color.C5));
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);

            // The item is read from the holder stored in the view's tag. If there is no tag, the
            // earlier selection, which may be null, is returned unchanged.
            RVItemHolder holder = (RVItemHolder) view.getTag();
            if (holder != null) {
                mCurrentItem = (UnShelfReasonItem) holder.getData();
            }

            // The result is set before doBack so the selection is already in place when this
            // screen leaves.
            setResult(Activity.RESULT_OK, mCurrentItem);
            doBack();
        }
    }
}
