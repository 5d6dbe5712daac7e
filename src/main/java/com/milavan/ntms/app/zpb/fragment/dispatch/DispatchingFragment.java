/*
 * Shows the list of waybills waiting to be dispatched and switches it among three modes: mode 1
 * (normal), mode 3 (appointment) and mode 5 (intercept). A mode can be chosen from the filter
 * callback, from the bottom dialog opened by the title view, or from the "industry_type" argument.
 * Each switch logs a tracker click, calls changeMode, installs sort strategies on the
 * SendDataManager and reloads with loadDataFromMtop. The static sort classes below are those
 * strategies. A FaceCheckService is created in onCreate and resumed in onResume.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendSortManager;
import com.milavan.ntms.app.zpb.fragment.FilterDialogFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.face.FaceCheckService;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@UTPages(name = "Page_TMS_SendTask")
public class DispatchingFragment extends BaseDispatchingFragment implements NodePage.IPageName{

    private FaceCheckService mFaceCheckService;

    /**
     * Holds one filter group at index 0, returned by getFilterSrcData. A raw ArrayList array is
     * used because Java cannot create an array of a generic list type.
     */
    private List<FilterDialogFragment.IFilterData>[] mFilterListData = new ArrayList[1];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init data
        initSelectMode();
        initFilterListData();
        // Keeps the service reference so onResume can forward to it.
        checkFaceDetect();
    }

    private void initFilterListData() {
        List<FilterDialogFragment.IFilterData> listData = new ArrayList<FilterDialogFragment.IFilterData>();
        // The first label is created selected, matching the mode 1 start set by initSelectMode.
        listData.add(new FilterDialogFragment.FilterData("全部运单", true));
        listData.add(new FilterDialogFragment.FilterData("预约派", false));
        listData.add(new FilterDialogFragment.FilterData("拦截件", false));
        mFilterListData[0] = listData;
    }


    @Override
    protected List<FilterDialogFragment.IFilterData>[] getFilterSrcData() {
        return mFilterListData;
    }

    @Override
    protected void onFilterSelected(FilterDialogFragment.IFilterData[] datas) {
        // Only the first item whose name contains one of the three labels takes effect, because
        // each branch returns. Unlike the title dialog, these branches do not check the current
        // mode, so picking the active mode reloads anyway.
        if (datas != null) {
            for (FilterDialogFragment.IFilterData item:datas) {
                if (item.getName() != null && item.getName().contains("全部运单")) {
                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 1));
                    changeMode(1);
                    getSendDataManager().updateWayGroupSortType(new WayGroupSortNormal());
                    loadDataFromMtop();
                    return;
                } else if (item.getName() != null && item.getName().contains("预约派")) {
                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                    changeMode(3);
                    // Only appointment mode replaces the per-item sort, and it does so before
                    // setting the group sort.
                    getSendDataManager().updateSortType(new WayBillItemBookTimeSort());
                    getSendDataManager().updateWayGroupSortType(new WayGroupSortYYP());
                    loadDataFromMtop();
                    return;
                } else if (item.getName() != null && item.getName().contains("拦截件")) {
                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                    changeMode(5);
                    getSendDataManager().updateWayGroupSortType(new WayGroupSortNormal());
                    loadDataFromMtop();
                    return;
                }
            }
        }
    }

    /**
     * 预约派排序
     */
    public static class WayBillItemBookTimeSort implements SendDataManager.IWayBillItemSort {

        @Override
        public List<WayBillItem> sort(List<WayBillItem> items) {

            // Delegates item ordering by booking time to SendSortManager.
            return SendSortManager.sortSendItemsWithBookTime2(items);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeaderWrapper().mSendTitleLeftContentView.setOnClickListener(mContentTitleClickListener);
        // Missing arguments or a missing key give 0, which leaves the mode unchanged.
        int industryType = getArguments() != null && getArguments().containsKey("industry_type")
                ? getArguments().getInt("industry_type")
                : 0;

        // A value of 5 opens the list straight in intercept mode. The isInterceptMode check skips
        // a second reload if that mode is already set.
        if (industryType == 5) {
            if (!isInterceptMode()) {
                changeMode(5);
                getSendDataManager().updateWayGroupSortType(new WayGroupSortNormal());
                loadDataFromMtop();
            }
        }
    }


    @Override
    public int getIndustryType() {
        // Returns 3 in appointment mode and 1 in every other mode, intercept included.
        return isYYPMode() ? 3 : 1;
    }

    @Override
    protected Fragment getDispatchedFragment() {
        // The appointment mode gets the booking-time variants of the dispatched and error pages.
        if (isYYPMode()) {
            return DispatchedBookTimeFragment.newInstance();
        } else {
            return DispatchedFragment.newInstance();
        }
    }

    @Override
    protected Fragment getDispatchErrorFragment() {
        if (isYYPMode()) {
            return DispatchErrorBookTimeFragment.newInstance();
        } else {
            return DispatchErrorFragment.newInstance();
        }
    }


    @Override
    public void addTaskResultListenerCallback(SendDataTaskManager.OnTaskResultListener onTaskResultListener) {
        // Registers with both task manager instances, 1 and 3, so the listener hears results
        // whichever mode is active. The remove method below must mirror this pair.
        SendDataTaskManager.getInstance(1).addOnTaskResultListener(onTaskResultListener);
        SendDataTaskManager.getInstance(3).addOnTaskResultListener(onTaskResultListener);
    }

    @Override
    public void removeTaskResultListenerCallback(SendDataTaskManager.OnTaskResultListener onTaskResultListener) {
        SendDataTaskManager.getInstance(1).deleteOnTaskResultListener(onTaskResultListener);
        SendDataTaskManager.getInstance(3).deleteOnTaskResultListener(onTaskResultListener);
    }

    @Override
    public boolean needAppointmentTime() {
        return true;
    }


    /**
     * 正常模式排序
     */
    public static class WayGroupSortNormal implements SendDataManager.IWayItemGroupSort {

        @Override
        public List<WayItemGroup> sort(List<WayItemGroup> items) {
            // A null list is returned as is, and null groups or groups without items are skipped.
            // Each group's items are sorted in place by appointment time, and the same list object
            // is returned.
            if (null != items) {
                for (WayItemGroup itemGroup : items) {
                    if (null != itemGroup && null != itemGroup.getItems()) {
                        Collections.sort(itemGroup.getItems(), new SendSortManager.WayBillItemAppointmentTimeComparator());
                    }
                }

            }
            return items;
        }
    }

    /**
     * 预约派模式排序
     */
    public static class WayGroupSortYYP implements SendDataManager.IWayItemGroupSort {

        @Override
        public List<WayItemGroup> sort(List<WayItemGroup> items) {
            if (null != items) {
                Collections.sort(items, new Comparator<WayItemGroup>() {
                    @Override
                    public int compare(WayItemGroup lhs, WayItemGroup rhs) {
                        // Orders groups by descending book-time state, using only the sign of the
                        // difference. For example, states 2 and 0 give a difference of 2, so the
                        // method returns -1 and the group with state 2 comes first.
                        int groupTimeState1 = lhs.getGroupBookTimeState();
                        int groupTimeState2 = rhs.getGroupBookTimeState();
                        int sub = groupTimeState1 - groupTimeState2;
                        if (sub > 0) {
                            return -1;
                        } else if (sub < 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

            }
            return items;
        }
    }

    private void initSelectMode() {
        changeMode(1);
        // Reused by the dialog's normal branch, so this pair of steps defines what mode 1 means.
        getSendDataManager().updateWayGroupSortType(new WayGroupSortNormal());
    }

    View.OnClickListener mContentTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Item 0 gets a red dot only when intercept results exist; otherwise -1 is passed. The
            // dialog's indexes are 0 for intercept, 1 for appointment and 2 for normal, the
            // reverse of the filter list order.
            boolean hasIntercept = getSendDataManager().getSendInterceptResultSize() > 0;
            BottomDialog.Builder.get().setItems("拦截件", getString(R.string.send_send_yyp_title_no_count), getString(R.string.send_send_title_no_count)).addShowRedDotItemIndex(!hasIntercept?-1:0).addPrimaryItemIndex(0, 1, 2).setBottomSingleItem(getString(R.string.cancel)).setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                @Override
                public void onClick(String text) {

                }
            }).setOnListItemClick(new BottomDialog.OnListItemClick() {
                @Override
                public void onClick(int index, String text) {
                    // Each branch acts only when that mode is not already active, so re-picking
                    // the current mode neither logs nor reloads.
                    if (index == 2) {
                        if (!isNormalMode()) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 1));
                            // initSelectMode does not load data, so the reload is called
                            // explicitly here.
                            initSelectMode();
                            loadDataFromMtop();
                        }
                    } else if (index == 1) {
                        if (!isYYPMode()) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                            changeMode(3);
                            getSendDataManager().updateSortType(new WayBillItemBookTimeSort());
                            getSendDataManager().updateWayGroupSortType(new WayGroupSortYYP());
                            loadDataFromMtop();
                        }
                    } else if (index == 0) {
                        if (!isInterceptMode()) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                            changeMode(5);
                            getSendDataManager().updateWayGroupSortType(new WayGroupSortNormal());
                            loadDataFromMtop();
                        }
                    }
                }
            }).build().show(getActivity());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume so the face check can continue after the user returns to this
        // screen.
        if (mFaceCheckService!=null) {
            mFaceCheckService.onResume();
        }
    }

    //拦截中的运单组不显示拦截按钮
    @Override
    public void invalidateItemViewBefore(ItemHolder itemHolder) {
        super.invalidateItemViewBefore(itemHolder);
        // Runs after the base class, so the cleared showActionDetain flag is the value that
        // remains for groups that are intercepting.
        if (itemHolder!=null&& itemHolder.getData() instanceof WayItemGroup &&
                ((WayItemGroup) itemHolder.getData()).isIntercepting()) {
            ((WayItemGroup) itemHolder.getData()).showActionDetain = false;
        }
    }

    private void checkFaceDetect() {
        // The service receives this fragment and starts its check as soon as it is created.
        mFaceCheckService =new FaceCheckService(this);
        mFaceCheckService.checkFace();
    }

    @Override
    public String getTrackerPageName() {
        // Used as the page name for tracker nodes, separate from the name in the class annotation.
        return "Page_CN_dispatch_task";
    }

    /**
     * 显示发件列表中的箭头
     */
    @Override
    public boolean needSendViewArrow() {
        return true;
    }

    @Override
    protected boolean showFilterBtn() {
        // Hides the filter button, so on this screen modes are normally switched through the title
        // dialog set up in onViewCreated.
        return false;
    }

}
