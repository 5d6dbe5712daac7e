/*
 * Hosts the screen for one order passed in its arguments and wires a PlusPresenter to a PlusView
 * across the lifecycle. The presenter is built in onCreate and reads the order. The view is built
 * in onCreateView and attached to the presenter, then receives the presenter and creates its
 * adapter in onViewCreated. Each onStart lets the presenter either redraw or run a pending remote
 * reload.
 */
package com.milavan.ntms.app.zyb.fragment.plus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;

public class PlusFragment extends HeaderFragment {
	public final static String KEY_DATA = "key_data";
	PlusContract.IPresenter presenter;
	PlusContract.IView iView;

	/**
	 * The order is stored under KEY_DATA, and PlusPresenter.initData reads it back when onCreate
	 * constructs the presenter.
	 */
	public static PlusFragment newInstance(OrderItem order) {
		PlusFragment fragment = new PlusFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_DATA, order);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new PlusPresenter(this);
		LogUtil.d();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d();
		presenter.destroyPresenter();
		presenter = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = initDefaultHeader(inflater, container);
		iView = new PlusView(inflater, mRootLayout);
		iView.setSearchViewHolder(mTitleHolder);
		presenter.onViewAttach(iView);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iView.setPresenter(presenter);
		iView.onViewCreated();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		iView.onViewDestroyed();
		presenter.onViewDetach();
		iView = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.onStartPresenter();
	}

	@Override
	protected void onFragmentResult(int requestCode, int resultCode, Object data) {
		//增值服务页返回 刷新列表
		if(2==requestCode){
			presenter.refreshFromMtop();
		} else {
			super.onFragmentResult(requestCode,resultCode,data);
		}
	}
}
