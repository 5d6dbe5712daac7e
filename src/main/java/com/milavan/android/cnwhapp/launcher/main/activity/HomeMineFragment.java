/*
 * Shows the "mine" home tab: a list and a title bar whose contents come from MineViewModel through
 * LiveData fields, with user taps sent back to the view model. onViewCreated wraps the title bar,
 * attaches the adapter, asks the view model to load data and only then registers observers;
 * LiveData hands each new observer its latest value once the fragment is started, so values set
 * during initData still reach the screen. The observers set the title text, replace the list
 * contents, open Weex pages by tag, show an identity-verification dialog and start the RPSDK
 * verification flow. onResume forwards to the view model on each return to the tab.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.wrap.MenuMineActionWarp;
import com.milavan.android.cnwhapp.launcher.main.viewmodel.MineViewModel;
import com.milavan.android.cnwhapp.launcher.mine.adapter.MainMineAdapter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.ntms.app.zpb.mvvm.view.BaseMvvmFragment;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

import java.util.List;

public class HomeMineFragment extends BaseMvvmFragment<MineViewModel> {

    /**
     * Created in onViewCreated and shared by initView and the title observer, which both write its
     * title view.
     */
    private MenuMineActionWarp mMenuWrap;
    private RecyclerView mRecyclerView;
    private MainMineAdapter mRecyclerAdapter;

    /**
     * Passes each switch toggle to the view model as list position plus new checked state;
     * progress changes are ignored.
     */
    private MainMineAdapter.OnItemMineClickListener mOnSubItemClickListener = new MainMineAdapter.OnItemMineClickListener() {
        @Override
        public void onClickSwitch(MainMineAdapter mainMineAdapter, int position, View view, boolean isOpen, boolean checked) {
            obtainViewModel().onClickSwitch(position, checked);
        }

        @Override
        public void onProgressChanged(MainMineAdapter mainMineAdapter, int position, View view, int progress) {

        }
    };

    /**
     * Passes list item clicks to the view model as position and item id.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter frameGridRecyclerAdapter, View view, int position, long id) {
            obtainViewModel().onItemClick(position, id);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before initView runs, because initView reads the title and scan views from
        // it.
        mMenuWrap = new MenuMineActionWarp(this, view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.app_work_main_scroll);
        initView();

        // 初始化数据
        obtainViewModel().initData();

        // 初始化各种观察事件
        initRegisters();
    }

    /**
     * 初始化各种所需要的View
     */
    private void initView() {
        mMenuWrap.getFakeTitleView().setText("");
        // The scan button shows only when UserManager reports a user id above zero; an id of 0
        // hides it.
        mMenuWrap.getRightScanView().setVisibility(UserManager.getUserId() > 0 ? View.VISIBLE : View.GONE);

        mMenuWrap.getRightScanView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtainViewModel().clickRightScanView();
            }
        });

        // The adapter is an instance field, so if this fragment's view is rebuilt the same adapter
        // is reused and attached to the new RecyclerView, with the layout manager it supplies.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MainMineAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * 初始化各种观察事件
     */
    private void initRegisters() {
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerAdapter.setOnItemMineClickListener(mOnSubItemClickListener);

        // Clearing this fragment's observers before adding them again stops a second onViewCreated
        // from leaving two observers per field, which would, for example, show two dialogs for one
        // event.
        obtainViewModel().nameTitle.removeObservers(this);
        obtainViewModel().items.removeObservers(this);
        obtainViewModel().openWeexPage.removeObservers(this);
        obtainViewModel().showAuthDialog.removeObservers(this);
        obtainViewModel().openAuthPage.removeObservers(this);

        obtainViewModel().nameTitle.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mMenuWrap.getFakeTitleView().setText(s);
            }
        });

        obtainViewModel().items.observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> objects) {
                // Each emission replaces the whole list rather than merging, then redraws every
                // row.
                mRecyclerAdapter.clear();
                mRecyclerAdapter.addItems(objects);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });

        obtainViewModel().openWeexPage.observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> pair) {
                // pair.first is the page tag; pair.second is a message that is toasted only when
                // opening by that tag returns false and the message is not null.
                if (pair != null && !WeexPageManager.instance().openWeexActivityByPageTag(getActivity(), pair.first)) {
                    if (pair.second != null) {
                        CNToast.showShort(getContext(), pair.second);
                    }
                }
            }
        });

        obtainViewModel().showAuthDialog.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                // The emitted value is not checked, so any emission, including false or null,
                // shows the dialog.
                showAuthDialog();
            }
        });

        obtainViewModel().openAuthPage.observe(this, new Observer<Pair<String, RPSDK.RPCompletedListener>>() {
            @Override
            public void onChanged(@Nullable Pair<String, RPSDK.RPCompletedListener> pair) {
                if (pair != null) {
                    // pair.first goes to RPSDK.start as its first argument and pair.second as the
                    // listener told when verification completes; a null pair does nothing.
                    RPSDK.start(pair.first, getActivity(), pair.second);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        obtainViewModel().onResume();
    }

    @Override
    protected Class<MineViewModel> viewModelClass() {
        return MineViewModel.class;
    }

    private void showAuthDialog() {
        // The positive button starts verification through the view model; the negative button's
        // handler does nothing.
        CNDialog.Builder.get().setTitle("请先完成身份认证").setPositiveButton("去认证", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtainViewModel().startAliAuthSDK();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).build().show(getActivity());
    }

    @Override
    public String getTrackerPageName() {
       // Fixed page name reported to page tracking for this tab.
       return "Page_CN_mine";
    }
}
