/*
 * Hosts the page that puts one bill's goods on a shelf. onCreate reads the bill number and shelf
 * from the arguments and creates ShelvesInfoAddPresenter. onCreateView builds ShelvesInfoAddView
 * inside the default header and links view and presenter both ways. Lifecycle calls are forwarded
 * to the presenter, which reads billNO, shelvesBean and resultListener straight from this
 * fragment's fields. While the page exists, the window uses adjust-pan soft input, and the earlier
 * mode is put back in onDestroy.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sinfoadd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesAddGood;

public class ShelvesInfoAddFragment extends HeaderFragment {

    ShelvesInfoAddContract.IPresenter presenter;
    ResultListener resultListener;
    String billNO;
    ShelvesBean shelvesBean;
    /**
     * A value of -1 means no earlier mode was saved, and restoreKeyboardLayout then leaves the
     * window alone.
     */
    int preSoftMode = -1;

    public static ShelvesInfoAddFragment newInstance(String billNO, ShelvesBean bean, ResultListener listener) {
        ShelvesInfoAddFragment fragment = new ShelvesInfoAddFragment();
        // The bill and the shelf are kept in the arguments, so a page the system makes again
        // still has them. The listener is not; such a page has none to tell.
        Bundle args = new Bundle();
        args.putString("billNO", billNO);
        args.putSerializable("shelvesBean", bean);
        fragment.setArguments(args);
        fragment.resultListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the page is made through newInstance.
        billNO = getArguments().getString("billNO");
        shelvesBean = (ShelvesBean) getArguments().getSerializable("shelvesBean");

        // The presenter is made once per fragment and outlives the view, which is made again and
        // reattached on each onCreateView.
        presenter = new ShelvesInfoAddPresenter(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View xv = initDefaultHeader(inflater, container);
        // The view is inflated into mRootLayout, which is only ready after initDefaultHeader has
        // run.
        ShelvesInfoAddContract.IView mvpView = new ShelvesInfoAddView(inflater, mRootLayout);
        mvpView.setSearchViewHolder(mTitleHolder);
        // The presenter is handed to the view before onViewCreated so the view's setup can already
        // use it; the presenter learns of the view afterwards.
        mvpView.setPresenter(presenter);
        mvpView.onViewCreated();
        presenter.onViewAttach(mvpView);
        return xv;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        presenter.onRestore();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setKeyboardLayout();
    }

    public void setKeyboardLayout() {
        if (getActivity() == null) {
            return;
        }
        try {
            // The current mode is saved before switching so that onDestroy can put it back.
            preSoftMode = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Throwable e) {
            CNLog.e("ShelvesInfoAddFragment", e);
        }
    }

    public void restoreKeyboardLayout() {
        if (getActivity() == null) {
            return;
        }
        if (-1 == preSoftMode) {
            return;
        }
        try {
            getActivity().getWindow().setSoftInputMode(preSoftMode);
        } catch (Throwable e) {
            CNLog.e("ShelvesInfoAddFragment", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mode is restored in onDestroy rather than onDestroyView, so adjust-pan stays on
        // while this page sits on the back stack under another page.
        restoreKeyboardLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detach, the presenter's view is null until the next onCreateView attaches a new
        // one, and onStart then fills it again.
        presenter.onViewDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStartPresenter();
    }

    /**
     * Called with the server's response after a successful shelving, just before the page closes.
     */
    public interface ResultListener {
        void onSuccess(MtopShelvesAddGood.Response response);
    }
}
