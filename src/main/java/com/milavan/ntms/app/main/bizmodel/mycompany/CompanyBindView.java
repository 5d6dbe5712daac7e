/*
 * Screen view for the company binding page: a list of accounts plus a switch button, with every
 * user action passed to the presenter. initView wires the switch button to doSwitchAccount, the
 * bind label in each row to doChangeBindState, and row clicks to onCompanyClicked. showCompany
 * hands the presenter's list to the adapter, and refresh redraws the rows after the presenter
 * changes selection flags in place.
 */
package com.milavan.ntms.app.main.bizmodel.mycompany;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.main.R;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.List;

public class CompanyBindView extends ViewBase implements CompanyBindContract.IView {

    SmoothListView cplist;
    CompanyAdapter mAdapter;
    CompanyBindContract.IPresenter mPresenter;
    BaseItemViewHolder.OnItemChildViewClickListener childViewClickListener;
    Button btn_switch_account;

    public CompanyBindView(LayoutInflater inflater, @Nullable ViewGroup container,CompanyBindContract.IPresenter presenter) {
        super(inflater, container);
        mPresenter = presenter;
    }

    @Override
    protected void initView() {
        cplist = (SmoothListView) findViewById(R.id.cplist);
        // Pull-to-refresh and load-more are turned off; the list only changes when the presenter
        // reloads it.
        cplist.setRefreshEnable(false);
        cplist.setLoadMoreEnable(false);
        btn_switch_account = (Button) findViewById(R.id.btn_switch_account);
        btn_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doSwitchAccount();
            }
        });
        // Row-level clicks and clicks on the bind label are handled separately; only the label's
        // id leads to a bind state change.
        childViewClickListener = new BaseItemViewHolder.OnItemChildViewClickListener<CompanyData>() {
            @Override
            public void onClick(View childView, CompanyData data) {
                if (childView.getId() == R.id.tv_bind_state) {
                    mPresenter.doChangeBindState(data);
                }
            }
        };
        mAdapter = new CompanyAdapter(childViewClickListener);
        cplist.setAdapter(mAdapter);
        cplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before reaching the presenter, so
                // position 0 becomes -1, which onCompanyClicked ignores.
                mPresenter.onCompanyClicked(position - 1);
            }
        });
    }


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_company_bind;
    }

    @Override
    public void showCompany(List<CompanyData> data) {
        // Each successful load calls this with a fresh list, replacing whatever the adapter showed
        // before.
        mAdapter.setList(data);
    }


    public static class CompanyItemViewHolder extends BaseItemViewHolder<CompanyData> {
        ImageView iv_state;
        TextView tv_bind_state;
        TextView tv_postman;
        TextView tv_company;

        public CompanyItemViewHolder(ViewGroup parent, BaseItemViewHolder.OnItemChildViewClickListener<CompanyData> listener) {
            super(parent, listener);
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_company_bind;
        }

        @Override
        public void initView(View itemView) {
            iv_state = (ImageView) findViewById(R.id.iv_state);
            tv_bind_state = (TextView) findViewById(R.id.tv_bind_state);
            tv_postman = (TextView) findViewById(R.id.tv_postman);
            tv_company = (TextView) findViewById(R.id.tv_company);
            // Marks tv_bind_state clickable through the base holder; the child-click listener from
            // CompanyBindView.initView acts only on this view's id.
            setViewClickable(tv_bind_state);
        }

        @Override
        public void onRefreshView(CompanyData data) {
            // The check icon follows the selected flag, and the label shows the action the click
            // will perform: bound rows offer unbinding in blue, unbound rows offer binding in
            // gray.
            iv_state.setBackgroundResource(data.selected ? R.drawable.ic_checked_blue_24dp : R.drawable.ic_uncheck_blue_24dp);
            tv_bind_state.setText(data.isBind ? "点击解绑" : "点击绑定");
            tv_bind_state.setTextColor(data.isBind ? Color.BLUE : Color.GRAY);
            tv_postman.setText(data.nick);
            tv_company.setText(data.enterpriseName);
        }
    }


    public static class CompanyAdapter extends BaseListAdapter<CompanyData, CompanyItemViewHolder> {
        public CompanyAdapter(BaseItemViewHolder.OnItemChildViewClickListener<CompanyData> listener) {
            super(listener);
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row holder gets the same child-click listener the adapter was built with.
            return new CompanyItemViewHolder(parent, itemChildViewClickListener);
        }
    }

    @Override
    public void refresh() {
        // Used after onCompanyClicked changes selected flags, so the rows redraw without a new
        // list being passed in.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder holder) {
        // Shows the page title and hides the right-hand header view.
        holder.mTitleView.setVisibility(View.VISIBLE);
        holder.mTitleView.setText("绑定企业账号");
        holder.mRightView.setVisibility(View.GONE);
    }


}
