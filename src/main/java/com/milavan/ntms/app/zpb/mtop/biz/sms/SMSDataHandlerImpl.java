/*
 * Supplies SMS bill data through ISMSDataHandler, taking it first from the waybill groups held by
 * every SendDataManager instance. requestBillItemGroup converts all those groups into
 * BillItemGroup objects and answers at once; requestBillItem searches the same groups for one
 * waybill number and, on a miss, sends a GetWayBillInfosRequest whose reply reaches a
 * RequestListener that builds the BillItem. The caller's params object is handed back unchanged
 * with each result, and results are delivered through dataListener.onResult rather than returned.
 */
package com.milavan.ntms.app.zpb.mtop.biz.sms;

import com.milavan.android.sms.manager.ISMSDataHandler;
import com.milavan.android.sms.manager.ISMSDataListener;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.sms.model.bill.BillItemGroup;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信基础cai能对象接口
 *
 */
public class SMSDataHandlerImpl implements ISMSDataHandler {
    /**
     * 获取短信数据
     * @param dataListener   请求回调 ISMSDataListener
     * @param params       请求参数
     */
    @Override
    public void requestBillItemGroup(ISMSDataListener<List<BillItemGroup>>dataListener,Object params) {
        // With a null listener there is no one to deliver to, so nothing is built and no callback
        // fires.
        if (dataListener != null) {
            // One flat list across all managers, in manager order and then in the order
            // getSortedItemResult gives.
            List<BillItemGroup> datas = new ArrayList<BillItemGroup>();
            for(SendDataManager manager : SendDataManager.getAllInstance()){
                List<WayItemGroup> groups = manager.getSortedItemResult();
                if (groups != null && groups.size() > 0) {
                    for (WayItemGroup g : groups) {
                        BillItemGroup group = buildBillItemGroup(g);
                            // buildBillItemGroup returns null only for a null group, so this skips
                            // null entries in the groups list.
                            if (group != null) {
                                datas.add(group);
                        }
                    }
                }
            }
            // Still called when no manager has groups, so the listener receives an empty list
            // rather than no answer.
            dataListener.onResult(datas,params);
        }
    }
    /**
     * 获取短信数据
     * @param uniqueKey     唯一标识, 即运单号
     * @param dataListener   请求回调 ISMSDataListener
     * @param params       请求参数
     */
    @Override
    public void requestBillItem(String uniqueKey, final ISMSDataListener<BillItem> dataListener, Object params) {
        // Without a listener neither the local search nor the network request is done.
        if (dataListener == null) {
            return;
        }

        // A local hit answers synchronously on the calling thread; only a miss triggers a network
        // call, whose answer arrives later through RequestListener.
        WayBillItem wayBillItem = getWayBillItemByCache(uniqueKey);
        if (wayBillItem != null) {
            dataListener.onResult(buildBillItem(wayBillItem), params);
        } else {
            // RequestListener registers itself with UmbraManager in its constructor, so it is
            // registered before the request is sent.
            getWayBillItemByNetwork(0, new RequestListener(uniqueKey, dataListener, params), uniqueKey);
        }
    }

    /**
     * Linear search over every manager, group and item, returning the first item whose waybill
     * number equals code, or null if none matches. code.equals runs at the first non-null item, so
     * a null code throws NullPointerException there; with no items at all it just returns null.
     */
    private WayBillItem getWayBillItemByCache(String code) {
        for(SendDataManager manager : SendDataManager.getAllInstance()) {
            if (manager == null) {
                continue;
            }
            List<WayItemGroup> groups = manager.getSortedItemResult();
            if(groups != null && groups.size() >= 1) {
                for(WayItemGroup group : groups) {
                    List<WayBillItem> groupBillItems = group.mItems;
                    if (groupBillItems != null && groupBillItems.size() >= 1) {
                        for(WayBillItem item : groupBillItems) {
                            if (item != null && code.equals(item.getWaybillNo())) {
                                return item;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a GetWayBillInfosRequest for upPackageId and hands it with headerId and listener to
     * MtopImpl.requestMtop; the reply or error comes back only through the listener.
     */
    public void getWayBillItemByNetwork(int headerId, IUmbraListener listener, String upPackageId){
        GetWayBillInfosRequest request = new GetWayBillInfosRequest();
        request.setUpPackageId(upPackageId);
        MtopImpl.requestMtop(headerId, request, listener);
    }

    /**
     * Copies receiver mobile, waybill number and supplier code; no name is set, whereas the
     * network path in RequestListener sets a name but no supplier code.
     */
    private BillItem buildBillItem(WayBillItem item) {
        if (item == null) {
            return null;
        }
        BillItem data = new BillItem();
        data.setPhoneNO(item.getReceiverMobile());
        data.setBillNO(item.getWaybillNo());
        data.setSupplierCode(item.getSupplierCode());
        return data;
    }

    /**
     * Copies address, name and phone and always sets a non-null bill item list, empty when the
     * group has no items, so consumers can iterate without a null check.
     */
    private BillItemGroup buildBillItemGroup(WayItemGroup group) {
        if (group == null) {
            return null;
        }
        BillItemGroup data = new BillItemGroup();
        data.setAddress(group.mAddress);
        data.setName(group.mName);
        data.setPhoneNO(group.mPhone);
        data.setBillItems(new ArrayList<BillItem>());
        if (group.mItems != null && group.mItems.size() > 0) {
            for (WayBillItem billItem : group.mItems) {
                BillItem item = buildBillItem(billItem);
                if (item != null) {
                    data.getBillItems().add(item);
                }
            }
        }
        return data;
    }

    /**
     * One-shot callback: the constructor registers it with UmbraManager and keeps the key, and
     * both onError and onHandlerResult unregister in finally, so the registration ends whichever
     * way the request finishes, even if onResult throws.
     */
    private class RequestListener implements IUmbraListener{
        private String billCode;
        private ISMSDataListener<BillItem> dataListener;
        /**
         * The caller's params object, handed back untouched with the result.
         */
        private Object what;
        private String umbraKey;

        public RequestListener(String billCode, ISMSDataListener<BillItem> dataListener, Object what){
            this.billCode = billCode;
            this.dataListener = dataListener;
            this.what = what;
            this.umbraKey = UmbraManager.register(this);
        }

        @Override
        public void beforeHandlerMessage(Object o, int i) {

        }

        @Override
        public String getUmbraKey() {
            return this.umbraKey;
        }

        @Override
        public void onError(Object source, int bucket, String msg,
                            AsynEventException e) {
            try{
                // An error is delivered as a null BillItem, the same value a reply without waybill
                // data produces.
                dataListener.onResult(null, what);
            }catch(Exception exception){
                exception.printStackTrace();
            }finally{
                UmbraManager.unRegister(this.getUmbraKey());
            }
        }

        @Override
        public void onLoading(Object o, int i) {

        }

        @Override
        public void onHandlerResult(Object source, int bucket, Object obj) {
            try{
                // The cast expects the type named in GetWayBillInfosRequest's MtopApi annotation;
                // any other type throws ClassCastException, which the catch prints, and then
                // onResult is never called.
                GetWayBillInfosResponse response = (GetWayBillInfosResponse)obj;
                BillItem item = null;
                // Each nesting level is checked; if any is missing, item stays null and the
                // listener receives null.
                if(response != null && response.getData() != null && response.getData().getData() != null){
                        String phone = response.getData().getData().getReceiverPhone();
                        String name = response.getData().getData().getReceiverName();
                        item = new BillItem();
                        // The bill number comes from the requested key, not from the upPackageId
                        // in the reply.
                        item.setBillNO(billCode);
                        item.setPhoneNO(phone);
                        item.setName(name);
                }
                dataListener.onResult(item, what);
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                UmbraManager.unRegister(this.getUmbraKey());
            }
        }

    }
}
