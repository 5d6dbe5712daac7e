/*
 * Declares the contract between a presenter and a view for a screen listing one order's waybills:
 * the view takes titles, the waybill list and the header holder, and the presenter handles waybill
 * clicks and refresh requests.
 */
package com.milavan.ntms.app.zyb.fragment.plus;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.List;

public interface PlusContract {
	interface IPresenter extends MVPPresenter<IView>{

		public void handelBillClick(WaybillItem item);

		public void refreshFromMtop();

		public void toDetail();
	}
	interface IView extends MVPView<IPresenter>{
		void setNameTitle(String nameTitle);

		void setSubTitle(String subTitle);

		void setBillList(List<WaybillItem> orderItems);

		void setSearchViewHolder(SearchViewHolder holder);
	}
}
