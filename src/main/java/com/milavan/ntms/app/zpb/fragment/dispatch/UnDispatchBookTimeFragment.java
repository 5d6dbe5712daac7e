/*
 * Sets up the base dispatch list for book-time mode. onCreate switches to mode 4, clears the
 * shared send data manager and installs a book-time item sorter and a group sorter before any data
 * is loaded. The fragment reports industry type 3, forces items to stay expanded, disables item
 * selection and clicks, and names book-time fragments for the dispatched and failed lists. Each
 * group row shows only the transmit action.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendSortManager;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.helper.ItemHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@UTPages(name = "Page_TMS_SendUnDispatchBookTimeList")
public class UnDispatchBookTimeFragment extends BaseDispatchingFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the data manager here drops rows left by an earlier list before the new sort
        // types are set.
        changeMode(4);
        getSendDataManager().clear();
        getSendDataManager().updateSortType(new WayBillItemBookTimeSort());
        getSendDataManager().updateWayGroupSortType(new WayGroupSort());
    }

    @Override
    protected Fragment getDispatchedFragment() {
        return DispatchedBookTimeFragment.newInstance();
    }

    @Override
    protected Fragment getDispatchErrorFragment() {
        return DispatchErrorBookTimeFragment.newInstance();
    }

    @Override
    public Boolean forceItemExt() {
        return true;
    }

    @Override
    public Boolean wayBillItemSelectEnable() {
        return false;
    }

    @Override
    public Boolean wayBillItemClickEnable() {
        return false;
    }

    @Override
    public int getIndustryType() {
        return 3;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_book_dispatch";
    }

    @Override
    public void invalidateItemViewBefore(ItemHolder item) {
        super.invalidateItemViewBefore(item);
        if(item!=null&&item.getData()instanceof WayItemGroup){
            WayItemGroup wayItemGroup = (WayItemGroup) item.getData();
            wayItemGroup.showActionDetain = false;
            wayItemGroup.showActionReject = false;
            wayItemGroup.showActionSign = false;
            wayItemGroup.showActionTransmit = true;
        }
    }

    public class WayBillItemBookTimeSort implements SendDataManager.IWayBillItemSort {

        @Override
        public List<WayBillItem> sort(List<WayBillItem> list) {
            return SendSortManager.sortSendItemsWithBookTime2(list);
        }
    }

    /**
     * Sorts groups in place, putting a higher getGroupBookTimeState first; for example, states 2
     * and 1 give a difference of 1, so the compare returns -1 and the group with state 2 comes
     * first. Groups with equal states keep their relative order, because Collections.sort is
     * stable. A null list is returned as null.
     */
    public class WayGroupSort implements SendDataManager.IWayItemGroupSort {

        @Override
        public List<WayItemGroup> sort(List<WayItemGroup> sendTitlePairList) {
            if (sendTitlePairList != null) {
                Collections.sort(sendTitlePairList, new Comparator<WayItemGroup>() {
                    @Override
                    public int compare(WayItemGroup lhs, WayItemGroup rhs) {
                        int lBookTimeState = lhs.getGroupBookTimeState() - rhs.getGroupBookTimeState();
                        if (lBookTimeState > 0) {
                            return -1;
                        } else if (lBookTimeState < 0) {
                            return 1;
                        }
                        return 0;
                    }
                });
            }
            return sendTitlePairList;
        }
    }
}
