/*
 * Inflates plus_list into a title, a subtitle and a ListView of an order's waybills, and forwards
 * row clicks to the presenter. The adapter exists only after onViewCreated, which PlusFragment
 * calls right after attaching the presenter, so setBillList depends on that order. Each row shows
 * its waybill code plus the last six characters, and a check icon that follows the waybill's
 * value-added status.
 */
package com.milavan.ntms.app.zyb.fragment.plus;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.List;

public class PlusView extends ViewBase implements PlusContract.IView {


	PlusContract.IPresenter presenter;
	Adapter adapter;
    private ListView list;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private RelativeLayout plusRoot;
    public PlusView(LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
		super(inflater, viewGroup);
	}



	@Override
	protected void initView() {
		plusRoot = (RelativeLayout) findViewById(R.id.plus_root);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
		list = (ListView) findViewById(R.id.list);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void setSearchViewHolder(SearchViewHolder holder) {
		// Hides the right action and the search group and shows a fixed title, so the shared
		// header acts as a plain title bar on this page.
		holder.mRightView.setVisibility(View.GONE);
		holder.mTitleView.setVisibility(View.VISIBLE);
		holder.mTitleView.setText("增值");
		holder.mRightView.setVisibility(View.GONE);
		holder.mSearchGroup.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.plus_list;
	}

	@Override
	public void setPresenter(PlusContract.IPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onViewCreated() {
		// A row's clickable children report that row's WaybillItem here, and the item goes to the
		// presenter given in setPresenter.
		adapter = new Adapter(new BaseItemViewHolder.OnItemChildViewClickListener<WaybillItem>() {
			@Override
			public void onClick(View view, WaybillItem item) {
				presenter.handelBillClick(item);
			}
		});

		list.setAdapter(adapter);
	}

	@Override
	public void onViewDestroyed() {
		presenter = null;
	}

	@Override
	public void setNameTitle(String nameTitle) {
		tvTitle.setText(nameTitle);
	}

	@Override
	public void setSubTitle(String subTitle) {
		tvSubtitle.setText(subTitle);
	}

	@Override
	public void setBillList(List<WaybillItem> orderItems) {
		// Needs onViewCreated to have run first, since that is where the adapter is created.
		adapter.setList(orderItems);
	}



	/**
	 * Binds one waybill row. The leading check icon is always hidden, and only the right icon
	 * shows status.
	 */
	public static class ItemViewHolder extends BaseItemViewHolder<WaybillItem> {
		private RelativeLayout rvItemContainer;
		private ImageView ivCheck;
		private TextView tv;
		private ImageView ivRight;

		public ItemViewHolder(ViewGroup parent, OnItemChildViewClickListener<WaybillItem> itemChildViewClickListener) {
			super(parent, itemChildViewClickListener);
		}

		@Override
		public int getLayoutID() {
			return R.layout.item_plus;
		}

		@Override
		public void initView(View view) {
			rvItemContainer = (RelativeLayout) findViewById(R.id.rv_item_container);
			ivCheck = (ImageView) findViewById(R.id.iv_check);
			ivCheck.setVisibility(View.GONE);
			tv = (TextView) findViewById(R.id.tv);
			ivRight = (ImageView) findViewById(R.id.iv_right);
			setViewClickable(ivRight);
			setViewClickable(rvItemContainer);
		}

		@Override
		public void onRefreshView(WaybillItem data) {

			String key = data.getWaybillCode();
			// A code longer than six characters is followed by its last six, so 1234567890 reads
			// "1234567890 运单尾号567890". A shorter code is repeated in full, and a null code prints
			// "null" with an empty tail.
			if (key != null && key.length() > 6) {
				String str = String.format("%s 运单尾号%s", key, key.substring(key.length() - 6));
				tv.setText(str);
			} else {
				String str = String.format("%s 运单尾号%s", key, key == null ? "" : key);
				tv.setText(str);
			}
			// When isPlusFinish reports the service as done, the row gets the green check and the
			// selected state; otherwise it gets the orange check.
			boolean plusFinish =  OrderItem.isPlusFinish(data.vasStatus);
			int resId = plusFinish ? R.drawable.ic_check_green : R.drawable.ic_check_orange;
			ivRight.setImageResource(resId);
			ivRight.setClickable(true);
			ivRight.setSelected(plusFinish);
		}

	}
	/**
	 * Creates an ItemViewHolder for each row, passing on the click listener that PlusView supplies
	 * in onViewCreated.
	 */
	public static class Adapter<WaybillItem> extends BaseListAdapter {

		public Adapter(BaseItemViewHolder.OnItemChildViewClickListener itemChildViewClickListener) {
			super(itemChildViewClickListener);
		}

		@Override
		public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemViewHolder(parent, itemChildViewClickListener);
		}
	}
}
