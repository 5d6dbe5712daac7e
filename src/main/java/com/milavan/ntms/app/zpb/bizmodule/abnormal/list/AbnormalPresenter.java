/*
 * Keeps the paging state and rows of the abnormal list, and turns user actions into requests or
 * fragment navigation. Requests go through the shared data model with actionType 2000 for the
 * first page and 2001 for the next one, carrying the owning fragment and the closed-list flag.
 * Responses come back through the fragment's onHandlerResult to onGetResponse. setFragment and
 * setIView must run before start, refresh or paging, since each of these uses both.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.view.View;
import android.widget.AdapterView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation.AbnormalConversationFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed.AbnormalClosedFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect.AbnormalTypeFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataSource;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListResponse;

import java.util.LinkedList;
import java.util.List;

public class AbnormalPresenter implements AbnormalContract.IPresenter {

    private AbnormalContract.IView mAbnormalView;

    private MFragment mFragment;

    private PermissionManager.PermissionDef mPermissionDef;
    private int curPage = 1;
    private List<AbnormalData> listData = new LinkedList<>();
    private AbnormalDataSource model = AbnormalDataModel.getInstance();
    /**
     * Set through setClosedMode; it picks the title, hides the ended button and is sent with every
     * request.
     */
    private boolean showClosedList;//标记是展示已完结列表还是异常上报列表

    @Override
    public void setIView(AbnormalContract.IView view) {
        mAbnormalView = view;
        mAbnormalView.setPresenter(this);
    }

    @Override
    public void setmPermissionDef(PermissionManager.PermissionDef permissionDef) {
        this.mPermissionDef = permissionDef;
    }

    @Override
    public void toConversation(AdapterView<?> parent, View view, int position, long id) {
        if (listData == null || listData.size() == 0) {
            return;
        }
        // the list has two header rows before the first item
        int index = position - 2;
        // Position 2 maps to row 0; clicks on header rows or past the held rows do nothing.
        if (index < 0 || index >= listData.size()) {
            return;
        }
        AbnormalConversationFragment fragment = AbnormalConversationFragment.newInstance(listData.get(index), isShowClosedList());
        mFragment.showFragment(fragment, true, true);
    }


    @Override
    public void start() {
        if (isShowClosedList()) {
            mAbnormalView.colseMode();
        }
        mAbnormalView.setTitle(isShowClosedList() ? "已完结" : "异常上报");
        // Every start resets to page 1. listData keeps its rows until the first-page response
        // replaces them.
        curPage = 1;
        // Busy display is off for this load, unlike refresh and paging, which turn it on.
        mFragment.setShowBusy(false);
        model.requestAbnormalList(2000, mFragment, String.valueOf(curPage), isShowClosedList());
    }


    @Override
    public void setFragment(AbnormalFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void toHome() {
    }

    @Override
    public void toEnded() {
        AbnormalClosedFragment fragment = new AbnormalClosedFragment();
        mFragment.showFragment(fragment, true, true);
    }

    @Override
    public void toAddNew() {
        AbnormalTypeFragment fragment = new AbnormalTypeFragment();
        mFragment.showFragment(fragment, true, true);
    }

    @Override
    public void onGetResponse(Object response, int actionType) {
        GetAbnormalListResponse getAbnormalListResponse = (GetAbnormalListResponse) response;
        List<AbnormalData> data = getAbnormalListResponse.getData().getData();
        if (2000 == actionType) {
            mFragment.dismissLoadingDialog();
            mAbnormalView.stopRefresh();
            // The first page replaces the current rows. The empty layout appears only when
            // nothing is held and the open list is shown.
            listData.clear();
            listData.addAll(data);
            if (listData.isEmpty() && !isShowClosedList()) {
                mAbnormalView.toEmptyMode();
            }

        } else if (2001 == actionType) {
            mAbnormalView.stopLoadMore();
            if (!data.isEmpty()) {
                // curPage only moves after a non-empty page arrives. From 1, onLoadMore asks for
                // page 2 and a non-empty reply makes curPage 2, while an empty reply leaves it at
                // 1, so the next load asks for page 2 again.
                curPage++;
                listData.addAll(data);
            }
        }
        mAbnormalView.updateRefreshTime();
        // toListMode runs for both action types whenever rows are held, so a later page also
        // brings the list back.
        if(!listData.isEmpty()){
            mAbnormalView.toListMode();
        }
        // The adapter holds listData itself, so it is told of every change, an emptied list too.
        mAbnormalView.showList(listData);

    }


    @Override
    public void onRefresh() {
        mFragment.setShowBusy(true);
        curPage = 1;
        model.requestAbnormalList(2000, mFragment, String.valueOf(curPage), isShowClosedList());
    }

    @Override
    public void onLoadMore() {
        mFragment.setShowBusy(true);
        // The next page number is curPage + 1; curPage itself is only advanced in onGetResponse.
        model.requestAbnormalList(2001, mFragment, String.valueOf(curPage + 1), isShowClosedList());
    }

    @Override
    public void onMtpError() {
        mAbnormalView.stopRefresh();
        mAbnormalView.stopLoadMore();
        // Unlike a first-page response, a failure shows the empty layout for the closed list too
        // when no rows are held.
        if (listData.size() == 0) {
            mAbnormalView.toEmptyMode();
        }
    }

    @Override
    public void setClosedMode(boolean b) {
        setShowClosedList(b);
    }

    public boolean isShowClosedList() {
        return showClosedList;
    }

    public void setShowClosedList(boolean showClosedList) {
        this.showClosedList = showClosedList;
    }
}
