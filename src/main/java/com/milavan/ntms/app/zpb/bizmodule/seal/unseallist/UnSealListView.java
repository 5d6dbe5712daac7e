/*
 * Builds the unseal list screen. initView finds a SmoothListView in fragment_unseal_list, turns
 * off pull-to-refresh and load-more, and attaches an UnSealAdapter. Each row's
 * UnSealItemViewHolder shows a seal code and a button. A tap on that button reaches the child-view
 * listener and then presenter.unSealWithSealNo with that row's SealData. The presenter pushes
 * lists back through showSealList, and setSearchViewHolder sets the header title and hides its
 * right-hand view.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.List;

public class UnSealListView extends ViewBase implements UnSealListContract.IView {

    UnSealListContract.IPresenter mPresenter;
    //加载数据的adapter
    UnSealAdapter mAdapter;
    //数据列表listview
    SmoothListView listView;

    BaseItemViewHolder.OnItemChildViewClickListener childViewClickListener;

    public UnSealListView(LayoutInflater inflater, @Nullable ViewGroup container) {
        super(inflater, container);
    }

    @Override
    public void setPresenter(UnSealListContract.IPresenter iPresenter) {
        mPresenter = iPresenter;
    }

    @Override
    public void onViewDestroyed() {
        // After destruction the presenter reference is dropped, so row taps must not reach the
        // listener after this point.
        mPresenter = null;
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    protected void initView() {
        listView = (SmoothListView) findViewById(R.id.listview);
        // Both are disabled because the list comes from one fetch per start, with no paging and no
        // manual reload.
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);
        // The listener is shared by every row and receives the tapped view. The id check lets only
        // the row's button start an unseal.
        childViewClickListener = new BaseItemViewHolder.OnItemChildViewClickListener<SealData>() {
            @Override
            public void onClick(View v, SealData data) {
                if (v.getId() == R.id.tv_btn) {
                    mPresenter.unSealWithSealNo(data.sealCode);
                }
            }
        };

        mAdapter = new UnSealAdapter(childViewClickListener);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_unseal_list;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder holder) {
        holder.mTitleView.setVisibility(View.VISIBLE);
        holder.mTitleView.setText("解封签");
        holder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void showSealList(List<SealData> datas) {
        // The presenter passes the same list object each time, so a redraw shows unSealed flags it
        // has changed in place.
        mAdapter.setList(datas);
    }

    //已封签适配器
    public static class UnSealAdapter extends BaseListAdapter<SealData, UnSealItemViewHolder> {

        public UnSealAdapter(BaseItemViewHolder.OnItemChildViewClickListener< SealData> childViewClickListener) {
            super(childViewClickListener);
        }

        @Override
        public UnSealItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnSealItemViewHolder(parent, itemChildViewClickListener);
        }
    }

    /**
     * Binds one SealData to a row: the seal code in tv and an action button in tv_btn.
     */
    public static class UnSealItemViewHolder extends BaseItemViewHolder<SealData> {
        TextView tv;
        TextView tv_btn;

        public UnSealItemViewHolder(ViewGroup parent, OnItemChildViewClickListener<SealData> childViewClickListener) {
            super(parent, childViewClickListener);
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_un_seal;
        }

        @Override
        public void initView(View itemView) {
            tv = (TextView) findViewById(R.id.tv);
            tv_btn = (TextView) findViewById(R.id.tv_btn);
            // tv_btn is the only view in the row marked clickable, which matches the tv_btn id
            // check in UnSealListView.initView.
            setViewClickable(tv_btn);
        }

        @Override
        public void onRefreshView(SealData itemData) {
            tv.setText(itemData.sealCode);
            // An unsealed row shows the done label and a disabled button, so it can't be tapped
            // again. The presenter still checks the flag as a second guard.
            tv_btn.setText(itemData.unSealed ? "已解封" : "解封签");
            tv_btn.setEnabled(!itemData.unSealed);
        }
    }

}
