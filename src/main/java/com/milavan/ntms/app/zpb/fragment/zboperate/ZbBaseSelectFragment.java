/*
 * Builds the shared selection page used by a chain of crowd-package steps: an operation, then an
 * optional platform, then an optional reason, before a scan page opens. Each page shows one list
 * of ZbInitResponse.Item rows in a RecyclerView, with a title above it. The init data and the
 * three choices made so far are held in fields. newInstance hands them from one page to the next,
 * so every step knows the earlier choices. A tapped row goes first to the subclass hook
 * onItemClick, then the single highlighted row is reset. launchZbOperateScanFragment turns
 * whatever was chosen into the scan page's arguments.
 */
package com.milavan.ntms.app.zpb.fragment.zboperate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.wrap.MenuDefaultWrap;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.scan.ZbOperateScanFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.ZbOperateScanFragmentV2;
import com.milavan.ntms.app.zpb.mtop.response.ZbInitResponse;
import com.milavan.umbra.adapter.RVUmbraAdapter;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * Subclasses set the page title, fill the list in findView after calling super, and override
 * onItemClick to record a choice and move on.
 */
public class ZbBaseSelectFragment extends BusinessFragment {
    /**
     * Empty marker event, received through EventBus by onEventMainThread on this page.
     */
    public static class CloseZbSelectPageEvent {
    }

    /**
     * Choices made on earlier pages, read when building the next page or the scan page; any of
     * them may still be null.
     */
    private ZbInitResponse.Platform mSelectPlatform;
    private ZbInitResponse.Operate mSelectOperate;
    private ZbInitResponse.Reason mSelectReason;

    private ZbInitResponse.Data mInitData;
    private MenuDefaultWrap mMenuWrap;

    private RecyclerView mList;
    private TextView mTitle;
    private RecycleViewHelperImpl mRecycleViewHelper;

    /**
     * Creates the page by reflection through the public no-argument constructor and fills its
     * state with the setters. It returns null if instantiation throws, for example when clz has no
     * accessible no-argument constructor.
     */
    public static <T extends ZbBaseSelectFragment> T newInstance(Class<T> clz, ZbInitResponse.Data data, ZbInitResponse.Operate operate, ZbInitResponse.Platform platform, ZbInitResponse.Reason reason) {
        try {
            T fragment = clz.newInstance();
            fragment.setInitData(data);
            fragment.setSelectOperate(operate);
            fragment.setSelectPlatform(platform);
            fragment.setSelectReason(reason);
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the page receives bus events
        // for exactly its own lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zb_operate_base;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);

        mMenuWrap = new MenuDefaultWrap(this, v);
        // The wrapper's own title view is hidden; this layout's R.id.title TextView, set through
        // updatePageTitle, is shown instead.
        mMenuWrap.getTitleView().setVisibility(View.GONE);

        mTitle = (TextView) v.findViewById(R.id.title);
        mList = (RecyclerView) v.findViewById(R.id.list);

        // The helper is created here, so updatePageList does nothing before findView has run;
        // subclasses must call super.findView before filling the list.
        mRecycleViewHelper = new RecycleViewHelperImpl(getActivity());
        mRecycleViewHelper.init(mList);
    }


    public void setInitData(ZbInitResponse.Data mInitData) {
        this.mInitData = mInitData;
    }

    public void setSelectOperate(ZbInitResponse.Operate operate) {
        this.mSelectOperate = operate;
    }

    public void setSelectPlatform(ZbInitResponse.Platform platform) {
        this.mSelectPlatform = platform;
    }

    public void setSelectReason(ZbInitResponse.Reason reason) {
        this.mSelectReason = reason;
    }

    public ZbInitResponse.Data getInitData() {
        return mInitData;
    }

    public ZbInitResponse.Operate getSelectOperate() {
        return mSelectOperate;
    }

    public ZbInitResponse.Platform getSelectPlatform() {
        return mSelectPlatform;
    }

    public ZbInitResponse.Reason getSelectReason() {
        return mSelectReason;
    }

    /**
     * Replaces the whole list through the helper's update, which clears the adapter before handing
     * it the new items.
     */
    public void updatePageList(List<? extends ZbInitResponse.Item> data) {
        if (mRecycleViewHelper != null) {
            mRecycleViewHelper.update(data);
        }
    }

    public void updatePageTitle(CharSequence title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Sets only the item's flag and does not redraw; the caller must refresh the list to show the
     * change.
     */
    public void selectItem(ZbInitResponse.Item item) {
        if (item != null) {
            item.select = true;
        }
    }

    /**
     * Clears the select flag on every row in the adapter, so at most one row stays highlighted
     * after selectItem. Each element is cast to ZbInitResponse.Item.
     */
    public void unSelectItems() {
        if (mRecycleViewHelper != null) {
            RVUmbraAdapter adapter = mRecycleViewHelper.getBaseAdapter();
            if (adapter != null) {
                List data = adapter.getData();
                if (data != null) {
                    Iterator iterator = data.iterator();
                    while (iterator.hasNext()) {
                        ZbInitResponse.Item item = (ZbInitResponse.Item) iterator.next();
                        item.select = false;
                    }
                }
            }
        }
    }

    /**
     * Uses EventBus's main-thread naming convention for CloseZbSelectPageEvent.
     */
    public void onEventMainThread(CloseZbSelectPageEvent event) {
    }

    /**
     * Hook called with the init data and the tapped item before the highlight changes; the base
     * version does nothing.
     */
    protected void onItemClick(ZbInitResponse.Data data, ZbInitResponse.Item item) {
    }

    /**
     * Uses the PDA scan page when AppConfig.isThisPDA() is true and the V2 page otherwise. Each
     * argument is the chosen item's value or null. For example, an operation with no platforms or
     * reasons sends its value plus two nulls.
     */
    public void launchZbOperateScanFragment() {
        if (AppConfig.isThisPDA()) {
            showFragment(ZbOperateScanFragment.newInstance(
                    mSelectOperate == null ? null : mSelectOperate.value,
                    mSelectPlatform == null ? null : mSelectPlatform.value,
                    mSelectReason == null ? null : mSelectReason.value), true, false);
        } else {
            showFragment(ZbOperateScanFragmentV2.newInstance(
                    mSelectOperate == null ? null : mSelectOperate.value,
                    mSelectPlatform == null ? null : mSelectPlatform.value,
                    mSelectReason == null ? null : mSelectReason.value), true, false);
        }
    }

    private class RecycleViewHelperImpl extends RecycleViewHelper<ZbInitResponse.Item> {

        public RecycleViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            // The row's holder is read from the view tag; a tap on a row with no holder or no data
            // is ignored.
            RVItemHolder<ZbInitResponse.Item> holder = (RVItemHolder) view.getTag();
            if (holder == null || holder.getData() == null) {
                return;
            }

            ZbInitResponse.Item item = holder.getData();

            // The subclass hook runs first and may open the next page; after it, the highlight
            // moves to the tapped item and the list redraws.
            ZbBaseSelectFragment.this.onItemClick(mInitData, item);

            unSelectItems();
            selectItem(item);
            refresh();
        }

        @Override
        public int onBindViewId(int position) {
            return R.layout.item_zb_base_select;
        }

        @Override
        public void onBindView(RVItemHolder<ZbInitResponse.Item> holder, int position) {
            ZbInitResponse.Item data = holder.getData();

            TextView title = (TextView) holder.findViewById(R.id.title);
            if (title != null) {
                title.setText(data.text);
                // Selected state follows the item's select flag, so the row shows its selected
                // look after refresh.
                title.setSelected(data.select);
            }
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManager() {
            RecyclerView.LayoutManager manager = super.getLayoutManager();
            // Only a LinearLayoutManager is changed, so rows stack from the bottom of the list.
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).setStackFromEnd(true);
            }

            return manager;
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            RecyclerView.ItemDecoration d = new DividerItemDecoration(mActivity, 1).setDivider(R.drawable.v_divider_e3);
            return d;
        }

        public RecycleViewHelperImpl clear() {
            if (mBaseAdapter != null) {
                mBaseAdapter.clear();
            }

            return this;
        }

        public RecycleViewHelperImpl update(List<? extends ZbInitResponse.Item> items) {
            if (mBaseAdapter != null) {
                // Clearing first means a null or empty list leaves no rows.
                mBaseAdapter.clear();
                mBaseAdapter.replace(items);
            }

            return this;
        }

        public RecycleViewHelperImpl refresh() {
            if (mBaseAdapter != null) {
                // Redraws every row, which is how changed select flags become visible.
                mBaseAdapter.notifyDataSetChanged();
            }

            return this;
        }
    }
}
