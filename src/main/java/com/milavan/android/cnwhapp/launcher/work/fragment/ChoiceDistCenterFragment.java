/*
 * Lets the user pick a distribution centre for a product and hands the choice back to the caller.
 * parseArguments reads the product and the previously chosen centre. initView creates the adapter
 * and sets the title by product id. registerView attaches the click listener. loadData preselects
 * the earlier centre and fills the list. registerView and loadData both use mRecyclerAdapter, so
 * they rely on initView having run first. A tap stores the picked centre as the fragment result
 * and leaves the screen.
 */
package com.milavan.android.cnwhapp.launcher.work.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.wrap.MenuDefaultWrap;
import com.milavan.android.cnwhapp.launcher.work.adapter.DistCenterAdapter;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Product;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import java.util.List;

public class ChoiceDistCenterFragment extends BusinessFragment {

    /**
     * KEY_DISTCENTER serves both ways: it carries the preselected centre in the arguments and the
     * chosen centre in the result bundle.
     */
    public static final String KEY_PRODUCT = "key_product";
    public static final String KEY_DISTCENTER = "key_distcenter";
    private Product mProduct;
    private MenuDefaultWrap mMenuWrap;
    private RecyclerView mRecyclerView;
    private DistCenterAdapter mRecyclerAdapter;
    private List<DistCenter> mDistCenters;
    private DistCenter mCurrentDistCenter;

    /**
     * Ignores taps on positions with no item. Otherwise it marks the tapped cell as current, puts
     * the centre in the result under KEY_DISTCENTER with code 1000, and pops this fragment.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            DistCenter distCenter = (DistCenter) adapter.getItem(position);
            if (distCenter == null) {
                return;
            }
            adapter.setCurrentPosition(position);
            adapter.notifyDataSetChanged();

            Bundle result = new Bundle();
            result.putParcelable(KEY_DISTCENTER, distCenter);
            ChoiceDistCenterFragment.this.setResult(1000, result);

            ChoiceDistCenterFragment.this.popBackStack();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_distcenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(KEY_PRODUCT)) {
            mProduct = bundle.getParcelable(KEY_PRODUCT);
        }
        if (bundle.containsKey(KEY_DISTCENTER)) {
            mCurrentDistCenter = bundle.getParcelable(KEY_DISTCENTER);
        }
    }

    protected Product getProduct() {
        return mProduct;
    }

    /**
     * Loaded from UserManager for the product id on first use and cached afterwards. A null result
     * is not cached, so the next call queries again.
     */
    public List<DistCenter> getDistCenters() {
        if (mDistCenters == null) {
            mDistCenters = UserManager.getDistcentersByProduct(mProduct.getId());
        }
        return mDistCenters;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_distcenter_recycleview);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mRecyclerAdapter = new DistCenterAdapter(getContext());
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mMenuWrap = new MenuDefaultWrap(this, rootView);
        // The title is chosen by product id. A product matching none of the three keeps the
        // layout's default title text.
        if (getProduct() != null && getProduct().getId() == EnumProduct.ZFB.getValue()) {
            mMenuWrap.getTitleView().setText("选择分拨中心");
        }
        if (getProduct() != null && getProduct().getId() == EnumProduct.ZPB.getValue()) {
            mMenuWrap.getTitleView().setText("选择配送站点");
        }
        if (getProduct() != null && getProduct().getId() == EnumProduct.ZYB.getValue()) {
            mMenuWrap.getTitleView().setText("选择运输中心");
        }
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        super.loadData(rootView, savedInstanceState);
        // Without a product argument nothing is loaded and the list stays empty.
        if (mProduct == null) {
            return;
        }
        // The current position is set before the items are added, and notifyDataSetChanged runs
        // afterwards, so the preselected cell is drawn as selected on the first pass.
        mRecyclerAdapter.setCurrentPosition(UserManager.getDistCenterIndexByProduct(mProduct.getId(), mCurrentDistCenter));
        if (getDistCenters() != null) {
            mRecyclerAdapter.addItems(getDistCenters());
        }
        mRecyclerAdapter.notifyDataSetChanged();

    }

}
