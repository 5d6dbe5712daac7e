/*
 * Lets the user pick one warehouse from a list passed in through the arguments, and returns the
 * pick to the caller. parseArguments reads the list, the current item and an optional heading from
 * the bundle. initView builds the single-choice adapter, marks the entry whose id matches the
 * current item and scrolls to it. registerView then attaches the click listener, so it needs the
 * adapter that initView created. A click returns the item under KEY_CURRENT_ITEM with result code
 * 1000, records its id in AllotHandoverDataManager and pops this fragment.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.common.ChooseSingleAdapter;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.PermissionFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class ChooseWareinfoFragment extends PermissionFragment {

    /**
     * Argument keys. KEY_CURRENT_ITEM is also the key under which the chosen item is handed back.
     */
    public static final String KEY_MAIN_TITLE = "key_main_title";
    public static final String KEY_LIST = "key_list";
    public static final String KEY_CURRENT_ITEM = "key_current_item";

    private RecyclerView mRecyclerView;
    private TextView mTitleView;
    private ChooseSingleAdapter mRecyclerAdapter;

    private List<ChooseItem> mData;
    private ChooseItem mItem;

    private String titleName;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // Each key is optional. A missing key leaves its field null, and the code below treats
        // null as an empty list, no current item or no heading.
        if (bundle != null && bundle.containsKey(KEY_LIST)) {
            mData = bundle.getParcelableArrayList(KEY_LIST);
        }
        if (bundle != null && bundle.containsKey(KEY_CURRENT_ITEM)) {
            mItem = bundle.getParcelable(KEY_CURRENT_ITEM);
        }
        if (bundle != null && bundle.containsKey(KEY_MAIN_TITLE)) {
            titleName = bundle.getString(KEY_MAIN_TITLE);
        }
    }

    @Override
    public boolean checkPermission() {
        // No permission gate applies to this chooser; every caller passes.
        return true;
    }

    @Override
    protected int getUnPermissionLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apk_zfb_fragment_zfb_wareinfo_choose;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.app_zfb_choose_recyclerview);
        mTitleView = (TextView) view.findViewById(R.id.app_zfb_scan_title);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The toolbar title and colour are only set when the toolbar is shown.
        if (isToolbarShowing()) {
            getToolbarWrap().getTitleView().setText("选择仓库");
            getToolbarWrap().setViewState(EnumViewState.Success);
            getToolbarWrap().setBackgroundResource(R.color.apk_zfb_app_zfb_scan_default);
        }

        // A blank or missing heading hides the title view rather than showing empty text.
        if (StringUtils.isBlank(titleName)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(titleName);
        }

        initList();
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initList() {
        mRecyclerAdapter = new ChooseSingleAdapter(getContext());
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // With a null or empty list the adapter stays empty, and no current position or scroll is
        // set.
        if (mData != null && mData.size() > 0) {
            mRecyclerAdapter.addItems(mData);
            // getCurrentIndex() is recomputed on each call. When it is -1 (no match), the adapter
            // gets -1 and no scroll happens.
            mRecyclerAdapter.setCurrentPosition(getCurrentIndex());
            mRecyclerAdapter.notifyDataSetChanged();
            if (getCurrentIndex() > -1) {
                mRecyclerView.scrollToPosition(getCurrentIndex());
            }
        }
    }

    /**
     * Linear search for the first entry whose id equals the current item's id, ignoring case. Null
     * entries and entries with a blank id are skipped. It returns -1 when the list is null or
     * empty, when mItem is null, or when nothing matches. For example, ids [null, "W1", "w2"] with
     * a current id of "W2" give 2. A current item whose id is null matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    public int getCurrentIndex() {
        if (mData == null || mData.size() == 0 || mItem == null) {
            return -1;
        }
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            ChooseItem originItem = mData.get(i);
            if (originItem == null || StringUtils.isBlank(originItem.getId())) {
                continue;
            }
            if (originItem.getId().equalsIgnoreCase(mItem.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On a click, the item at the clicked position is handed back to the caller, stored as the
     * current warehouse, and this screen is closed.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            Bundle bundle = new Bundle();
            ChooseItem item = (ChooseItem) adapter.getItem(position);
            bundle.putParcelable(KEY_CURRENT_ITEM, item);
            setResult(1000, bundle);
            // Besides the result bundle, the chosen id is kept in the shared
            // AllotHandoverDataManager singleton.
            AllotHandoverDataManager.getInstance().setCurrentWareInfo(item.getId());
            popBackStack();
        }
    };

}
