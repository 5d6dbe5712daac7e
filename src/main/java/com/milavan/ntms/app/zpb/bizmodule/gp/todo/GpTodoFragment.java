package com.milavan.ntms.app.zpb.bizmodule.gp.todo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.PermissionFragment;

public class GpTodoFragment extends PermissionFragment {

    private GpTodoContract.IGpTodoPresenter presenter;
    GpTodoContract.IGpTodoView iGpTodoView;

    public static GpTodoFragment newInstance() {
        GpTodoFragment fragment = new GpTodoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GpTodoPresenter(this);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is built only once. Because the instance is retained, later calls reuse the
        // existing root layout.
        if (mRootLayout == null) {
            super.initDefaultHeader(inflater, container);
        }

        if (iGpTodoView == null) {
            iGpTodoView = new GpTodoView(inflater, mRootLayout);
        }
        iGpTodoView.setSearchViewHolder(mTitleHolder);
        // On the first attach, the presenter also builds the search list inside the view's search
        // container.
        presenter.onViewAttach(iGpTodoView);
        return mFragmentRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iGpTodoView.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh summary request and resumes the view on every resume, not just the first
        // one.
        presenter.onStartPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDetach();
    }

    @Override
    protected void onFragmentResult(int reqCode, int respCode, Object data) {
        // 1010: result coming back from the scan page
        if (reqCode == 1010) {
            if (mFragmentRoot == null) {
                return;
            }
            // Runs the refresh on the root view 1000 ms later. The null check above avoids posting
            // when no view exists.
            mFragmentRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iGpTodoView.refreshCurrentPage();
                }
            }, 1000);
        } else {
            super.onFragmentResult(reqCode, respCode, data);
        }
    }
}
