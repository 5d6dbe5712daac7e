/*
 * Builds the rows of a waybill search list from server responses and filters them by a key. init
 * creates the category classes and registers them, and fillBillData loads items into each class's
 * itemsAll. queryByKey keeps only the classes with matches, and setListData flattens those into
 * listData. appendNewStyleDataAfterSetData and appendHistoryDataAfterSetData then add count,
 * subtitle, blank and history rows. listData is shared by all of these steps, and they must run in
 * this order for its first row to be the count header.
 */
package com.milavan.ntms.app.zpb.widget.model;

import android.content.Context;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupData;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchModel {
    /**
     * The flat rows given to the list view, in display order. setListData rebuilds it, then the
     * append methods extend it.
     */
    public LinkedList<SearchItem> listData = new LinkedList<SearchItem>();
    //分拣项
    public SearchItemClass num;
    public SearchItemClass address;
    public SearchItemClass clientMsg;
    public SearchItemClass memo;
    public SearchItemClass phone;

    public SearchItemClass all;

    /**
     * Classes that had at least one match for the last queryByKey, in itemClassAll order.
     */
    public ArrayList<SearchItemClass> itemClass = new ArrayList<SearchItemClass>();

    /**
     * Every registered class, filled by setItemClass in a fixed order.
     */
    public ArrayList<SearchItemClass> itemClassAll = new ArrayList<SearchItemClass>();

    /**
     * Must run before any add or fill method, since those write into the classes created here.
     * Both all and num get sortIdx 0.
     */
    public void init(Context ct) {
        num = new SearchItemClass(ct.getText(R.string.express_bill_num).toString());
        num.sortIdx = 0;
        address = new SearchItemClass(ct.getText(R.string.express_bill_address).toString());
        address.sortIdx = 1;
        clientMsg = new SearchItemClass(ct.getText(R.string.express_bill_client_msg).toString());
        clientMsg.sortIdx = 2;
        memo = new SearchItemClass(ct.getText(R.string.express_bill_memo).toString());
        memo.sortIdx = 3;
        phone = new SearchItemClass("电话");
        phone.sortIdx = 4;
        all = new SearchItemClass("");
        all.sortIdx = 0;

        // initDataSet registers the new classes; without it queryByKey has nothing to scan.
        initDataSet();
    }

    /**
     * Items built here set only msg. queryByKey reads only the all class, so these items are
     * stored but never filtered into listData.
     */
    public void addNumData(WayBillItem item) {
        SearchItem dataItem = new SearchItem();
        dataItem.msg = SearchText.create(num.name + ":" + item.getWaybillNo());
        dataItem.classification = num;
        dataItem.wayBillNum = item.getWaybillNo();
        num.itemsAll.add(dataItem);
    }

    /**
     * Keeps the receiver name as title, the display address as msg and the status as tag.
     */
    public void addAddress(WayBillItem item, int status) {
        SearchItem dataItem = new SearchItem();
        dataItem.title = SearchText.create(item.getReceiverName());
        dataItem.msg = SearchText.create(item.getDisplayAddress());
        dataItem.tag = status;
        dataItem.classification = address;
        dataItem.wayBillNum = item.getWaybillNo();
        address.itemsAll.add(dataItem);
    }

    public void addClientmsg(WayBillItem item) {
        SearchItem dataItem = new SearchItem();
        dataItem.msg = SearchText.create(item.getBusinessRemark());
        dataItem.classification = clientMsg;
        dataItem.wayBillNum = item.getWaybillNo();
        clientMsg.itemsAll.add(dataItem);
    }

    public void addMemo(WayBillItem item) {
        SearchItem dataItem = new SearchItem();
        dataItem.msg = SearchText.create(item.getFeedbackRemark());
        dataItem.classification = memo;
        dataItem.wayBillNum = item.getWaybillNo();
        memo.itemsAll.add(dataItem);
    }

    public void addPhone(WayBillItem item) {
        SearchItem dataItem = new SearchItem();
        dataItem.msg = SearchText.create(item.getReceiverMobile());
        dataItem.classification = phone;
        dataItem.wayBillNum = item.getWaybillNo();
        phone.itemsAll.add(dataItem);
    }

    /**
     * Fills the name, phone, address and waybill fields that canDisplay searches, so items added
     * here are the ones queryByKey can list. The phone text carries a 电话: prefix, so the key 电话
     * matches every item added here.
     */
    public void addWaybill(WayBillItem item, int status) {
        SearchItem dataItem = new SearchItem();
        dataItem.msg = SearchText.create(item.getReceiverMobile());
        dataItem.classification = all;
        dataItem.wayBillNum = item.getWaybillNo();
        dataItem.name = SearchText.create(item.getReceiverName());
        dataItem.phone = SearchText.create("电话:" + item.getReceiverMobile());
        dataItem.address = SearchText.create(item.getDisplayAddress());
        dataItem.waybill = SearchText.create(item.getWaybillNo());
        dataItem.tag = status;

        all.itemsAll.add(dataItem);
    }


    /**
     * Flattens the matched classes into listData in itemClass order and records where each class
     * starts. For example, classes with 2 and 3 display rows get listPos 0 and 2, and listData
     * ends with 5 rows.
     */
    public void setListData() {
        listData.clear();
        int itemClassCount = itemClass.size();
        for (int i = 0; i < itemClassCount; i++) {
            SearchItemClass classItem = itemClass.get(i);
            // Read before this class's rows are added, so listPos is the index of its first row.
            classItem.listPos = listData.size();
            classItem.fillDisplayList();
            listData.addAll(classItem.itemsDisplay);
        }

        CNLog.d("itemClassCount:" + itemClassCount + " size:" + listData.size());
    }

    /**
     * Must follow setListData. At this point count is the number of today rows, and the header
     * goes in at index 0. With 4 rows the list becomes header, 今日任务 subtitle, then the 4 rows;
     * with none, only a header showing 0 is added.
     */
    public void appendNewStyleDataAfterSetData() {
        int count = listData.size();
        SearchItem item = new SearchItem();
        item.type = SearchItem.Type.resultCount;
        item.wayBillCount = count;
        listData.add(0, item);
        if(count > 0){
            SearchItem titleItem = new SearchItem();
            titleItem.type = SearchItem.Type.subTitle;
            titleItem.content = "今日任务";
            listData.add(1, titleItem);
        }
    }

    /**
     * Appends one page of history rows after today's rows and expects the count header at index 0.
     * On the first page it adds totalCount to the header and inserts a blank row and a 近3个月
     * subtitle before the data. Later pages only append rows. Null or empty data changes nothing.
     */
    public void appendHistoryDataAfterSetData(List<WayBillItem> data, int totalCount, boolean isFirstPage, String keyWord) {

        int size = 0;
        if(null != data){
            size = data.size();
        }
        if(size > 0){
            // Throws if listData is empty, so appendNewStyleDataAfterSetData must have added the
            // header first.
            SearchItem item = listData.get(0);
            // If the first row is not the count header, the method logs and adds nothing, so no
            // count is raised on the wrong row.
            if (item.type != SearchItem.Type.resultCount) {
                CNLog.e("错位了!!!!");
                return;
            }

            if(isFirstPage){
                // totalCount, not the page size, is added, so the header shows the full history
                // total after one page: 4 today rows plus a totalCount of 30 shows 34.
                item.wayBillCount+=totalCount;
            }

            if(isFirstPage){
                SearchItem blankItem = new SearchItem();
                blankItem.type = SearchItem.Type.blank;
                listData.add(blankItem);

                SearchItem titleItem = new SearchItem();
                titleItem.type = SearchItem.Type.subTitle;
                titleItem.content = "近3个月";
                listData.add(titleItem);
            }

            for(WayBillItem wayBillItem : data){
                SearchItem dataItem = new SearchItem();
                dataItem.type = SearchItem.Type.history;
                dataItem.wayBillItem = wayBillItem;
                dataItem.msg = SearchText.create(wayBillItem.getReceiverMobile());
                dataItem.classification = all;
                dataItem.wayBillNum = wayBillItem.getWaybillNo();
                dataItem.name = SearchText.create(wayBillItem.getReceiverName());
                dataItem.phone = SearchText.create("电话:" + wayBillItem.getReceiverMobile());
                dataItem.address = SearchText.create(wayBillItem.getDisplayAddress());
                dataItem.waybill = SearchText.create(wayBillItem.getWaybillNo());

                // The return value is ignored. The call colors any matches of keyWord in each
                // field, and every history row is listed whether or not it matches.
                canDisplay(dataItem, keyWord);
                listData.add(dataItem);
            }
        }
    }

    /**
     * This order sets the order of classes in itemClass, and so in listData.
     */
    private void setItemClass() {
        itemClassAll.clear();
        itemClassAll.add(num);
        itemClassAll.add(address);
        itemClassAll.add(clientMsg);
        itemClassAll.add(memo);
        itemClassAll.add(phone);
        itemClassAll.add(all);
    }

    /**
     * Flattens each group's items into the all class in group order, all with the same status.
     */
    public void fillBillData(WayBillGroupData wayBillData, int receivestatus) {
        if (null == wayBillData) {
            return;
        }

        List<WayBillGroupItem> result = wayBillData.getResult();
        if (null != result && result.size() > 0) {
            for (WayBillGroupItem groupItem : result) {
                List<WayBillItem> data = groupItem.getList();
                int size2 = data.size();
                for (int i = 0; i < size2; i++) {
                    WayBillItem item = data.get(i);
                    addWaybill(item, receivestatus);
                }
            }
        }

    }

    /**
     * Adds each waybill in the result list to the all class with the given status; a null response
     * or result adds nothing.
     */
    public void fillBillData(WayBillData wayBillData, int receivestatus) {
        if (null == wayBillData || wayBillData.getResult() == null) {
            return;
        }
        List<WayBillItem> data = wayBillData.getResult();
        int size2 = data.size();
        for (int i = 0; i < size2; i++) {
            WayBillItem item = data.get(i);
            addWaybill(item, receivestatus);
        }
    }

    /**
     * Unlike the other overloads, this one spreads each waybill across the five field classes
     * instead of all, so queryByKey does not search these items.
     */
    public void fillBillData(DoTaskListResponse doTaskResponse, int receivestatus) {
        if (null == doTaskResponse || doTaskResponse.getData() == null || doTaskResponse.getData().getResult() == null) {
            return;
        }

        List<WayBillItem> data = doTaskResponse.getData().getResult();
        int size2 = data.size();
        for (int i = 0; i < size2; i++) {
            WayBillItem item = data.get(i);
            addNumData(item);
            addAddress(item, receivestatus);
            addClientmsg(item);
            addMemo(item);
            addPhone(item);
        }
    }

    /**
     * Clears four of the classes. Called on its own, it leaves phone and all holding their earlier
     * items.
     */
    public void initDataSet() {
        num.itemsAll.clear();
        address.itemsAll.clear();
        clientMsg.itemsAll.clear();
        memo.itemsAll.clear();

        setItemClass();
    }

    /**
     * Filters only the all class: every other class is skipped, and all's matching items are
     * collected into its items list. Returns true when at least one item matches. An empty or null
     * key matches nothing, because findHighlightWord rejects it.
     */
    public boolean queryByKey(String key) {
        itemClass.clear();
        int size = itemClassAll.size();
        for (int i = 0; i < size; i++) {
            SearchItemClass itemClass;
            if (itemClassAll.get(i)==all) {
                itemClass = itemClassAll.get(i);
                // Clearing isShowMore makes fillDisplayList show every match, not 3 plus a more
                // row.
                itemClass.isShowMore = false;
            } else {
                continue;
            }
            int size2 = itemClass.itemsAll.size();
            // Cleared on each query so results from an earlier key do not stay.
            itemClass.items.clear();
            for (int j = 0; j < size2; j++) {
                SearchItem item = itemClass.itemsAll.get(j);
                if (canDisplay(item, key)) {
                    itemClass.items.add(item);
                }
            }

            if (!itemClass.items.isEmpty()) {
                this.itemClass.add(itemClass);
            }
        }

        // itemClass here is the field, because the loop's local of the same name is out of scope.
        return !itemClass.isEmpty();
    }

    /**
     * Checks all four fields without stopping at the first hit, because each findHighlightWord
     * call also colors the matches in its own field.
     */
    private boolean canDisplay(SearchItem item, String key) {
        boolean foundKey = false;
        if (null != item.waybill && item.waybill.findHighlightWord(key)) {
            foundKey = true;
        }

        if (null != item.name && item.name.findHighlightWord(key)) {
            foundKey = true;
        }

        if (null != item.phone && item.phone.findHighlightWord(key)) {
            foundKey = true;
        }

        if (null != item.address && item.address.findHighlightWord(key)) {
            foundKey = true;
        }
        return foundKey;
    }
}
