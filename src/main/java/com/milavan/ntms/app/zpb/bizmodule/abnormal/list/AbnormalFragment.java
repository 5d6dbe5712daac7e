/*
 * Hosts the abnormal-report list screen and connects it to its presenter. onCreate builds the
 * presenter and gives it this fragment. onCreateView builds the default header, creates the list
 * view inside the root layout, and passes the view and the page permission to the presenter.
 * onResume then starts loading. Network callbacks from the base class toggle the busy indicator
 * and pass results or failures on to the presenter, which owns the list state.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

@UTPages(name = "Page_TMS_ABNORMAL_LIST")
public class AbnormalFragment extends PermissionFragment {

    protected AbnormalContract.IPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView and onResume, because both of those
        // call into it.
        mPresenter = new AbnormalPresenter();
        mPresenter.setFragment(this);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ABNORMAL;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater, container);
        AbnormalView abnormalView = AbnormalView.newInstance(inflater, mRootLayout);
        abnormalView.setSearchViewHolder(mTitleHolder);
        mTitleHolder.mRightView.setTextColor(this.getResources().getColor(R.color.C1));
        // Fades the title in as the list scrolls up, over a distance of 44 dp.
        abnormalView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断滚动距离
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                //当前第一个可见item的顶部的值
                int top = c.getTop();
                //最大滑动距离
                int maxTop = ScreenUtils.dpToPxInt(Config.sContext, 44);
                // Alpha is the share of that distance covered: with 3 px per dp the limit is 132
                // px, so item 1 with its top at -66 px gives alpha 0.5.
                if (-top > 0 && -top <= maxTop && firstVisibleItem == 1) {
                    float alpha = (float) -top / (float) maxTop;
                    mTitleHolder.mTitleView.setAlpha(alpha);
                } else if (-top == 0 && firstVisibleItem <= 1) {
                    // Back at the top, with offset 0 and row 0 or 1 first, the title is hidden.
                    mTitleHolder.mTitleView.setAlpha(0);
                } else {
                    // Once item 2 or later is first, the title is fully shown; other positions,
                    // such as item 1 scrolled past 44 dp, leave the alpha as it was.
                    if (firstVisibleItem > 1) {
                        mTitleHolder.mTitleView.setAlpha(1);
                    }
                }
            }
        });

        mPresenter.setIView(abnormalView);
        // The presenter receives the view and permission here, before onResume calls start, which
        // needs the view.
        mPresenter.setmPermissionDef(getPermission());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toastCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void onLoading(Object request, int actionType) {
        super.onLoading(request, actionType);
        showBusy(true);
    }

    @Override
    public void onError(Object request, int actionType, String responseString, AsynEventException e) {
        super.onError(request, actionType, responseString, e);
        showBusy(false);
        showInfoToast("网络错误");
        // After the toast the presenter stops both list spinners and may switch to the empty
        // layout.
        mPresenter.onMtpError();
    }

    @Override
    public void onHandlerResult(Object request, int actionType, Object response) {
        super.onHandlerResult(request, actionType, response);
        showBusy(false);
        // Every successful response goes to the presenter, which tells first-page and next-page
        // results apart by actionType.
        mPresenter.onGetResponse(response, actionType);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_abnormal_submit";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
