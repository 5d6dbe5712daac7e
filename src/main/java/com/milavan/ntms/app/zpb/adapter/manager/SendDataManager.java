/*
 * Keeps one cache per industry type of the dispatch waybill data: flat item lists, grouped lists
 * (V1 and V2), call-state lists and the sorted WayItemGroup views built from them. Each setter
 * stores its data, re-sorts it when a sorter or a location applies, and rebuilds the matching Duo
 * view through AnalyzeWayBillHelper.analyze. A status change enters through
 * updateAllWayBillDataStatu, which reaches every instance. Each instance moves the item from the
 * send list into the error or completed list, then rebuilds the send view and both group
 * structures. The mode field picks which view getWaitGroupWayItems returns. Each instance also
 * listens for MsgItemModel events to set the intercept flag on items.
 */
package com.milavan.ntms.app.zpb.adapter.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.bizmodule.sign.OfflineSign;
import com.milavan.ntms.app.zpb.fragment.helper.AnalyzeWayBillHelper;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupData;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupDataV2;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateData;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.ntms.app.zpb.utils.WayBillUtil;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.sdk.database.MsgItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

public class SendDataManager {
	/**
	 * Set to true by updateWayBillDataStatu whenever there is a send list to update; otherwise it
	 * changes only through setChanged.
	 */
	private boolean changed;
	/**
	 * Values 1 to 5 select the view in getWaitGroupWayItems; 1 is the default and also the
	 * fallback for unknown values.
	 */
	private int mode = 1;
	/**
	 * Each Duo holds a count (m1) and a list of groups (m2), as returned by
	 * AnalyzeWayBillHelper.analyze; the size getters report m1, not the list size.
	 */
	private Duo<Integer, List<WayItemGroup>> mSortedItemResult;
	private Duo<Integer, List<WayItemGroup>> mSortedGroupResult;
	private Duo<Integer, List<WayItemGroup>> mSortedItemYZResult;
	private Duo<Integer, List<WayItemGroup>> mSortedGroupYZResult;
	private Duo<Integer, List<WayItemGroup>> mSortedItemYYPResult;
	private Duo<Integer, List<WayItemGroup>> mSortedInterceptItemResult;
	private WayBillGroupData mSendGroupResult;
	private WayBillGroupDataV2 mSendGroupResultV2;
	private WayBillData mSendCompeletedResult;
	private WayBillData mSendErrorResult;
	private WayBillData mSendResult;
	private WayBillData mSendYZResult;
	private WayBillData mSendYYPResult;
	/**
	 * Stored and returned as given: no sorting, merging or derived view is built for it, and clear
	 * leaves it in place.
	 */
	private WayBillData mRawSendResult;
	private QueryCallStateData mSendCallResult;
	private QueryCallStateData mSendCallCompeletedResult;
	private QueryCallStateData mSendCallErrorResult;
	private QueryCallStateData mSendCallYZResult;
	private QueryCallStateData mSendCallYYPResult;
	//保存当前是从哪个分拨中心下载的最近一次任务
	private long disCenterId;
	
	public WayBillData getSendYYPResult()
	{
		return mSendYYPResult;
	}
	
	/**判断当前分拨中心是否与缓存下载的统一
	 */
	public boolean isDisCenterMatchCache()
	{
		// Returns true when no distribution center is currently set, so a missing center never
		// counts as a mismatch; disCenterId starts at 0 until updateCurrentDisCenterId is called.
		if(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null)
			return disCenterId == UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId();
		else
			return true;
	}
	
	private void setDisCenterId(long disCenterId) {
		this.disCenterId = disCenterId;
	}
	
	/**更新当前分拨中心ID
	 */
	public void updateCurrentDisCenterId()
	{
		// When no center is set, the cached id is left unchanged.
		if(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null)
			setDisCenterId(UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId());
	}
	
	public static List<SendDataManager> getAllInstance()
	{
		// Any type in the list that has no instance yet gets one created lazily by getInstance. A
		// list of three types therefore always yields three managers.
		int []ALL_INDUSTRY_TYPE = SendDataTaskManager.ALL_INDUSTRY_TYPE;
		List<SendDataManager> allInstance = new ArrayList<>();
		for(int industry_type:ALL_INDUSTRY_TYPE)
		{
			allInstance.add(getInstance(industry_type));
		}
		return allInstance;
	}
	
	/**
	 * Shortcut for industry type 1, the same key that setIndustryType defaults to.
	 */
	public synchronized static SendDataManager getInstance(){
		return getInstance(1);
	}
	
	/**
	 * Keyed by industry type; an entry is added once and never removed, so each type keeps one
	 * manager for the life of the process.
	 */
	private static SparseArray<SendDataManager> mInstanceArray = new SparseArray<>();
	/**
	 * Synchronized on the class, so two threads asking for the same new type get the same
	 * instance.
	 */
	public synchronized static SendDataManager getInstance(int industryType){
		SendDataManager mDataManager = mInstanceArray.get(industryType);
		if(mDataManager == null){
			mDataManager = new SendDataManager();
			mDataManager.setIndustryType(industryType);
			mInstanceArray.put(industryType, mDataManager);
		}
		return mDataManager;
	}
	private SendDataManager() {
		// Every instance subscribes on its own, so one intercept message updates the lists of
		// every industry type created so far.
		observeInterceptMsg();
	}
	
	private int industryType = 1;
	public SendDataManager setIndustryType(int industryType) {
		this.industryType = industryType;
		return this;
	}
	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}
	public IWayBillItemSort getWayBillItemSort() {
		return wayBillItemSort;
	}
	public static class WayBillItemDistanceSort implements IWayBillItemSort{
		private SendDataManager sendDataManager;
		public WayBillItemDistanceSort(SendDataManager sendDataManager) {
			this.sendDataManager = sendDataManager;
		}
		@Override
		public List<WayBillItem> sort(List<WayBillItem> items) {
			// The list is wrapped first. When no location has been received yet, the wrapped list
			// comes back in its original order.
			List<WayBillItem> wayBillItems = WayBillUtil.warpWayBillItemList(items);
			AMapLocation aMapLocation = sendDataManager.getaMapLocation();
			if(aMapLocation != null)
				return SendSortManager.sortSendItemsWithDistance(wayBillItems, aMapLocation);
			else
				return wayBillItems;
		}
	}
	public WayBillData getSendResult() {
		return mSendResult;
	}
	public void setWayBillItemSort(IWayBillItemSort wayBillItemSort) {
		// A null sorter is ignored and the current one is kept.
		if(wayBillItemSort == null)
			return;
		IWayBillItemSort oldSort = this.wayBillItemSort;
		this.wayBillItemSort = wayBillItemSort;
		// The data is re-sorted only when the sorter's class changes. Swapping in another instance
		// of the same class stores it without re-sorting until the next setter or sortSendData
		// call.
		if(oldSort.getClass() != this.wayBillItemSort.getClass())
			sortSendData();
	}
	public void updateSortType(IWayBillItemSort wayBillItemSort) {
		// Unlike setWayBillItemSort, this never re-sorts; the new order shows up on the next
		// setSendResult, setSendYZResult or setSendYYPResult.
		if(wayBillItemSort != null)
			this.wayBillItemSort = wayBillItemSort;
	}
	public void sortSendData() {
		// Feeds the stored data back through its own setters, which sort with the current sorter
		// and rebuild the sorted, intercept, YZ and YYP views.
		setSendResult(mSendResult);
		setSendYZResult(mSendYZResult);
		setSendYYPResult(mSendYYPResult);
	}
	/**
	 * Field initializers run before the constructor body, so the default distance sorter already
	 * exists when observeInterceptMsg subscribes.
	 */
	private IWayBillItemSort wayBillItemSort = new WayBillItemDistanceSort(this);
	public static interface IWayBillItemSort{
		List<WayBillItem> sort(List<WayBillItem> items);
	}
	private AMapLocation aMapLocation;
	
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	public boolean isChanged() {
		return changed;
	}
	public void clear()
	{
		// Resets every data and derived view field. The raw result, location, mode, sorters,
		// listeners, disCenterId and the changed flag are left as they are.
		mSendGroupResult = null;
		mSendGroupResultV2 = null;
		mSendCompeletedResult = null;
		mSendErrorResult = null;
		mSendResult = null;
		mSendYZResult = null;
		mSendYYPResult = null;
		mSendCallResult = null;
		mSendCallCompeletedResult = null;
		mSendCallErrorResult = null;
		mSendCallYZResult = null;
		mSendCallYYPResult = null;
		mSortedItemResult = null;
		mSortedGroupResult = null;
		mSortedItemYZResult = null;
		mSortedGroupYZResult = null;
		mSortedItemYYPResult = null;
		mSortedInterceptItemResult = null;
	}
	public void setSendCallResult(QueryCallStateData data)
	{
		mSendCallResult = data;
	}
	public void setSendCallCompeletedResult(QueryCallStateData data)
	{
		mSendCallCompeletedResult = data;
	}
	public void setSendCallErrorResult(QueryCallStateData data)
	{
		mSendCallErrorResult = data;
	}
	public void setSendCallYZResult(QueryCallStateData data)
	{
		mSendCallYZResult = data;
	}
	public void setSendCallYYPResult(QueryCallStateData data)
	{
		mSendCallYYPResult = data;
	}
	public QueryCallStateItem getCallStateByUser(WayItemGroup itemGroup)
	{
		// Null, an item list that is null, or an empty group gives null.
		if(itemGroup == null || itemGroup.mItems == null || itemGroup.mItems.size() <= 0)
			return null;
		QueryCallStateItem callStateItem = null;
		// The loop also ends once the chosen state has status 1. If the first waybill found
		// already has status 1, it is returned without checking the rest.
		for(int i = 0,size = itemGroup.mItems.size();i < size && (callStateItem == null || callStateItem.getStatusCode() != 1);i++)
		{
			WayBillItem waybillItem = itemGroup.mItems.get(i);
			if(waybillItem == null || StringUtils.isEmpty(waybillItem.getWaybillNo()))
					continue;
			QueryCallStateItem tempItem = getCallStateByWaybillNo(waybillItem.getWaybillNo());
			if(tempItem == null)
				continue;
			if(callStateItem == null)
			{
				// The first waybill that has any call state becomes the fallback result.
				callStateItem = tempItem;
				continue;
			}
			// A later status 1 wins at once. For example, statuses 0, -1, 1 first keep 0, then
			// switch to -1, and finally return the 1.
			if(tempItem.getStatusCode() == 1)
				return tempItem;
			
			// 仅状态码 -1 覆盖已有结果
			if(tempItem.getStatusCode() != -1)
				continue;
			callStateItem = tempItem;
		}
		
		return callStateItem;
	}
	public QueryCallStateItem getCallStateByWaybillNo(String waybillNo)
	{
		// Lookup order is pending, then completed, then error; the first list holding the waybill
		// decides. The YZ and YYP call lists are not searched here.
		QueryCallStateItem item = getCallStateByIdFromList(waybillNo,mSendCallResult);
		if(item == null)
			item = getCallStateByIdFromList(waybillNo,mSendCallCompeletedResult);
		if(item == null)
			item = getCallStateByIdFromList(waybillNo,mSendCallErrorResult);
		return item;
	}
	private QueryCallStateItem getCallStateByIdFromList(String waybillNo,QueryCallStateData data)
	{
		if(StringUtils.isEmpty(waybillNo))
			return null;
		if(data == null || data.getData() == null || data.getData().size() == 0)
			return null;
		QueryCallStateItem item = null;
		List<QueryCallStateItem> callList = data.getData();
		// The loop runs over an array copy of the list, not over the list's own iterator.
		QueryCallStateItem[] callArr = callList.toArray(new QueryCallStateItem[]{});
		for(QueryCallStateItem ite:callArr)
		{
			if(ite == null)
				continue;
			// Matched case-insensitively against the upPackageId field; the first match in list
			// order wins.
			if(waybillNo.equalsIgnoreCase(ite.getUpPackageId()))
			{
				item = ite;
				break;
			}
		}
		return item;
	}
	public void setSendResult(WayBillData data) {
		// Sorting replaces the result list with whatever the sorter returns; a null or empty
		// result is stored unsorted.
		if(data != null && data.getResult() != null && data.getResult().size() > 0)
			data.setResult(wayBillItemSort.sort(data.getResult()));
		mSendResult = data;
		//合并离线签收单号
		mergeOfflineSignResult();
		updateSortedItemResult();
	}

    private void mergeOfflineSignResult() {
        // Removes, in place, every send item whose waybill number equals an offline-signed one.
        // Only the first matching send item is removed for each offline item, so a duplicate
        // further down the list stays.
        WayBillData signResult = OfflineSign.getInstance().getOfflineSignResult();
        if (signResult != null && signResult.getResult() != null && signResult.getResult().size() > 0) {
            // Nothing to filter when the send list is null or empty.
            if(mSendResult == null ||  mSendResult.getResult() == null || mSendResult.getResult().size() <= 0){
                return;
            }
            List<WayBillItem> itemList = (mSendResult.getResult() == null ? new ArrayList<WayBillItem>() : mSendResult.getResult());
            List<WayBillItem> offLineItemList = (signResult.getResult() == null ? new ArrayList<WayBillItem>() : signResult.getResult());
            for (WayBillItem offlineItem : offLineItemList) {
                Iterator<WayBillItem> mDataItemIterator = itemList.iterator();
                while (mDataItemIterator.hasNext()) {
                    WayBillItem mDataItemItem = mDataItemIterator.next();
                    // Send items with an empty waybill number are skipped and are never removed.
                    if (!TextUtils.isEmpty(mDataItemItem.getWaybillNo())) {
                        if (mDataItemItem.getWaybillNo().equals(offlineItem.getWaybillNo())) {
                            mDataItemIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }
	
	private void updateSortedItemResult()
	{
		if(mSendResult != null && mSendResult.getResult() != null)
		{
			// The whole flat list is put into one group named "001" so that analyze can split it
			// into WayItemGroups.
			List<WayBillGroupItem> list = new ArrayList<>();
			WayBillGroupItem group = new WayBillGroupItem();
			group.setName("001");
			group.setList(mSendResult.getResult() == null ? new ArrayList<WayBillItem>() : mSendResult.getResult());//此处可不用克隆
			list.add(group);
			mSortedItemResult = AnalyzeWayBillHelper.analyze(list);
			// The first group that analyze returns is dropped; only the rest are shown. This
			// expects analyze to return at least one group.
			mSortedItemResult.m2.remove(0);
			// The optional group sorter runs after the drop, so it never sees that first group.
			if(mWayItemGroupSort != null)
				mSortedItemResult.m2 = mWayItemGroupSort.sort(mSortedItemResult.m2);
			// The intercept view is derived from mSortedItemResult, so it must be rebuilt after
			// every change to that view.
			updateSortedInterceptItemResult();
		}
	}
	private void updateSortedInterceptItemResult()
	{
		int result = 0;
		// Rebuilt from scratch each time, so the intercept list is empty rather than null even
		// when there is no send data.
		mSortedInterceptItemResult = new Duo<>(0, new ArrayList<WayItemGroup>());
		if(mSortedItemResult != null && mSortedItemResult.m2 != null)
		{
			for(WayItemGroup group:mSortedItemResult.m2)
			{
				if(group.mItems == null || group.mItems.size() <= 0)
					continue;
				for(WayBillItem item:group.mItems)
				{
					// Every intercepting item becomes its own group, a copy of its parent group
					// that holds only that item. A group of 3 items with 2 intercepting yields 2
					// single-item groups, and m1 becomes 2.
					if(item.isIntercepting())
					{
						WayItemGroup cloneGroup = AnalyzeWayBillHelper.copy(group);
						cloneGroup.mItems = new ArrayList<WayBillItem>();
						cloneGroup.mItems.add(item);
						mSortedInterceptItemResult.m2.add(cloneGroup);
						result++;
					}
				}
			}
		}
		mSortedInterceptItemResult.m1 = result;
	}
	public void setSendYZResult(WayBillData data)
	{
		// Unlike the other setters, this sorts only when there are at least two items; a single
		// item is stored as is.
		if(data != null && data.getResult() != null && data.getResult().size() > 1)
			data.setResult(wayBillItemSort.sort(data.getResult()));
		mSendYZResult = data;
		updateSortedItemYZResult();
		
	}
	public void updateSortedItemYZResult()
	{
		// Built like the main view, including dropping the first group, but no group sorter is
		// applied here.
		if(mSendYZResult != null && mSendYZResult.getResult() != null)
		{
			List<WayBillGroupItem> list = new ArrayList<>();
			WayBillGroupItem group = new WayBillGroupItem();
			group.setName("001");
			group.setList(mSendYZResult.getResult());
			list.add(group);
			mSortedItemYZResult = AnalyzeWayBillHelper.analyze(list);
			mSortedItemYZResult.m2.remove(0);
		}
	}
	public void setSendYYPResult(WayBillData data)
	{
		// Sorted with the same item sorter as the main send list.
		if(data != null && data.getResult() != null && data.getResult().size() > 0)
			data.setResult(wayBillItemSort.sort(data.getResult()));
		mSendYYPResult = data;
		updateSortedItemYYPResult();
	}
	private void updateSortedItemYYPResult()
	{
		if(mSendYYPResult != null && mSendYYPResult.getResult() != null)
		{
			List<WayBillGroupItem> list = new ArrayList<>();
			WayBillGroupItem group = new WayBillGroupItem();
			group.setName("001");
			group.setList(mSendYYPResult.getResult());
			list.add(group);
			Duo<Integer, List<WayItemGroup>> duo = AnalyzeWayBillHelper.analyze(list);
			// Listeners get the old Duo and the new one before the first group is dropped and
			// before the group sorter runs, so newData still holds that first group when they see
			// it. On the first build oldData is null.
			for(GroupItemDataListener gl : mGroupItemDataListeners)
				gl.beforeGroupItemDataChanged(mSortedItemYYPResult,duo);
			mSortedItemYYPResult = duo;
			mSortedItemYYPResult.m2.remove(0);
			if(mWayItemGroupSort != null)
				mSortedItemYYPResult.m2 = mWayItemGroupSort.sort(mSortedItemYYPResult.m2);
		}
	}
	public void setSendGroupResultV2(WayBillGroupDataV2 data)
	{
		// Stored first, and then handed to parseWaybillGroupData for processing.
		mSendGroupResultV2 = data;
		AnalyzeWayBillHelper.parseWaybillGroupData(data);
	}
	public void setSendGroupResult(WayBillGroupData data) {
		// A null argument is ignored and the previous group data is kept.
		if(data == null)
			return;
		List<WayBillGroupItem> list = null;
		// Without a location, the server's group order is used as given and the data object is not
		// touched.
		if(aMapLocation == null)
			list = data.getResult();
		else{
			// The groups are copied into a new list before sorting, and that list then replaces
			// the data's result.
			list = new LinkedList<WayBillGroupItem>();
			list.addAll(data.getResult());
			for(WayBillGroupItem groupItem:list)
			{
				// Each group's cached distance is reset to 0 before GroupComparator uses it, so
				// values from an earlier location do not carry over.
				groupItem.mTempDistance = 0;
				// Single-item groups are left as they are; larger groups are put in distance order
				// from the current location.
				if(groupItem.getList().size() > 1)
					groupItem.setList(SendSortManager.sortSendItemsWithDistance(groupItem.getList(), aMapLocation));
			}
			Collections.sort(list, new WayBillGroupItem.GroupComparator(aMapLocation));
			data.setResult(list);
		}
		// Unlike the flat views, the grouped view keeps every group returned by analyze.
		mSortedGroupResult = AnalyzeWayBillHelper.analyze(list);
		mSendGroupResult = data;
	}

	public void setSendGroupLocation(AMapLocation aMapLocation2) {
		// A null location is ignored.
		if(aMapLocation2 == null)
			return;
		// Compared by exact double equality. Only a change in latitude or longitude causes a
		// re-sort; any other change in the location does not.
		if(aMapLocation != null && aMapLocation.getLatitude() == aMapLocation2.getLatitude() 
				&& aMapLocation.getLongitude() == aMapLocation2.getLongitude())
			return;
		aMapLocation = aMapLocation2;
		// Each stored data set is fed back through its setter so it is sorted against the new
		// location. Empty sets are skipped.
		if(mSendResult != null && mSendResult.getResult() != null && mSendResult.getResult().size() > 0)
			setSendResult(mSendResult);
		if(mSendGroupResult != null && mSendGroupResult.getResult().size() > 0)
		{
			setSendGroupResult(mSendGroupResult);
		}
		if(mSendGroupResultV2 != null && mSendGroupResultV2.getResult().size() > 0)
		{
			setSendGroupResultV2(mSendGroupResultV2);
		}
	}
	
	private void updateGroupData(int irgnoreState,WayBillItem item)
	{
		// Updates the grouped data after a status change, for the first group whose list holds the
		// item's waybill number.
		if(mSendGroupResult == null || mSendGroupResult.getResult() == null)
			return;
		Iterator<WayBillGroupItem> tmpGroupValues = mSendGroupResult.getResult().iterator();
		while (tmpGroupValues.hasNext()) {
			WayBillGroupItem gro = tmpGroupValues.next();
			List<WayBillItem> itemList = gro.getList();
			if(itemList == null || itemList.size() == 0)
				continue;
			boolean isMatch = false;
			Iterator<WayBillItem> tmpItemValues = itemList.iterator();
			while (tmpItemValues.hasNext()) {
				WayBillItem it = tmpItemValues.next();
				// Assumes every stored item has a waybill number.
				if(!it.getWaybillNo().equals(item.getWaybillNo()))
					continue;
				isMatch = true;
				// A status equal to irgnoreState is treated as no change: the group is still
				// counted as matched, but nothing is removed.
				if (irgnoreState == item.getWaybillStatus())	//当状态没有改变时 不处理
				{
					break;
				}
				switch (item.getWaybillStatus()) {
				// These status codes match the error and completed codes that
				// updateWayBillDataStatu handles, so the item leaves the grouped list at the same
				// moment it leaves the flat one.
				case 400:
				case 410:
				case 420:
				case 510:
				case 520:
				case 610:
					tmpItemValues.remove();//从列表中删除
					break;
				default:
					break;
				}
				
				break;
			}
			// A group emptied by this removal is dropped. Groups that were already empty are
			// skipped earlier and stay.
			if(itemList.size() == 0)
				tmpGroupValues.remove();
			if(isMatch)
				break;
		}
		// The grouped view is rebuilt even if no group matched.
		mSortedGroupResult = AnalyzeWayBillHelper.analyze(mSendGroupResult.getResult());
	}
	/**
	 * Same search as updateGroupData, but the item stays in its V2 group and only its status is
	 * copied from the updated item.
	 */
	private void updateGroupDataV2(int irgnoreState,WayBillItem item)
	{
		if(mSendGroupResultV2 == null || mSendGroupResultV2.getResult() == null)
			return;
		Iterator<WayBillGroupItemV2> tmpGroupValues = mSendGroupResultV2.getResult().iterator();
		while (tmpGroupValues.hasNext()) {
			WayBillGroupItemV2 gro = tmpGroupValues.next();
			List<WayBillItem> itemList = gro.getPostmanTaskDOList();
			if(itemList == null || itemList.size() == 0)
				continue;
			boolean isMatch = false;
			Iterator<WayBillItem> tmpItemValues = itemList.iterator();
			while (tmpItemValues.hasNext()) {
				WayBillItem it = tmpItemValues.next();
				if(!it.getWaybillNo().equals(item.getWaybillNo()))
					continue;
				isMatch = true;
				if (irgnoreState == item.getWaybillStatus())	//当状态没有改变时 不处理
				{
					break;
				}
				switch (item.getWaybillStatus()) {
				case 400:
				case 410:
				case 420:
				case 510:
				case 520:
				case 610:
					it.setWaybillStatus(item.getWaybillStatus());
					break;
				default:
					break;
				}
				
				break;
			}
			if(isMatch)
				break;
		}
		// Re-parsed every time, whether or not a group matched.
		AnalyzeWayBillHelper.parseWaybillGroupData(mSendGroupResultV2);
	}
	/**
	 * Sets waybill types 1, 2 and 3 to status 400; other types keep their status, but the reason
	 * is still stored and the event still reported.
	 */
	public static int updateWaybillStatusFromDetain(Context context, WayBillItem item, Object object)
	{
		if(item == null)
			return 0;
		
		// Returns the status held before the change, or 0 for a null item. Passing this value as
		// irgnoreState to updateAllWayBillDataStatu turns an unchanged status into a no-op there.
		int oldState = item.getWaybillStatus();
		switch (item.getWaybillType()) {
		case 1:
			item.setWaybillStatus(400);
			break;
		case 2:
			item.setWaybillStatus(400);
			break;
		case 3:
			item.setWaybillStatus(400);
			break;
		}
		// Only a String argument is stored as the exception reason; any other object is ignored.
		if(object != null && object instanceof String)
			item.setExceptionReason((String)object);
		
		// The track event is sent only when ResConfig allows it and the item has a waybill number.
		if(ResConfig.isUpdateEvent() && item.getWaybillNo() != null)
		{
			Locus.reportEventParams(context, ReportEventUtil.createTrackParamsByWaybillItem("105", item));
		}
		
		return oldState;
	}
	
	/**
	 * Type 2 moves to 520 and types 1 and 3 to 420. All of these fall in the error branch of
	 * updateWayBillDataStatu.
	 */
	public static int updateWaybillStatusFromRejection(Context context, WayBillItem item, Object object)
	{
		if(item == null)
			return 0;
		
		int oldState = item.getWaybillStatus();
		switch (item.getWaybillType()) {
		case 1:
			item.setWaybillStatus(420);
			break;
		case 2:
			item.setWaybillStatus(520);
			break;
		case 3:
			item.setWaybillStatus(420);
			break;
		}
		if(object != null && object instanceof String)
			item.setExceptionReason((String)object);
		
		if(ResConfig.isUpdateEvent() && item.getWaybillNo() != null)
		{
			Locus.reportEventParams(context, ReportEventUtil.createTrackParamsByWaybillItem("104", item));
		}
		
		return oldState;
	}
	
	/**
	 * Types 1, 2 and 3 move to 410, 510 and 610. All of these fall in the completed branch of
	 * updateWayBillDataStatu.
	 */
	public static int updateWaybillStatusFromSign(Context context, WayBillItem item, Object object)
	{
		if(item == null)
			return 0;
		
		int oldState = item.getWaybillStatus();
		
		switch (item.getWaybillType()) {
		case 1:
			item.setWaybillStatus(410);
			break;
		case 2:
			item.setWaybillStatus(510);
			break;
		case 3:
			item.setWaybillStatus(610);
			break;
		}
		
		if(object != null && object instanceof String)
			item.setExceptionReason((String)object);
		
		if(ResConfig.isUpdateEvent() && item.getWaybillNo() != null)
		{
			Locus.reportEventParams(context, ReportEventUtil.createTrackParamsByWaybillItem("102", item));
		}
		
		return oldState;
	}
	
	/**
	 * Applies the change to every industry-type manager, creating any that are missing.
	 */
	public static void updateAllWayBillDataStatu(int irgnoreState,WayBillItem item,AMapLocation aMapLocation)
	{
		List<SendDataManager> instances = SendDataManager.getAllInstance();
		for(SendDataManager manager : instances)
		{
			manager.updateWayBillDataStatu(irgnoreState, item, aMapLocation);
		}
	}
	public void updateWayBillDataStatu(int irgnoreState, WayBillItem item,AMapLocation aMapLocation) {
		// A manager with no send data is skipped entirely: changed stays unset, the location is
		// kept, and the grouped data is not updated.
		if(mSendResult == null || mSendResult.getResult() == null || mSendResult.getResult().size() == 0)
			return;
		changed = true;
		if(aMapLocation != null)
			this.aMapLocation = aMapLocation;
		List<WayBillItem> itemList = (mSendResult.getResult() == null ? new ArrayList<WayBillItem>() : mSendResult.getResult());
		Iterator<WayBillItem> tmpItemValues = itemList.iterator();
		while (tmpItemValues.hasNext()) {
			WayBillItem it = tmpItemValues.next();
			// Only the first item with the same waybill number is handled. It is the stored item,
			// not the argument, that gets moved.
			if(!it.getWaybillNo().equals(item.getWaybillNo()))
				continue;
			if (irgnoreState == item.getWaybillStatus())	//当状态没有改变时 不处理
			{
				break;
			}
			switch (item.getWaybillStatus()) {
			// Error codes: the item leaves the send list. When no error list is loaded yet it is
			// simply dropped. For example, status 420 with irgnoreState 0 moves the item into
			// mSendErrorResult.
			case 400:
			case 420:
			case 520:
				tmpItemValues.remove();//从列表中删除，移入异常列表
				if(mSendErrorResult != null && mSendErrorResult.getResult() != null)
					mSendErrorResult.getResult().add(it);
				break;
			// Completed codes: the item leaves the send list, and is added to the completed list
			// when one is loaded.
			case 410:
			case 510:
			case 610:
				tmpItemValues.remove();//从列表中删除，移入已完成列表
				if(mSendCompeletedResult != null && mSendCompeletedResult.getResult() != null)
					mSendCompeletedResult.getResult().add(it);
				break;
			default:
				break;
			}
			
			break;
		}
		// Runs even when nothing matched, so the send list is re-sorted, offline items are merged
		// out and every derived view is rebuilt.
		setSendResult(mSendResult);
		updateGroupData(irgnoreState, item);
		updateGroupDataV2(irgnoreState, item);
	}
	
	public void changeMode(int mode)
	{
		this.mode = mode;
	}
	
	public boolean isNormalMode()
	{
		return mode == 1;
	}
	
	public boolean isInterceptMode()
	{
		return mode == 5;
	}
	
	public boolean isGPMode()
	{
		return mode == 2;
	}
	
	public boolean isYYPMode()
	{
		return mode == 3;
	}
	
	public boolean isYYPMineMode()
	{
		return mode == 4;
	}
	
	public List<WayItemGroup> getWaitGroupWayItems()
	{
		// YYP mode (3) shows the main sorted view; only YYP-mine mode (4) shows the YYP view.
		if(isNormalMode() || isYYPMode())
			return getSortedItemResult();
		else if(isInterceptMode())
			return getSortedInterceptItemResult();
		else if(isGPMode())
			return getSortedYZItemResult();
		else if(isYYPMineMode())
			return getSortedYYPItemResult();
		else
			return getSortedItemResult();
	}
	
	public List<WayItemGroup> getSortedItemResult()
	{
		// A missing view gives a new empty list, so changes a caller makes to it are not kept.
		return mSortedItemResult != null && mSortedItemResult.m2 != null ? mSortedItemResult.m2 : new ArrayList<WayItemGroup>();
	}
	public List<WayItemGroup> getSortedInterceptItemResult()
	{
		return mSortedInterceptItemResult != null && mSortedInterceptItemResult.m2 != null ? mSortedInterceptItemResult.m2 : new ArrayList<WayItemGroup>();
	}
	public List<WayItemGroup> getSortedYZItemResult()
	{
		return mSortedItemYZResult != null && mSortedItemYZResult.m2 != null ? mSortedItemYZResult.m2 : new ArrayList<WayItemGroup>();
	}
	
	public List<WayItemGroup> getSortedYYPItemResult()
	{
		return mSortedItemYYPResult != null && mSortedItemYYPResult.m2 != null ? mSortedItemYYPResult.m2 : new ArrayList<WayItemGroup>();
	}
	
	
	public List<WayItemGroup> getSortedGroupResult()
	{
		return mSortedGroupResult != null && mSortedGroupResult.m2 != null ? mSortedGroupResult.m2 : new ArrayList<WayItemGroup>();
	}
	public WayBillGroupData getSendGroupResult() {
		return mSendGroupResult;
	}
	
	public WayBillGroupDataV2 getSendGroupResultV2() {
		return mSendGroupResultV2;
	}
	public int getSendResultSize(){
		// Reports the count that analyze produced, not the number of groups left after the first
		// one was dropped.
		return mSortedItemResult == null ? 0 : mSortedItemResult.m1;
	}
	public int getSendInterceptResultSize() {
		return mSortedInterceptItemResult == null ? 0 : mSortedInterceptItemResult.m1;
	}
	public int getSendYZResultSize() {
		return mSortedItemYZResult == null ? 0 : mSortedItemYZResult.m1;
	}
	public int getSendYYPResultSize() {
		return mSortedItemYYPResult == null ? 0 : mSortedItemYYPResult.m1;
	}
	public void setSendCompeletedResult(WayBillData data) {
		mSendCompeletedResult = data;
	}
	public WayBillData getSendCompeletedResult() {
		return mSendCompeletedResult;
	}
	public int getComplectedSize()
	{
		// Counts the raw completed list, which grows as updateWayBillDataStatu moves items into
		// it.
		return getSendCompeletedResult() == null || getSendCompeletedResult().getResult() == null ? 0 : getSendCompeletedResult().getResult().size();
	}

	public void setSendErrorResult(WayBillData data) {
		mSendErrorResult = data;
	}
	public WayBillData getSendErrorResult() {
		return mSendErrorResult;
	}
	public int getErroredSize()
	{
		return mSendErrorResult == null || mSendErrorResult.getResult() == null ? 0 : mSendErrorResult.getResult().size();
	}
	public WayBillGroupItemV2 getGroupItemByName(String name)
	{
		if(StringUtils.isEmpty(name))
			return null;
		if(getSendGroupResultV2() == null)
			return null;
		// Names are compared case-insensitively, and the first matching group is returned.
		if(getSendGroupResultV2().getResult().size() == 0)
			return null;
		int size = getSendGroupResultV2().getResult().size();
		List<WayBillGroupItemV2> items = getSendGroupResultV2().getResult();
		for(int i = 0; i < size;i++)
		{
			WayBillGroupItemV2 item = items.get(i);
			if(item == null)
				continue;
			if(name.equalsIgnoreCase(item.getName()))
				return item;
		}
		return null;
		
	}
	public static WayBillItem getItemById(String itemId,WayBillData billData) {
		// A null or blank id gives null.
		if (itemId == null || itemId.trim().equalsIgnoreCase("")) {
			return null;
		}
		if (billData == null) {
			return null;
		}
		return getItemById(itemId, billData.getResult());
	}
	public static WayBillItem removeItemById(String itemId,WayBillData billData) {
		WayBillItem item = getItemById(itemId, billData);
		if(item != null)
		{
			// Locks the data object, not the list; getItemById locks the list itself.
			synchronized (billData) {
				if(billData.getResult().contains(item))
					billData.getResult().remove(item);
			}
		}
		return item;
	}
	public static WayBillItem getItemById(String itemId,List<WayBillItem> list) {
		if(list == null)	//list为空
			return null;
		// Scans from the end, so when a waybill number appears twice the later item is returned.
		// Both sides are trimmed and compared case-insensitively, so " ab1 " matches "AB1".
		synchronized (list) {
			for (int i = list.size() - 1; i > -1; i--) {
				WayBillItem item = list.get(i);
				if ((item == null
						|| item.getWaybillNo() == null)
						|| !(itemId.trim().equalsIgnoreCase(item.getWaybillNo()
								.trim()))) {
					continue;
				} else if (itemId.trim().equalsIgnoreCase(item.getWaybillNo().trim())) {
					return item;
				}
			}
			return null;
		}
	}
	public static WayBillItem getItemById(String itemId,WayBillGroupData billData) {
		if (itemId == null || itemId.trim().equalsIgnoreCase("")) {
			return null;
		}
		if (billData == null) {
			return null;
		}
		synchronized (billData) {
			if(billData.getResult().size() == 0)
				return null;
			// Groups are searched from last to first, and the first hit returned.
			for (int i = billData.getResult().size() - 1; i > -1; i--) {
				WayBillGroupItem group = billData.getResult().get(i);
				if(group == null)
					continue;
				WayBillItem tmpItemItem = getItemById(itemId, group.getList());
				if(tmpItemItem != null)
					return tmpItemItem;
			}
			return null;
		}
	}
	/**
	 * Same backward search as above, but over the sorted WayItemGroup views.
	 */
	public static WayBillItem getItemInGroupsById(String itemId, List<WayItemGroup> sortedItemGroupResults) {
		if (itemId == null || itemId.trim().equalsIgnoreCase("")) {
			return null;
		}
		if (sortedItemGroupResults == null || sortedItemGroupResults.size() < 1) {
			return null;
		}
		synchronized (sortedItemGroupResults) {
			for (int i = sortedItemGroupResults.size() - 1; i > -1; i--) {
				WayItemGroup group = sortedItemGroupResults.get(i);
				if(group == null)
					continue;
				WayBillItem tmpItemItem = getItemById(itemId, group.getItems());
				if(tmpItemItem != null)
					return tmpItemItem;
			}
			return null;
		}
	}
	public static WayBillItem removeItemById(String itemId,WayBillGroupData billData) {
		WayBillItem item = getItemById(itemId, billData);
		if(item == null)
			return item;
		synchronized (billData) {
			// The item is removed from every group holding it, not only the first; a group left
			// empty is removed as well. Walking backward keeps the lower indices valid after a
			// removal.
			for (int i = billData.getResult().size() - 1; i > -1; i--) {
				WayBillGroupItem group = billData.getResult().get(i);
				if(group == null)
					continue;
				if(group.getList().contains(item))
				{
					group.getList().remove(item);
					if(group.getList().size() <= 0)
					{
						billData.getResult().remove(group);
					}
				}
			}
			return item;
		}
	}
	
	public WayBillItem updateItemInterceptFlag(String sendId,int interceptFlag)
	{
		CNLog.d("on intercept:" + sendId);
		// Only the error and completed lists are searched, so an item still waiting in the send
		// list is not flagged.
		WayBillData errorBilldata = getSendErrorResult();
		WayBillItem item = getItemById(sendId, errorBilldata);
		if(item == null)
			item = getItemById(sendId, getSendCompeletedResult());
		// The flag is set on the item's parent, not on the item; an item without a parent is
		// returned unchanged.
		if(item != null && item.getmParent() != null)
			item.getmParent().setInterceptFlag(interceptFlag);
		return item;
	}
	
	public static boolean addItemToResult(WayBillItem item, WayBillData result) {
		if(result == null || item == null || result.getResult() == null)
			return false;
		// Inserted at the head of the list; it returns false without doing anything when the item,
		// the data or its list is null.
		result.getResult().add(0, item);
		return true;
	}
	
	private void observeInterceptMsg() {
		EventHelper
        .getInstance()
        .toObserverable(MsgItemModel.class).
        subscribe(new Action1<MsgItemModel>() {
			@Override
			public void call(MsgItemModel item) {
				// Only messages that XCommonManager classes as intercepts set the flag, always to
				// 1.
				if(XCommonManager.isIntercept(item))
					updateItemInterceptFlag(item.wayBillNum, 1);
			}
		});
	}
	public WayBillGroupItemV2 getGroupItemByItemGroup(WayItemGroup group) {
		if(getSendGroupResultV2() == null)
			return null;
		// Searches the V2 dispatch result, not the main result that getGroupItemByName uses.
		if(getSendGroupResultV2().getDispatchResult().size() == 0)
			return null;
		int size = getSendGroupResultV2().getDispatchResult().size();
		for(int i = 0; i < size;i++)
		{
			WayBillGroupItemV2 item = getSendGroupResultV2().getDispatchResult().get(i);
			if(isContains(group, item))
				return item;
		}
		return null;
	}
	private boolean isContains(WayItemGroup group,WayBillGroupItemV2 item) {
		if(item == null || item.getDispatchingGroupList() == null || group == null)
			return false;
		int size = item.getDispatchingGroupList().size();
		for(int i = 0;i < size;i++)
		{
			// Membership uses WayItemGroup.equals against each dispatching group.
			if(group.equals(item.getDispatchingGroupList().get(i)))
				return true;
		}
		return false;
	}
	/**
	 * Null means the groups keep the order analyze gives. It is applied to the main and YYP views
	 * only, and a new sorter takes effect only at the next rebuild.
	 */
	private IWayItemGroupSort mWayItemGroupSort = null;
	public void updateWayGroupSortType(IWayItemGroupSort wayItemGroupSort) {
		mWayItemGroupSort = wayItemGroupSort;
	}
	
	public static interface IWayItemGroupSort{
		List<WayItemGroup> sort(List<WayItemGroup> groups);
	}
	
	/**
	 * A LinkedHashSet keeps the order in which listeners were added and ignores a second add of
	 * the same listener.
	 */
	private Set<GroupItemDataListener> mGroupItemDataListeners = new LinkedHashSet<>();
	public static interface GroupItemDataListener{
		void beforeGroupItemDataChanged(Duo<Integer, List<WayItemGroup>> oldData,Duo<Integer, List<WayItemGroup>> newData);
	}
	
	public void addGroupItemDataListener(GroupItemDataListener groupItemDataListener) {
		if(groupItemDataListener != null)
			mGroupItemDataListeners.add(groupItemDataListener);
	}
	
	public void removeGroupItemDataListener(GroupItemDataListener groupItemDataListener) {
		if(groupItemDataListener != null)
			mGroupItemDataListeners.remove(groupItemDataListener);
	}
	
	public void transformWayBillData2WayBillGroupData()
	{
		// With no send data, null is passed on and setSendGroupResult keeps the previous group
		// data.
		WayBillGroupData temp = null;
		if (mSendResult != null && mSendResult.getResult() != null) {
			temp = new WayBillGroupData();
			List<WayBillItem> items = mSendResult.getResult();
			List<WayBillGroupItem> groups = new ArrayList<>();
			WayBillGroupItem group = new WayBillGroupItem();
			// The single unnamed group shares the send list itself, without copying it, so a later
			// change to either list shows in the other.
			group.setList(items);
			groups.add(group);
			temp.setResult(groups);
		}
		setSendGroupResult(temp);
	}
	
	public void transformWayBillData2WayBillGroupDataV2()
	{
		WayBillGroupDataV2 temp = null;
		if (mSendResult != null && mSendResult.getResult() != null) {
			temp = new WayBillGroupDataV2();
			List<WayBillGroupItemV2> groups = new ArrayList<>();
			List<WayBillItem> items = mSendResult.getResult();
			//将items 按照手机号+收件人+运单类型+地址分区
			SparseArray<List<WayBillItem>> hashMap = new SparseArray<List<WayBillItem>>();
			for(WayBillItem item : items)
			{
				int key = getKeyFromWayBillItem(item);
				if(hashMap.get(key) == null)
					hashMap.put(key, new ArrayList<WayBillItem>());
				hashMap.get(key).add(item);
			}
			int size = hashMap.size();
			// SparseArray keeps its keys in ascending order, so groups come out ordered by hash
			// value, not by position in the send list.
			for(int i = 0 ; i < size;i++)
			{
				List<WayBillItem> tempItems = hashMap.get(hashMap.keyAt(i));
				WayBillGroupItemV2 group = new WayBillGroupItemV2();
				group.setPostmanTaskDOList(tempItems);
				if(tempItems != null && tempItems.size() > 0)
					group.setName(tempItems.get(0).getReceiveAddress());
				groups.add(group);
			}
			temp.setResult(groups);
		}
		// Unlike the V1 version, null is stored here when there is no send data, replacing the
		// previous V2 data.
		setSendGroupResultV2(temp);
	}
	
	public int getKeyFromWayBillItem(WayBillItem item)
	{
		// Fields are joined with no separator, and nulls become "null"; mobile "A", name "B", type
		// 1 and address "C" give the key "AB1C".hashCode().
		String base = String.format("%s%s%s%s", item.getReceiverMobile(),item.getReceiverName(),item.getWaybillType(),item.getDisplayAddress());
		return base.hashCode();
	}
	
	public void transformWayBillData()
	{
		try
		{
			// Each conversion runs in its own try block, so a failure in the V1 conversion is
			// logged and the V2 conversion still runs.
			transformWayBillData2WayBillGroupData();
		}catch (Exception e) {
			LogUtil.e("WayBillGroupData 转换失败 " + e.getMessage());
		}
		
		try
		{
			transformWayBillData2WayBillGroupDataV2();
		}catch (Exception e) {
			LogUtil.e("WayBillGroupDataV2 转换失败 " + e.getMessage());
		}
	}

	
	/*****************************************各类型运单保存*********************************************/
	public WayBillData getRawSendResult() {
		return mRawSendResult;
	}

	public void setRawSendResult(WayBillData rawSendResult) {
		this.mRawSendResult = rawSendResult;
	}

}
