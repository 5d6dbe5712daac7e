/*
 * Lets the user pick a distribution center for a product and returns the pick to the caller.
 * onCreate reads the product and the current center from the intent extras. It then fills the
 * adapter built in initView with the centers UserManager lists for that product id, and marks the
 * current one. Tapping a center marks it, returns it under KEY_DISTCENTER with RESULT_OK and
 * closes. The toolbar back view closes without setting a result. mRecyclerAdapter is only created
 * in initView, so the code after setContentView in onCreate depends on initView having run by
 * then.
 */
package com.milavan.android.cnwhapp.launcher.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.wrap.MenuDefaultWrap;
import com.milavan.android.cnwhapp.launcher.work.adapter.DistCenterAdapter;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Product;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import java.util.List;

@Route(path = "/zpb_home/distcenter/activity")
public class ChoiceDistCenterActivity extends BaseActivity {
    private MenuDefaultWrap mMenuWrap;
    private RecyclerView mRecyclerView;
    private DistCenterAdapter mRecyclerAdapter;

    private List<DistCenter> mDistCenters;

    /**
     * Positions with no item are ignored. Otherwise the adapter marks the tapped row before the
     * activity finishes with the center as its result.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            DistCenter center = (DistCenter) adapter.getItem(position);
            if (center == null) {
                return;
            }
            adapter.setCurrentPosition(position);
            adapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.putExtra(KEY_DISTCENTER, center);
            setResult(RESULT_OK,intent);
            finish();

        }
    };

    /**
     * The same key names the incoming current center and the outgoing chosen one.
     */
    public static final String KEY_DISTCENTER = "key_distcenter";
    public static final String KEY_PRODUCT = "key_product";
    private Product mProduct;
    private DistCenter mCurrentDistCenter;

    @Override
    protected void findView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mRecyclerView = (RecyclerView) findViewById(R.id.app_distcenter_recycleview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView because initView picks the title from mProduct,
        // and getDistCenters needs it too.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_PRODUCT)) {
            mProduct = (Product) getIntent().getExtras().getParcelable(KEY_PRODUCT);
        }
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_DISTCENTER)) {
            mCurrentDistCenter = (DistCenter) getIntent().getExtras().getParcelable(KEY_DISTCENTER);
        }

        setContentView(R.layout.fragment_distcenter);
        if (mProduct != null) {
            // Without a product no row is marked. With one, UserManager turns the product id and
            // the current center into the row to mark.
            mRecyclerAdapter.setCurrentPosition(UserManager.getDistCenterIndexByProduct(mProduct.getId(), mCurrentDistCenter));
        }
        // With no product, getDistCenters returns null, so the list stays empty but is still
        // refreshed.
        if (getDistCenters() != null) {
            mRecyclerAdapter.addItems(getDistCenters());
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    protected Product getProduct() {
        return mProduct;
    }


    @Override
    protected void initView() {
        mRecyclerAdapter = new DistCenterAdapter(this);
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mMenuWrap = new MenuDefaultWrap(this);
        // The title is picked by product id. Any id other than these three keeps the layout's
        // default title.
        if (getProduct() != null && getProduct().getId() == EnumProduct.ZFB.getValue()) {
            mMenuWrap.getTitleView().setText("选择分拨中心");
        }
        if (getProduct() != null && getProduct().getId() == EnumProduct.ZPB.getValue()) {
            mMenuWrap.getTitleView().setText("选择配送站点");
        }
        if (getProduct() != null && getProduct().getId() == EnumProduct.ZYB.getValue()) {
            mMenuWrap.getTitleView().setText("选择运输中心");
        }
        mMenuWrap.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initRegisters() {
        super.initRegisters();
        // Runs on an adapter built in initView, so initView must come first.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Queries UserManager once and caches the list. With no product it returns null and leaves the
     * cache empty, so a later call can still query. Once filled, the same list is returned every
     * time.
     */
    public List<DistCenter> getDistCenters() {
        if (mDistCenters == null && mProduct != null) {
            mDistCenters = UserManager.getDistcentersByProduct(mProduct.getId());
        }
        return mDistCenters;
    }
}
