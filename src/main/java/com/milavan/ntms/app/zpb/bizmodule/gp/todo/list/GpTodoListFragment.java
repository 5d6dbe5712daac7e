package com.milavan.ntms.app.zpb.bizmodule.gp.todo.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.FragmentVisibleListener;

public class GpTodoListFragment extends MFragment implements FragmentVisibleListener {
    GpTodoListView mvpView;
    GpTodoListContract.IPresenter presenter;
    /**
     * Response class that decides which list this page loads.
     */
    public Class viewType;
    /**
     * True only between onCreateView and onDestroyView, so visibility callbacks before the view
     * exists do not reach the presenter.
     */
    boolean isViewPrepared;

    public static GpTodoListFragment newInstance(Class viewType) {
        GpTodoListFragment fragment = new GpTodoListFragment();
        fragment.viewType = viewType;
        Bundle args = new Bundle();
        // Also stored in the arguments, so the type survives when the system recreates the
        // fragment without going through newInstance.
        args.putSerializable("viewType", viewType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and with it the presenter and its paging state, is kept across activity
        // recreation.
        setRetainInstance(true);
        // Falls back to the arguments when the field was not set directly.
        if (viewType == null && getArguments() != null) {
            viewType = (Class) getArguments().getSerializable("viewType");
        }
        presenter = new GpTodoListPresenter(this, viewType);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroyPresenter();
            presenter = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated in the same
        // activity, so it keeps its loaded rows. onDestroyView drops it on a configuration change.
        if (mvpView == null) {
            mvpView = new GpTodoListView(inflater, container, viewType);
        }
        // Attaching also sets the view's presenter.
        presenter.onViewAttach(mvpView);
        isViewPrepared = true;
        return mvpView.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mvpView.onViewCreated();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the view exists; in that case the load waits for
        // onResume.
        if (isViewPrepared) {
            if (isVisibleToUser) {
                onFragmentVisibleChange(true);
            } else {
                // Hiding goes through onPause, which reports the page as not visible.
                onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user sees loads on resume; offscreen pages wait for their visibility
        // hint.
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentVisibleChange(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onViewDetach();
        }
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            mvpView = null;
        }
        isViewPrepared = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        CNLog.d(isVisible + " type:" + viewType.getName());
        // Only becoming visible does anything; hiding just logs.
        if (isVisible && presenter != null) {
            presenter.onPageVisible();
        }
    }

    public void refreshPage() {
        if (presenter != null) {
            // Forces the busy indicator and reloads from page one.
            presenter.startRefresh(true);
        }
    }
}
